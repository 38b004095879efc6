import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts Merel as MicroEmulator's headless device runs it, sends key codes through the
 * emulator's display and waits for the MIDlet's own state. All tests of one run share one
 * emulator, and so its record store.
 */
abstract class MerelTestCase {

    /**
     * These are keypad 2, 4, 5, 6 and 8 as MIDP key codes. The game moves with 2, 4, 6 and 8 and
     * selects with 5.
     */
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;
    /**
     * Left soft key opens the in-game menu and right soft key pauses.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Board rows, top first: no line of three, and 4s at (0,2), (1,2) and (2,3). */
    static final String[] BOARD = {"012345", "234501", "440123", "014345", "234501", "450123"};

    /** Flowers that fill the three cells cleared by the swap of (2,3) up onto (2,2). */
    static final int[] REFILLS = {0, 0, 1};

    /** A board with no possible move. */
    static final String[] LOCKED = {"012345", "234501", "450123", "012345", "234501", "450123"};

    interface Condition {
        boolean holds();
    }

    Merel game;

    @Before
    public void startGame() {
        game = start();
    }

    @After
    public void stopGame() {
        // This instance's timer stops before the next test starts another instance on the same
        // emulator.
        game.timer.cancel();
    }

    /** A new start of the MIDlet, waited for until its loading screen ends on "PRESS 5". */
    static Merel start() {
        // The first start of a run boots the emulator. Later starts restart the MIDlet inside it
        // and keep its record store.
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--usesystemclassloader", "Merel"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        final Merel merel = (Merel) MIDletBridge.getCurrentMIDlet();
        await("the PRESS 5 screen", new Condition() {
            public boolean holds() {
                return merel.screenState == 2;
            }
        });
        return merel;
    }

    static void await(String what, Condition condition) {
        // Polls every 5 ms and fails after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Sends the keys and returns once the emulator's event queue has handled them. */
    void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        }
        // A callSerially runnable runs behind the key events already queued, so the latch opens
        // only after those events.
        final CountDownLatch done = new CountDownLatch(1);
        game.display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            assertTrue("keys handled", done.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the screen state, failing after a while. */
    void awaitState(final int state) {
        await("screen state " + state, new Condition() {
            public boolean holds() {
                return game.screenState == state;
            }
        });
    }

    /** Waits until the game has painted n more frames. */
    void awaitFrames(int n) {
        // The target comes from the static frameCounter, which every instance shares.
        final int target = Merel.frameCounter + n;
        await(n + " frames", new Condition() {
            public boolean holds() {
                return Merel.frameCounter >= target;
            }
        });
    }

    /** Moves the cursor, with no flower selected, to column x and row y. */
    void moveCursorTo(int x, int y) {
        while (game.cursorX < x) press(RIGHT);
        while (game.cursorX > x) press(LEFT);
        while (game.cursorY < y) press(DOWN);
        while (game.cursorY > y) press(UP);
    }

    /** Opens the in-game menu, changes the game there, where nothing runs, and resumes. */
    void whilePaused(Runnable change) {
        press(LEFT_SOFT);
        assertEquals(10, game.screenState);
        // The change runs only once the in-game menu is confirmed open.
        change.run();
        press(FIRE);
        assertEquals(4, game.screenState);
    }

    /** The board's flowers in the order resetBoard draws them, column by column. */
    static int[] dealt(String[] rows) {
        int[] dealt = new int[36];
        for (int i = 0; i < 36; i++) {
            // Entries are column-major, entry i being row i % 6, column i / 6. For example, entry
            // 7 is rows[1].charAt(1) and entry 12 is rows[0].charAt(2).
            dealt[i] = rows[i % 6].charAt(i / 6) - '0';
        }
        return dealt;
    }

    static int[][] flowers(String[] rows) {
        int[] dealt = dealt(rows);
        int[][] flowers = new int[6][6];
        for (int i = 0; i < 6; i++) {
            // flowers[x] holds column x, so BOARD's 4 at (2,3) is flowers[2][3].
            System.arraycopy(dealt, i * 6, flowers[i], 0, 6);
        }
        return flowers;
    }

    /**
     * From the "PRESS 5" screen, the main menu or mode select, starts a game in the mode
     * (1 Normal, 2 Rush) on the board given as rows of flower kinds, top row first. The game's
     * own random source deals it, then the refill flowers, then real random ones.
     */
    void newGame(int mode, String[] rows, final int... refills) {
        final int[] dealt = new int[36 + refills.length];
        System.arraycopy(dealt(rows), 0, dealt, 0, 36);
        System.arraycopy(refills, 0, dealt, 36, refills.length);
        // Only the no-argument nextInt() takes from the list, in order and value for value. Past
        // its end, real random values follow.
        Merel.setRandom(game, new Random() {
            int next;

            public int nextInt() {
                return next < dealt.length ? dealt[next++] : super.nextInt();
            }
        });
        // PRESS 5 and the main menu's PLAY each take one FIRE on the way to mode select.
        if (game.screenState == 2) {
            press(FIRE);
        }
        if (game.screenState == 0) {
            press(FIRE);
        }
        assertEquals(3, game.screenState);
        // Normal is the first mode item, and one RIGHT selects Rush.
        if (mode == 2) {
            press(RIGHT);
        }
        press(FIRE);
        awaitState(4);
    }
}

/*
 * Plays Merel's game screen through key presses and checks the board, score, clock and screen
 * state against fixed boards dealt by newGame. game.flowers is indexed column first, so
 * flowers[2][3] is column 2, row 3. Changes to timeLeft, score or the frame counter are made
 * inside whilePaused, so the game loop is not running while they are made.
 */
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameTest extends MerelTestCase {

    void assertBoard(String[] rows) {
        assertTrue(Arrays.deepEquals(flowers(rows), game.flowers));
    }

    /** Waits until every cleared cell has been refilled and its animation is over. */
    void awaitFullBoard() {
        await("a full board", new Condition() {
            public boolean holds() {
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 6; j++) {
                        // A cell that still holds 7, or whose clear animation is still running,
                        // means the refill has not finished.
                        if (game.clearProgress[i][j] != 0 || game.flowers[i][j] == 7) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void playNormalStartsAFreshBoard() {
        press(FIRE, FIRE);
        assertEquals(3, game.screenState);
        press(LEFT);
        assertEquals("RUSH MODE", game.modeItems[game.menuIndex]);
        press(RIGHT);
        newGame(1, BOARD);
        assertEquals(1, game.gameMode);
        assertBoard(BOARD);
        awaitFrames(3);
        assertEquals(0, game.score);
        assertEquals(17, game.timeLeft);
        assertEquals(0, game.cursorX + game.cursorY);
    }

    @Test
    public void aSwapThatLinesUpThreeScoresAndRefillsOtherwiseItIsUndone() {
        newGame(1, BOARD, REFILLS);
        // Cell (5,5) holds 3 and (4,5) holds 2. Swapping them makes no line, so the board is put
        // back and the selection is dropped.
        moveCursorTo(5, 5);
        press(FIRE, LEFT);
        assertBoard(BOARD);
        assertFalse(game.flowerSelected);

        moveCursorTo(2, 3);
        press(FIRE);
        assertTrue(game.flowerSelected);
        // Moving the 4 at (2,3) up onto the 0 at (2,2) gives row 2 three 4s in columns 0 to 2,
        // worth 6 points.
        press(UP);
        assertEquals(6, game.score);
        assertEquals(0, game.flowers[2][3]);
        awaitFullBoard();
        // Columns 0 to 2 each drop their two upper flowers one row and take a refill on top: 0, 0
        // and 1 in that order. The new board holds no line, so the score stays 6.
        assertBoard(new String[] {"001345", "012501", "234123", "010345", "234501", "450123"});
        assertEquals(6, game.score);
    }

    @Test
    public void theClockRunsByModeAndEndsTheGame() {
        newGame(1, BOARD);
        // Starting from frame 170, the test expects no tick through frame 196 and one tick at
        // frame 200.
        whilePaused(new Runnable() {
            public void run() {
                Merel.frameCounter = 170;
            }
        });
        await("frame 196", new Condition() {
            public boolean holds() {
                return Merel.frameCounter >= 196;
            }
        });
        assertEquals("no tick before frame 200", 17, game.timeLeft);
        await("the tick of frame 200", new Condition() {
            public boolean holds() {
                return game.timeLeft == 16;
            }
        });
        assertEquals(200, Merel.frameCounter, 1);

        press(LEFT_SOFT, RIGHT, FIRE);
        newGame(2, BOARD, REFILLS);
        whilePaused(new Runnable() {
            public void run() {
                game.timeLeft = 5;
            }
        });
        moveCursorTo(2, 3);
        press(FIRE, UP);
        assertEquals("a Rush swap refills the clock", 17, game.timeLeft);

        whilePaused(new Runnable() {
            public void run() {
                game.timeLeft = 2;
                Merel.frameCounter = 0;
            }
        });
        // From 2 seconds at frame 0, the Rush clock is expected to reach 0 and end the game near
        // frame 12.
        awaitState(5);
        assertEquals(0, game.timeLeft);
        assertEquals(12, Merel.frameCounter, 1);
    }

    void assertLocksEndAfter(int mode, final int shuffles) {
        // The refills repeat LOCKED, so the shuffle after the first lock deals the same locked
        // board again.
        newGame(mode, LOCKED, dealt(LOCKED));
        await("a lock", new Condition() {
            public boolean holds() {
                return game.lockTimer > 0;
            }
        });
        whilePaused(new Runnable() {
            public void run() {
                // The count is set to the mode's limit, 5 in Normal and 3 in Rush, so one shuffle
                // is left. That shuffle deals LOCKED again, and the lock that follows must end the
                // game.
                game.shuffleCount = (byte) shuffles;
            }
        });
        await("the last shuffle and the lock after it", new Condition() {
            public boolean holds() {
                return game.shuffleCount == shuffles + 1;
            }
        });
        assertEquals(4, game.screenState);
        awaitState(5);
    }

    @Test
    public void aLockedBoardShufflesFiveTimesInNormal() {
        assertLocksEndAfter(1, 5);
    }

    @Test
    public void aLockedBoardShufflesThreeTimesInRush() {
        assertLocksEndAfter(2, 3);
    }

    @Test
    public void inGameMenuResumesRestartsOrLeaves() {
        newGame(1, BOARD);
        press(LEFT_SOFT);
        assertEquals(10, game.screenState);
        press(LEFT);
        assertEquals("   MENU", game.newGameItems[game.menuIndex]);
        press(RIGHT, FIRE);
        assertEquals(4, game.screenState);

        game.score = 40;
        press(LEFT_SOFT, RIGHT, FIRE);
        assertEquals(3, game.screenState);
        newGame(2, BOARD);
        assertEquals(0, game.score);
        assertEquals(2, game.gameMode);

        game.score = 30;
        // The third item leads to the main menu. PLAY there returns to the running game with its
        // score and board kept, instead of opening mode select.
        press(LEFT_SOFT, RIGHT, RIGHT, FIRE);
        assertEquals(0, game.screenState);
        press(FIRE);
        assertEquals(4, game.screenState);
        assertEquals(30, game.score);
        assertBoard(BOARD);
    }

    @Test
    public void pauseStopsTheClockUntilFive() {
        newGame(2, BOARD);
        press(RIGHT_SOFT);
        assertEquals(11, game.screenState);
        // In Rush, 13 frames are enough for a tick, as the check after resuming shows, so an
        // unchanged 17 proves the pause holds the clock.
        awaitFrames(13);
        assertEquals(17, game.timeLeft);
        press(FIRE);
        assertEquals(4, game.screenState);
        awaitFrames(13);
        assertTrue(game.timeLeft < 17);
    }
}

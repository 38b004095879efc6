/*
 * Walks the main menu and its help, about and quit screens by key presses, checking screenState,
 * menuIndex and menuSubpage after each step.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class MenuTest extends MerelTestCase {

    @Test
    public void loadingEndsOnPress5AndFiveOpensTheMenu() {
        assertTrue(game.loadStep >= 15);
        assertNotNull(game.boardImage);
        assertNotNull(game.gameoverImage);
        press(FIRE);
        assertEquals(0, game.screenState);
        assertEquals("   PLAY  ", game.mainMenuItems[game.menuIndex]);
    }

    @Test
    public void mainMenuCyclesAndWrapsBothWays() {
        press(FIRE);
        String[] seen = new String[5];
        for (int i = 0; i < 5; i++) {
            seen[i] = game.mainMenuItems[game.menuIndex].trim();
            press(RIGHT);
        }
        // Five RIGHTs visit all five items and wrap back to index 0.
        assertEquals("PLAY HELP TOP SCORES ABOUT US QUIT", String.join(" ", seen));
        assertEquals(0, game.menuIndex);
        press(LEFT);
        assertEquals("QUIT", game.mainMenuItems[game.menuIndex].trim());
    }

    void assertPageAfter(int page, int... keys) {
        press(keys);
        assertEquals(page, game.menuSubpage);
    }

    @Test
    public void helpPagesStopAtBothEndsAndFireGoesBack() {
        press(FIRE, RIGHT, FIRE);
        assertEquals(6, game.screenState);
        assertEquals(0, game.menuSubpage);
        assertPageAfter(1, DOWN);
        // Help has three pages, 0 to 2, so the second DOWN is ignored on the last page. UP stops
        // at page 0 in the same way.
        assertPageAfter(2, DOWN, DOWN);
        assertPageAfter(1, UP);
        assertPageAfter(0, UP, UP);
        press(FIRE);
        assertEquals(0, game.screenState);
    }

    @Test
    public void aboutHasTwoPagesAndOpensOnTheFirst() {
        // Opens help, moves to its last page and leaves it, returning to the main menu.
        press(FIRE, RIGHT, FIRE, DOWN, DOWN, FIRE);
        // From the first item, LEFT wraps to QUIT at index 4, and a second LEFT reaches ABOUT US
        // at index 3.
        press(LEFT, LEFT, FIRE);
        assertEquals(8, game.screenState);
        assertEquals("about page after the last help page", 0, game.menuSubpage);
        // About has only pages 0 and 1, so the second DOWN stays on page 1.
        assertPageAfter(1, DOWN, DOWN);
        assertPageAfter(0, UP, UP);
        press(FIRE);
        assertEquals(0, game.screenState);
    }

    @Test
    public void quitEndsTheMidlet() {
        // LEFT from PLAY wraps straight to QUIT.
        press(FIRE, LEFT, FIRE);
        await("the host to take the MIDlet down", new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
        assertEquals(9, game.screenState);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}

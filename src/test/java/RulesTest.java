/*
 * Checks the scoring and clock rules, the clock bonus, the lock detector and text wrapping. Most
 * cases use one swap worth 6 points, set up by swapForThree.
 */
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends MerelTestCase {

    /**
     * Sets the score and clock while paused, then moves the 4 at (2,3) up to make three 4s in row
     * 2, which adds 6.
     */
    void swapForThree(final int score, final int timeLeft) {
        whilePaused(new Runnable() {
            public void run() {
                game.score = score;
                game.timeLeft = timeLeft;
                Merel.frameCounter = 1;
            }
        });
        moveCursorTo(2, 3);
        press(FIRE, UP);
        assertEquals(score + 6, game.score);
    }

    @Test
    public void everyHundredAddsTwoSecondsUpToSeventeen() {
        newGame(1, BOARD, REFILLS);
        // 98 + 6 = 104 crosses 100, so the clock gains 2 seconds, going from 10 to 12.
        swapForThree(98, 10);
        assertEquals(12, game.timeLeft);
        assertFalse(game.bonusActive);

        press(LEFT_SOFT, RIGHT, FIRE);
        newGame(1, BOARD, REFILLS);
        // 198 + 6 = 204 crosses 200, but 16 + 2 is capped at 17.
        swapForThree(198, 16);
        assertEquals(17, game.timeLeft);
    }

    @Test
    public void at250TheBonusFreezesTheClockAndLetsAnySwapStand() {
        newGame(2, BOARD, REFILLS);
        // 248 + 6 = 254 crosses 250 and turns the bonus on.
        swapForThree(248, 5);
        assertTrue(game.bonusActive);
        assertEquals(17, game.timeLeft);
        awaitFrames(13);
        assertEquals(17, game.timeLeft);

        // The swap of (5,5) to the left, which is undone in GameTest, now stands: the 3 and the 2
        // trade places without scoring.
        moveCursorTo(5, 5);
        press(FIRE, LEFT);
        assertEquals(3, game.flowers[4][5]);
        assertEquals(2, game.flowers[5][5]);
        assertEquals(254, game.score);
    }

    boolean noValidMoves(String[] rows) throws Exception {
        game.flowers = flowers(rows);
        // getMethod finds public methods only. The board under test is placed in game.flowers
        // before the call.
        Method method = game.gameCanvas.getClass().getMethod("noValidMoves");
        method.setAccessible(true);
        return ((Boolean) method.invoke(game.gameCanvas)).booleanValue();
    }

    /**
     * Swaps rows and columns, so each board's pattern is also checked along the other axis.
     */
    static String[] transposed(String[] rows) {
        String[] columns = new String[6];
        for (int i = 0; i < 6; i++) {
            char[] column = new char[6];
            for (int j = 0; j < 6; j++) {
                column[j] = rows[j].charAt(i);
            }
            columns[i] = new String(column);
        }
        return columns;
    }

    @Test
    public void noValidMovesFindsEachKindOfMoveAlongBothAxes() throws Exception {
        assertTrue(noValidMoves(LOCKED));
        assertTrue(noValidMoves(transposed(LOCKED)));
        String[][] boards = {
            {"012345", "034501", "450123", "012345", "234501", "450123"},   // pair, third two away
            {"012345", "034501", "400123", "512345", "234501", "450123"},   // pair, third diagonal
            {"012345", "204501", "050123", "012345", "234501", "450123"},   // gap, third beside it
        };
        for (String[] board : boards) {
            assertFalse(board[1], noValidMoves(board));
            assertFalse(board[1] + " across", noValidMoves(transposed(board)));
        }
    }

    int linesBroken(String text, int maxWidth) {
        ScrollingText painter = new ScrollingText();
        painter.layout(text, maxWidth, 160, 0, 0, 13, 5, 128, 160);
        painter.draw(Image.createImage(128, 160).getGraphics());
        // Going by the asserts below, lineCount counts breaks: 0 for text on one line, 1 after one
        // break.
        return painter.lineCount;
    }

    @Test
    public void scrollingTextBreaksOnCaretAndWrapsWordsAtTheWidth() {
        assertEquals(1, linesBroken("AB^CD", 200));
        // At width 60 both words fit on one line; at width 50 the second word wraps.
        assertEquals(0, linesBroken("AA BB ", 60));
        assertEquals(1, linesBroken("AA BB ", 50));
    }
}

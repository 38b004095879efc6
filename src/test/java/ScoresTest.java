/*
 * Plays short games to fill the per-mode best-score stores, then checks ScoreStore reads and
 * writes and how the scores reload after a new start of the MIDlet on the same emulator.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoresTest extends MerelTestCase {

    /** Plays a game in the mode that ends, once its clock runs out, on the score. */
    void playTo(int mode, final int score) {
        newGame(mode, BOARD);
        whilePaused(new Runnable() {
            public void run() {
                game.score = score;
                game.timeLeft = 1;
                // With one second left, the clock runs out soon after resuming, so the game ends
                // on the score set here.
                Merel.frameCounter = 90;
            }
        });
        awaitState(5);
        press(FIRE);
        assertEquals(0, game.screenState);
    }

    @Test
    public void gameOverRecordsTheBestTwoOfEachModeAndTheyAreReadBack() {
        playTo(2, 88);
        playTo(2, 40);
        playTo(1, 60);
        assertEquals("88", ScoreStore.readValue(game.rushScoreStore1));
        assertEquals("40", ScoreStore.readValue(game.rushScoreStore2));
        assertEquals("60", ScoreStore.readValue(game.normalScoreStore1));

        // From PLAY, two RIGHTs reach TOP SCORES, which is state 7.
        press(RIGHT, RIGHT, FIRE);
        assertEquals(7, game.screenState);
        assertEquals(88, game.rushBestScores[0]);
        press(FIRE);

        game.timer.cancel();
        // A fresh start reads the best scores back from the record store.
        game = start();
        assertEquals(88, game.rushBestScores[0]);
        assertEquals(40, game.rushBestScores[1]);
        assertEquals(60, game.normalBestScores[0]);
    }

    @Test
    public void scoreStoreStartsAtZeroAndKeepsWhatIsWritten() {
        ScoreStore store = new ScoreStore(game, 9, null);
        assertEquals("0", ScoreStore.readValue(store));
        ScoreStore.writeValue(store, "42");
        assertEquals("42", ScoreStore.readValue(store));
        // A second instance with the same id 9 reads the value the first instance wrote.
        assertEquals("42", ScoreStore.readValue(new ScoreStore(game, 9, null)));
    }
}

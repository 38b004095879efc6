/*
 * Runs a six-by-six flower-matching game as a MIDlet: startApp calls initGame to build the board
 * arrays, menus, score stores and repaint timer, then startCanvas installs a full-screen canvas
 * and schedules a repaint every 120 ms. Each paint advances a shared frame counter and dispatches
 * on screenState, which selects the loading sequence, the menus, the help, score and about pages,
 * the board, the pause screen and the game-over screen. keyPressed routes keys to handlers that
 * either change screenState and menuIndex or move the cursor and swap flowers. A swap is kept when
 * swapMakesMatch finds a triple or a bonus is running. markMatches then scores cells and starts
 * their removal animation, drawBoard empties finished cells, dropFlowers refills columns from the
 * top, and noValidMoves triggers a timed reshuffle. Best scores for both modes are read from four
 * ScoreStore slots during loading and written when the game-over screen is dismissed.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

// Core MIDlet class for "FloralForge" game.
// Responsible for menu handling, game board logic, scoring,
// High Score storage, animations, and main game loop.

public class Merel extends MIDlet {

    // Rendering / Canvas-related fields
    Display display;                // Used for setting the current screen
    /**
     * Anonymous Canvas subclass built in startCanvas. All the game, drawing and input methods live
     * inside it and read and write the MIDlet fields directly, so this object and the fields form
     * one shared state.
     */
    Canvas gameCanvas;              // Main drawing canvas

    // Persistent storage handles for High Scores
    ScoreStore normalScoreStore1;   // Normal mode: top score #1
    /**
     * Each store is built in initGame with its own index, 0 to 3. Loading step 5 reads all four,
     * and the game-over handler writes at most one of them per finished game.
     */
    ScoreStore normalScoreStore2;   // Normal mode: top score #2
    ScoreStore rushScoreStore1;     // Rush mode: top score #1
    ScoreStore rushScoreStore2;     // Rush mode: top score #2

    // Timer system
    TimerTask repaintTask;          // Task used for repeated repaints
    /**
     * Created in initGame but first scheduled in startCanvas. The exit screen (state 9) cancels
     * it, which also stops repaintTask from asking for further frames.
     */
    Timer timer;                    // Java ME style timer

    // Screen-size and state
    private Random random;          // Random board generator

    /**
     * Set to 128 in the canvas initializer; every screen position below is computed from it and
     * screenHeight. For example, the menu arrows sit at screenHeight - 35 + 7 = 132.
     */
    int screenWidth;                // Canvas width
    int screenHeight;               // Canvas height

    /**
     * Counts painted frames in state 1. Steps 0 to 5 each load a group of resources, steps 6 to 14
     * only show the logo, and reaching 15 sets loadingDone.
     */
    byte loadStep;                  // Loading stage index (splash screen)
    /**
     * Values used by paint and handleFire: 0 main menu, 1 loading, 2 PRESS 5 intro, 3 mode select,
     * 4 game, 5 game over, 6 help, 7 top scores, 8 about, 9 exit, 10 in-game menu, 11 paused.
     */
    byte screenState;               // Current screen id (menu, game, gameover, etc.)

    // Static text content
    String helpText;                // Help screen description text
    String aboutText;               // About info
    /**
     * Shared by every screen. Each paint case calls layout with its own text and position right
     * before draw, so no layout carries over from one screen to another.
     */
    ScrollingText textPainter;      // Animated text renderer for large text
    /**
     * Laid out with helpText or aboutText by handleFire when the help or about page is opened from
     * the main menu.
     */
    ScrollingText smallTextPainter; // Animated text renderer for small text

    /**
     * Raised just before some textPainter.draw calls and lowered right after, so any code reading
     * it sees true only during those draws and false everywhere else.
     */
    static boolean textMode;        // Flag set around some text draws
    /**
     * Counts down in whole units from a ceiling of 17. Normal mode loses one every 100 frames and
     * Rush mode one every 6 frames. Reaching 0 in state 4 moves to game over.
     */
    int timeLeft;                   // Game countdown timer
    /**
     * Bumped at the start of every paint, in every state. Its parity drives the arrow flash and
     * the blinking lock message, modulo 4 blinks PRESS 5, and modulo 100 or 6 paces the countdown.
     * resetGame restarts it at 1.
     */
    static int frameCounter;        // Internal counter for animations

    /**
     * Set to 0 in initGame. When nonzero, the main-menu label for index 3 is laid out at x 19
     * instead of 15.
     */
    byte menuVariant;               // Selects the label offset of menu item 3

    // Images used in the game
    Image boardImage;               // Cell frame sprites
    /**
     * Loaded in step 1 together with both arrow images. Used as the backdrop of the main menu, the
     * intro, the mode select and the in-game menu.
     */
    Image introImage;               // Main menu background
    Image ingameImage;              // Background of help, scores and about pages
    Image arrowsImage;              // Left/right navigation arrows
    Image arrows1Image;             // Up/down icons used in help/credits
    /**
     * Loaded in step 3. It is drawn at the origin behind the board and the game-over screen, and
     * centred at y 35 on the help, score and about pages.
     */
    Image textImage;                // Title/text overlay graphics
    /**
     * Loaded in step 3 as a horizontal strip of 15-pixel icons. drawBoard shifts the strip left by
     * the flower id times 15 so that a 15 by 15 clip shows one icon.
     */
    Image iconsImage;               // Flower sprites
    Image gameoverImage;            // Background for game-over screen

    /**
     * One index shared by three lists of different lengths: main menu (0 to 4), mode select (0 to
     * 1) and in-game menu (0 to 2). The help, score and about pages also use it to pick their
     * header from mainMenuItems.
     */
    int menuIndex;                  // Selected menu item index

    // Menu text
    String[] mainMenuItems;         // Root main menu text options
    /**
     * The index plus one becomes gameMode, so NORMAL gives 1 and RUSH MODE gives 2.
     */
    String[] modeItems;             // Options for Normal vs Rush Mode
    /**
     * handleFire in state 10 maps index 0 to resume, 1 to the mode select for a new game and 2 to
     * the main menu.
     */
    String[] newGameItems;          // Options of the in-game menu

    /**
     * Set when a mode is picked and cleared when game over is dismissed. While it is set, PLAY on
     * the main menu returns to state 4 with the current board instead of asking for a mode again.
     */
    boolean gameStarted;            // Flag to detect if a game session started

    /**
     * Selects the shuffle limit (5 or 3), the countdown pace (every 100 or 6 frames), whether a
     * kept swap refills time to 17 (Rush only) and which pair of best-score slots is updated.
     */
    byte gameMode;                  // 1 = Normal, 2 = Rush mode
    /**
     * Incremented once when a lock starts and reset by resetGame. A lock ending with the count
     * still at or below the mode's limit rebuilds the board. In Normal mode the sixth lock ends
     * the game, in Rush mode the fourth.
     */
    byte shuffleCount;              // Shuffles used on a locked board
    /**
     * Set by markMatches when the score reaches a multiple of 250. While set, the countdown stops,
     * no lock is detected and swaps that make no match are kept.
     */
    boolean bonusActive;            // Triggered when bonus modifiers active
    /**
     * Starts at 250 and drops by 2 on every drawBoard call, so a bonus lasts 125 board frames.
     */
    int bonusTimer;                 // Frames left for temporary bonus effect
    /**
     * Stays 0 while play is normal. It becomes 1 when a lock is found and then rises by 1 per
     * board frame. Above 30 the board is rebuilt or the game ends, and resetBoard returns it to 0.
     * While it is nonzero, icons are hidden and the countdown pauses.
     */
    int lockTimer;                  // Delay counter while the board is locked

    // Board-related fields
    int boardSize;                  // Grid size (6×6 board)
    /**
     * Indexed [column][row], so the first index moves across the screen and the second down it.
     * Cells hold 0 to 5 for a flower kind, or boardSize + 1 = 7 while a removed cell waits to be
     * refilled.
     */
    int[][] flowers;                // Array containing flower types per cell
    /**
     * Holds -1, 0 or 1. The cell is drawn that many times 15 pixels off its place for the one
     * frame after a swap or fall, and drawBoard clears it after drawing.
     */
    int[][] xOffsets;               // Animation offsets for X swapping
    int[][] yOffsets;               // Animation offsets for Y swapping

    /**
     * Flags are set by markMatches and swapMakesMatch and cleared by markMatches as it scores each
     * flagged cell.
     */
    boolean[][] matched;            // Matched grid flags for flower matches
    /**
     * Set when a removal animation empties a cell. dropFlowers clears it and calls markMatches
     * once a scan finds no empty cell, so triples formed by falling flowers are scored.
     */
    boolean refillPending;          // Set when cells were cleared; re-checks matches once refilled
    boolean boardDirty;             // Requests a match check on the next board draw

    /**
     * 0 means idle. markMatches sets 1, each drawBoard call adds 1, and on reaching 5 the cell
     * becomes empty and the value returns to 0. Frames 2, 3 and 4 of the strip are seen.
     */
    int[][] clearProgress;          // Frame index of the removal animation

    /**
     * Paired index for index with frameOffsets. Both need five entries because frameOffsets.length
     * ends the animation and the same index selects the width.
     */
    int[] frameWidths;              // Source widths of the removal animation frames
    int[] frameOffsets;             // Frame offsets for icons animation

    /**
     * Kept in 0 to 5 by the move methods. The cursor box is drawn at x 5 + 20 * cursorX.
     */
    int cursorX;                    // Current cursor x index
    int cursorY;                    // Current cursor y index

    /**
     * Copied from the cursor when a flower is selected, and only meaningful while flowerSelected
     * is true.
     */
    int selectedX;                  // Selected flower X index
    int selectedY;                  // Selected flower Y index

    /**
     * Raised by 2 for each cell markMatches clears. The multiples of 100 and 250 it passes add
     * time and start bonuses.
     */
    int score;                      // Player's score
    boolean flowerSelected;         // True = a flower has been selected

    /**
     * Slot 0 holds the best score and slot 1 the second. Both come from the stores in loading step
     * 5 and are shown on the top-score page.
     */
    int[] normalBestScores;         // Stored top scores for Normal mode
    int[] rushBestScores;           // Stored top scores for Rush mode

    /**
     * Re-created from /logo.png on every loading frame, then drawn centred with its top at y 60.
     */
    Image logoImage;                // Studio logo (splash screen)

    /**
     * The help page moves between 0 and 2, the about page between 0 and 1. Leaving any of those
     * pages sets it back to 0.
     */
    byte menuSubpage;               // Current help/credits sub-screen

    int textY;                      // Vertical text position for credits/help
    /**
     * Set on the loading frame where loadStep reaches 15. The following frame switches to the
     * intro screen.
     */
    boolean loadingDone;            // True when the loading steps are done

    // Encoded splash image, read by SplashCanvas
    public byte[] splashImageData = {(byte) 116, (byte) -84, (byte) -81, (byte) -75, (byte) -16, (byte) -14, (byte) -29,
            (byte) -14, (byte) -3, (byte) -4, (byte) -3, (byte) -17, (byte) -76, (byte) -76, (byte) -71, (byte) -86,
            (byte) -3, (byte) -4, (byte) -3, (byte) 124, (byte) -3, (byte) -4, (byte) -3, (byte) -76, (byte) -11,
            (byte) -10, (byte) -3, (byte) -4, (byte) -3, (byte) -66, (byte) 120, (byte) -1, (byte) -21, (byte) -4,
            (byte) -3, (byte) -11, (byte) 36, (byte) -77, (byte) -71, (byte) -69, (byte) -87, (byte) -124, (byte) -97,
            (byte) 15, (byte) 96, (byte) 75, (byte) 110, (byte) -95, (byte) -72, (byte) -20, (byte) 55, (byte) 95,
            (byte) -67, (byte) -22, (byte) 24, (byte) 26, (byte) -19, (byte) -6, (byte) -7, (byte) -104, (byte) -44,
            (byte) -9, (byte) -85, (byte) 108, (byte) -14, (byte) -20, (byte) -21, (byte) 58, (byte) 117, (byte) -6,
            (byte) 88, (byte) 76, (byte) 43, (byte) -36, (byte) -36, (byte) -116, (byte) 122, (byte) -20, (byte) -21,
            (byte) -92, (byte) 123, (byte) -6, (byte) -71, (byte) -101, (byte) -77, (byte) -20, (byte) 107, (byte) 17,
            (byte) -87, (byte) 100, (byte) -17, (byte) 50, (byte) -110, (byte) 41, (byte) 67, (byte) 118, (byte) -25,
            (byte) -3, (byte) -4, (byte) 72, (byte) 21, (byte) -62, (byte) -1, (byte) -10, (byte) -1, (byte) 124,
            (byte) -10, (byte) 61, (byte) 27, (byte) 41, (byte) 48, (byte) 127, (byte) 39, (byte) 33, (byte) 8,
            (byte) -63, (byte) 4, (byte) 46, (byte) -122, (byte) 21, (byte) -60, (byte) 19, (byte) 42, (byte) 9,
            (byte) 15, (byte) 46, (byte) 15, (byte) 48, (byte) 98, (byte) 3, (byte) -121, (byte) -122, (byte) 31,
            (byte) -46, (byte) -85, (byte) -126, (byte) 1, (byte) -41, (byte) -21, (byte) 110, (byte) -9, (byte) 8,
            (byte) 79, (byte) -35, (byte) -23, (byte) 123, (byte) 49, (byte) 71, (byte) 2, (byte) -19, (byte) 98,
            (byte) 30, (byte) 10, (byte) 77, (byte) -33, (byte) 25, (byte) 23, (byte) 89, (byte) -120, (byte) 32,
            (byte) -125, (byte) 1, (byte) -39, (byte) -114, (byte) 62, (byte) -123, (byte) 113, (byte) 121, (byte) 54,
            (byte) 53, (byte) 21, (byte) 125, (byte) 69, (byte) 110, (byte) -26, (byte) -66, (byte) -96, (byte) 53,
            (byte) 64, (byte) -51, (byte) -82, (byte) 26, (byte) 56, (byte) 77, (byte) 110, (byte) -117, (byte) -2,
            (byte) 97, (byte) -121, (byte) 64, (byte) 9, (byte) 127, (byte) -28, (byte) 52, (byte) -59, (byte) 72,
            (byte) 79, (byte) 28, (byte) 67, (byte) 31, (byte) -57, (byte) 35, (byte) 16, (byte) 44, (byte) -62,
            (byte) -14, (byte) 44, (byte) -11, (byte) 44, (byte) -59, (byte) 18, (byte) -2, (byte) 106, (byte) -115,
            (byte) -32, (byte) 56, (byte) 93, (byte) -23, (byte) -61, (byte) -9, (byte) -2, (byte) 54, (byte) 46,
            (byte) 125, (byte) -97, (byte) -37, (byte) -39, (byte) -24, (byte) 38, (byte) -81, (byte) 122, (byte) 45,
            (byte) 10, (byte) 114, (byte) -35, (byte) 27, (byte) -52, (byte) 31, (byte) 18, (byte) 28, (byte) -66,
            (byte) -30, (byte) -66, (byte) -10, (byte) 48, (byte) 47, (byte) -1, (byte) 95, (byte) 23, (byte) 51,
            (byte) 1, (byte) 117, (byte) -86, (byte) 47, (byte) -2, (byte) -100, (byte) 7, (byte) -49, (byte) -112,
            (byte) -11, (byte) 0, (byte) 80, (byte) -126, (byte) -45, (byte) -75, (byte) 76, (byte) 70, (byte) -63,
            (byte) 94, (byte) 92, (byte) -46, (byte) 12, (byte) -18, (byte) -75, (byte) 14, (byte) 96, (byte) -109,
            (byte) -2, (byte) -111, (byte) 7, (byte) -10, (byte) -113, (byte) -10, (byte) -1, (byte) -93, (byte) 9,
            (byte) -117, (byte) 107, (byte) -99, (byte) 37, (byte) 60, (byte) -3, (byte) -109, (byte) 3, (byte) -15,
            (byte) 21, (byte) 12, (byte) -24, (byte) 39, (byte) 122, (byte) 88, (byte) 124, (byte) -108, (byte) 16,
            (byte) 48, (byte) 51, (byte) -74, (byte) 47, (byte) -82, (byte) -75, (byte) 126, (byte) 43, (byte) 39,
            (byte) 0, (byte) 23, (byte) 25, (byte) 56, (byte) 41, (byte) 35, (byte) 100, (byte) 39, (byte) -104,
            (byte) -48, (byte) -104, (byte) -109, (byte) 10, (byte) -63, (byte) 89, (byte) -112, (byte) 52, (byte) 104,
            (byte) -12, (byte) 29, (byte) 74, (byte) 81, (byte) 79, (byte) -122, (byte) -72, (byte) 86, (byte) -23,
            (byte) -116, (byte) -91, (byte) -39, (byte) 68, (byte) -83, (byte) -8, (byte) 61, (byte) -85, (byte) 89,
            (byte) 38, (byte) 37, (byte) 37, (byte) -73, (byte) -4, (byte) -31, (byte) 64, (byte) 112, (byte) 75,
            (byte) -75, (byte) -4, (byte) 46, (byte) -14, (byte) -7, (byte) -97, (byte) -71, (byte) 41, (byte) 79,
            (byte) 14, (byte) 99, (byte) -5, (byte) -95, (byte) 102, (byte) -106, (byte) -22, (byte) 93, (byte) 106,
            (byte) -89, (byte) -103, (byte) -41, (byte) -60, (byte) -114, (byte) -6, (byte) 13, (byte) -95, (byte) -62,
            (byte) -99, (byte) 124, (byte) -78, (byte) -5, (byte) 16, (byte) -3, (byte) -78, (byte) 54, (byte) -118,
            (byte) 107, (byte) -32, (byte) 86, (byte) 95, (byte) 36, (byte) -30, (byte) 25, (byte) -123, (byte) 86,
            (byte) 93, (byte) -122, (byte) -29, (byte) -118, (byte) -6, (byte) -67, (byte) 66, (byte) 71, (byte) 92,
            (byte) 55, (byte) 90, (byte) -18, (byte) -31, (byte) -61, (byte) 49, (byte) -109, (byte) 16, (byte) 74,
            (byte) 57, (byte) 30, (byte) 26, (byte) 66, (byte) -40, (byte) -4, (byte) -70, (byte) -16, (byte) -20,
            (byte) 46, (byte) -99, (byte) -5, (byte) 22, (byte) 8, (byte) 123, (byte) -3, (byte) -69, (byte) 27,
            (byte) 78, (byte) 40, (byte) 64, (byte) 112, (byte) 53, (byte) -11, (byte) -20, (byte) -123, (byte) -105,
            (byte) 5, (byte) 118, (byte) 123, (byte) 89, (byte) 30, (byte) -21, (byte) -7, (byte) -79, (byte) 121,
            (byte) 8, (byte) 3, (byte) -8, (byte) 4, (byte) -58, (byte) 11, (byte) -78, (byte) 55, (byte) -105,
            (byte) -124, (byte) 54, (byte) -122, (byte) 59, (byte) 63, (byte) -40, (byte) 61, (byte) 70, (byte) 83,
            (byte) 3, (byte) 3, (byte) 36, (byte) 15, (byte) 59, (byte) 22, (byte) -37, (byte) -62, (byte) -99,
            (byte) 125, (byte) -100, (byte) -76, (byte) 124, (byte) 42, (byte) -71, (byte) -62, (byte) 67, (byte) -55,
            (byte) -122, (byte) 28, (byte) 16, (byte) 40, (byte) 14, (byte) -26, (byte) 14, (byte) -17, (byte) -98,
            (byte) -78, (byte) -6, (byte) -39, (byte) 6, (byte) 101, (byte) -4, (byte) 116, (byte) -40, (byte) -3,
            (byte) 83, (byte) 108, (byte) 73, (byte) 45, (byte) 91, (byte) -69, (byte) 76, (byte) -127, (byte) -105,
            (byte) 34, (byte) -1, (byte) 3, (byte) 38, (byte) 2, (byte) 127, (byte) -112, (byte) 24, (byte) 85,
            (byte) 44, (byte) 64, (byte) -83, (byte) 7, (byte) 40, (byte) 31, (byte) -9, (byte) -96, (byte) 82,
            (byte) -70, (byte) 76, (byte) -64, (byte) -13, (byte) -83, (byte) -71, (byte) 81, (byte) 116, (byte) -8,
            (byte) -6, (byte) 13, (byte) -79, (byte) 10, (byte) -51, (byte) -81, (byte) 109, (byte) 94, (byte) -111,
            (byte) 59, (byte) 70, (byte) 79, (byte) -115, (byte) -12, (byte) -26, (byte) -125, (byte) -102, (byte) -88,
            (byte) 109, (byte) -49, (byte) 2, (byte) -23, (byte) -76, (byte) -35, (byte) 1, (byte) -57, (byte) -125,
            (byte) -26, (byte) 24, (byte) -55, (byte) -107, (byte) 58, (byte) -111, (byte) 28, (byte) -40, (byte) -3,
            (byte) -84, (byte) 34, (byte) 95, (byte) -49, (byte) -6, (byte) 73, (byte) -25, (byte) -85, (byte) 11,
            (byte) -86, (byte) -15, (byte) -92, (byte) -35, (byte) -106, (byte) 48, (byte) -12, (byte) -4, (byte) 60,
            (byte) 84, (byte) 59, (byte) 35, (byte) 92, (byte) 20, (byte) -84, (byte) -122, (byte) 125, (byte) -116,
            (byte) 73, (byte) 7, (byte) 48, (byte) 78, (byte) 46, (byte) -59, (byte) 108, (byte) 88, (byte) 87,
            (byte) 29, (byte) -12, (byte) 92, (byte) -116, (byte) -3, (byte) 97, (byte) -9, (byte) -1, (byte) -93,
            (byte) -110, (byte) 52, (byte) -15, (byte) 92, (byte) 18, (byte) -101, (byte) -20, (byte) 60, (byte) -66,
            (byte) 87, (byte) -7, (byte) -61, (byte) 39, (byte) -51, (byte) -94, (byte) -8, (byte) 46, (byte) -4,
            (byte) 113, (byte) -79, (byte) -97, (byte) 123, (byte) 116, (byte) -103, (byte) 73, (byte) -13, (byte) 73,
            (byte) -120, (byte) -101, (byte) 49, (byte) 87, (byte) 2, (byte) 96, (byte) -4, (byte) 51, (byte) -100,
            (byte) -37, (byte) 85, (byte) 61, (byte) -127, (byte) 116, (byte) -36, (byte) -37, (byte) -83, (byte) -21,
            (byte) 124, (byte) 86, (byte) 92, (byte) -65, (byte) 96, (byte) -22, (byte) -12, (byte) 61, (byte) -107,
            (byte) 106, (byte) 54, (byte) -37, (byte) -64, (byte) -3, (byte) -113, (byte) -74, (byte) -68, (byte) 33,
            (byte) 107, (byte) 123, (byte) -122, (byte) 64, (byte) 74, (byte) -4, (byte) -113, (byte) 9, (byte) 42,
            (byte) 118, (byte) -66, (byte) 95, (byte) -20, (byte) 90, (byte) 121, (byte) -1, (byte) 26, (byte) -20,
            (byte) 92, (byte) 29, (byte) -111, (byte) 48, (byte) -18, (byte) 53, (byte) -39, (byte) 61, (byte) -87,
            (byte) 68, (byte) 7, (byte) 40, (byte) -13, (byte) 93, (byte) 31, (byte) 78, (byte) 26, (byte) 49,
            (byte) -121, (byte) -44, (byte) 20, (byte) 19, (byte) 113, (byte) 100, (byte) 84, (byte) 79, (byte) 61,
            (byte) -81, (byte) -4, (byte) -104, (byte) 102, (byte) 8, (byte) 122, (byte) -53, (byte) -13, (byte) -19,
            (byte) -87, (byte) -39, (byte) 110, (byte) 27, (byte) 32, (byte) 24, (byte) 19, (byte) -56, (byte) 124,
            (byte) -31, (byte) -47, (byte) -43, (byte) 84, (byte) 12, (byte) -78, (byte) 68, (byte) -120, (byte) -7,
            (byte) -20, (byte) -87, (byte) -19, (byte) -81, (byte) 32, (byte) 40, (byte) 18, (byte) -102, (byte) -97,
            (byte) 18, (byte) -47, (byte) 21, (byte) 77, (byte) -22, (byte) -4, (byte) 68, (byte) -124, (byte) -47,
            (byte) -12, (byte) -76, (byte) -4, (byte) -60, (byte) 44, (byte) -35, (byte) -75, (byte) 19, (byte) -18,
            (byte) 64, (byte) -81, (byte) 63, (byte) -120, (byte) 30, (byte) -18, (byte) -87, (byte) 64, (byte) -52,
            (byte) -51, (byte) 87, (byte) 127, (byte) 25, (byte) 104, (byte) -12, (byte) -44, (byte) 57, (byte) 88,
            (byte) -54, (byte) 86, (byte) 19, (byte) 4, (byte) 14, (byte) -6, (byte) -109, (byte) 2, (byte) -56,
            (byte) 86, (byte) 123, (byte) -54, (byte) 7, (byte) -27, (byte) 115, (byte) 60, (byte) 81, (byte) -5,
            (byte) -21, (byte) 101, (byte) -50, (byte) -7, (byte) -39, (byte) 106, (byte) -3, (byte) 115, (byte) -39,
            (byte) 60, (byte) 13, (byte) 7, (byte) -97, (byte) 73, (byte) 1, (byte) 71, (byte) 38, (byte) 80, (byte) 95,
            (byte) 11, (byte) -23, (byte) 20, (byte) 30, (byte) -15, (byte) -42, (byte) -42, (byte) -4, (byte) 110,
            (byte) 127, (byte) 13, (byte) -56, (byte) 41, (byte) -82, (byte) 18, (byte) -117, (byte) 121, (byte) -10,
            (byte) 63, (byte) -105, (byte) 8, (byte) 103, (byte) 116, (byte) 28, (byte) -40, (byte) -101, (byte) 48,
            (byte) -36, (byte) -93, (byte) 95, (byte) 92, (byte) -79, (byte) 58, (byte) -1, (byte) -69, (byte) -94,
            (byte) -31, (byte) 64, (byte) -66, (byte) -74, (byte) -62, (byte) 77, (byte) 17, (byte) 17, (byte) -33,
            (byte) 16, (byte) 13, (byte) 70, (byte) -1, (byte) -56, (byte) 59, (byte) -17, (byte) -12, (byte) -51,
            (byte) 1, (byte) -101, (byte) 127, (byte) 22, (byte) 41, (byte) 95, (byte) 125, (byte) -122, (byte) -48,
            (byte) -54, (byte) -125, (byte) -5, (byte) -77, (byte) 21, (byte) -67, (byte) -9, (byte) 15, (byte) 58,
            (byte) 85, (byte) 107, (byte) 91, (byte) 46, (byte) -105, (byte) 41, (byte) 38, (byte) -59, (byte) -108,
            (byte) 74, (byte) 57, (byte) -120, (byte) -126, (byte) -30, (byte) 127, (byte) -117, (byte) 108, (byte) 18,
            (byte) -102, (byte) -15, (byte) 72, (byte) -20, (byte) 123, (byte) -120, (byte) -28, (byte) 86, (byte) 15,
            (byte) 14, (byte) -8, (byte) -71, (byte) -80, (byte) 46, (byte) 122, (byte) -111, (byte) 114, (byte) 75,
            (byte) 62, (byte) 12, (byte) 1, (byte) 43, (byte) 27, (byte) 57, (byte) 112, (byte) 7, (byte) 2,
            (byte) -105, (byte) 105, (byte) -114, (byte) 11, (byte) 94, (byte) 38, (byte) -119, (byte) 61, (byte) 95,
            (byte) -31, (byte) -4, (byte) -12, (byte) 69, (byte) -31, (byte) 50, (byte) 13, (byte) -107, (byte) 84,
            (byte) 113, (byte) -47, (byte) -60, (byte) 39, (byte) -104, (byte) 40, (byte) 70, (byte) 127, (byte) -5,
            (byte) 124, (byte) 23, (byte) -115, (byte) -5, (byte) 36, (byte) -105, (byte) -115, (byte) 96, (byte) -4,
            (byte) 107, (byte) -99, (byte) 1, (byte) 52, (byte) -93, (byte) 72, (byte) -96, (byte) 85, (byte) 29,
            (byte) 2, (byte) 121, (byte) 106, (byte) -65, (byte) 47, (byte) -44, (byte) -21, (byte) 61, (byte) 73,
            (byte) 83, (byte) -68, (byte) 13, (byte) 107, (byte) -60, (byte) -59, (byte) -5, (byte) -124, (byte) -99,
            (byte) 64, (byte) 126, (byte) 65, (byte) -7, (byte) -68, (byte) -33, (byte) 58, (byte) -60, (byte) 41,
            (byte) 66, (byte) -23, (byte) 125, (byte) 48, (byte) -40, (byte) -107, (byte) -36, (byte) -79, (byte) 98,
            (byte) -39, (byte) 90, (byte) -82, (byte) -3, (byte) -104, (byte) 89, (byte) -95, (byte) -110, (byte) 39,
            (byte) -12, (byte) 60, (byte) 42, (byte) -1, (byte) -86, (byte) -39, (byte) -3, (byte) -8, (byte) -70,
            (byte) -42, (byte) -37, (byte) -22, (byte) -67, (byte) -113, (byte) 46, (byte) -4, (byte) 22, (byte) -80,
            (byte) -3, (byte) 112, (byte) -95, (byte) -91, (byte) 85, (byte) -88, (byte) -123, (byte) -122, (byte) -28,
            (byte) -68, (byte) 124, (byte) -100, (byte) 96, (byte) 14, (byte) -7, (byte) -36, (byte) 125, (byte) 71,
            (byte) 67, (byte) 55, (byte) -112, (byte) -73, (byte) -42, (byte) -126, (byte) -71, (byte) 64, (byte) 74,
            (byte) -43, (byte) -3, (byte) 6, (byte) 4, (byte) -29, (byte) -98, (byte) 45, (byte) 81, (byte) 21,
            (byte) -77, (byte) -4, (byte) -85, (byte) 108, (byte) -121, (byte) -8, (byte) -106, (byte) -37, (byte) -112,
            (byte) -29, (byte) -68, (byte) 33, (byte) 110, (byte) -13, (byte) -82, (byte) -89, (byte) -81, (byte) 100,
            (byte) -29, (byte) -5, (byte) -55, (byte) -99, (byte) -106, (byte) -52, (byte) -62, (byte) -91, (byte) 26,
            (byte) 108, (byte) -84, (byte) 25, (byte) 31, (byte) 102, (byte) 127, (byte) -112, (byte) -85, (byte) -10,
            (byte) -115, (byte) 21, (byte) 39, (byte) -54, (byte) -3, (byte) 6, (byte) 52, (byte) 94, (byte) 15,
            (byte) -8, (byte) -83, (byte) -52, (byte) 32, (byte) 6, (byte) 42, (byte) -35, (byte) -4, (byte) 10,
            (byte) 18, (byte) -18, (byte) 111, (byte) 124, (byte) -93, (byte) -53, (byte) 117, (byte) 123, (byte) -19,
            (byte) -37, (byte) -89, (byte) 81, (byte) 18, (byte) -9, (byte) 114, (byte) 46, (byte) -72, (byte) 87,
            (byte) -52, (byte) 77, (byte) 11, (byte) 99, (byte) -6, (byte) -108, (byte) 2, (byte) 0, (byte) -91,
            (byte) -104, (byte) 36, (byte) -124, (byte) -4, (byte) -94, (byte) 94, (byte) -125, (byte) 18, (byte) 25,
            (byte) -112, (byte) -5, (byte) 92, (byte) -92, (byte) 106, (byte) -82, (byte) 78, (byte) 58, (byte) 72,
            (byte) 78, (byte) -111, (byte) 44, (byte) -29, (byte) -34, (byte) -79, (byte) 37, (byte) 24, (byte) -72,
            (byte) -44, (byte) 79, (byte) 18, (byte) -57, (byte) -26, (byte) -62, (byte) -109, (byte) 126, (byte) 32,
            (byte) -5, (byte) -4, (byte) -22, (byte) 72, (byte) 31, (byte) 65, (byte) 109, (byte) -58, (byte) 123,
            (byte) -12, (byte) -33, (byte) -66, (byte) -77, (byte) 125, (byte) -72, (byte) -21, (byte) -36, (byte) 108,
            (byte) -8, (byte) 69, (byte) 12, (byte) 5, (byte) 21, (byte) 105, (byte) 9, (byte) 107, (byte) -4,
            (byte) -118, (byte) -66, (byte) 122, (byte) 84, (byte) 21, (byte) 123, (byte) -100, (byte) -29, (byte) -46,
            (byte) -110, (byte) 35, (byte) -9, (byte) 36, (byte) -85, (byte) 109, (byte) 95, (byte) -76, (byte) 78,
            (byte) -39, (byte) 17, (byte) 16, (byte) -26, (byte) 113, (byte) -40, (byte) 38, (byte) -54, (byte) 63,
            (byte) 70, (byte) -105, (byte) -5, (byte) 37, (byte) -56, (byte) -50, (byte) 20, (byte) -29, (byte) 10,
            (byte) 111, (byte) -9, (byte) -98, (byte) -16, (byte) 48, (byte) 86, (byte) 107, (byte) 94, (byte) 76,
            (byte) 1, (byte) 79, (byte) -36, (byte) -66, (byte) 29, (byte) -24, (byte) -5, (byte) -17, (byte) -3,
            (byte) -74, (byte) -7, (byte) -51, (byte) 34, (byte) 60, (byte) 68, (byte) 15, (byte) -16, (byte) -51,
            (byte) -24, (byte) -60, (byte) -61, (byte) 43, (byte) -21, (byte) 97, (byte) -55, (byte) -68, (byte) -114,
            (byte) -38, (byte) -93, (byte) 80, (byte) -93, (byte) -42, (byte) -68, (byte) -86, (byte) -38, (byte) 125,
            (byte) 38, (byte) 77, (byte) 70, (byte) 18, (byte) -88, (byte) -66, (byte) -28, (byte) 102, (byte) 38,
            (byte) -117, (byte) 65, (byte) -112, (byte) 47, (byte) -99, (byte) -87, (byte) -84, (byte) 45, (byte) -84,
            (byte) -11, (byte) 30, (byte) 47, (byte) -121, (byte) -73, (byte) -3, (byte) 104, (byte) -102, (byte) 36,
            (byte) 123, (byte) 6, (byte) 119, (byte) -69, (byte) 21, (byte) 37, (byte) -53, (byte) 114, (byte) -60,
            (byte) 81, (byte) 125, (byte) -55, (byte) -40, (byte) 60, (byte) 85, (byte) 12, (byte) 63, (byte) 9,
            (byte) 111, (byte) 13, (byte) -59, (byte) -13, (byte) -102, (byte) -57, (byte) 98, (byte) 2, (byte) -105,
            (byte) -71, (byte) -10, (byte) 29, (byte) -96, (byte) -18, (byte) -5, (byte) 8, (byte) 79, (byte) -4,
            (byte) -4, (byte) -106, (byte) -32, (byte) 8, (byte) 37, (byte) -92, (byte) -58, (byte) 97, (byte) -95,
            (byte) 6, (byte) 91, (byte) -21, (byte) -99, (byte) -21, (byte) 42, (byte) 71, (byte) 28, (byte) 44,
            (byte) -31, (byte) -100, (byte) -117, (byte) 118, (byte) -14, (byte) -74, (byte) -3, (byte) 69, (byte) 46,
            (byte) 2, (byte) -10, (byte) -95, (byte) -39, (byte) 60, (byte) 33, (byte) 76, (byte) 17, (byte) -76,
            (byte) -25, (byte) 39, (byte) -88, (byte) 57, (byte) -96, (byte) -25, (byte) 124, (byte) 41, (byte) -99,
            (byte) 120, (byte) 94, (byte) -103, (byte) 50, (byte) 50, (byte) 100, (byte) -43, (byte) -47, (byte) -51,
            (byte) -35, (byte) -5, (byte) -89, (byte) 110, (byte) -112, (byte) -23, (byte) 61, (byte) 28, (byte) -72,
            (byte) 28, (byte) 89, (byte) 81, (byte) 0, (byte) -63, (byte) -35, (byte) -68, (byte) -64, (byte) 111,
            (byte) -98, (byte) 43, (byte) -38, (byte) -100, (byte) 63, (byte) 55, (byte) -15, (byte) 76, (byte) 109,
            (byte) 77, (byte) -95, (byte) 21, (byte) -104, (byte) -42, (byte) 61, (byte) 90, (byte) -67, (byte) 124,
            (byte) 60, (byte) -29, (byte) -19, (byte) -100, (byte) -93, (byte) 108, (byte) -44, (byte) 19, (byte) -33,
            (byte) 40, (byte) -11, (byte) 28, (byte) 56, (byte) 99, (byte) -20, (byte) -100, (byte) -91, (byte) 39,
            (byte) -86, (byte) -51, (byte) -5, (byte) -57, (byte) 47, (byte) -28, (byte) 101, (byte) -122, (byte) -43,
            (byte) -50, (byte) -74, (byte) 74, (byte) -108, (byte) -91, (byte) -74, (byte) 60, (byte) 75, (byte) -116,
            (byte) -89, (byte) 34, (byte) -81, (byte) -85, (byte) 126, (byte) 7, (byte) 34, (byte) 126, (byte) 113,
            (byte) 32, (byte) 119, (byte) 74, (byte) 50, (byte) 114, (byte) 17, (byte) 74, (byte) 58, (byte) 67,
            (byte) -97, (byte) 73, (byte) 42, (byte) -67, (byte) -6, (byte) 117, (byte) -61, (byte) 22, (byte) -61,
            (byte) 48, (byte) -96, (byte) -26, (byte) -121, (byte) 7, (byte) 45, (byte) 113, (byte) 19, (byte) -18,
            (byte) 18, (byte) 78, (byte) -121, (byte) -125, (byte) -18, (byte) 76, (byte) -109, (byte) 123, (byte) -54,
            (byte) -125, (byte) 61, (byte) 113, (byte) -24, (byte) 24, (byte) 118, (byte) 126, (byte) 12, (byte) -85,
            (byte) 105, (byte) 7, (byte) -78, (byte) 89, (byte) 3, (byte) -65, (byte) 57, (byte) -101, (byte) -68,
            (byte) -42, (byte) 17, (byte) 36, (byte) 91, (byte) -98, (byte) 55, (byte) 54, (byte) -41, (byte) 65,
            (byte) 37, (byte) 12, (byte) -32, (byte) -107, (byte) -33, (byte) -112, (byte) -20, (byte) 58, (byte) 77,
            (byte) -52, (byte) 34, (byte) -69, (byte) 62, (byte) 76, (byte) -49, (byte) -1, (byte) 0, (byte) 64,
            (byte) -13, (byte) -82, (byte) -95, (byte) -112, (byte) -5, (byte) -40, (byte) 107, (byte) -4, (byte) 116,
            (byte) -40, (byte) -67, (byte) -38, (byte) -12, (byte) 108, (byte) -75, (byte) -6, (byte) -39, (byte) 106,
            (byte) -3, (byte) -123, (byte) -26, (byte) 113, (byte) 23, (byte) 59, (byte) 44, (byte) -85, (byte) -118,
            (byte) 125, (byte) 68, (byte) -112, (byte) -97, (byte) -98, (byte) 80, (byte) 4, (byte) 32, (byte) 32,
            (byte) 100, (byte) 45, (byte) 6, (byte) -46, (byte) -3, (byte) 64, (byte) -50, (byte) -66, (byte) 69,
            (byte) -53, (byte) -29, (byte) 15, (byte) -34, (byte) -5, (byte) 79, (byte) -19, (byte) -9, (byte) -111,
            (byte) -112, (byte) 96, (byte) -4, (byte) -53, (byte) -107, (byte) -99, (byte) 18, (byte) 5, (byte) -116,
            (byte) -80, (byte) 57, (byte) 115, (byte) -60, (byte) 72, (byte) 94, (byte) -31, (byte) -17, (byte) 89,
            (byte) -17, (byte) 34, (byte) 31, (byte) 117, (byte) -95, (byte) 51, (byte) 60, (byte) 78, (byte) -6,
            (byte) 63, (byte) -30, (byte) 35, (byte) 14, (byte) -58, (byte) -61, (byte) 32, (byte) -49, (byte) 35,
            (byte) 18, (byte) -8, (byte) -27, (byte) -56, (byte) 48, (byte) -98, (byte) -20, (byte) 92, (byte) -27,
            (byte) 116, (byte) 101, (byte) -9, (byte) -17, (byte) -106, (byte) -54, (byte) -54, (byte) 58, (byte) -13,
            (byte) -51, (byte) 46, (byte) 106, (byte) 11, (byte) 34, (byte) 41, (byte) 20, (byte) 115, (byte) 32,
            (byte) -71, (byte) -30, (byte) -107, (byte) 31, (byte) 98, (byte) -79, (byte) -108, (byte) -78, (byte) -66,
            (byte) 47, (byte) -9, (byte) -33, (byte) -8, (byte) 102, (byte) 107, (byte) 127, (byte) 15, (byte) 47,
            (byte) -44, (byte) 50, (byte) 34, (byte) -116, (byte) -33, (byte) -111, (byte) -96, (byte) -94, (byte) 93,
            (byte) -57, (byte) -93, (byte) -16, (byte) 3, (byte) -126, (byte) 117, (byte) 118, (byte) 62, (byte) -65,
            (byte) 108, (byte) 112, (byte) -77, (byte) -3, (byte) -61, (byte) -76, (byte) 46, (byte) 60, (byte) 91,
            (byte) 120, (byte) -33, (byte) 51, (byte) -124, (byte) -119, (byte) -28, (byte) -112, (byte) -9, (byte) 112,
            (byte) 126, (byte) -75, (byte) 92, (byte) -60, (byte) 107, (byte) -15, (byte) 122, (byte) -103, (byte) 63,
            (byte) -18, (byte) -125, (byte) 108, (byte) 86, (byte) 112, (byte) -4, (byte) 53, (byte) -44, (byte) -70,
            (byte) -125, (byte) 45, (byte) -128, (byte) 79, (byte) -36, (byte) 4, (byte) 100, (byte) 24, (byte) -72,
            (byte) 119, (byte) -40, (byte) 125, (byte) 85, (byte) -74, (byte) -61, (byte) -95, (byte) -69, (byte) 65,
            (byte) -61, (byte) -33, (byte) -111, (byte) 6, (byte) -72, (byte) 69, (byte) 57, (byte) 37, (byte) -113,
            (byte) 9, (byte) -73, (byte) 11, (byte) -52, (byte) 15, (byte) -118, (byte) -81, (byte) -4, (byte) 20,
            (byte) 86, (byte) 110, (byte) 60, (byte) 105, (byte) -12, (byte) -67, (byte) 82, (byte) -74, (byte) -18,
            (byte) 75, (byte) 90, (byte) 66, (byte) -15, (byte) -4, (byte) 100, (byte) -6, (byte) -13, (byte) -103,
            (byte) -67, (byte) 62, (byte) 43, (byte) 98, (byte) -8, (byte) -43, (byte) -24, (byte) 119, (byte) -34,
            (byte) 125, (byte) 70, (byte) 61, (byte) -46, (byte) 125, (byte) -38, (byte) -77, (byte) -91, (byte) -5,
            (byte) -20, (byte) -31, (byte) 87, (byte) 18, (byte) -58, (byte) -5, (byte) -20, (byte) -127, (byte) 2,
            (byte) 108, (byte) 87, (byte) 62, (byte) -47, (byte) -4, (byte) 20, (byte) 118, (byte) 96, (byte) -89,
            (byte) 9, (byte) -103, (byte) -21, (byte) 21, (byte) 19, (byte) -92, (byte) -63, (byte) -33, (byte) -22,
            (byte) 57, (byte) 8, (byte) 111, (byte) 96, (byte) -34, (byte) -5, (byte) 35, (byte) -69, (byte) -52,
            (byte) -52, (byte) -52, (byte) 71, (byte) -53, (byte) 78, (byte) 81, (byte) 92, (byte) 68, (byte) -62,
            (byte) 62, (byte) 19, (byte) -102, (byte) 96, (byte) -124, (byte) 62, (byte) 63, (byte) -122, (byte) -43,
            (byte) -69, (byte) -90, (byte) -116, (byte) -35, (byte) 116, (byte) 108, (byte) 81, (byte) -118, (byte) -10,
            (byte) 13, (byte) -6, (byte) -84, (byte) 6, (byte) -70, (byte) -14, (byte) 80, (byte) 73, (byte) -122,
            (byte) -8, (byte) 61, (byte) -93, (byte) -97, (byte) -64, (byte) -124, (byte) -17, (byte) 93, (byte) 40,
            (byte) -28, (byte) 59, (byte) -63, (byte) 15, (byte) -97, (byte) -20, (byte) 24, (byte) -13, (byte) 103,
            (byte) 2, (byte) 65, (byte) 116, (byte) -119, (byte) 74, (byte) -43, (byte) -31, (byte) -59, (byte) 40,
            (byte) -18, (byte) -37, (byte) -88, (byte) 44, (byte) 4, (byte) 107, (byte) -72, (byte) -67, (byte) -82,
            (byte) 77, (byte) -104, (byte) 44, (byte) 20, (byte) 88, (byte) -25, (byte) 123, (byte) -37, (byte) 32,
            (byte) -73, (byte) 38, (byte) 51, (byte) -39, (byte) 29, (byte) -32, (byte) 28, (byte) 24, (byte) -44,
            (byte) -8, (byte) -53, (byte) -51, (byte) 123, (byte) -22, (byte) -76, (byte) 124, (byte) 64, (byte) -70,
            (byte) -21, (byte) 92, (byte) -122, (byte) -1, (byte) -99, (byte) 93, (byte) -76, (byte) 108, (byte) -2,
            (byte) 111, (byte) -63, (byte) -8, (byte) 37, (byte) 61, (byte) -79, (byte) 108, (byte) 60, (byte) -123,
            (byte) 17, (byte) -53, (byte) -12, (byte) -54, (byte) 5, (byte) -82, (byte) 123, (byte) -47, (byte) 122,
            (byte) 120, (byte) -10, (byte) 61, (byte) 111, (byte) 22, (byte) -13, (byte) -38, (byte) 28, (byte) 125,
            (byte) 116, (byte) 0, (byte) 2, (byte) -19, (byte) -18, (byte) 25, (byte) -3, (byte) -63, (byte) -124,
            (byte) 9, (byte) 100, (byte) 53, (byte) -3, (byte) -4, (byte) -3, (byte) -4, (byte) -76, (byte) -73,
            (byte) -81, (byte) -72, (byte) 79, (byte) -70, (byte) -99, (byte) 122};

    // Initialize the game canvas and UI components
    public final void startCanvas() {

        // The display bound to this MIDlet, used below once the canvas exists to make it the
        // current screen.
        display = Display.getDisplay(this);   // Get display of this MIDlet

        //Main Game Canvas Setup
        gameCanvas = new Canvas() {

            {
                // Full-screen mode asks the device to hide the title and ticker, so the fixed 128
                // by 160 layout can use the whole canvas.
                super.setFullScreenMode(true);   // Enable full screen mode
                screenWidth = 128;               // Default width
                screenHeight = 160;              // Default height

                // Both painters must exist before the timer starts, because the first screens that
                // draw text call layout on textPainter.
                textPainter = new ScrollingText();       // Text rendering engine
                smallTextPainter = new ScrollingText();  // Renderer for help menus
                // Stores the generator through the static setter. resetBoard and dropFlowers read
                // it back with getRandom, so it must exist before loading step 0 calls resetBoard.
                setRandom(Merel.this, new Random());     // Initialize randomizer
            }

            // Reset full game state
            public final void resetGame() {
                // Called when a mode is chosen and after the game-over screen is dismissed. It
                // gives a score of 0, a full clock, a fresh board, no shuffles used, and the
                // cursor and stored selection at the top-left cell.
                score = 0;
                // 17 is also the ceiling: markMatches caps added time at 17, and Rush mode refills
                // to 17 after each kept swap.
                timeLeft = 17;
                // Restarting at 1 means the first Normal-mode tick comes when paint has raised the
                // counter to 100, 99 frames into the game.
                frameCounter = 1;

                // Clearing the bonus lets the countdown and lock detection run from the first
                // frame.
                bonusActive = false;
                bonusTimer = 0;

                // resetBoard also zeroes lockTimer, so a game that ended during a lock starts
                // unlocked.
                resetBoard();
                shuffleCount = 0;

                // The cursor box for cell (0,0) is drawn at x 5 and 6, y 24.
                selectedX = 0;
                cursorX = 0;
                selectedY = 0;
                cursorY = 0;
            }

            // Reset board contents & animation state
            public final void resetBoard() {

                // Refills every cell and clears all per-cell animation state. It is called at
                // loading step 0, by resetGame and as the reshuffle of a locked board. Random
                // triples may appear; boardDirty below lets the next draw clear and score them.
                for (int i = 0; i < flowers.length; i++) {
                    for (int j = 0; j < flowers.length; j++) {
                        clearProgress[i][j] = 0;                     // No burst animation
                        // nextInt can be negative, so the remainder lies in -5 to 5 and Math.abs
                        // folds it into 0 to 5. For example, -13 % 6 = -1 gives flower 1.
                        flowers[i][j] = Math.abs(getRandom(Merel.this).nextInt() % boardSize);  // Generate new flower
                        xOffsets[i][j] = 0;
                        yOffsets[i][j] = 0;
                        matched[i][j] = false;
                    }
                }

                // The match check is deferred to drawBoard, so any initial triples start their
                // removal animation on the first frame the board is shown.
                boardDirty = true;       // Check for matches on the next draw
                // Zeroing it ends a lock in progress, which hides the lock message and lets icons
                // draw again.
                lockTimer = 0;           // Allow normal interaction
            }

            // Render a 6×6 flower board and interactions
            public final void drawBoard(Graphics g) {

                // Runs once per frame in states 4 and 11 and advances the game as well as drawing
                // it. In order, it applies a pending match check, steps removal animations, draws
                // frames and icons, draws the cursor, refills columns, handles locks, draws the
                // HUD and counts down the bonus. dropFlowers runs after the cell loop so it sees
                // cells emptied earlier in the same frame.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Drawn over the white fill so the board frames and icons land on top of it.
                g.drawImage(textImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                // Mark flower combinations as matched
                if (boardDirty) {
                    // Cleared before the check, so the deferred check runs once per request.
                    boardDirty = false;
                    markMatches();
                }

                // Loop through board
                for (int i = 0; i < flowers.length; i++) {
                    for (int j = 0; j < flowers.length; j++) {

                        // Progress burst animation
                        if (clearProgress[i][j] != 0) {
                            // A cell set to 1 by markMatches is already at 2 the first time it is
                            // drawn.
                            clearProgress[i][j]++;

                            // frameOffsets.length is 5, so the cell shows frames 2, 3 and 4 and
                            // turns empty on the draw that would reach 5.
                            if (clearProgress[i][j] >= frameOffsets.length) {
                                // The flag lets dropFlowers re-check for matches once every column
                                // has been refilled.
                                refillPending = true;                   // Need new flowers
                                // Value 7 (boardSize + 1) marks an empty cell. dropFlowers fills
                                // it from above on this frame and the following ones.
                                // setFlowerColor has no case for 7, so the current colour is left
                                // unchanged.
                                flowers[i][j] = boardSize + 1;          // Mark cell as empty
                                // Returning to 0 makes this same draw use frame 0, the whole cell
                                // frame.
                                clearProgress[i][j] = 0;
                            }
                        }

                        // Draw board frame sprite for this flower cell
                        try {
                            // This draws the cell frame from the boardImage strip: source x =
                            // frameOffsets[p], width = frameWidths[p], height 19. For example,
                            // p = 2 takes x 35, width 7. Cell (1,2) is centred on x 33 with its
                            // top at y 63.
                            g.drawRegion(
                                boardImage,
                                frameOffsets[clearProgress[i][j]],
                                0,
                                frameWidths[clearProgress[i][j]],
                                19, Sprite.TRANS_NONE,
                                13 + i * 20,
                                23 + j * 20,
                                Graphics.HCENTER | Graphics.TOP
                            );
                        } catch (Exception ex) {
                            // A failure drawing one cell frame is printed and skipped, so the rest
                            // of the board still draws.
                            System.out.println(" Base ************* " + i + j + ex);
                        }

                        // Reset clip and pick the flower's color
                        g.setClip(0, 0, screenWidth, screenHeight);
                        setFlowerColor(g, flowers[i][j]);

                        // Draw the icon only for a filled, idle cell on an unlocked board
                        if (clearProgress[i][j] == 0 &&
                            flowers[i][j] != boardSize + 1 &&
                            lockTimer == 0) {

                            // Clipped draw for sprite positioning
                            g.setClip(
                                xOffsets[i][j] * 15 + 4 + i * 20 + 3,
                                yOffsets[i][j] * 15 + 23 + j * 20 + 2,
                                15, 15
                            );

                            // The clip is 15 by 15 at x = xOffset * 15 + 7 + 20i, y = yOffset * 15
                            // + 25 + 20j. For cell (2,1) holding flower 3 with no offset, the clip
                            // starts at (47,45). The strip is drawn at x 47 - 45 = 2, so strip
                            // pixels 45 to 59, the fourth icon, show through.
                            g.drawImage(
                                iconsImage,
                                xOffsets[i][j] * 15 + 4 + i * 20 + 3 -
                                flowers[i][j] * 15,
                                yOffsets[i][j] * 15 + 23 + j * 20 + 2,
                                Graphics.TOP | Graphics.LEFT
                            );

                            // The full clip is restored so the next cell's frame, the cursor and
                            // the HUD are not cut to this 15-pixel box.
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }

                        // Reset drawing offsets
                        if (xOffsets[i][j] != 0) xOffsets[i][j] = 0;
                        // The offsets last one frame. A swap or fall appears shifted 15 pixels for
                        // a single draw and then snaps into place.
                        if (yOffsets[i][j] != 0) yOffsets[i][j] = 0;
                    }
                }

                // Draw cursor rectangle depending on selection
                if (!flowerSelected) {
                    g.setColor(255, 255, 0);            // Yellow cursor
                } else {
                    g.setColor(255, 0, 0);              // Red once selected
                }
                
                // Two 15 by 15 rectangles one pixel apart give the box a two-pixel left and right
                // edge. Cell (2,3) gets rectangles at x 45 and 46, y 84.
                g.drawRect(5 + cursorX * 20, 24 + cursorY * 20, 15, 15);
                g.drawRect(6 + cursorX * 20, 24 + cursorY * 20, 15, 15);

                // Drop flowers into emptied cells
                dropFlowers();

                // Detect locked board → shuffle count logic
                if (noValidMoves() && !bonusActive && lockTimer == 0) {
                    // Counted when the lock starts, so the chances shown are already reduced. The
                    // first Normal lock shows 5 - 1 = 4.
                    shuffleCount++;
                    // Becomes 1 here and is raised to 2 by the block below in the same frame.
                    lockTimer++;
                }

                // Show "LOCKED — Shuffling" message
                if (lockTimer > 0) {
                    // Raised once per board frame for as long as the lock lasts.
                    lockTimer++;
                    g.setClip(0, 0, screenWidth, screenHeight);

                    if (gameMode == 1) {  // Normal mode

                        // Blink shuffle message
                        if (frameCounter % 2 == 0) {
                            // Laid out and drawn only on even frame counts, so the message blinks
                            // every other frame.
                            textPainter.layout(
                                " GAME LOCKED. ^SHUFFLE Chances ^LEFT :" + (5 - shuffleCount),
                                screenWidth - 20, screenHeight - 15,
                                25, 45, 13, 20,
                                screenWidth, screenHeight
                            );
                            textMode = true;
                            textPainter.draw(g);
                            textMode = false;
                        }

                        // lockTimer is 2 on the first lock frame and first exceeds 30 on the 30th.
                        if (lockTimer > 30) {

                            // Still allowed to shuffle
                            if (shuffleCount <= 5) {
                                // With shuffleCount at 5 this still reshuffles. resetBoard zeroes
                                // lockTimer, which ends the lock.
                                resetBoard();
                            }

                            // Must end game
                            else {
                                // The game ends with lockTimer still above 30. The next resetGame
                                // clears it through resetBoard.
                                screenState = 5;
                            }
                        }

                    } else if (gameMode == 2) {  // Rush mode

                        if (frameCounter % 2 == 0) {
                            textPainter.layout(
                                " GAME LOCKED. ^SHUFFLE Chances ^LEFT :" + (3 - shuffleCount),
                                screenWidth - 20, screenHeight - 15,
                                25, 45, 13, 20,
                                screenWidth, screenHeight
                            );
                            textMode = true;
                            textPainter.draw(g);
                            textMode = false;
                        }

                        if (lockTimer > 30) {

                            // The same rule with a limit of 3, so the fourth lock in Rush mode
                            // ends the game.
                            if (shuffleCount <= 3) {
                                resetBoard();
                            } else {
                                screenState = 5;
                            }
                        }
                    }
                }

                // Draw timer & score HUD
                g.setColor(231, 69, 203);
                // The HUD font and colour are set after the board, so the cell colours and the
                // cursor colour do not affect the text.
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

                // Time is drawn at x 65 and score at x 5, both on the top row at y 5.
                g.drawString("Time:" + timeLeft, 65, 5, Graphics.TOP | Graphics.LEFT);
                g.drawString("Score:" + score, 5, 5, Graphics.TOP | Graphics.LEFT);

                // Bonus countdown timer
                if (bonusActive) {
                    // 250 drains in 125 board frames. A value that skips past 0 still ends the
                    // bonus because the test is <= 0.
                    bonusTimer -= 2;
                    if (bonusTimer <= 0) {
                        bonusActive = false;
                    }
                }
            }

            // Assign RGB color depending on flower type index
            public final void setFlowerColor(Graphics g, int id) {
                // Ids 0..5 are the only values the generator produces. Case 6 is never reached
                // from resetBoard or dropFlowers.
                switch (id) {
                    case 0: g.setColor(0,0,255); break;    // Blue
                    case 1: g.setColor(0,255,255); break;  // Cyan
                    case 2: g.setColor(255,0,255); break;  // Magenta
                    case 3: g.setColor(0,255,0); break;    // Green
                    case 4: g.setColor(255,0,0); break;    // Red
                    case 5: g.setColor(255,255,255); break;// White
                    case 6: g.setColor(255,255,0); break;  // Yellow
                }
            }

            // Drop flowers into emptied cells and add new ones at the top
            public final void dropFlowers() {

                // Fills empty cells (value 7) by shifting the flowers above them down one row and
                // drawing a new random flower into row 0. It works column by column from the
                // bottom row up. count tallies cells that were filled when visited, so it reaches
                // 36 only on a scan that found no hole.
                int count = 0;

                // Scan each column for holes
                for (int i = 0; i < flowers.length; i++) {
                    // Example: rows 4 and 5 of a column are empty. At j = 5 nothing happens
                    // because row 4 is also empty. At j = 4, rows 0 to 3 move down and row 0 gets
                    // a new flower. Row 5 is filled on the next frame, so a gap of n cells closes
                    // over n frames.
                    for (int j = flowers.length - 1; j >= 0; j--) {

                        if (flowers[i][j] != boardSize + 1) {
                            // Counted before any shift at this row, so a hole filled in this pass
                            // does not count until the next frame.
                            count++;    // Count filled cells
                        }

                        // Shift flowers downward
                        if ((flowers[i][j] == boardSize + 1 && j != 0 &&
                             flowers[i][j - 1] != boardSize + 1) ||
                            (flowers[i][j] == boardSize + 1 && j == 0)) {

                            // Moves rows j - 1 to 0 down by one, overwriting the empty cell at j
                            // and freeing row 0 for the new flower.
                            for (int k = j; k > 0; k--) {
                                flowers[i][k] = flowers[i][k - 1];
                                // A fall cancels any pending selection, since the selected cell
                                // may now hold a different flower.
                                flowerSelected = false;
                                // -1 draws the moved flower 15 pixels higher for one frame, near
                                // where it came from, which gives the fall its one-frame slide.
                                yOffsets[i][k] = -1;       // apply falling animation
                            }

                            // Insert a new random icon
                            flowers[i][0] =
                                Math.abs(getRandom(Merel.this).nextInt() % boardSize);

                            // When j is 0 the loop above does nothing and only the top cell is
                            // refilled.
                            yOffsets[i][0] = -1;
                        }
                    }
                }

                // If board is full and refill needed → mark tiles
                if (count == (boardSize * boardSize) && refillPending) {
                    // The flag is cleared before scoring so the cascade check runs once per
                    // refill.
                    refillPending = false;
                    markMatches();
                }
            }

            // Identify 3-in-a-row horizontal / vertical groups
            public final void markMatches() {

                // Two passes. The first flags every cell in a run of three of the same value along
                // a column index (across the screen) or a row index (down the screen). The second
                // scores each flagged cell once, starts its removal animation and applies time and
                // bonus rewards. The move methods and drawBoard call it, and dropFlowers calls it
                // after a refill.
                for (int i = 0; i < flowers.length; i++) {
                    for (int j = 0; j < flowers.length; j++) {

                        // Each cell is the start of at most one across window and one down window,
                        // and the bounds tests stop windows at the board edge.
                        int val = flowers[i][j];

                        // horizontal match
                        if ((i + 1) <= (boardSize - 1) && flowers[i + 1][j] == val &&
                            (i + 2) <= (boardSize - 1) && flowers[i + 2][j] == val) {

                            // Windows overlap, so a run of four is flagged from two starting
                            // cells. Flags are booleans, so a cell in both a row and a column run
                            // is still scored once.
                            matched[i][j] = true;
                            matched[i + 1][j] = true;
                            matched[i + 2][j] = true;
                        }

                        // vertical match
                        if ((j + 1) <= (boardSize - 1) && flowers[i][j + 1] == val &&
                            (j + 2) <= (boardSize - 1) && flowers[i][j + 2] == val) {

                            // The same three-cell window, going down the column from row j.
                            matched[i][j] = true;
                            matched[i][j + 1] = true;
                            matched[i][j + 2] = true;
                        }
                    }
                }

                // Apply scoring and timed events
                for (int i = 0; i < flowers.length; i++) {
                    for (int j = 0; j < flowers.length; j++) {

                        // Scoring and clearing happen in the same step, so cells flagged here and
                        // those left flagged by swapMakesMatch are each counted once.
                        if (matched[i][j]) {

                            // Each cell adds 2, so score stays even and passes every multiple of
                            // 100 exactly.
                            score += 2;
                            clearProgress[i][j] = 1;
                            matched[i][j] = false;

                            // Extra time every 100 score
                            if (score % 100 == 0 && score != 0) {
                                // Example: at score 98 a triple is cleared. The first cell makes
                                // 100 and adds 2 time units, the next two make 102 and 104. With
                                // 16 left the clock would reach 18 and is capped at 17.
                                timeLeft += 2;
                                // The cap makes 17 the maximum, matching the starting value.
                                if (timeLeft >= 17) timeLeft = 17;
                            }

                            // Bonus mode every 250
                            if (score % 250 == 0 && score != 0) {
                                // Score 500 satisfies both tests: the 100 check adds time and this
                                // one then sets it to 17 and starts a 250-tick bonus.
                                timeLeft = 17;
                                bonusActive = true;
                                bonusTimer = 250;
                            }
                        }
                    }
                }
            }

            // Return true if no more valid swaps exist
            public final boolean noValidMoves() {

                // Returns false as soon as one swap is found that would line up three equal
                // flowers, and true only after every cell has been tested. Example: column 2 holds
                // flower 4 in rows 1 and 2, and cell (3,3) also holds 4. At j = 1 the pair test
                // finds flowers[3][3], since swapping (3,3) with (2,3) completes rows 1 to 3.
                for (int i = 0; i < flowers.length; i++) {
                    for (int j = 0; j < flowers.length; j++) {

                        // Check swap possibilities
                        if (j != (flowers.length - 1) && flowers[i][j] == flowers[i][j + 1]) {

                            // A pair in rows j and j + 1: a third flower one row past the far end
                            // can slide into row j + 2.
                            if (j < (flowers.length - 3) && flowers[i][j] == flowers[i][j + 3]) return false;

                            // A matching flower beside row j + 2 in a neighbouring column can be
                            // swapped sideways to extend the pair.
                            if (j < (flowers.length - 2) && i != 0 && flowers[i][j] == flowers[i - 1][j + 2]) return false;
                            if (j < (flowers.length - 2) &&
                                i != (flowers.length - 1) && flowers[i][j] == flowers[i + 1][j + 2]) return false;

                            // A matching flower two rows above the pair can move into row j - 1.
                            if (j > 1 && flowers[i][j] == flowers[i][j - 2]) return false;

                            // A matching flower beside row j - 1 in a neighbouring column can be
                            // swapped in to extend the pair from above.
                            if (j != 0 && i != 0 && flowers[i][j] == flowers[i - 1][j - 1]) return false;
                            if (j != 0 && i != (flowers.length - 1) &&
                                flowers[i][j] == flowers[i + 1][j - 1]) return false;
                        }

                        // A gap pattern, with equal flowers in rows j and j + 2: a matching
                        // neighbour of row j + 1 can fill the middle.
                        if (j < (flowers.length - 2) && flowers[i][j] == flowers[i][j + 2]) {

                            if (j != (flowers.length - 1) && i != 0 && flowers[i][j] == flowers[i - 1][j + 1]) return false;
                            if (j != (flowers.length - 1) &&
                                i != (flowers.length - 1) && flowers[i][j] == flowers[i + 1][j + 1]) return false;
                        }

                        // The same three tests along the other axis, for a pair in columns i and i
                        // + 1.
                        if (i != (flowers.length - 1) && flowers[i][j] == flowers[i + 1][j]) {

                            // A third flower one column past the far end can slide into column i +
                            // 2.
                            if (i < (flowers.length - 3) && flowers[i][j] == flowers[i + 3][j]) return false;

                            // A matching flower above or below column i + 2 can be swapped in
                            // vertically.
                            if (i < (flowers.length - 2) && j != 0 && flowers[i][j] == flowers[i + 2][j - 1]) return false;

                            if (i < (flowers.length - 2) &&
                                j != (flowers.length - 1) && flowers[i][j] == flowers[i + 2][j + 1]) return false;

                            // A matching flower two columns before the pair can move into column i
                            // - 1, or one beside column i - 1 can be swapped in.
                            if (i > 1 && flowers[i][j] == flowers[i - 2][j]) return false;

                            if (i != 0 && j != 0 && flowers[i][j] == flowers[i - 1][j - 1]) return false;
                            if (i != 0 &&
                                j != (flowers.length - 1) && flowers[i][j] == flowers[i - 1][j + 1]) return false;
                        }

                        // A gap across columns i and i + 2: a matching flower above or below
                        // column i + 1 can fill the middle.
                        if (i < (flowers.length - 2) && flowers[i][j] == flowers[i + 2][j]) {

                            if (i != (flowers.length - 1) && j != 0 && flowers[i][j] == flowers[i + 1][j - 1]) return false;

                            if (i != (flowers.length - 1) &&
                                j != (flowers.length - 1) && flowers[i][j] == flowers[i + 1][j + 1]) return false;
                        }
                    }
                }

                // No pattern was found for any cell. drawBoard then starts a lock unless a bonus
                // is running or a lock is already in progress.
                return true;
            }

// Checks whether the board holds a match and flags its cells
            public final boolean swapMakesMatch() {

                // The same triple scan as the first pass of markMatches, over the whole board
                // rather than only the swapped cells, so a run anywhere counts. Flags it sets stay
                // in matched, and the move methods call markMatches after a kept swap to score
                // them. A false result means no flag was set.
                boolean val = false;

                for (int i = 0; i < flowers.length; i++) {
                    for (int j = 0; j < flowers.length; j++) {

                        // Compared by value, so empty cells (7) are tested the same way as
                        // flowers.
                        int it = flowers[i][j];

    // Check horizontal match (i, i+1, i+2)
                        if ((i + 1) <= (boardSize - 1) && flowers[i + 1][j] == it
                            && (i + 2) <= (boardSize - 1) && flowers[i + 2][j] == it) {

                            // val only records that a run exists; the flags below mark exactly
                            // which cells form it.
                            val = true;
                            matched[i][j] = true;
                            matched[i + 1][j] = true;
                            matched[i + 2][j] = true;
                        }

    // Check vertical match (j, j+1, j+2)
                        if ((j + 1) <= (boardSize - 1) && flowers[i][j + 1] == it
                            && (j + 2) <= (boardSize - 1) && flowers[i][j + 2] == it) {

                            val = true;
                            matched[i][j] = true;
                            matched[i][j + 1] = true;
                            matched[i][j + 2] = true;
                        }
                    }
                }

                // True means at least one cell now has its flag set in matched.
                return val;
            }

// Main screen rendering controller
            public final void paint(Graphics g) {

                // Runs for each repaint asked for by the 120 ms timer task, or by handleFire on
                // starting a game. The counter is bumped before dispatch, so every screen sees a
                // fresh value for its blinking and countdown.
                frameCounter++;

                switch (screenState) {


    // --------------------------- MAIN MENU ---------------------------
                    case 0: {

                        // The background is redrawn each frame, which erases the previous label
                        // and arrows.
                        g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                        // A menu variant moves the ABOUT US label 4 px right, to x 19.
                        if (menuIndex == 3 && menuVariant != 0) {
                            textPainter.layout(mainMenuItems[menuIndex],
                                screenWidth - 20, screenHeight - 15,
                                19, screenHeight - 35, 13, 5, screenWidth, screenHeight);
                        } else {
                            textPainter.layout(mainMenuItems[menuIndex],
                                screenWidth - 20, screenHeight - 15,
                                15, screenHeight - 35, 13, 5, screenWidth, screenHeight);
                        }

                        textPainter.draw(g);

    // Arrow flash effect (left & right)
                        g.setClip(2 - (frameCounter % 2), screenHeight - 35 + 7, 17, 9);
                        // The clip is 17 by 9 at x 2 or 1 depending on frame parity, so the first
                        // 17 pixels of arrowsImage flicker by one pixel.
                        g.drawImage(arrowsImage, 2 - (frameCounter % 2), screenHeight - 35 + 7,
                            Graphics.TOP | Graphics.LEFT);

                        // The clip starts at x 109 or 110 while the image starts 17 pixels further
                        // left, at 92 or 93. Pixels 17 to 33 of arrowsImage therefore show on the
                        // right side.
                        g.setClip(screenWidth - 19 + (frameCounter % 2), screenHeight - 35 + 7, 17, 9);
                        g.drawImage(arrowsImage, screenWidth - 19 - 17 + (frameCounter % 2),
                            screenHeight - 35 + 7, Graphics.TOP | Graphics.LEFT);

                        // The full clip is restored so later drawing on this frame is not limited
                        // to the arrow box.
                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                    }


    // --------------------------- LOGO + ASSET LOADING ---------------------------
                    case 1: {

    // When assets are fully loaded
                        if (loadingDone) {
                            // The switch happens on the frame after loadingDone is set, and that
                            // frame draws nothing else.
                            screenState = 2;
                            break;
                        }

    // Finish loading after 15 steps
                        if (loadStep >= 15) {
                            // loadStep is checked before this frame's step runs, so the logo is
                            // drawn 16 times, for steps 0 to 15.
                            loadingDone = true;
                        }

    // Clear background
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.setColor(0, 0, 255);

                        try {
                            // Loaded again on every loading frame, so the field always holds the
                            // image from the latest frame.
                            logoImage = Image.createImage("/logo.png");
                        } catch (Exception e) {
                            System.out.println("Cannot load logo image" + e);
                        }

                        // Centred on x 64 with its top at y 160 / 2 - 20 = 60.
                        g.drawImage(logoImage,
                            screenWidth / 2,
                            screenHeight / 2 - 20,
                            Graphics.HCENTER | Graphics.TOP);

    // Step-wise asset loading
                        try {
                            // One group per frame, so the logo is repainted between loads.
                            // loadStep values past 5 match no case.
                            switch (loadStep) {

                                case 0:
                                    // Loaded before resetBoard because drawBoard uses it for every
                                    // cell frame.
                                    boardImage = Image.createImage("/base.png");
                                    // resetBoard needs the board arrays created in initGame. It must
                                    // run before the first game frame so that the board has
                                    // flowers.
                                    resetBoard();
                                    break;

                                case 1:
                                    // The three images used by the intro and menu screens are
                                    // loaded together.
                                    introImage = Image.createImage("/intro.png");
                                    arrowsImage = Image.createImage("/arrows.png");
                                    arrows1Image = Image.createImage("/arrows1.png");
                                    break;

                                case 2:
                                    // Backdrop for the help, top-score and about pages.
                                    ingameImage = Image.createImage("/ingame.png");
                                    break;

                                case 3:
                                    // Both images the board needs are loaded in this step.
                                    textImage = Image.createImage("/text.png");
                                    iconsImage = Image.createImage("/icons.png");
                                    break;

                                case 4:
                                    gameoverImage = Image.createImage("/gameover.png");
                                    Image.createImage("/timer.png");  // loading timer sprite
                                    break;

                                case 5:
                                    try {
                                        String s;

    // Load stored high scores for normal + rush mode
                                        s = ScoreStore.readValue(normalScoreStore1);
                                        // A missing stored value reads as 0, so a fresh install
                                        // shows zeros on the top-score page.
                                        if (s == null) s = "0";
                                        // A value that is not a number throws here and jumps to
                                        // the catch, leaving this slot and the later ones at 0.
                                        normalBestScores[0] = Integer.parseInt(s);
                                        System.out.println("level " + normalBestScores[0]);

                                        s = ScoreStore.readValue(normalScoreStore2);
                                        if (s == null) s = "0";
                                        normalBestScores[1] = Integer.parseInt(s);
                                        System.out.println("level " + normalBestScores[1]);

                                        s = ScoreStore.readValue(rushScoreStore1);
                                        if (s == null) s = "0";
                                        rushBestScores[0] = Integer.parseInt(s);
                                        System.out.println("level " + rushBestScores[0]);

                                        s = ScoreStore.readValue(rushScoreStore2);
                                        if (s == null) s = "0";
                                        rushBestScores[1] = Integer.parseInt(s);
                                        System.out.println("level " + rushBestScores[1]);

                                    } catch (Exception ex) {
                                        // Any failure while reading scores is printed and loading
                                        // continues with the next step.
                                        System.out.println("alexc" + ex);
                                    }
                                    break;
                            }
                        } catch (Exception e) {}

                        // Reached even when a step threw, since the outer catch swallows the
                        // error. A failed image stays null and that step is not retried.
                        loadStep++;
                        break;
                    }


    // --------------------------- INTRO SCREEN ---------------------------
                    case 2: {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, screenWidth, screenHeight);

                        g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                        // Laid out every frame, even on frames that skip drawing.
                        textPainter.layout("PRESS 5",
                            screenWidth - 20,
                            screenHeight - 15,
                            30, screenHeight - 35, 13, 5,
                            screenWidth, screenHeight);

    // Blink "PRESS 5" text
                        if (frameCounter % 4 == 0) {
                            // When frameCounter % 4 is 0 the draw is skipped, hiding the text one
                            // frame in four.
                            break;
                        }

                        textPainter.draw(g);
                        break;
                    }


    // --------------------------- MODE SELECT SCREEN ---------------------------
                    case 3: {
                        // Printed on every frame spent on this screen.
                        System.out.println(" INSIDE SELECT ********************  ");

                        g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // Held true across the arrows and the label and lowered after the draw
                        // below.
                        textMode = true;

    // Arrows
                        g.setClip(2 - (frameCounter % 2), screenHeight - 35 + 7, 17, 9);
                        g.drawImage(arrowsImage, 2 - (frameCounter % 2), screenHeight - 35 + 7,
                            Graphics.TOP | Graphics.LEFT);

                        g.setClip(screenWidth - 19 + (frameCounter % 2), screenHeight - 35 + 7, 17, 9);
                        g.drawImage(arrowsImage, screenWidth - 19 - 17 + (frameCounter % 2),
                            screenHeight - 35 + 7, Graphics.TOP | Graphics.LEFT);

                        g.setClip(0, 0, screenWidth, screenHeight);

                        // Index 0, NORMAL, is laid out at x 30 and RUSH MODE at x 15.
                        if (menuIndex != 0) {
                            textPainter.layout(modeItems[menuIndex],
                                screenWidth - 20, screenHeight - 15,
                                15, screenHeight - 35,
                                13, 5, screenWidth, screenHeight);
                        } else {
                            textPainter.layout(modeItems[menuIndex],
                                screenWidth - 20, screenHeight - 15,
                                30, screenHeight - 35,
                                13, 5, screenWidth, screenHeight);
                        }

                        // Drawn after the arrows so the label sits on top of them.
                        textPainter.draw(g);
                        textMode = false;
                    } break;


    // --------------------------- MAIN GAME SCREEN ---------------------------
                    case 4: {
                        // Printed on every game frame.
                        System.out.println(" INSIDE GAME ********************  ");

                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, screenWidth, screenHeight);

    // Decrease timer depending on mode
                        if (gameMode == 1) {
                            // One unit per 100 frames, about 12 seconds when each 120 ms tick
                            // paints a frame. The clock stops during a bonus or a lock.
                            if (frameCounter % 100 == 0 && bonusActive == false && lockTimer == 0) {
                                timeLeft--;
                            }
                        } else {
                            // One unit per 6 frames, so a full clock of 17 lasts about 102 frames
                            // unless a kept swap refills it.
                            if (frameCounter % 6 == 0 && bonusActive == false && lockTimer == 0) {
                                timeLeft--;
                            }
                        }

    // Timeout → Game Over
                        if (timeLeft <= 0) {
                            // The state changes but this frame still draws the board. The
                            // game-over screen appears on the next frame.
                            screenState = 5;
                        }

                        g.drawImage(textImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // drawBoard clears the screen to white before drawing, so the board and
                        // HUD cover what was drawn above.
                        drawBoard(g); // main board painter
                        break;
                    }


    // --------------------------- GAME OVER SCREEN ---------------------------
                    case 5: {

                        g.drawImage(textImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // Anchored at its bottom-left corner at the screen's bottom edge, whatever
                        // the image height.
                        g.drawImage(gameoverImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

                        // The final score is shown on this screen; the best-score slots are
                        // updated only when the player presses fire here.
                        textPainter.layout("Score:" + score,
                            screenWidth - 20,
                            screenHeight - 15,
                            15, 10,
                            13, 5,
                            screenWidth, screenHeight);

                        // textMode is raised only for this draw.
                        textMode = true;
                        textPainter.draw(g);
                        textMode = false;
                        break;
                    }


    // --------------------------- HOW TO PLAY SCREEN ---------------------------
                    case 6: {
                        g.drawImage(ingameImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                        // menuIndex is still 1 here, so the header reads HELP. The score and about
                        // pages use indexes 2 and 3 the same way.
                        textPainter.layout(mainMenuItems[menuIndex],
                            screenWidth - 20, screenHeight - 15,
                            40, 10, 13, 5,
                            screenWidth, screenHeight);

                        textPainter.draw(g);

                        // textImage is centred at y 35 below the header.
                        g.drawImage(textImage, screenWidth / 2, 35, Graphics.HCENTER | Graphics.TOP);

    // Paging arrows with state-dependent visibility
                        if (menuSubpage == 0) {
                            // The clip is 9 by 17 at (60,140) and the image top is at 123, so rows
                            // 17 to 33 of arrows1Image show at the bottom. Page 0 has only this
                            // arrow.
                            g.setClip(screenWidth / 2 - 4, screenHeight - 20, 9, 17);
                            g.drawImage(arrows1Image, screenWidth / 2, screenHeight - 20 - 17,
                                Graphics.HCENTER | Graphics.TOP);
                        }
                        else if (menuSubpage == 1) {
                            // Page 1 shows both positions. At y 40 the clip and the image start
                            // together, so rows 0 to 16 show at the top.
                            g.setClip(screenWidth / 2 - 4, 40, 9, 17);
                            g.drawImage(arrows1Image, screenWidth / 2, 40,
                                Graphics.HCENTER | Graphics.TOP);

                            g.setClip(screenWidth / 2 - 4, screenHeight - 20, 9, 17);
                            g.drawImage(arrows1Image, screenWidth / 2, screenHeight - 20 - 17,
                                Graphics.HCENTER | Graphics.TOP);
                        }
                        else {
                            // The last page, 2, shows only the top arrow.
                            g.setClip(screenWidth / 2 - 4, 40, 9, 17);
                            g.drawImage(arrows1Image, screenWidth / 2, 40,
                                Graphics.HCENTER | Graphics.TOP);
                        }

                        g.setClip(0, 0, screenWidth, screenHeight);

                        // The text starts at y 60 with 12-pixel spacing on every page.
                        g.setColor(231, 69, 203);

    // Help text (differs by page)
                        if (menuSubpage == 0) {
                            textY = 60;
                            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            g.drawString("Line up 3 or more", screenWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("same kind of flowers", screenWidth / 2, textY + 12, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("together horizontally", screenWidth / 2, textY + 24, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("or vertically by", screenWidth / 2, textY + 36, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("swapping 2 adjacent", screenWidth / 2, textY + 48, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("flowers. If there are", screenWidth / 2, textY + 60, Graphics.HCENTER | Graphics.TOP);
                        }
                        else if (menuSubpage == 1) {
                            textY = 60;
                            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            g.drawString("no possible moves left,", screenWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("board will be locked.", screenWidth / 2, textY + 12, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("It will shuffle only 5", screenWidth / 2, textY + 24, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("times in normal mode", screenWidth / 2, textY + 36, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("& 3 times in rush mode.", screenWidth / 2, textY + 48, Graphics.HCENTER | Graphics.TOP);
                        }
                        else {
                            textY = 60;
                            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            g.drawString("CONTROLS", screenWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("UP/2: Move UP", screenWidth / 2, textY + 12, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("DOWN/8: Move DOWN", screenWidth / 2, textY + 24, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("LEFT/4: Move LEFT", screenWidth / 2, textY + 36, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("RIGHT/6: Move RIGHT", screenWidth / 2, textY + 48, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("FIRE/5: Select", screenWidth / 2, textY + 60, Graphics.HCENTER | Graphics.TOP);
                        }

                        // Any fire press on this page returns to the main menu through handleFire.
                        g.drawString("Back", 2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                    }


    // --------------------------- TOP SCORE PAGE ---------------------------
                    case 7: {
                        // A single page with no arrows; up and down do nothing in state 7.
                        g.drawImage(ingameImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                        textPainter.layout(mainMenuItems[menuIndex],
                            screenWidth - 20, screenHeight - 15, 40, 10, 13, 5,
                            screenWidth, screenHeight);

                        textPainter.draw(g);

                        g.drawImage(textImage, screenWidth / 2, 35, Graphics.HCENTER | Graphics.TOP);

                        g.setColor(231, 69, 203);
                        textY = 60;

                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.drawString("NORMAL MODE:", screenWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
                        // Slot 0 is the best and slot 1 the second, as loaded from the stores or
                        // updated by the game-over handler.
                        g.drawString("1." + normalBestScores[0], screenWidth / 2, textY + 15, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("2." + normalBestScores[1], screenWidth / 2, textY + 27, Graphics.HCENTER | Graphics.TOP);

                        // The Rush block starts 47 pixels below the Normal heading.
                        g.drawString("RUSH MODE:", screenWidth / 2, textY + 47, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("1." + rushBestScores[0], screenWidth / 2, textY + 62, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("2." + rushBestScores[1], screenWidth / 2, textY + 74, Graphics.HCENTER | Graphics.TOP);

                        g.drawString("Back", 2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                    }


    // --------------------------- ABOUT US PAGE ---------------------------
                    case 8: {
                        g.drawImage(ingameImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                        textPainter.layout(mainMenuItems[menuIndex],
                            screenWidth - 20, screenHeight - 15,
                            40, 10, 13, 5,
                            screenWidth, screenHeight);

                        textPainter.draw(g);
                        g.drawImage(textImage, screenWidth / 2, 35,
                            Graphics.HCENTER | Graphics.TOP);

    // Up arrow visibility
                        if (menuSubpage == 0) {
                            // Page 0 shows the bottom arrow and page 1 the top one, the same clip
                            // layout as the help page.
                            g.setClip(screenWidth / 2 - 4, screenHeight - 20, 9, 17);
                            g.drawImage(arrows1Image, screenWidth / 2,
                                screenHeight - 20 - 17, Graphics.HCENTER | Graphics.TOP);
                        }
                        else {
                            g.setClip(screenWidth / 2 - 4, 40, 9, 17);
                            g.drawImage(arrows1Image, screenWidth / 2,
                                40, Graphics.HCENTER | Graphics.TOP);
                        }

                        g.setClip(0, 0, screenWidth, screenHeight);

                        g.setColor(231, 69, 203);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

    // Paging texts
                        if (menuSubpage == 0) {
                            // Page 0 lists the title and contact lines and page 1 the credits,
                            // both from y 60 in 12-pixel steps.
                            textY = 60;
                            g.drawString("FLORAL FORGE", screenWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Copyright", screenWidth / 2, textY + 12, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Example Studio", screenWidth / 2, textY + 24, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Support & Information", screenWidth / 2, textY + 36, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("info@studio.example", screenWidth / 2, textY + 48, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("www.studio.example", screenWidth / 2, textY + 60, Graphics.HCENTER | Graphics.TOP);
                        }
                        else {
                            textY = 60;
                            g.drawString("CREDITS", screenWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Programmer", screenWidth / 2, textY + 12, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Alex Carter", screenWidth / 2, textY + 24, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Graphic Designer", screenWidth / 2, textY + 36, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Jamie Lee", screenWidth / 2, textY + 48, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Ported By", screenWidth / 2, textY + 60, Graphics.HCENTER | Graphics.TOP);
                            g.drawString("Sam Morgan", screenWidth / 2, textY + 72, Graphics.HCENTER | Graphics.TOP);
                        }

                        g.drawString("Back", 2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                    }


    // --------------------------- EXIT APP ---------------------------
                    case 9: {
                        // Cancelling the timer stops further repaints. notifyDestroyed tells the
                        // platform the MIDlet is finished without calling destroyApp.
                        timer.cancel();
                        notifyDestroyed();
                        break;
                    }


    // --------------------------- IN-GAME MENU ---------------------------
                    case 10: {
                        // The same backdrop and flashing arrows as the main menu, over the in-game
                        // menu labels.
                        g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                        // menuIndex is set to 0 when this menu opens, so the first label is PLAY.
                        textPainter.layout(newGameItems[menuIndex],
                            screenWidth - 20, screenHeight - 15,
                            15, screenHeight - 35, 13, 5,
                            screenWidth, screenHeight);

                        textPainter.draw(g);

                        g.setClip(2 - (frameCounter % 2), screenHeight - 35 + 7, 17, 9);
                        g.drawImage(arrowsImage, 2 - (frameCounter % 2), screenHeight - 35 + 7,
                            Graphics.TOP | Graphics.LEFT);

                        g.setClip(screenWidth - 19 + (frameCounter % 2), screenHeight - 35 + 7, 17, 9);
                        g.drawImage(arrowsImage, screenWidth - 19 - 17 + (frameCounter % 2),
                            screenHeight - 35 + 7, Graphics.TOP | Graphics.LEFT);

                        g.setClip(0, 0, screenWidth, screenHeight);
                        break;
                    }


    // --------------------------- PAUSED SCREEN ---------------------------
                    case 11: {
                        // drawBoard runs in full here too: removal animations, refills, lock
                        // handling and the bonus countdown keep going. The time countdown lives in
                        // state 4 only, so the clock stands still.
                        g.drawImage(textImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        drawBoard(g);

                        g.setColor(0, 0, 0);
                        // A black band 16 pixels high from y 80 sits behind the label laid out at
                        // y 78.
                        g.fillRect(0, screenHeight / 2, screenWidth, 16);

                        // Either soft key press in state 11 goes through handleFire and resumes
                        // state 4.
                        textPainter.layout("GAME PAUSED",
                            screenWidth - 20, screenHeight - 15,
                            10, screenHeight / 2 - 2, 13, 5,
                            screenWidth, screenHeight);

                        textPainter.draw(g);
                        break;
                    }
                }
            }


// Move cursor up & swap flowers if valid
            public final void moveUp() {

                // The cursor moves first, then a pending selection is swapped with the cursor
                // cell. One move from the selected cell makes them neighbours, and a move blocked
                // at the edge leaves them equal, so swaps are only between adjacent cells.
                // Selection ends either way once a swap was tried.
                if (cursorY > 0) cursorY--;

                // When the cursor could not move, it still equals the selected cell and the
                // selection is kept.
                if (flowerSelected && (cursorX != selectedX || cursorY != selectedY)) {

                    // The swap is made on the board first so swapMakesMatch can test the new
                    // layout.
                    int t = flowers[cursorX][cursorY];
                    flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                    flowers[selectedX][selectedY] = t;

                    // During a bonus the swap is kept even when it makes no match.
                    if (!swapMakesMatch() && !bonusActive) {

                        flowerSelected = false;

    // revert swap
                        t = flowers[cursorX][cursorY];
                        // Swapping the same two cells again restores the board, and matched is
                        // untouched because swapMakesMatch set no flag.
                        flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                        flowers[selectedX][selectedY] = t;

                    } else {

                        flowerSelected = false;
                        // Each flower is drawn 15 pixels back toward the cell it came from for one
                        // frame: the cursor cell down and the selected cell up.
                        yOffsets[cursorX][cursorY] = 1;
                        yOffsets[selectedX][selectedY] = -1;

                        // Scores the cells flagged by swapMakesMatch and starts their removal
                        // animation.
                        markMatches();

                        // In Rush mode each kept swap refills the clock to its maximum.
                        if (gameMode == 2) timeLeft = 17;
                    }
                }
            }



// Move cursor down & attempt swap
            public final void moveDown() {

                // clearProgress has boardSize rows, so the bound is row 5.
                if (cursorY < clearProgress.length - 1) cursorY++;

                if (flowerSelected && (cursorX != selectedX || cursorY != selectedY)) {

                    int t = flowers[cursorX][cursorY];
                    flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                    flowers[selectedX][selectedY] = t;

                    if (!swapMakesMatch() && !bonusActive) {

                        flowerSelected = false;

    // revert
                        t = flowers[cursorX][cursorY];
                        flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                        flowers[selectedX][selectedY] = t;

                    } else {

                        flowerSelected = false;

    // offsets for down-swap
                        yOffsets[cursorX][cursorY] = -1;
                        // The mirror of moveUp: the lower cursor cell is drawn up and the selected
                        // cell down for one frame.
                        yOffsets[selectedX][selectedY] = 1;

                        markMatches();

                        if (gameMode == 2) timeLeft = 17;
                    }
                }
            }



// Move cursor left & attempt swap
            public final void moveLeft() {

                // Works like moveUp along the column index, with horizontal slide offsets.
                if (cursorX > 0) cursorX--;

                if (flowerSelected && (cursorX != selectedX || cursorY != selectedY)) {

                    int t = flowers[cursorX][cursorY];
                    flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                    flowers[selectedX][selectedY] = t;

                    if (!swapMakesMatch() && !bonusActive) {

                        flowerSelected = false;

    // revert
                        t = flowers[cursorX][cursorY];
                        flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                        flowers[selectedX][selectedY] = t;

                    } else {

    // horizontal swap offsets
                        xOffsets[cursorX][cursorY] = 1;
                        // The cursor cell is drawn 15 pixels right and the selected cell left for
                        // one frame, toward where each flower came from.
                        xOffsets[selectedX][selectedY] = -1;

                        markMatches();
                        // Cleared after markMatches rather than before; nothing in between reads
                        // it.
                        flowerSelected = false;

                        if (gameMode == 2) timeLeft = 17;
                    }
                }
            }



// Move cursor right & attempt swap
            public final void moveRight() {

                // The right edge is column 5, the last index of clearProgress.
                if (cursorX < clearProgress.length - 1) cursorX++;

                if (flowerSelected && (cursorX != selectedX || cursorY != selectedY)) {

                    int t = flowers[cursorX][cursorY];
                    flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                    flowers[selectedX][selectedY] = t;

                    if (!swapMakesMatch() && !bonusActive) {

                        flowerSelected = false;

    // revert
                        t = flowers[cursorX][cursorY];
                        flowers[cursorX][cursorY] = flowers[selectedX][selectedY];
                        flowers[selectedX][selectedY] = t;

                    } else {

                        flowerSelected = false;

    // reverse of left
                        xOffsets[cursorX][cursorY] = -1;
                        xOffsets[selectedX][selectedY] = 1;

                        markMatches();

                        if (gameMode == 2) timeLeft = 17;
                    }
                }
            }



// Select or deselect a flower
            public final void toggleSelect() {

                // Fire in the game toggles selection. The second press drops it without swapping,
                // and moving after the first press tries a swap.
                if (!flowerSelected) {

    // first selection
                    flowerSelected = true;
                    // The cursor position is recorded so the next move can swap with this cell.
                    selectedX = cursorX;
                    selectedY = cursorY;

                } else {

    // deselect on any further press
                    flowerSelected = false;
                }
            }



// MAIN BUTTON HANDLER (depends on current screen)
            public final void handleFire(boolean softKey) {

                // Acts on the fire key for the current screen. softKey is true only for the
                // soft-key codes handled in keyPressed, which in the game open the in-game menu
                // instead of toggling selection. States 1 and 9 ignore it.
                switch (screenState) {


            // MAIN MENU
                    case 0: {

                        switch (menuIndex) {

                            case 0: { // PLAY / CONTINUE
                                // An unfinished game is resumed as it is; otherwise the mode
                                // select picks how the new game runs.
                                if (gameStarted == true) screenState = 4;
                                else screenState = 3;
                            } break;

                            case 1: { // How To Play
                                screenState = 6;
                                // The help page starts on subpage 0, which was set when any page
                                // was last left.
                                smallTextPainter.layout(helpText, 176,
                                    screenHeight, 18, 87, 13, 7,
                                    screenWidth, screenHeight);
                            } break;

                            case 2: { // Top Scores
                                // The top-score page only shows values; up and down do nothing
                                // there.
                                screenState = 7;
                            } break;

                            case 3: { // About Us
                                screenState = 8;
                                smallTextPainter.layout(aboutText, 176,
                                    screenHeight, 18, 87, 13, 7,
                                    screenWidth, screenHeight);
                            } break;

                            case 4: { // Quit
                                // State 9 is handled on the next paint, which cancels the timer
                                // and ends the MIDlet.
                                screenState = 9;
                            } break;
                        }
                    } break;


            // "PRESS 5" screen → main menu
                    case 2: {
                        // Any fire press leaves the intro; menuIndex is still 0, so PLAY is
                        // selected.
                        screenState = 0;
                    } break;


            // MODE SELECT → start a new game
                    case 3: {
                        // Example: menuIndex 1, RUSH MODE, gives gameMode 2.
                        gameMode = (byte) (menuIndex + 1);
                        gameStarted = true;
                        // The game is reset after gameMode is set, so the new board and clock
                        // belong to the chosen mode.
                        resetGame();
                        screenState = 4;
                        // Asks for a frame now rather than waiting for the next timer tick.
                        repaint();
                    } break;


            // IN-GAME SCREEN
                    case 4: {
                        // Fire or 5 toggles selection; the soft key opens the in-game menu at its
                        // first entry.
                        if (!softKey) {
                            toggleSelect();
                        } else {
                    /* Open in-game menu */
                            screenState = 10;
                            menuIndex = 0;
                        }
                    } break;


            // GAME OVER
                    case 5: {

            // Record high score for rush mode
                        if (gameMode == 2) {
                            // A score equal to a stored one counts. Example: best scores {40,20}
                            // and a score of 30: 30 is below 40 but at least 20, so slot 1 becomes
                            // 30 and the second Rush store is written.
                            if (score >= rushBestScores[0]) {
                                ScoreStore.writeValue(rushScoreStore1, "" + score);
                                rushBestScores[0] = score;
                            } else if (score >= rushBestScores[1]) {
                                rushBestScores[1] = score;
                                ScoreStore.writeValue(rushScoreStore2, "" + score);
                            }
                        }

            // Record high score for normal mode
                        if (gameMode == 1) {
                            // The same update for the Normal slots and their stores.
                            if (score >= normalBestScores[0]) {
                                ScoreStore.writeValue(normalScoreStore1, "" + score);
                                normalBestScores[0] = score;
                            } else if (score >= normalBestScores[1]) {
                                ScoreStore.writeValue(normalScoreStore2, "" + score);
                                normalBestScores[1] = score;
                            }
                        }

                        // The board is reset right away, so the main menu shows no trace of the
                        // finished game.
                        resetGame();
                        screenState = 0;
                        menuIndex = 0;
                        // Cleared so PLAY on the main menu asks for a mode again instead of
                        // resuming.
                        gameStarted = false;
                    } break;

            // Subpages (How to Play / Top Scores / About Us)
                    case 6:
                    case 7:
                    case 8: {
                        // The subpage is reset so the next visit to help or about starts on its
                        // first page.
                        screenState = 0;
                        menuIndex = 0;
                        menuSubpage = 0;
                    } break;


            // In-game menu handlers
                    case 10: {
                        // Any index outside 0 to 2 leaves the state unchanged.
                        switch (menuIndex) {
                            case 0: // Resume
                                screenState = 4;
                                break;
                            case 1: // New game / restart
                                // A new game goes through the mode select, where fire calls
                                // resetGame. Until then the old board stays.
                                screenState = 3;
                                menuIndex = 0;
                                break;
                            case 2: // Back to main menu
                                // gameStarted stays true, so PLAY on the main menu resumes the
                                // current game.
                                screenState = 0;
                                menuIndex = 0;
                                break;
                        }
                    } break;


            // Resume from pause
                    case 11: {
                        // Unpausing returns straight to the board with the clock where it stopped.
                        screenState = 4;
                    } break;
                }
            }



// Scroll the menus UP
            public final void moveSelectionUp() {
                // Up moves the board cursor in the game, steps back a page on help and about, and
                // does nothing on other screens.
                switch (screenState) {
                    case 4: {
                        moveUp();  // cursor movement on the board
                    } break;

                    case 6: {
                        // Clamped at 0: 2 steps to 1, 1 to 0, and 0 would go to -1 and is set back
                        // to 0.
                        menuSubpage--;
                        if (menuSubpage < 1) {
                            menuSubpage = 0;
                            break;
                        }
                    } break;

                    case 8: {
                        // The about page has two pages, so up only changes page 1 to page 0.
                        if (menuSubpage == 1) {
                            menuSubpage = 0;
                            break;
                        }
                    } break;
                }
            }



// Scroll menu selection LEFT
            public final void moveSelectionLeft() {
                // Left steps through the current list and wraps: from index 0 the main menu goes
                // to 4, the mode select to 1 and the in-game menu to 2.
                switch (screenState) {
                    case 0: {
                        menuIndex--;
                        if (menuIndex < 0) {
                            // Wrapping uses the list length, so adding a menu item needs no change
                            // here.
                            menuIndex = mainMenuItems.length - 1;
                            break;
                        }
                    } break;

                    case 3: {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = modeItems.length - 1;
                            break;
                        }
                    } break;

                    case 4: {
                        moveLeft();
                        break;
                    }

                    case 10: {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = newGameItems.length - 1;
                            break;
                        }
                    } break;
                }
            }



// Scroll menu selection RIGHT
            public final void moveSelectionRight() {
                // Right wraps the other way: past the last item of the current list the index
                // returns to 0.
                switch (screenState) {
                    case 0: {
                        menuIndex++;
                        if (menuIndex >= mainMenuItems.length) {
                            menuIndex = 0;
                            break;
                        }
                    } break;

                    case 3: {
                        menuIndex++;
                        if (menuIndex >= modeItems.length) {
                            menuIndex = 0;
                            break;
                        }
                    } break;

                    case 4: {
                        moveRight();
                        break;
                    }

                    case 10: {
                        menuIndex++;
                        if (menuIndex >= newGameItems.length) {
                            menuIndex = 0;
                            break;
                        }
                    } break;
                }
            }



// Scroll menu selection DOWN
            public final void moveSelectionDown() {
                // Down is the mirror of moveSelectionUp.
                switch (screenState) {
                    case 4: {
                        moveDown();
                    } break;

                    case 6: {
                        // Clamped at 2: 0 steps to 1, 1 to 2, and 2 would go to 3 and is set back
                        // to 2.
                        menuSubpage++;
                        if (menuSubpage > 1) {
                            menuSubpage = 2;
                            break;
                        }
                    } break;

                    case 8: {
                        // Only page 0 moves on, to page 1.
                        if (menuSubpage == 0) {
                            menuSubpage = 1;
                            break;
                        }
                    } break;
                }
            }



// KEYPAD MAPPING for MIDP devices
            public final void keyPressed(int key) {

                // Number keys are matched first and return, so only other keys reach the
                // game-action lookup below. 2, 4, 5, 6 and 8 match the arrow and fire actions.
                switch (key) {

                    // MIDP gives the standard keys positive codes; negative codes like these are
                    // device-specific keys, handled here as soft keys.
                    case -6:   // Soft key
                    case -202: {
                        handleFire(true); // Menu / confirm
                    } return;

                    case -7:   // Soft key
                    case -203: {

                        // The other soft key pauses only during play; on other screens it is
                        // ignored.
                        switch (screenState) {
                            case 4:
                                screenState = 11; // Pause
                                break;
                            default: break;
                        }
                    } return;

                    case Canvas.KEY_NUM2: // 2 → up
                    {
                        // Each mapped key returns at once, so it is not handled a second time
                        // through getGameAction.
                        moveSelectionUp();
                    } return;

                    case Canvas.KEY_NUM4: // 4 → left
                    {
                        moveSelectionLeft();
                    } return;

                    case Canvas.KEY_NUM5: // 5 → fire
                    {
                        handleFire(false);
                    } return;

                    case Canvas.KEY_NUM6: // 6 → right
                    {
                        moveSelectionRight();
                    } return;

                    case Canvas.KEY_NUM8: // 8 → down
                    {
                        moveSelectionDown();
                    } return;

                    // * and # return here so they are never passed to the game-action mapping.
                    case Canvas.KEY_POUND: return;
                    case Canvas.KEY_STAR: return;

                    // The remaining number keys have no action.
                    case Canvas.KEY_NUM0:
                    case Canvas.KEY_NUM1:
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM7:
                    case Canvas.KEY_NUM9:
                        return; // numeric pad keys unused

                    default: break;
                }

    // Other keys: map through the game actions
                switch (super.getGameAction(key)) {
                    // Arrow keys and joystick presses arrive here and reach the same handlers as
                    // the number keys.
                    case Canvas.UP: moveSelectionUp(); break;
                    case Canvas.LEFT: moveSelectionLeft(); break;
                    case Canvas.FIRE: handleFire(false); break;
                    case Canvas.RIGHT: moveSelectionRight(); break;
                    case Canvas.DOWN: moveSelectionDown(); break;
                }
            }
        };

        // initGame must have run first: the timer, repaint task, arrays and state are all created
        // there.
        display.setCurrent(gameCanvas);             // Show the main canvas
        // No initial delay, then a repaint request every 120 ms. java.util.Timer.schedule with a
        // period runs with fixed delay, so a late run pushes back the next one.
        timer.schedule(repaintTask, 0L, 120L);      // Start repaint timer
    }


    // Called when the MIDlet is paused
    public final void pauseApp() {}

    // Called when the MIDlet is destroyed by the application management system
    public final void destroyApp(boolean flag) {}


    // Set a new random generator instance
    static final Random setRandom(Merel merel, Random random) {
        // Returns the generator it stored so the call can be used as an expression.
        merel.random = random;   // Assign random instance
        return random;
    }

    // Get the current random generator instance
    static final Random getRandom(Merel merel) {
        // Read by resetBoard and dropFlowers each time they draw a new flower.
        return merel.random;
    }


    // Constructor-like initialization method (works as one in this MIDlet)
    public void initGame() {

        // Create score storage objects, one per stored score slot
        normalScoreStore1 = new ScoreStore(this, 0, null); // Normal mode: top score #1
        // The index passed to each store is what keeps the four slots apart.
        normalScoreStore2 = new ScoreStore(this, 1, null); // Normal mode: top score #2
        rushScoreStore1   = new ScoreStore(this, 2, null); // Rush mode: top score #1
        rushScoreStore2   = new ScoreStore(this, 3, null); // Rush mode: top score #2

        // Repaint task executed on every timer cycle
        repaintTask = new TimerTask() {

            // repaint only queues a request; paint runs later on the platform's UI thread.
            public final void run() {
                gameCanvas.repaint(); // Request repaint of main canvas
            }
        };

        // The timer thread only starts running the task when startCanvas schedules it.
        timer = new Timer();   // Create timer object

        // Loading starts at step 0, which loads the board image and calls resetBoard.
        loadStep = 0;          // Loading stage set to 0

        // Help & About text (scroll via text painters)
        helpText =
                "Line up 3 or more same kind of flowers together horizontally or vertically by swapping any two "
                        + "adjacent flowers. If there are no possible moves left, board will be locked. "
                        + "It will shuffle only 5 times in normal mode and 3 times in rush mode. "
                        + "^KEYS: ^UP/2: TO MOve cursor upwards. ^DOWN/8: TO MOve cursor downwards. "
                        + "^LEFT/4: TO MOve cursor leftwards. ^RIGHT/6: TO MOve cursor rightwards. ^FIRE/5: "
                        + "Select the flower.";

        // The ^ markers are passed to the text painter unchanged.
        aboutText =
                "FloralForge ^Copyright Example Studio ^Support & Information "
                        + "^info@studio.example ^www.studio.example";

        timeLeft = 17;  // Initialize game timer

        // 0 keeps the about label at x 15 on the main menu.
        menuVariant = 0;   // Variant used for menu effects
        menuIndex = 0;

        // Main menu items
        mainMenuItems = new String[]{
                "   PLAY  ",
                "   HELP  ",
                "TOP SCORES",
                " ABOUT US",
                "   QUIT"
        };

        // Rush / Normal mode selection menu
        modeItems = new String[]{
                "NORMAL",
                "RUSH MODE"
        };

        // Its three labels match the three cases handled in state 10.
        newGameItems = new String[]{
                "   PLAY",
                " NEW GAME",
                "   MENU"
        };

        // Main gameplay variables
        gameMode = 0;
        // Also the number of flower kinds, because new flowers are drawn modulo boardSize. The
        // empty-cell marker boardSize + 1 is therefore 7.
        boardSize = 6;

        // All board arrays are square and the same size, which the loops rely on when they use
        // flowers.length for both indexes.
        flowers   = new int[boardSize][boardSize];
        xOffsets  = new int[boardSize][boardSize];
        yOffsets  = new int[boardSize][boardSize];
        matched   = new boolean[boardSize][boardSize];

        // The first board frame will run markMatches, scoring any triples on the starting board.
        boardDirty = true;  // Check for matches on the first board draw

        clearProgress = new int[boardSize][boardSize];  // Animation progress for match effect

        // Index p pairs frameWidths[p] with frameOffsets[p]. For example, p = 1 takes 15 pixels
        // from x 19.
        frameWidths   = new int[]{19,15,7,7,15};                   // Frame widths in the sprite atlas
        frameOffsets  = new int[]{0, 19, 35, 42, 49};      // X offsets in sprite atlas

        // Start at 0 so that a failed score read in loading step 5 leaves zeros.
        normalBestScores = new int[]{0,0};    // Normal mode best scores (2 slots)
        rushBestScores   = new int[]{0,0};    // Rush mode best scores

        menuSubpage = 0;   // Help/credits sub-screen

        // The first frame painted is the loading screen, state 1.
        screenState = 1;
    }


    // Called when MIDlet starts
    public final void startApp() {
        // SplashCanvas cannot be shown here, so this makes the two calls its run() makes after
        // the splash.
        initGame();
        // startCanvas comes second because the canvas initializer and the timer start use the
        // fields and the timer that initGame has just created.
        startCanvas();
    }
}

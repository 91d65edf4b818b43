/*
 * Plays the game screen through touch events dispatched straight to its board view. A menu is
 * built first and its Play button supplies the intent, so each test starts on level 1 with the
 * shared music player in place. Helpers press, drag and drop tiles, read back what the view draws
 * through the shadow canvas, and count ships as negative cells. Tests that finish or restart a
 * level follow the new screen the old one starts, and several set cells or fields directly to
 * reach a position quickly.
 */
package com.brimetra.seabattletwo.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.brimetra.seabattletwo.R;
import com.brimetra.seabattletwo.menu.MenuActivity;
import com.brimetra.seabattletwo.set.SetActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A 480x800 screen, so that kX and kY are 1: column i spans x 70*i..70*i+69, row j spans y 70*(j-1)..70*j-1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlayActivityTest {

    /**
     * Every row of the column under a drag holds this value until release, which the tests expect
     * as the landing preview.
     */
    private static final int PREVIEW = -1000000000;

    private MenuActivity menu;
    private ActivityController<PlayActivity> controller;
    private PlayActivity play;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MenuActivity.myMediaPlayer = null;
        // The menu must exist before Play, since the music player and the play intent both come
        // from it.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonPlay).performClick();
        start(shadowOf(menu).getNextStartedActivity());
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        play = controller.get();
    }

    /** Starts the screen that this one started, as the system does once this one has paused. */
    private void followRelaunch() {
        // The screen changes or restarts a level by starting a new PlayActivity and finishing
        // itself; the old controller is torn down so only the new screen takes later touches.
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(play.isFinishing());
        controller.pause().stop().destroy();
        start(next);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the current uptime, recycled once the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        play.myGraphicsView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses in a column and drags; the tile that was drawn is then given the value, and the release drops it. */
    private void drop(int column, int tile) {
        // x 70*column+35 is the column's centre, and both y 300 and 320 fall in row 5, so press,
        // move and release stay in one column.
        touch(MotionEvent.ACTION_DOWN, 70 * column + 35, 300);
        touch(MotionEvent.ACTION_MOVE, 70 * column + 35, 320);
        // Setting the tile after the press has drawn one lets the test choose what lands.
        play.tekushiyKvadratik = tile;
        touch(MotionEvent.ACTION_UP, 70 * column + 35, 320);
    }

    private void drag(int fromColumn, int fromRow, int toColumn, int toRow) {
        // 70*row-35 is the vertical centre of that row, so this press, move and release pick one
        // cell and aim at another.
        touch(MotionEvent.ACTION_DOWN, 70 * fromColumn + 35, 70 * fromRow - 35);
        touch(MotionEvent.ACTION_MOVE, 70 * toColumn + 35, 70 * toRow - 35);
        touch(MotionEvent.ACTION_UP, 70 * toColumn + 35, 70 * toRow - 35);
    }

    /** What the board view draws: its pictures, then its words. */
    private String drawn() {
        // The bitmap matches the configured 480x800 screen; the canvas shadow records each drawn
        // bitmap with its position and each text run.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        play.myGraphicsView.draw(canvas);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            words.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return shadowOf(canvas).getDescription() + "\n" + words;
    }

    /**
     * Only columns 1 to 5 and rows 1 to 8 are counted.
     */
    private int ships() {
        int count = 0;
        for (int i = 1; i <= 5; i++) {
            for (int j = 1; j <= 8; j++) {
                if (play.stakan[i][j] < 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void firstPlayOpensLevelOneFullScreenWithItsShipsAndNumber() {
        assertTrue((play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(play.findViewById(R.id.adView) instanceof AdView);
        assertTrue(play.myGraphicsView.getHeight() >= 680);
        assertEquals(1, play.tekLevel);
        assertEquals(-4, play.stakan[2][2]);
        assertEquals(-4, play.stakan[4][2]);
        assertEquals(2, ships());
        String drawn = drawn();
        assertTrue(drawn.endsWith("\nLReevsetla-r1t"));
        // x 140 is column 2's left edge, where the first ship's picture is drawn.
        assertTrue(drawn.contains("mipmap/usa1 at (140,100)"));
        assertTrue(drawn.contains("mipmap/rus at (155,630)"));
    }

    @Test
    public void russianSideChosenInSettingsDrawsRussianShipsAndTheAmericanCart() {
        menu.findViewById(R.id.buttonSet).performClick();
        Robolectric.buildActivity(SetActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get()
                .findViewById(R.id.radio_russian).performClick();
        menu.findViewById(R.id.buttonPlay).performClick();
        start(shadowOf(menu).getNextStartedActivity());
        String drawn = drawn();
        assertTrue(drawn.contains("mipmap/rus1 at (140,100)"));
        assertTrue(drawn.contains("mipmap/usa at (155,630)"));
        assertFalse(drawn.contains("mipmap/usa1"));
    }

    @Test
    public void pressDrawsATileDragShowsWhereItLandsReleaseDropsIt() {
        // x 245 is column 3's centre; pressing draws the next tile and raises the flag that a tile
        // is waiting.
        touch(MotionEvent.ACTION_DOWN, 245, 300);
        assertTrue(play.priznakNalichiaNovogoRandom);
        int tile = play.tekushiyKvadratik;
        // The drawn tile is a single power of two no larger than 256, shown below the board at
        // column 3's left edge.
        assertTrue(Integer.bitCount(tile) == 1 && tile <= 256);
        assertTrue(drawn().contains("mipmap/tn" + tile + " at (210,560)"));
        touch(MotionEvent.ACTION_MOVE, 245, 320);
        for (int j = 1; j <= 8; j++) {
            assertEquals(PREVIEW, play.stakan[3][j]);
        }
        touch(MotionEvent.ACTION_UP, 245, 320);
        // Release puts the tile in row 1 and clears the preview from the rest of the column.
        assertEquals(tile, play.stakan[3][1]);
        for (int j = 2; j <= 8; j++) {
            assertEquals(0, play.stakan[3][j]);
        }
        assertFalse(play.priznakNalichiaNovogoRandom);
        assertTrue(drawn().contains("mipmap/kvadrat at (210,560)"));

        // A tile set by the test lands above the one already in the column.
        drop(3, 512);
        assertEquals(512, play.stakan[3][2]);
    }

    @Test
    public void releaseOffTheColumnsKeepsTheTileAndAFullColumnTakesNone() {
        touch(MotionEvent.ACTION_DOWN, 245, 300);
        play.tekushiyKvadratik = 16384;
        touch(MotionEvent.ACTION_MOVE, 245, 300);
        // Release at x 20 is left of column 1, so nothing lands and the tile stays waiting.
        touch(MotionEvent.ACTION_UP, 20, 300);
        assertEquals(0, play.stakan[3][1]);
        assertEquals(0, play.stakan[3][8]);
        // The next press reuses the kept tile rather than drawing a new one.
        touch(MotionEvent.ACTION_DOWN, 105, 300);
        assertEquals(16384, play.tekushiyKvadratik);
        touch(MotionEvent.ACTION_UP, 105, 300);
        assertEquals(16384, play.stakan[1][1]);
        assertFalse(play.priznakNalichiaNovogoRandom);

        // A column whose row 8 is filled takes no tile: pressing there draws none and releasing
        // leaves row 1 empty.
        play.stakan[5][8] = 2;
        touch(MotionEvent.ACTION_DOWN, 385, 300);
        assertFalse(play.priznakNalichiaNovogoRandom);
        touch(MotionEvent.ACTION_UP, 385, 300);
        assertEquals(0, play.stakan[5][1]);
        assertEquals(2, play.stakan[5][8]);
    }

    @Test
    public void dropMarksEqualNeighboursAndATileBesideItsShipThenShowsArrows() {
        // None of these four tiles sits beside an equal value or a ship of its value, so nothing
        // is marked yet.
        drop(1, 2);
        drop(2, 2);
        drop(1, 32);
        drop(3, 4);
        assertEquals(2, play.stakan[2][3]);
        assertEquals(32, play.stakan[1][2]);
        assertFalse(play.priznakRavenstvaSosedey);

        // A second 4 in column 3 rests beside the first and beside the -4 ships in columns 2 and
        // 4: all four cells are marked by adding or subtracting 1000000, while unmarked tiles keep
        // their values.
        drop(3, 4);
        assertTrue(play.priznakRavenstvaSosedey);
        assertEquals(1000004, play.stakan[3][1]);
        assertEquals(1000004, play.stakan[3][2]);
        assertEquals(-1000004, play.stakan[2][2]);
        assertEquals(-1000004, play.stakan[4][2]);
        assertEquals(2, play.stakan[1][1]);
        assertEquals(2, play.stakan[2][3]);
        assertEquals(32, play.stakan[1][2]);
        // Once marks exist, the tile slot below the board shows the arrows picture instead of a
        // tile.
        assertTrue(drawn().contains("mipmap/strelki at (210,560)"));
    }

    @Test
    public void draggingAMarkedTileMergesOrSinksThenMarksAgain() {
        // Column 1 becomes 4, 2, 2, and the two 2s are marked.
        drop(1, 4);
        drop(1, 2);
        drop(1, 2);
        assertEquals(1000002, play.stakan[1][3]);
        // Dragging the top 2 onto the one beneath merges them into a 4, which is then marked with
        // the 4 under it and the ship beside it.
        drag(1, 3, 1, 2);
        assertEquals(0, play.stakan[1][3]);
        assertEquals(1000004, play.stakan[1][2]);
        assertEquals(1000004, play.stakan[1][1]);
        assertEquals(-1000004, play.stakan[2][2]);
        assertTrue(play.priznakRavenstvaSosedey);

        // Dragging that marked 4 onto the ship to its right clears both cells; with no pair left
        // the marks are gone and one ship remains.
        drag(1, 2, 2, 2);
        assertEquals(0, play.stakan[1][2]);
        assertEquals(0, play.stakan[2][2]);
        assertEquals(4, play.stakan[1][1]);
        assertFalse(play.priznakRavenstvaSosedey);
        assertEquals(1, ships());
        assertFalse(play.isFinishing());
    }

    @Test
    public void mergeDragsFromBelowTheBoardOrBetweenUnmarkedTilesChangeNothing() {
        drop(1, 8);
        drop(5, 8);
        drop(3, 2);
        drop(3, 2);
        assertTrue(play.priznakRavenstvaSosedey);
        // A drag starting at y 680, below the eight rows, leaves the marked 2 in row 1 untouched.
        touch(MotionEvent.ACTION_DOWN, 245, 680);
        touch(MotionEvent.ACTION_MOVE, 245, 35);
        assertEquals(1000002, play.stakan[3][1]);
        // The two 8s are equal but unmarked and not neighbours, so dragging one onto the other
        // changes nothing.
        drag(1, 1, 5, 1);
        assertEquals(8, play.stakan[1][1]);
        assertEquals(8, play.stakan[5][1]);
        assertEquals(2, ships());
    }

    @Test
    public void movingOnAfterTheLastShipSinksOpensOnlyTheNextLevel() {
        // Removing one ship and placing 4s around the other leaves equal tiles still marked after
        // the last ship sinks.
        play.stakan[2][2] = 0;
        play.stakan[3][3] = 4;
        play.stakan[5][3] = 4;
        drop(4, 4);
        drag(3, 3, 4, 2);
        assertTrue(play.priznakRavenstvaSosedey);
        // A further move after that sinking must not advance past level 2.
        touch(MotionEvent.ACTION_MOVE, 315, 175);
        assertEquals(2, play.tekLevel);
        followRelaunch();
        assertEquals(2, play.tekLevel);
        assertEquals(3, ships());
    }

    @Test
    public void sinkingTheLastShipOpensTheNextLevel() {
        // Each ship is sunk by dropping a 4 above it and dragging that 4 down onto it.
        drop(2, 4);
        drag(2, 3, 2, 2);
        drop(4, 4);
        drag(4, 3, 4, 2);
        // Level 2 lays out three ships, one of them a -32 in column 3's row 1.
        followRelaunch();
        assertEquals(2, play.tekLevel);
        assertEquals(-4, play.stakan[2][2]);
        assertEquals(-4, play.stakan[4][2]);
        assertEquals(-32, play.stakan[3][1]);
        assertEquals(3, ships());
    }

    @Test
    public void leavingAndRemakingTheScreenKeepsLevelAndBoard() {
        drop(3, 8);
        // Stopping and restarting keeps the board in the same screen.
        controller.pause().stop();
        controller.restart().start().resume();
        assertEquals(8, play.stakan[3][1]);

        // recreate destroys the activity and builds a new one; level and board still come back.
        controller.recreate();
        play = controller.get();
        assertEquals(1, play.tekLevel);
        assertEquals(8, play.stakan[3][1]);
        assertEquals(-4, play.stakan[2][2]);
        assertEquals(2, ships());
    }

    @Test
    public void restartLaysTheLevelOutAfreshAndBackClosesTheScreen() {
        drop(2, 4);
        drag(2, 3, 2, 2);
        drop(5, 8);
        // A press at x 455, y 35, past the fifth column in the top band, relaunches the same level
        // laid out afresh.
        touch(MotionEvent.ACTION_DOWN, 455, 35);
        followRelaunch();
        assertEquals(1, play.tekLevel);
        assertEquals(0, play.stakan[5][1]);
        assertEquals(-4, play.stakan[2][2]);
        assertEquals(2, ships());

        // A press at x 35, y 35, left of column 1, closes the screen without starting another.
        touch(MotionEvent.ACTION_DOWN, 35, 35);
        assertTrue(play.isFinishing());
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void levelsUpTo41AreFixedAndFrom42ShipsGoIntoPlayableRows() {
        for (int level = 1; level <= 41; level++) {
            play.tekLevel = level;
            // Laying out each fixed level twice must give identical columns 1, 3 and 5.
            play.massivUstanovka();
            int[][] first = {play.stakan[1].clone(), play.stakan[3].clone(), play.stakan[5].clone()};
            assertTrue(ships() > 0);
            play.massivUstanovka();
            assertTrue(java.util.Arrays.deepEquals(first, new int[][] {play.stakan[1], play.stakan[3], play.stakan[5]}));
        }
        play.tekLevel = 42;
        // From level 42 the layout is random, so it is run 50 times; each time rows 6 to 8 stay
        // empty and row 0 of every column holds 10.
        for (int k = 0; k < 50; k++) {
            play.massivUstanovka();
            assertTrue(ships() > 0);
            for (int i = 1; i <= 5; i++) {
                assertEquals(10, play.stakan[i][0]);
                for (int j = 6; j <= 8; j++) {
                    assertEquals(0, play.stakan[i][j]);
                }
            }
        }
    }
}

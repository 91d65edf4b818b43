/*
 * Drives MenuActivity through Robolectric: its buttons, ad view and looping music, the screens its
 * buttons start, the help screen's handling of the shared player and Up arrow, and AppRater's
 * thresholds and three answers. Each test starts from an emptied static player and a fixed media
 * info for the raw sound. The rater tests seed the rater's own preferences before building the
 * menu, so that its launch count sees chosen values. Dialog answers go through a helper that
 * clicks a button and idles the main looper before the checks.
 */
package com.brimetra.seabattletwo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.brimetra.seabattletwo.R;
import com.brimetra.seabattletwo.help.HelpActivity;
import com.brimetra.seabattletwo.play.PlayActivity;
import com.brimetra.seabattletwo.set.SetActivity;
import com.brimetra.seabattletwo.utils.MyApplication;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * One day in milliseconds, used to backdate the first-launch time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        // The device decodes the raw sound; the player kept in a static field from another test is gone.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MenuActivity.myMediaPlayer = null;
    }

    /**
     * The rater keeps its counts in this separate file, not the default preferences that hold
     * settings.
     */
    private SharedPreferences raterPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    private Intent click(MenuActivity menu, int buttonId) {
        menu.findViewById(buttonId).performClick();
        // Each call takes the next queued intent, so successive clicks read their own intents;
        // null means nothing was started.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMenuWithButtonsAdAndLoopingMusic() {
        // setup runs the activity through create, start and resume and makes it visible.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();

        assertTrue(menu.getApplication() instanceof MyApplication);
        assertEquals("Play", ((Button) menu.findViewById(R.id.buttonPlay)).getText().toString());
        assertEquals("Settings", ((Button) menu.findViewById(R.id.buttonSet)).getText().toString());
        assertEquals("Help", ((Button) menu.findViewById(R.id.buttonHelp)).getText().toString());
        assertEquals("Quit", ((Button) menu.findViewById(R.id.buttonQuit)).getText().toString());
        assertTrue(menu.findViewById(R.id.adViewM) instanceof AdView);
        assertTrue(MenuActivity.myMediaPlayer.isPlaying());
        // A fresh install counts exactly one launch when the menu is created.
        assertEquals(1, raterPrefs().getLong("launch_count", 0));

        // The music pauses when the menu is stopped and plays again when it comes back.
        controller.pause().stop();
        assertFalse(MenuActivity.myMediaPlayer.isPlaying());
        controller.restart().start().resume();
        assertTrue(MenuActivity.myMediaPlayer.isPlaying());
    }

    @Test
    public void musicSavedOffMakesNoPlayer() {
        // commit writes synchronously, so the menu created next reads music as off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("music", false).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(MenuActivity.myMediaPlayer);
    }

    @Test
    public void quitStopsMusicAndClosesMenu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonQuit).performClick();
        assertFalse(MenuActivity.myMediaPlayer.isPlaying());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(PlayActivity.class.getName(), click(menu, R.id.buttonPlay).getComponent().getClassName());
        assertEquals(SetActivity.class.getName(), click(menu, R.id.buttonSet).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), click(menu, R.id.buttonHelp).getComponent().getClassName());
    }

    @Test
    public void helpShowsRulesKeepsMusicAndGoesBackWithUpArrow() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Intent intent = click(menu, R.id.buttonHelp);
        // The help screen is built from the menu's own intent, as the system would launch it.
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class, intent).setup();
        HelpActivity help = controller.get();

        ArrayList<View> rules = new ArrayList<>();
        help.getWindow().getDecorView().findViewsWithText(rules, "Sink every ship", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rules.size());
        assertTrue(MenuActivity.myMediaPlayer.isPlaying());
        controller.pause();
        assertFalse(MenuActivity.myMediaPlayer.isPlaying());
        controller.resume();
        assertTrue(MenuActivity.myMediaPlayer.isPlaying());

        ArrayList<View> upArrow = new ArrayList<>();
        // The toolbar's Up button is found by its content description.
        help.getWindow().getDecorView().findViewsWithText(upArrow, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        upArrow.get(0).performClick();
        assertTrue(help.isFinishing());
        // No started activity shows that Up only finished the screen rather than opening the menu
        // again.
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void raterAsksOnlyOnceLaunchesAndDaysBothPass() {
        // Seven launches counting this one, but no days have passed: no dialog.
        raterPrefs().edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Four days have passed but only two launches are counted: still no dialog.
        raterPrefs().edit().putLong("launch_count", 1).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The stored count is 2 after the last build; resetting it to 6 makes this the seventh
        // launch with the four-day-old date kept, so the dialog shows.
        raterPrefs().edit().putLong("launch_count", 6).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private MenuActivity answerDueRater(int button) {
        // Seeds a due prompt, six earlier launches and a first launch four days back, so building
        // the menu shows the dialog.
        raterPrefs().edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the shadow's record lets later null checks see only dialogs shown after this
        // answer.
        ShadowAlertDialog.reset();
        dialog.getButton(button).performClick();
        // Runs work the click posted to the main looper before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void raterRateOpensStorePageAndAsksNoMore() {
        MenuActivity menu = answerDueRater(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address ends with the app's package name.
        assertEquals(Uri.parse("market://details?id=com.brimetra.seabattletwo"), store.getData());

        // Even far past the launch threshold, the flag set by rating keeps the dialog away.
        raterPrefs().edit().putLong("launch_count", 20).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void raterLaterStartsCountingAgain() {
        answerDueRater(AlertDialog.BUTTON_NEUTRAL);
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Later removed both counters, so the next launch counts 1 and stamps a fresh first-launch
        // time.
        assertEquals(1, raterPrefs().getLong("launch_count", 0));
        assertTrue(raterPrefs().getLong("date_firstlaunch", 0) > System.currentTimeMillis() - DAY);
    }

    @Test
    public void raterNoThanksAsksNoMore() {
        MenuActivity menu = answerDueRater(AlertDialog.BUTTON_NEGATIVE);
        raterPrefs().edit().putLong("launch_count", 20).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Declining starts no activity.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}

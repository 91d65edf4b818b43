/*
 * Drives SetActivity opened from a live menu, checking the saved side, what the music switch does
 * to the preference, the icon and the menu's shared player, the contact chooser and the Up arrow.
 * A create listener records a shadow for every MediaPlayer, so a test can make the menu's player
 * fail on invalid calls and read its state after release. Settings are read back from the default
 * shared preferences.
 */
package com.brimetra.seabattletwo.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import com.brimetra.seabattletwo.R;
import com.brimetra.seabattletwo.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private ActivityController<MenuActivity> menuController;
    /**
     * Shadows of the players created in each test, in creation order; index 0 is the one the menu
     * makes in setUp.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The device decodes the raw sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MenuActivity.myMediaPlayer = null;
        menuController = Robolectric.buildActivity(MenuActivity.class).setup();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Intent tapMenu(int buttonId) {
        menuController.get().findViewById(buttonId).performClick();
        return shadowOf(menuController.get()).getNextStartedActivity();
    }

    private ActivityController<SetActivity> openSettings() {
        // The menu is paused and stopped first, as it would be when settings cover it.
        menuController.pause().stop();
        return Robolectric.buildActivity(SetActivity.class, tapMenu(R.id.buttonSet)).setup();
    }

    private static View viewWith(View root, String text, int flags) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, flags);
        // Returns the first matching view; an empty match throws.
        return views.get(0);
    }

    private static int backgroundRes(View view) {
        // The resource a view's background drawable was created from, recorded by its shadow.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void sideIsSavedAndShownCheckedAgain() {
        SetActivity settings = openSettings().get();
        // With nothing saved, the American side starts checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_american)).isChecked());

        settings.findViewById(R.id.radio_russian).performClick();
        // The Russian side is saved as 2 and the American as 1 under play_for.
        assertEquals(2, prefs().getInt("play_for", 0));
        settings = openSettings().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_russian)).isChecked());

        settings.findViewById(R.id.radio_american).performClick();
        assertEquals(1, prefs().getInt("play_for", 0));
    }

    @Test
    public void musicIconTurnsMusicOffAndOn() {
        // Like a device's player, the menu's fails if started once stopped.
        players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(MenuActivity.myMediaPlayer.isPlaying());
        ActivityController<SetActivity> controller = openSettings();
        View imgMusic = controller.get().findViewById(R.id.imgMusic);
        assertEquals(R.mipmap.music, backgroundRes(imgMusic));

        // Turning music off saves false, swaps the icon and releases the menu's player, leaving
        // the static field null.
        imgMusic.performClick();
        assertFalse(prefs().getBoolean("music", true));
        assertEquals(R.mipmap.no_music, backgroundRes(imgMusic));
        assertNull(MenuActivity.myMediaPlayer);
        controller.pause().resume();
        // Resuming settings must not touch the released player, which stays in END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(R.mipmap.no_music, backgroundRes(openSettings().get().findViewById(R.id.imgMusic)));

        controller.pause().stop().destroy();
        // The menu coming back makes no new player while music is saved off.
        menuController.restart().start().resume();
        assertNull(MenuActivity.myMediaPlayer);

        controller = openSettings();
        imgMusic = controller.get().findViewById(R.id.imgMusic);
        // Turning music back on saves true and puts a new, playing player in the static field.
        imgMusic.performClick();
        assertTrue(prefs().getBoolean("music", false));
        assertEquals(R.mipmap.music, backgroundRes(imgMusic));
        assertTrue(MenuActivity.myMediaPlayer.isPlaying());
    }

    @Test
    public void musicTurnsOffInSettingsReopenedWithoutTheMenu() {
        // Settings opened with no menu player must still save music off.
        MenuActivity.myMediaPlayer = null;
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.imgMusic).performClick();
        assertFalse(prefs().getBoolean("music", true));
    }

    @Test
    public void contactOpensChooserForMailToDeveloper() {
        SetActivity settings = openSettings().get();
        // The contact row is found by its text and starts a chooser wrapping a mailto send.
        viewWith(settings.getWindow().getDecorView(), "Contact the developer", View.FIND_VIEWS_WITH_TEXT).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("developer@example.com", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void upArrowGoesBackToTheMenuAndAShipIsShown() {
        SetActivity settings = openSettings().get();
        assertNotNull(settings.findViewById(R.id.imageView).getBackground());

        viewWith(settings.getWindow().getDecorView(), "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        // Up only finishes settings and starts nothing, so the menu beneath reappears.
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}

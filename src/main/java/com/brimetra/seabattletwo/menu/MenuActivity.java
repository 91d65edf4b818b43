/*
 * Shows the main menu, sends each of four buttons to a screen or to closing the menu, and keeps
 * one shared looping background track in step with this screen's life. onCreate wires the buttons,
 * then setMusic builds the player only when the stored music setting is on, and then a banner ad
 * is requested. onResume and onRestart start the shared player and onPause pauses it, with a null
 * check each time because the field stays empty while music is off and the settings screen can
 * empty or refill it.
 */
package com.brimetra.seabattletwo.menu;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brimetra.seabattletwo.R;
import com.brimetra.seabattletwo.help.HelpActivity;
import com.brimetra.seabattletwo.play.PlayActivity;
import com.brimetra.seabattletwo.set.SetActivity;
import com.brimetra.seabattletwo.utils.AppRater;
import com.brimetra.seabattletwo.utils.Constants;
import com.brimetra.seabattletwo.utils.MyMediaPlayer;

/**
 * Main menu. It owns the background music player in a static field, which SetActivity also pauses,
 * restarts, replaces and releases.
 */
public class MenuActivity extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    Button buttonPlay;
    Button buttonSet;
    Button buttonHelp;
    Button buttonQuit;
    /**
     * This is null while music is off, so every use is null-checked.
     */
    public static MyMediaPlayer myMediaPlayer;
    /**
     * Holds the application context, and is set only in setMusic when music is on.
     */
    Context context;

    private static final String TAG = "myLogs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        // Every button reports to the one onClick below, which tells them apart by view id.
        buttonPlay = (Button) findViewById(R.id.buttonPlay);
        buttonPlay.setOnClickListener(this);
        buttonSet = (Button) findViewById(R.id.buttonSet);
        buttonSet.setOnClickListener(this);
        buttonHelp = (Button) findViewById(R.id.buttonHelp);
        buttonHelp.setOnClickListener(this);
        buttonQuit = (Button) findViewById(R.id.buttonQuit);
        buttonQuit.setOnClickListener(this);

        setMusic();

        AdView mAdView = (AdView) findViewById(R.id.adViewM);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AppRater.app_launched(this);
    }

    private void setMusic() {
        // The setting defaults to on, so a fresh install plays music; when it is off, the static
        // field is left as it is.
        boolean music = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.MUSIC, true);
        if (music) {
            context = getApplicationContext();
            // The application context is passed, so the player does not hold this activity. A
            // player left by an earlier menu is released before it is replaced.
            if (myMediaPlayer != null) {
                myMediaPlayer.release();
            }
            myMediaPlayer = new MyMediaPlayer(context, R.raw.zvuk_morya1);
            myMediaPlayer.setLooping(true);
        }
    }

    @Override
    protected void onResume() {
        // Resuming starts the shared player again, whether it was paused here or by the settings
        // screen's onPause.
        if (myMediaPlayer != null) {
            myMediaPlayer.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myMediaPlayer != null) {
            myMediaPlayer.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (myMediaPlayer != null) {
            myMediaPlayer.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPlay:
                goToNextActivity(PlayActivity.class);
                break;
            case R.id.buttonSet:
                goToNextActivity(SetActivity.class);
                break;
            case R.id.buttonHelp:
                goToNextActivity(HelpActivity.class);
                break;
            case R.id.buttonQuit:
                // Quit stops the track and closes the menu; the stopped player stays in the static
                // field until a later setMusic releases and replaces it.
                if (myMediaPlayer != null) {
                    myMediaPlayer.stop();
                }
                finish();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void goToNextActivity(Class activity) {
        // The menu is not finished here, so Back from the opened screen returns to it.
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts whichever player reports it is ready, not only the one in the static field.
        mediaPlayer.start();
    }
}

/*
 * Inflates the help layout, makes the top toolbar the action bar with its home button shown as Up,
 * and pauses or starts the static player held by MenuActivity as this screen loses or regains the
 * foreground.
 */
package com.brimetra.seabattletwo.help;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brimetra.seabattletwo.R;
import com.brimetra.seabattletwo.menu.MenuActivity;

/**
 * Help screen with the rules of the game. Like SetActivity, it keeps the menu's shared music player
 * going and goes back with the toolbar's Up arrow.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // These calls rely on setSupportActionBar having just installed the toolbar, which gives
        // getSupportActionBar a bar to return.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared player is null when music has been saved off, so both lifecycle hooks check
        // it first.
        if (MenuActivity.myMediaPlayer != null) {
            MenuActivity.myMediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MenuActivity.myMediaPlayer != null) {
            MenuActivity.myMediaPlayer.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes this screen as Back would, uncovering the menu beneath instead of
                // starting a new one.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

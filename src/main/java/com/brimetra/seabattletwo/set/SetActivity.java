/*
 * Lets the player choose a side, turn the background music on or off, and email the developer, and
 * shows a ship picture picked at random each time the screen is created. Both the side and the
 * music choice live in the default shared preferences, read here at start and written back on each
 * change. The music switch also builds or tears down the player kept in MenuActivity's static
 * field, and this screen's pause, resume and restart callbacks pause or start that same player so
 * the track carries on while settings are open.
 */
package com.brimetra.seabattletwo.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brimetra.seabattletwo.R;
import com.brimetra.seabattletwo.menu.MenuActivity;
import com.brimetra.seabattletwo.utils.Constants;
import com.brimetra.seabattletwo.utils.MyMediaPlayer;

import java.util.Random;

public class SetActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected, which goes back as the Back key does.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The listener is set before the saved choice is restored, so the setChecked call below
        // fires onCheckedChanged and writes the same value back to the preferences.
        radioGroup.setOnCheckedChangeListener(this);
        RadioButton americanRadioButton = (RadioButton) findViewById (R.id.radio_american);
        RadioButton russianRadioButton = (RadioButton) findViewById(R.id.radio_russian);

        // The stored side defaults to 1: a value of 1 checks the american button, and any other
        // value checks the russian one.
        int playFor = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.PLAY_FOR, 1);

        if (playFor == 1) {
            americanRadioButton.setChecked(true);
        } else {
            russianRadioButton.setChecked(true);
        }

        setImgMusicBackground();

        ImageView imgShip = (ImageView) findViewById(R.id.imageView);

        Random random = new Random();
        // nextInt(10) gives 0 to 9, and each value picks exactly one of ten images: 0 to 4 the rus
        // ones and 5 to 9 the usa ones, so for example 6 shows usa2.
        int shipIndex = random.nextInt(10);

        if (Build.VERSION.SDK_INT < 16) {
            if (shipIndex == 0) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus1));
            }
            if (shipIndex == 1) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus2));
            }
            if (shipIndex == 2) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus3));
            }
            if (shipIndex == 3) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus4));
            }
            if (shipIndex == 4) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus5));
            }
            if (shipIndex == 5) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa1));
            }
            if (shipIndex == 6) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa2));
            }
            if (shipIndex == 7) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa3));
            }
            if (shipIndex == 8) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa4));
            }
            if (shipIndex == 9) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa5));
            }

        } else {
            if (shipIndex == 0) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus1));
            }
            if (shipIndex == 1) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus2));
            }
            if (shipIndex == 2) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus3));
            }
            if (shipIndex == 3) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus4));
            }
            if (shipIndex == 4) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rus5));
            }
            if (shipIndex == 5) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa1));
            }
            if (shipIndex == 6) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa2));
            }
            if (shipIndex == 7) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa3));
            }
            if (shipIndex == 8) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa4));
            }
            if (shipIndex == 9) {
                imgShip.setBackgroundDrawable(getResources().getDrawable(R.mipmap.usa5));
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player belongs to MenuActivity. It is null while music is off.
        if (MenuActivity.myMediaPlayer != null) {
            MenuActivity.myMediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the shared track here lets music play on this screen again after it comes back
        // to the front.
        if (MenuActivity.myMediaPlayer != null) {
            MenuActivity.myMediaPlayer.start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (MenuActivity.myMediaPlayer != null) {
            MenuActivity.myMediaPlayer.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going back finishes this screen and, when it was opened from the menu, shows the
                // menu again; super is still called afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setImgMusicBackground() {
        // The icon shows the stored setting, defaulting to on as the menu does, not whether a
        // player exists.
        boolean music = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.MUSIC, true);
        ImageView imgMusic = (ImageView) findViewById(R.id.imgMusic);
        if (music) {
            imgMusic.setBackgroundResource(R.mipmap.music);
        } else {
            imgMusic.setBackgroundResource(R.mipmap.no_music);
        }
    }

    public void contactDeveloper(View view) {
        String mailTo = "developer@example.com";
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps, and the chooser lets the
        // user pick one each time; subject and body start empty.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailTo, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public void musicOnOff(View view) {
        // Flips the stored music setting, whose default is on, so the first tap turns music off;
        // apply writes the change in the background.
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean music = !mSharedPrefs.getBoolean(Constants.MUSIC, true);
        mSharedPrefs.edit().putBoolean(Constants.MUSIC, music).apply();
        if (music) {
            // The view passed in is the one whose icon is changed, so it is the clicked view, not
            // imgMusic looked up by id, that shows the new state.
            view.setBackgroundResource(R.mipmap.music);
            // Each time music is turned on, a new player goes into the static field and starts at
            // once.
            MenuActivity.myMediaPlayer = new MyMediaPlayer(this, R.raw.zvuk_morya1);
            // The new player gets this activity as its context, while setMusic in the menu passes
            // the application context.
            MenuActivity.myMediaPlayer.start();
        } else {
            view.setBackgroundResource(R.mipmap.no_music);
            // The stopped player is let go, so no screen starts it again while music is off.
            if (MenuActivity.myMediaPlayer != null) {
                MenuActivity.myMediaPlayer.stop();
                MenuActivity.myMediaPlayer.release();
                MenuActivity.myMediaPlayer = null;
            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        switch (checkedId) {
            case R.id.radio_american:
                // Side 1 is the american choice and 2 the russian one, the same codes onCreate
                // reads back.
                mSharedPrefs.edit().putInt(Constants.PLAY_FOR, 1).apply();
                break;
            case R.id.radio_russian:
                mSharedPrefs.edit().putInt(Constants.PLAY_FOR, 2).apply();
                break;
        }
    }
}

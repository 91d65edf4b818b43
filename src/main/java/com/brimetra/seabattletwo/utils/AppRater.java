/*
 * Each call counts a launch and, on the first counted one, stamps the current time, then shows a
 * three-button dialog once both the launch and day thresholds are met. Rating or declining sets a
 * flag that makes every later call return at once. Choosing later clears the count and
 * first-launch time so counting restarts. The counters are saved before the check, so they persist
 * whether or not the dialog appears.
 */
package com.brimetra.seabattletwo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.brimetra.seabattletwo.R;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. It keeps
 * its counts in its own preferences, apart from the game's settings.
 */
public class AppRater {

    /**
     * Both thresholds must hold: the seventh counted launch prompts only if at least three days,
     * 259,200,000 ms, have passed since the first.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;

    private static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DATE_FIRST_LAUNCH = "date_firstlaunch";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the user has rated or declined, launches are not even counted.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launchCount);

        long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        // Zero stands for no first launch yet, so the first counted launch stamps the current
        // time.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong(DATE_FIRST_LAUNCH, dateFirstLaunch);
        }
        editor.apply();

        // The 24L keeps the product in long arithmetic. With 6 launches stored and a first launch
        // four days back, this call counts 7 and prompts; seven launches on one day do not.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    /**
     * Closing the dialog without pressing a button stores nothing, so the next launch past the
     * thresholds asks again.
     */
    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.rate_title, appName))
                .setMessage(context.getString(R.string.rate_message, appName))
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before leaving for the store page, which is addressed
                        // by this app's package name.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Counting starts again from this moment.
                        prefs.edit().remove(LAUNCH_COUNT).remove(DATE_FIRST_LAUNCH).apply();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}

/*
 * Decides on each call whether to show a rating prompt, keeping a launch count, the first-launch
 * time and a stop flag in the private rate_app preferences. Once the stop flag is set it returns
 * at once and counts nothing. Otherwise it bumps the count, records the first-launch time once,
 * and from the second counted call shows a dialog with rate, exit and decline buttons. The rate
 * and decline listeners share this editor to set the stop flag later.
 */
package panda.app.digitaltorch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class RateDialog {

    private static String appName;

    public static void show(Context context) {

        appName = context.getString(R.string.app_name);

        final long DELAY_AFTER_FIRST_LAUNCH = 0L;
        final String PREFNAME = "rate_app";
        final String PREF_DONT_SHOW_AGAIN = "dontshowagain";
        final String PREF_LAUNCH_COUNT_STRING = "launch_count";
        final String PREF_FIRST_LAUNCH_DATE_LONG = "date_first_launch";

        final SharedPreferences preferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);

        boolean dontShowAgain = preferences.getBoolean(PREF_DONT_SHOW_AGAIN, false);

        if (dontShowAgain) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();

        // The stored count plus one: the first call stores 1 and shows nothing, and the second
        // stores 2 and reaches the dialog.
        long launchCount = preferences.getLong(PREF_LAUNCH_COUNT_STRING, 0) + 1;
        editor.putLong(PREF_LAUNCH_COUNT_STRING, launchCount);

        Long firstlaunchDate = preferences.getLong(PREF_FIRST_LAUNCH_DATE_LONG, 0);
        if (firstlaunchDate == 0) {
            firstlaunchDate = System.currentTimeMillis();
            editor.putLong(PREF_FIRST_LAUNCH_DATE_LONG, firstlaunchDate);
        }

        // With the delay at zero, the time check passes as soon as the count reaches two.
        if (launchCount >= 2) {
            if (System.currentTimeMillis() >= firstlaunchDate + DELAY_AFTER_FIRST_LAUNCH) {
                final Dialog dialog = new Dialog(context);

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

                String message = context.getString(R.string.message);

                builder.setMessage(message).setTitle(appName)
                        .setIcon(context.getApplicationInfo().icon)
                        .setPositiveButton(context.getString(R.string.rate_now), new RateNowListener(editor, context, dialog))
                        .setNeutralButton(context.getString(R.string.exit), new ExitAppListener())
                        .setNegativeButton(context.getString(R.string.no_thanks), new RateDismissListener(editor, dialog));
                builder.create().show();
            }
        }
        // The count and first-launch updates are only written here, after the dialog decision.
        editor.commit();
    }
}

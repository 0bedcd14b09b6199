/*
 * Exit button handler for the rating dialog: when an activity is current, it finishes that
 * activity's affinity group and ends the process.
 */
package panda.app.digitaltorch;

import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.finishAffinity();
            System.exit(0);
        }
    }
}

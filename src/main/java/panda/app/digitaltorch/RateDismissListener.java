/*
 * Decline button handler: through the editor shared with RateDialog it sets and commits the
 * dontshowagain flag, then dismisses the Dialog it was given.
 */
package panda.app.digitaltorch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateDismissListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;
    final Dialog dialog;

    RateDismissListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        this.dialog.dismiss();
    }
}

/*
 * Rate button handler: it stores the dontshowagain flag, then opens this app's store page with a
 * market: link, or with the web store address if no activity handles that link.
 */
package panda.app.digitaltorch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

final class RateNowListener implements DialogInterface.OnClickListener {

    final SharedPreferences.Editor editor;
    final Context context;
    final Dialog dialog;


    RateNowListener(SharedPreferences.Editor editor, Context context, Dialog dialog) {
        this.editor = editor;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        editor.putBoolean("dontshowagain", true);
        editor.commit();

        // The package name comes from the context, so the link points at the running app's own
        // listing.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // From Lollipop the store opens as a separate document task without history, so it is not
        // kept in a back stack once the user leaves it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // This fallback runs only when no installed app accepts the market: scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        this.dialog.dismiss();
    }
}

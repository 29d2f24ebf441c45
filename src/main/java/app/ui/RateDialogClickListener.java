/*
 * Rate button handler: opens the app's store details page, marks the rating prompt as not to be
 * shown again, and closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class RateDialogClickListener implements View.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;
    public final Context context;

    public RateDialogClickListener(Context context, SharedPreferences.Editor editor, Dialog rateDialog) {
        this.context = context;
        this.editor = editor;
        this.dialog = rateDialog;
    }

    @Override
    public void onClick(View v) {
        // Without a store app to open the link, the prompt is still recorded and closed.
        try {
            // Only ActivityNotFoundException is caught here. startActivity throws it when no
            // installed app handles the market: link.
            context.startActivity(
                new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.pulsarflashlight")
                )
            );
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        // Uses the same "dontshowagain" key as DontShowAgainListener, so rating and declining both
        // suppress the prompt. A null editor skips only the save.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.apply();
        }
        dialog.dismiss();
    }
}

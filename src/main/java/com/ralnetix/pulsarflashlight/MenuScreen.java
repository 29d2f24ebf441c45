/*
 * Wires the three light buttons to start MainActivity, MorseCode and Strobe through one onClick
 * switch, while More Apps gets its own listener. The exit prompt is built once in onCreate and
 * reused on every Back press. The rating prompt is rebuilt on each onCreate until the apprater
 * preference dontshowagain is set.
 */
package com.ralnetix.pulsarflashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.ui.DialogDismissListener;
import app.ui.DismissClickListener;
import app.ui.DontShowAgainListener;
import app.ui.ExitClickListener;
import app.ui.MarketLinkListener;
import app.ui.RateDialogClickListener;

/**
 * The launcher and the app's home: opens the three light screens, asks before it exits and asks
 * once for a rating.
 */
public class MenuScreen extends Activity implements View.OnClickListener {

    /**
     * Created in onCreate, so onBackPressed depends on onCreate having run first.
     */
    public Dialog exitPopup;
    /**
     * Kept in step with exitPopup: set when Back shows it, cleared when Cancel closes it.
     */
    public boolean exitPromptShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_screen);
        findViewById(R.id.menuFlashlight).setOnClickListener(this);
        findViewById(R.id.menuMorse).setOnClickListener(this);
        findViewById(R.id.menuStrobe).setOnClickListener(this);
        findViewById(R.id.menuMoreApps).setOnClickListener(new MarketLinkListener(this));

        // Only Exit and Cancel close the prompt, so exitPromptShown cannot fall out of step.
        exitPopup = new Dialog(this);
        exitPopup.setTitle("Exit the app?");
        exitPopup.setContentView(R.layout.exit_popup);
        exitPopup.setCancelable(false);
        exitPopup.findViewById(R.id.exitConfirm).setOnClickListener(new ExitClickListener(this));
        exitPopup.findViewById(R.id.exitCancel).setOnClickListener(new DialogDismissListener(this));

        // One editor is shared by the Rate and Never listeners; Later only closes the dialog, so
        // the prompt comes back at the next onCreate.
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            Dialog rateDialog = new Dialog(this);
            rateDialog.setTitle("Enjoying the app? Please rate it");
            rateDialog.setContentView(R.layout.rate_dialog);
            rateDialog.findViewById(R.id.rateNow).setOnClickListener(new RateDialogClickListener(this, editor, rateDialog));
            rateDialog.findViewById(R.id.rateNever).setOnClickListener(new DontShowAgainListener(editor, rateDialog));
            rateDialog.findViewById(R.id.rateLater).setOnClickListener(new DismissClickListener(rateDialog));
            rateDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing; More Apps never reaches this method
        // because it has its own listener.
        switch (v.getId()) {
            case R.id.menuFlashlight:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.menuMorse:
                startActivity(new Intent(this, MorseCode.class));
                break;
            case R.id.menuStrobe:
                startActivity(new Intent(this, Strobe.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly; leaving has to go
        // through the prompt's Exit button.
        exitPopup.show();
        exitPromptShown = true;
    }
}

/*
 * Exit button handler: dismisses the exit popup first, then finishes the MenuScreen activity.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MenuScreen;

public class ExitClickListener implements View.OnClickListener {
    public final MenuScreen screen;

    public ExitClickListener(MenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.exitPopup.dismiss();
        screen.finish();
    }
}

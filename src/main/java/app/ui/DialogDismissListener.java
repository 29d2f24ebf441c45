/*
 * Closes the menu screen's exit popup on click and clears exitPromptShown, so the screen knows the
 * prompt is no longer showing.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MenuScreen;

public class DialogDismissListener implements View.OnClickListener {
    public final MenuScreen screen;

    public DialogDismissListener(MenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.exitPopup.dismiss();
        screen.exitPromptShown = false;
    }
}

/*
 * Click listener that holds a MainActivity and opens its background picker on any click, whatever
 * view it is attached to.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;

public class BackgroundPickerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackgroundPickerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click only opens the background picker.
        activity.showBackgroundPicker();
    }
}

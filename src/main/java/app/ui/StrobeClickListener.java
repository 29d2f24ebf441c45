package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;

public class StrobeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StrobeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click only opens the background picker; nothing strobe-related runs here.
        activity.showBackgroundPicker();
    }
}

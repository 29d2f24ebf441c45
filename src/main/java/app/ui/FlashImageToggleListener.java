package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;
import com.ralnetix.pulsarflashlight.R;

public class FlashImageToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public FlashImageToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Flips timerFlashPicked and swaps popFlashIcon to match, so icon and flag change
        // together on every click.
        if (!activity.timerFlashPicked) {
            activity.popFlashIcon.setImageResource(R.drawable.yup);
            activity.timerFlashPicked = true;
        } else {
            activity.popFlashIcon.setImageResource(R.drawable.flash2);
            activity.timerFlashPicked = false;
        }
    }
}

package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;
import com.ralnetix.pulsarflashlight.R;

public class BulbImageToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public BulbImageToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same toggle as FlashImageToggleListener, but it uses timerScreenLightPicked and
        // popBulbIcon and restores bulb1 when cleared.
        if (!activity.timerScreenLightPicked) {
            activity.popBulbIcon.setImageResource(R.drawable.yup);
            activity.timerScreenLightPicked = true;
        } else {
            activity.popBulbIcon.setImageResource(R.drawable.bulb1);
            activity.timerScreenLightPicked = false;
        }
    }
}

/*
 * Cancels the timer from its dialog: dismisses activity.dialog, sets the no-timer button
 * background, and clears timerEnabled so the activity treats no timer as set.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;
import com.ralnetix.pulsarflashlight.R;

public class TimerDismissListener implements View.OnClickListener {
    public final MainActivity activity;

    public TimerDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.timerButton
                .setBackgroundResource(R.drawable.notimer1);
        activity.timerEnabled = false;
    }
}

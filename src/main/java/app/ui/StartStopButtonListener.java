/*
 * Toggles the light session of a MainActivity on each click by reading and writing the activity's
 * public fields directly, so the activity and this listener share running, flashEnabled,
 * screenLightEnabled and timerEnabled. Drawer, battery and handle visuals are set first, from the
 * state before the toggle. The start or stop case is then chosen from the enabled modes. Every
 * start sets running before lighting, and every stop path ends with running false.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;
import com.ralnetix.pulsarflashlight.R;

public class StartStopButtonListener implements View.OnClickListener {
    public final MainActivity activity;

    public StartStopButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu drawer is closed on every press, whether it starts or stops.
        if (activity.slidingDrawer.isOpened())
            activity.slidingDrawer.close();
        // In screen-only mode the battery readout is hidden whichever way the session goes.
        if (!activity.flashEnabled && activity.screenLightEnabled) {
            activity.batteryLayout.setVisibility(View.INVISIBLE);
            if (!activity.running)
                activity.handleButton.setBackgroundResource(R.drawable.bgblank);
        }

        // The handle shows the state before the toggle: a stopping press (running true) sets
        // arrowone, and a starting press sets bgblank.
        if (activity.running)
            activity.handleButton.setBackgroundResource(R.drawable.arrowone);
        else
            activity.handleButton.setBackgroundResource(R.drawable.bgblank);


        // Stopping a running session also cancels the timer.
        if (activity.timerEnabled & activity.running) {
            activity.timerEnabled = false;
            activity.timerButton.setBackgroundResource(R.drawable.notimer1);
        }


        // All three flags are taken before running changes. The checks below use them in order:
        // both modes, flash only, then screen only.
        boolean startBoth = !activity.running & activity.flashEnabled & activity.screenLightEnabled;

        boolean startFlash = !activity.running & activity.flashEnabled;

        boolean startScreen = !activity.running & activity.screenLightEnabled;

        // Example: flash and screen both enabled while idle, so startBoth wins and both lights
        // come on with the battery readout shown.
        if (startBoth) {
            activity.running = true;
            activity.turnOnFlash();
            activity.showScreenLight();
            activity.batteryLayout.setVisibility(View.VISIBLE);
        } else {
            // A flash-only start returns early, leaving the secondary drawer as it is.
            if (startFlash) {
                activity.running = true;
                activity.turnOnFlash();
                return;
            }
            // Reached when stopping, or when starting with neither mode enabled. Screen-only stop
            // just hides the screen light. The full stop path also resets the start/stop button.
            if (!startScreen) {
                if (!activity.flashEnabled & activity.running & activity.screenLightEnabled) {
                    activity.hideScreenLight();
                    activity.statusText.setText("");
                } else {
                    // Only "running with neither mode" skips the full stop and falls through to
                    // the bare turn-off below.
                    if (!(activity.running & !activity.flashEnabled & !activity.screenLightEnabled)) {
                        activity.running = false;
                        activity.statusText.setText("");
                        activity.turnOffFlash();
                        activity.hideScreenLight();
                        activity.startStopButton.setBackgroundResource(R.drawable.bgcooloffer);
                        return;
                    }
                    activity.hideScreenLight();
                    activity.turnOffFlash();
                }
                activity.running = false;
                return;
            }
            // Only reached when idle with flash disabled and screen enabled, so this is the
            // screen-only start.
            activity.running = true;
            activity.showScreenLight();
        }
        activity.secondaryDrawer.close();
    }
}

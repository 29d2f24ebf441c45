/*
 * Toggles the activity's secondary drawer on click and keeps the battery views and handle icon
 * matched to its new state. Closing hides both battery layouts and sets the blank handle
 * background. Opening shows the battery layouts only when flashEnabled is set, and sets the arrow
 * handle.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;
import com.ralnetix.pulsarflashlight.R;

public class DrawerToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.secondaryDrawer.isOpened()) {
            activity.secondaryDrawer.close();
            activity.batteryLayoutF.setVisibility(View.INVISIBLE);
            activity.batteryLayout.setVisibility(View.INVISIBLE);
            activity.handleButton.setBackgroundResource(R.drawable.bgblank);
        } else {
            activity.secondaryDrawer.open();
            if (activity.flashEnabled) {
                activity.batteryLayoutF.setVisibility(View.VISIBLE);
                activity.batteryLayout.setVisibility(View.VISIBLE);
            }
            activity.handleButton.setBackgroundResource(R.drawable.arrowone);
        }
        // Whichever way the secondary drawer went, the sliding drawer is closed so the two are not
        // left open at once, then the right-to-left animation plays.
        if (activity.slidingDrawer.isOpened())
            activity.slidingDrawer.close();
        activity.secondaryDrawer.startAnimation(activity.rightToLeftAnimation);
    }
}

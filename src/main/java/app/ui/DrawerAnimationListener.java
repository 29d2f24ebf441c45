/*
 * On click, plays the activity's upAnimation on its slidingDrawer; it only animates the view and
 * never calls open or close.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;

public class DrawerAnimationListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerAnimationListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingDrawer.startAnimation(activity.upAnimation);
    }
}

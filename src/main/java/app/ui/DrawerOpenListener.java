/*
 * Drawer-open callback whose constructor and onDrawerOpened both do nothing; no reference to the
 * activity is kept.
 */
package app.ui;

import android.widget.SlidingDrawer;

import com.ralnetix.pulsarflashlight.MainActivity;

public class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    public DrawerOpenListener(MainActivity mainActivity) {

    }

    @Override
    public void onDrawerOpened() {
    }
}

/*
 * Click handler that does nothing; the activity passed to its constructor is not stored.
 */
package app.ui;

import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(MainActivity activity) {

    }

    @Override
    public void onClick(View v) {

    }
}

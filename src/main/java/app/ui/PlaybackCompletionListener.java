/*
 * When playback finishes, resets the player, runs the start/stop button's click handler, and shows
 * both repeat buttons again.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.ralnetix.pulsarflashlight.MainActivity;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public PlaybackCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // reset() returns the player to its idle state, so it must be set up again before it can
        // play.
        mp.reset();
        activity.startStopButton.performClick();
        activity.repeatFlashButton.setVisibility(View.VISIBLE);
        activity.repeatScreenButton.setVisibility(View.VISIBLE);

    }
}

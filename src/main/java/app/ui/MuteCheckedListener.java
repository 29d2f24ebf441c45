/*
 * Saves the mute checkbox state under the "Mute" preference, then reads it back into
 * activity.muted and the checkbox.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.ralnetix.pulsarflashlight.MainActivity;

public class MuteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public MuteCheckedListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // apply() updates the in-memory preferences at once, so the getBoolean below already sees
        // the value just written.
        SharedPreferences.Editor editor = activity.preferences.edit();
        if (isChecked) {
            editor.putBoolean("Mute", true);
        } else {
            editor.putBoolean("Mute", false);
        }
        editor.apply();
        activity.muted = activity.preferences.getBoolean("Mute", false);
        // Setting the checkbox to the value it already has does not fire this listener again,
        // because CompoundButton only notifies on a change.
        activity.muteCheckBox.setChecked(activity.muted);
    }
}

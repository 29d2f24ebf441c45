package com.ralnetix.pulsarflashlight;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.ui.PlaybackCompletionListener;

/**
 * Starts a timed light from the choices held on MainActivity.
 */
public class TimerButtonListener implements View.OnClickListener {

	public final MainActivity activity;

	public TimerButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.repeatFlashButton.setVisibility(View.GONE);
		activity.repeatScreenButton.setVisibility(View.GONE);
		// Proceeds only with a nonzero timer and with timerScreenLightPicked or
		// timerFlashPicked set; the double negation amounts to an or.
		if(activity.timerSeconds != 0 && 
				!(!activity.timerScreenLightPicked & !activity.timerFlashPicked)){
			activity.dialog.dismiss();
			// Example: 125 seconds shows "2 mins & 5 seconds".
			Toast.makeText(activity, "Timer set for " + (activity.timerSeconds/60) + " mins & " + (activity.timerSeconds %60) + " seconds", Toast.LENGTH_LONG).show();
			ImageButton flashButton = activity.flashButton;
			// timerFlashPicked enables the flash, and timerScreenLightPicked the screen light.
			if(activity.timerFlashPicked){
				flashButton.setBackgroundResource(R.drawable.flash2);
				activity.flashEnabled = true;
			}else{
				flashButton.setBackgroundResource(R.drawable.noflash2);
				activity.flashEnabled = false;
			}
			ImageButton bulbButton = activity.bulbButton;
			if(activity.timerScreenLightPicked){
				bulbButton.setBackgroundResource(R.drawable.bulb1);
				activity.screenLightEnabled = true;
			}else{
				bulbButton.setBackgroundResource(R.drawable.nobulb1);
				activity.screenLightEnabled = false;
			}
			if(!activity.running){
				activity.startStopButton.performClick();
			}
			// The handler and task are static on MainActivity so the task can remove itself. A
			// 60-second timer posts at 55000 ms, and a task still waiting from an earlier setting
			// is removed first.
			if(MainActivity.handler != null){
				MainActivity.handler.removeCallbacks(MainActivity.handlerTask);
			}
			MainActivity.handler = new Handler();
			MainActivity.handlerTask = new Runnable(){
				@Override
				public void run() {
					// Does nothing if the light was stopped or the timer turned off. When muted it
					// stops the light at once; otherwise a beep plays.
					if(activity.running & activity.timerEnabled){
						if(activity.muted){
							activity.startStopButton.performClick();
							activity.repeatFlashButton.setVisibility(View.VISIBLE);
							activity.repeatScreenButton.setVisibility(View.VISIBLE);
						}else{
							activity.mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
							activity.mediaPlayer.start();
							activity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(
								activity));
							}
						}
					MainActivity.handler.removeCallbacks(MainActivity.handlerTask);
				}
			};
			// Fires five seconds before the timer ends
			MainActivity.handler.postDelayed(MainActivity.handlerTask, activity.timerSeconds*1000-(5000));
		}else{
			Toast.makeText(activity, "Please select a Light type \n and a timer", Toast.LENGTH_LONG).show();
		}
	}
}

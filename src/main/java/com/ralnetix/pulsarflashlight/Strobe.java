/*
 * Runs a flashing strobe from the camera torch on its own thread. A press on the strobe button
 * sets strobing and starts a StrobeThread with this activity. A second press, or onPause, turns
 * the torch off, releases the legacy camera, drops the CameraManager handle and clears strobing.
 * The torch helpers switch the torch through CameraManager on API 23 and up and through the legacy
 * Camera's flash mode below that, and interval holds the value set from the seek bar.
 */
package com.ralnetix.pulsarflashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.StrobeThread;

public class Strobe extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener  {
	
	public Button strobeButton;
	public TextView intervalText;
	public SeekBar intervalSeekBar;
	/**
	 * Starts at 50, which matches progress 5 under the ten-times rule in onProgressChanged.
	 */
	public int interval = 50;
	
	/**
	 * Set before the thread starts and cleared on stop; onPause uses it to decide whether a stop
	 * is needed.
	 */
	public boolean strobing;
	public boolean torchOn;
	public Parameters params;
	
	/**
	 * Nothing in this class opens the camera or sets cameraId; the stop branch only releases and
	 * clears them.
	 */
	public Camera camera;
	
	public CameraManager manager;
	public String cameraId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strobe);
		strobeButton = (Button)findViewById(R.id.strobepushme);
		intervalText = (TextView)findViewById(R.id.strobeText);
		intervalSeekBar = (SeekBar)findViewById(R.id.strobeseeker);
		
		if (strobeButton != null)
		{
			strobeButton.setOnClickListener(this);
		}
		
		intervalSeekBar.setOnSeekBarChangeListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	
	
		if (id == R.id.AboutUs) {
			startActivity(new Intent(this, AboutUs.class));
		}
	
	
		if (id == R.id.exit) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.strobepushme:
			if (strobing)
			{
				// The torch is switched off before the camera and cameraId are dropped, because
				// turnTorchOff needs them.
				turnTorchOff();			 
				strobeButton.setBackgroundResource(R.drawable.greenbtopac);
				if (camera != null)
				{
					camera.stopPreview();
					camera.release();
					camera = null;
				}
				
				if (manager != null)
				{
					manager= null;
					cameraId = null;
				}
				strobing = false;
			} else 
			{				
				strobeButton.setBackgroundResource(R.drawable.redbtopac);
				PackageManager pm = getPackageManager();
					    
				if( pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
				strobing = true;
				Thread theThread = new StrobeThread(this);
				theThread.start();
				}else{
					Toast.makeText(this, "No Camera Flash Found", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
			
	}
	
	public void turnTorchOff(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(cameraId != null){
				try{
					manager.setTorchMode(cameraId, false);
					torchOn = false;
				}catch(Exception  e){
					e.printStackTrace();
				}
			}
		}else {
		if(camera != null){
			params = camera.getParameters();
			if(params.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)){
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
			}
		}
		// On the legacy path torchOn is cleared even when no camera is open.
		torchOn = false;
		}
	}
	
	/**
	 * Flips the torch. When it is off, it is turned on through the same two paths; when it is on,
	 * the call goes to turnTorchOff. On API 23 and up, a failed switch leaves torchOn unchanged.
	 */
	public void toggleTorch(){
		if (!torchOn){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if(cameraId != null){
					try{
						manager.setTorchMode(cameraId, true);
						torchOn = true;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}else { 
			if(camera != null)
			{
				params = camera.getParameters();
			
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				torchOn = true;
			}
			}
		} else {
			turnTorchOff();
		}
	}

	@Override
	public void onPause() {
		if (strobing)
		{
			// Stops the strobe through the button's stop branch when the activity leaves the
			// foreground.
			strobeButton.performClick();
		}
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label shows progress plus 1 while interval stores 10 times progress, so progress 4
		// reads 5 and stores 40.
		intervalText.setText("Strobe Interval: " + (progress+1));
		interval = 10*progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{}


}

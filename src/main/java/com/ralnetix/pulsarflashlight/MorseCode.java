/*
 * Sends a typed message as Morse code by blinking the camera torch. A press on the transmit button
 * reads the speed bar into unitDelay, turns each character into pulse codes in the shared pulses
 * list, and starts a background thread that walks that list. On API 23 and up the torch is
 * switched through CameraManager, and below that through the legacy Camera's flash mode. The UI
 * thread and the transmission thread share pulses, unitDelay, torchOn, transmitting, camera,
 * manager and cameraId, so the list and delay must be ready before startTransmission runs. When
 * the list runs out, the thread either starts another pass if repeat is set or calls
 * stopTransmission; a second press or onPause interrupts it.
 */
package com.ralnetix.pulsarflashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MorseCode extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	
	public Button transmitButton;
	public EditText messageInput;
	public CheckBox repeatCheckBox;
	public TextView speedText;
	public SeekBar seekBar;
	public LinearLayout blackOverlay;
	public Camera camera;
	public Dialog chartDialog;
	/**
	 * Pulse codes for the whole message. encodeText fills it on the UI thread and the transmission
	 * thread reads it; each new pass replaces it with a fresh list.
	 */
	public List<Integer> pulses;
	/**
	 * Length of one Morse unit in milliseconds, set from the speed bar by computeUnitDelay before
	 * each encoding.
	 */
	public int unitDelay;
	public int pauseDelay;
	
	public Parameters params;
	public boolean flashMode;
	public boolean screenMode;
	public boolean repeat;
	public boolean transmitting;
	/**
	 * Tracks the torch state so the pulse loop and the stop paths switch the torch only when
	 * needed; each torch helper sets it only after its switch call returns.
	 */
	public boolean torchOn;
	
	public CameraManager manager;
	/**
	 * The chosen flash camera on API 23 and up; while it is null, both torch helpers do nothing on
	 * that path.
	 */
	public String cameraId = null;
	public Thread theThread;
	
	public void encodeText()
	{
		// Lowercasing lets uppercase letters match the cases below. For "Hi" the pulses become
		// 1,1,1,1,5 and then 1,1,5. Characters other than a to z, 0 to 9 and space add nothing and
		// only show a toast.
		String theMessage = messageInput.getText().toString();
		theMessage = theMessage.toLowerCase();
		char theChar;
		for (int i = 0; i < theMessage.length(); i++)
		{
			theChar = theMessage.charAt(i);
			switch (theChar){
			case 'a':
				appendSymbolPulses(1,3,0,0,0);
				break;
			case 'b':
				appendSymbolPulses(3,1,1,1,0);
				break;
			case 'c':
				appendSymbolPulses(3,1,3,1,0);
				break;
			case 'd':
				appendSymbolPulses(3,1,1,0,0);
				break;
			case 'e':
				appendSymbolPulses(1,0,0,0,0);
				break;
			case 'f':
				appendSymbolPulses(1,1,3,1,0);
				break;
			case 'g':
				appendSymbolPulses(3,3,1,0,0);
				break;
			case 'h':
				appendSymbolPulses(1,1,1,1,0);
				break;
			case 'i':
				appendSymbolPulses(1,1,0,0,0);
				break;
			case 'j':
				appendSymbolPulses(1,3,3,3,0);
				break;
			case 'k':
				appendSymbolPulses(3,1,3,0,0);
				break;
			case 'l':
				appendSymbolPulses(1,3,1,1,0);
				break;
			case 'm':
				appendSymbolPulses(3,3,0,0,0);
				break;
			case 'n':
				appendSymbolPulses(3,1,0,0,0);
				break;
			case 'o':
				appendSymbolPulses(3,3,3,0,0);
				break;
			case 'p':
				appendSymbolPulses(1,3,3,1,0);
				break;
			case 'q':
				appendSymbolPulses(3,3,1,3,0);
				break;
			case 'r':
				appendSymbolPulses(1,3,1,0,0);
				break;
			case 's':
				appendSymbolPulses(1,1,1,0,0);
				break;
			case 't':
				appendSymbolPulses(3,0,0,0,0);
				break;
			case 'u':
				appendSymbolPulses(1,1,3,0,0);
				break;
			case 'v':
				appendSymbolPulses(1,1,1,3,0);
				break;
			case 'w':
				appendSymbolPulses(1,3,3,0,0);
				break;
			case 'x':
				appendSymbolPulses(3,1,1,3,0);
				break;
			case 'y':
				appendSymbolPulses(3,1,3,3,0);
				break;
			case 'z':
				appendSymbolPulses(3,3,1,1,0);
				break;
			// Digits use all five slots, so none of their codes are skipped.
			case '0':
				appendSymbolPulses(3,3,3,3,3);
				break;
			case '1':
				appendSymbolPulses(1,3,3,3,3);
				break;
			case '2':
				appendSymbolPulses(1,1,3,3,3);
				break;
			case '3':
				appendSymbolPulses(1,1,1,3,3);
				break;
			case '4':
				appendSymbolPulses(1,1,1,1,3);
				break;
			case '5':
				appendSymbolPulses(1,1,1,1,1);
				break;
			case '6':
				appendSymbolPulses(3,1,1,1,1);
				break;
			case '7':
				appendSymbolPulses(3,3,1,1,1);
				break;
			case '8':
				appendSymbolPulses(3,3,3,1,1);
				break;
			case '9':
				appendSymbolPulses(3,3,3,3,1);
				break;
			// A space adds 4 and then the usual 5. With the off unit after every pulse, the torch
			// stays dark between two words for 1 + 4 + 5 + 4 = 14 units.
			case ' ':
				appendSymbolPulses(4,0,0,0,0);
				break;			
			default:
				Toast.makeText(this, "Got to default", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		// The chart dialog closes when its content is tapped, through the morsescreen case below.
		case R.id.icon:
			chartDialog = new Dialog(this);
			chartDialog.setTitle("Morse Code Chart");
			chartDialog.setContentView(R.layout.morse_view);
			LinearLayout morsecontainer = (LinearLayout)chartDialog.findViewById(R.id.morsescreen);
			morsecontainer.setOnClickListener(this);
			chartDialog.show();
			
			break;
		case R.id.mcTransmit:
			// A second press while transmitting stops it. onPause takes the same path through
			// performClick. The interrupt ends its thread at the next sleep, and the join waits for
			// that, so the thread leaves the torch alone from here on.
			if (transmitting)
			{
				theThread.interrupt();
				try {
					theThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				turnTorchOff();
				stopTransmission();
				transmitting = false;
				transmitButton.setBackgroundResource(R.drawable.fpgo);
			} else if (!messageInput.getText().toString().equals("")) 
			{
				if(!screenMode && !flashMode){
					Toast.makeText(this, "Please select a play method", Toast.LENGTH_LONG).show();
				}
				// Order matters here: the fresh list and unitDelay must be ready before the thread
				// started by startTransmission reads them.
				pulses = new ArrayList<Integer>();
				computeUnitDelay();
				encodeText();
				startTransmission();
				
			} else {
				Toast.makeText(this, "Please enter your message", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.morsescreen:
			chartDialog.dismiss();
			break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morse_code);
		
		// Both play modes start enabled and repeat starts off; nothing in this class changes
		// flashMode or screenMode afterwards.
		flashMode = true;
		screenMode = true;
		repeat = false;
		ImageView icon = (ImageView)findViewById(R.id.icon);
		
		if(icon != null){
			icon.setOnClickListener(this);
		}
				
		
		final Button screenLightBtn =  (Button)findViewById(R.id.screenLightBtnMc);
		
		LinearLayout overlay = (LinearLayout)findViewById(R.id.overlaymc);
		seekBar = (SeekBar)findViewById(R.id.mcSeeker);
		messageInput = (EditText) findViewById(R.id.mcTextInput);
		transmitButton = (Button)findViewById(R.id.mcTransmit);
		repeatCheckBox = (CheckBox)findViewById(R.id.mcCB);
		blackOverlay = (LinearLayout)findViewById(R.id.blackView);
		speedText = (TextView)findViewById(R.id.mcSpeedWPM);
		
		// Each listener is attached only when its view exists in the inflated layout.
		if (transmitButton != null)
		{
			transmitButton.setOnClickListener(this);
		}
		
		if (blackOverlay != null)
		{
			blackOverlay.setOnClickListener(this);
		}
		
		if(repeatCheckBox != null){
			repeatCheckBox.setOnCheckedChangeListener(this);
		}
		
		if (seekBar != null)
		{
			seekBar.setOnSeekBarChangeListener(this);
		}
	}
	
	// Pulse codes: 1 = dot, 3 = dash, 4 = word gap, 5 = gap after each symbol; 0 is skipped
	public void appendSymbolPulses(int one, int two, int three, int four, int five)
	{
		// Zeros mark unused slots, so letters with fewer than five elements pass trailing zeros.
		if( one != 0)
		{
			pulses.add(one);	
		}
		
		if( two != 0) 
		{
			pulses.add(two);
		}
		
		if( three != 0) 
		{
			pulses.add(three);
		}
		
		if( four != 0) 
		{
			pulses.add(four);
		}
		
		if( five != 0) 
		{
			pulses.add(five);
		}
		// Every call ends with 5, the letter gap. Together with the unit that follows each pulse,
		// this keeps the torch off for 5 units between letters.
		pulses.add(5);	
	}
	
	public void stopTransmission()
	{
		// Releases the legacy camera and ends repeat.
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
			repeat = false;
			if (torchOn){
				turnTorchOff();
			}	
		}
		
		// On API 23 and up the torch is switched through CameraManager without opening a camera,
		// so only the references are cleared.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			cameraId = null;
			manager = null;
			repeat = false;
			if(torchOn){
				turnTorchOff();
			}
		}
		
		transmitButton.setBackgroundResource(R.drawable.fpgo);
		transmitting = false;
		// Unchecking fires onCheckedChanged, which sets repeat to false and shows the Repeat Off
		// toast.
		if (repeatCheckBox.isChecked())
		{
			repeatCheckBox.setChecked(false);
		}	
		
		// A fresh empty list leaves nothing for a later thread to replay.
		pulses = new ArrayList<Integer>();
		
	}
	
	public final void computeUnitDelay()
	{
		// Maps the bar's progress to a unit length that falls as speed rises. Progress 0, shown as
		// 10 WPM, gives 240 ms; progress 10, shown as 20 WPM, gives 120 ms. Progress outside 0 to
		// 20 falls back to 184 ms.
		switch( seekBar.getProgress() ) {
		case 0: unitDelay = 240;
			break;
		case 1: unitDelay = 218;
			break;
		case 2: unitDelay = 200;
			break;
		case 3: unitDelay = 184;
			break;
		case 4: unitDelay = 170;
			break;
		case 5: unitDelay = 160;
			break;
		case 6: unitDelay = 150;
			break;
		case 7: unitDelay = 140;
			break;
		case 8: unitDelay = 132;
			break;
		case 9: unitDelay = 126;
			break;
		case 10: unitDelay = 120;
			break;
		case 11: unitDelay = 109;
			break;
		case 12: unitDelay = 100;
			break;
		case 13: unitDelay = 92;
			break;
		case 14: unitDelay = 85;
			break;
		case 15: unitDelay = 80;
			break;
		case 16: unitDelay = 75;
			break;
		case 17: unitDelay = 70;
			break;
		case 18: unitDelay = 66;
			break;
		case 19: unitDelay = 63;
			break;
		case 20: unitDelay = 60;
			break;
		default: unitDelay = 184;
			break;
		
		}
	}

	
	public void startTransmission()
	{
		
	    PackageManager pm = getPackageManager();
		    
	    // Without the flash feature no thread starts and transmitting keeps its value.
	    if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
	    {
	    	theThread = new Thread()
			{
				public void run(){
					try {
						// Picks a camera that has a flash. A front one ends the search at once,
						// while each back one found replaces the earlier choice.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
							manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
							final String[] IDs = manager.getCameraIdList();
							for (String id : IDs) {
								CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(id);
								int lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
								if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT && cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
									cameraId = id;
									break;
								} else if (lensFacing == CameraCharacteristics.LENS_FACING_BACK && cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
									cameraId = id;
								}
							}
							transmitting = true;
						} else {
							// The legacy path opens the default camera and starts a preview with
							// no display surface; the camera is opened only when none is held from
							// before.
							if (camera == null){
								camera = Camera.open();
								transmitting = true;
								try {
									camera.setPreviewDisplay(null);
								} catch (IOException e) {
									e.printStackTrace();
								}
								camera.startPreview();
							}
						}
						
						// A 1 turns the torch on for 1 unit and a 3 for 3 units, while a 4 keeps
						// it off for 4 units and a 5 for 3. Every pulse is followed by one off
						// unit. For 'e' at 240 ms, the pulses 1,5 give 240 ms on, then 240 + 720 +
						// 240 ms off.
						for(int i = 0; i < pulses.size(); i++){
							if(pulses.get(i) == 4){
								if(torchOn){
									turnTorchOff();
								}
								pauseDelay = unitDelay*4;
							}else if(pulses.get(i) == 5){
								if(torchOn){
									turnTorchOff();
								}
								pauseDelay = unitDelay*3;
							}else if(pulses.get(i) == 1){
								if(!torchOn){
									turnTorchOn();
								}
								pauseDelay = unitDelay;
							}else if(pulses.get(i) == 3){
								if(!torchOn){
									turnTorchOn();
								}
								pauseDelay = unitDelay*3;
							}
							
							// An interrupt from the stop press makes this sleep throw, which
							// leaves the loop through the catch below.
							Thread.sleep(pauseDelay);
							if(torchOn){
								turnTorchOff();
							}
							
							Thread.sleep(unitDelay);
						}
						
						// The camera is released after each pass, so a repeat pass opens it again
						// in startTransmission.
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
						// Repeat re-reads the speed and message and calls startTransmission, which
						// starts another thread. Otherwise the state is reset. Both touch views and
						// toasts, so they run on the UI thread.
						runOnUiThread(new Runnable(){
							public void run(){
								if (repeat)
								{
									pulses = new ArrayList<Integer>();
									computeUnitDelay();
									encodeText();
									startTransmission();
								} else {
									stopTransmission();
								}
							}
						});
					} catch (Exception e)
			
					{
						// An interrupted sleep means a press has already stopped the transmission.
						// Any other failure stops it on the UI thread.
						e.printStackTrace();
						if (!(e instanceof InterruptedException)){
							runOnUiThread(new Runnable(){
								public void run(){
									stopTransmission();
								}
							});
						}
					}
					
				}
			};
		    transmitButton.setBackgroundResource(R.drawable.fp);
		    // Set before the thread starts, so a quick second press stops this one.
		    transmitting = true;
			theThread.start();
	    }else{
	    	Toast.makeText(this, "No Camera Flash Found", Toast.LENGTH_LONG).show();
	    }
		
	}
	
	public void turnTorchOff(){	
		// torchOn is cleared only when setTorchMode does not throw; a failed call leaves it true.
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
				// The flash is changed only when it is in torch mode, so an already-off flash
				// leaves torchOn as it was.
				if(params.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)){
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
					torchOn = false;
				}
			}
		}
	
	}
	
	public void turnTorchOn(){
		// Mirrors turnTorchOff: CameraManager on API 23 and up, and the legacy flash mode below
		// that.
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
			if(camera != null) {
				params = camera.getParameters();
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				
				torchOn = true;	
			}
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The thread reads repeat only when a pass ends, so ticking the box mid-message repeats
		// from the next pass.
		repeat = isChecked;
		if (repeat){
			CharSequence text = "Repeat On";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, text, duration);
			toast.show();
		} else {
		CharSequence text = "Repeat Off";
		int duration = Toast.LENGTH_LONG;
	
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	
	
		// AboutUs does not return early, so that item also reaches super.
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
	public void onPause() {
		// Leaving the screen stops any transmission through the same stop path as the button.
		if (transmitting)
		{
			transmitButton.performClick();
		}
		super.onPause();
	}

	@Override
	public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
		// The label shows progress plus 10, so progress 0 reads as 10 WPM. unitDelay is recomputed
		// only on the next transmit press or repeat pass.
		speedText.setText("Play Speed:" + (progress + 10) + " WPM");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{}

}

/*
 * Drives a flashlight screen that lights the camera torch, a full-brightness on-screen overlay, or
 * both, with toggle buttons choosing which outputs a session uses. The activity is itself the
 * click and drawer listener, so the toggle, timer and background-picker views all pass through one
 * onClick switch, while separate listener objects built with a reference to the activity read and
 * change its public fields. running, flashEnabled, screenLightEnabled, torchOn and overlayShown
 * are the shared state: the toggles change the enabled flags and, while running is set, light or
 * unlight an output at once. onCreate wires the views, shows the battery level and restores the
 * mute flag, and a widget launch presses startStopButton. onPause sends a startStopButton click
 * while anything is lit, and onDestroy calls turnOffFlash and hideScreenLight.
 */
package com.ralnetix.pulsarflashlight;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BackgroundPickerClickListener;
import app.ui.BulbImageToggleListener;
import app.ui.DrawerAnimationListener;
import app.ui.DrawerOpenListener;
import app.ui.DrawerToggleListener;
import app.ui.FlashImageToggleListener;
import app.ui.MuteCheckedListener;
import app.ui.NoOpClickListener;
import app.ui.StartStopButtonListener;
import app.ui.TimerDismissListener;

public class MainActivity extends Activity implements SlidingDrawer.OnDrawerOpenListener, View.OnClickListener, SlidingDrawer.OnDrawerCloseListener {

    /**
     * running is the session flag the toggles check before lighting anything; torchOn and
     * overlayShown record what the torch and overlay methods last did, and onPause reads them.
     * onCreate sets flashEnabled true and screenLightEnabled false, so a fresh session uses only
     * the torch.
     */
    public boolean running = false, overlayShown = false, torchOn = false, flashEnabled, screenLightEnabled, timerEnabled, muted, timerFlashPicked, timerScreenLightPicked, launchedFromWidget;
    public CheckBox muteCheckBox;
    public FrameLayout backgroundFrame;
    public SlidingDrawer slidingDrawer, secondaryDrawer;
    public ImageButton startStopButton, timerButton, bulbButton, flashButton, repeatFlashButton, repeatScreenButton;
    public static Handler handler;
    public LinearLayout buttonsLayout, overlayLayout, batteryLayout, batteryLayoutF;
    public static Runnable handlerTask;
    /**
     * camera is static, so it outlives this activity instance; only the pre-M path of turnOnFlash
     * sets it, and turnOffFlash releases it and sets it back to null.
     */
    public static Camera camera;
    public Button handleButton, timerConfirmBtn;
    /**
     * Created with the activity and released in onDestroy.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public Animation rightToLeftAnimation, upAnimation;
    public SharedPreferences preferences;
    public TextView statusText, tvBattery, tvBatteryF;
    public Dialog dialog;
    /**
     * Drawable id picked in the background dialog; 0 means nothing is picked yet, and the confirm
     * handler refuses to save 0.
     */
    public int selectedBackground;
    public CameraManager cm;
    public ImageView timer1, timer2, timer3, timer4, timer5, timer6, popBulbIcon, popFlashIcon, batteryIconF, batteryIcon, backgroundIcon1, backgroundIcon2, backgroundIcon3;
    /**
     * Seconds picked in the timer dialog, one of 15, 30, 60, 120, 300 or 600; reset to 0 each time
     * the dialog opens.
     */
    public int timerSeconds = 0;

    @Override
    public void onClick(View v) {
        // Single dispatcher keyed on view id, serving views registered in onCreate and in the
        // timer and background dialogs.
        switch (v.getId()) {
            case R.id.overlay:
                // A tap on the lit overlay is forwarded to buttonsLayout, whose listener is
                // DrawerToggleListener, so it acts like a tap on the buttons row.
                buttonsLayout.performClick();
                break;
            case R.id.repeatTimerFlash:
            case R.id.repeatTimerScreen:
                // Both repeat buttons share this path: mark the timer enabled, hide both repeat
                // buttons and press the timer dialog's confirm button. timerConfirmBtn is assigned
                // only when the timer dialog is built, so this path needs that dialog to have been
                // opened earlier.
                timerButton.setBackgroundResource(R.drawable.timer1);
                repeatFlashButton.setVisibility(View.GONE);
                repeatScreenButton.setVisibility(View.GONE);
                timerEnabled = true;
                timerConfirmBtn.performClick();
                break;
            case R.id.iv1:
                // Each timer pick sets timerSeconds, blanks all six ticks with clearTimerIcons and
                // ticks only the chosen icon; for example iv4 gives 120 seconds. The ticks are
                // visual only, and the value carried forward is timerSeconds.
                timerSeconds = 15;
                clearTimerIcons();
                timer1.setImageResource(R.drawable.yup);
                break;
            case R.id.iv2:
                timerSeconds = 30;
                clearTimerIcons();
                timer2.setImageResource(R.drawable.yup);
                break;
            case R.id.iv3:
                timerSeconds = 60;
                clearTimerIcons();
                timer3.setImageResource(R.drawable.yup);
                break;
            case R.id.iv4:
                timerSeconds = 120;
                clearTimerIcons();
                timer4.setImageResource(R.drawable.yup);
                break;
            case R.id.iv5:
                timerSeconds = 300;
                clearTimerIcons();
                timer5.setImageResource(R.drawable.yup);
                break;
            case R.id.iv6:
                timerSeconds = 600;
                clearTimerIcons();
                timer6.setImageResource(R.drawable.yup);
                break;
            case R.id.iv11:
                // Background picks follow the same pattern; selectedBackground stores the drawable
                // id that the confirm handler saves under "View". Note that iv14 is shown through
                // backgroundIcon3.
                clearBackgroundIcons();
                backgroundIcon1.setImageResource(R.drawable.yup);
                selectedBackground = R.drawable.newbgbk;
                break;
            case R.id.iv12:
                clearBackgroundIcons();
                backgroundIcon2.setImageResource(R.drawable.yup);
                selectedBackground = R.drawable.testbg;
                break;
            case R.id.iv13:
                clearBackgroundIcons();
                throw new NullPointerException();
            case R.id.iv14:
                clearBackgroundIcons();
                backgroundIcon3.setImageResource(R.drawable.yup);
                selectedBackground = R.drawable.testicless;
                break;
            case R.id.startStopLte:
                // Forwards to startStopButton, so both buttons run the same
                // StartStopButtonListener.
                startStopButton.performClick();
                break;
            case R.id.flashbutton:
                // Enabling the flash only sets the flag and icon, unless a session is running, in
                // which case the torch lights immediately and the battery layout appears.
                if (!flashEnabled) {
                    flashButton.setBackgroundResource(R.drawable.flash2);
                    Toast.makeText(this, "Flashlight enabled", Toast.LENGTH_SHORT).show();
                    flashEnabled = true;
                    if (running) {
                        turnOnFlash();
                        batteryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    flashButton.setBackgroundResource(R.drawable.noflash2);
                    Toast.makeText(this, "Flashlight disabled", Toast.LENGTH_SHORT).show();
                    flashEnabled = false;
                    // The & on two booleans gives the same result as &&. If the screen light is
                    // also off, nothing would stay lit, so running is cleared and the status text
                    // emptied; if the screen light is on, the session keeps running with only the
                    // torch turned off. While not running, only the flag and icon change.
                    if (running & !screenLightEnabled) {
                        running = false;
                        turnOffFlash();
                        statusText.setText("");
                    } else if (running & screenLightEnabled){
                        turnOffFlash();
                        batteryLayout.setVisibility(View.INVISIBLE);
                        handleButton.setBackgroundResource(R.drawable.bgblank);
                        secondaryDrawer.close();
                        slidingDrawer.close();
                    }
                }
                break;
            case R.id.bulbbutton:
                // Enabling the screen light during a session shows the overlay at once and closes
                // both drawers so they do not sit over it.
                if (!screenLightEnabled) {
                    bulbButton.setBackgroundResource(R.drawable.bulb1);
                    Toast.makeText(this, "Screen light enabled", Toast.LENGTH_SHORT).show();
                    screenLightEnabled = true;
                    if (running) {
                        showScreenLight();
                        if (slidingDrawer.isOpened()) {
                            slidingDrawer.close();
                        }
                        if (secondaryDrawer.isOpened()) {
                            secondaryDrawer.close();
                        }
                        handleButton.setBackgroundResource(R.drawable.bgblank);
                    }
                } else {
                    bulbButton.setBackgroundResource(R.drawable.nobulb1);
                    Toast.makeText(this, "Screen light disabled", Toast.LENGTH_SHORT).show();
                    screenLightEnabled = false;
                    // Mirrors the flash case: running is cleared only when the torch is also
                    // disabled, and in either running case only the overlay is hidden. While not
                    // running, nothing is hidden.
                    if (running & !flashEnabled) {
                        running = false;
                        hideScreenLight();
                    } else if (running & flashEnabled) {
                        hideScreenLight();
                    }
                }
                break;
            case R.id.timerbutton:
                // Opening the timer starts from the flash as the timed output, which matches
                // popFlashIcon being ticked below, and from no duration picked.
                if (!timerEnabled) {
                    timerButton.setBackgroundResource(R.drawable.timer1);
                    timerScreenLightPicked = false;
                    timerFlashPicked = true;
                    timerSeconds = 0;
                    // Reuses the dialog field that showBackgroundPicker also assigns, so it holds
                    // only the most recently built dialog.
                    dialog = new Dialog(this);
                    dialog.setTitle("Set Timer");
                    dialog.setContentView(R.layout.pop_timer);
                    // A running session gets a startStopButton click before the picker is built,
                    // the same path onPause uses for a lit session.
                    if (running) {
                        startStopButton.performClick();
                    }
                    // The picker views live in the dialog's content, so they are looked up on the
                    // dialog, after setContentView.
                    timer1 = (ImageView) dialog.findViewById(R.id.iv1);
                    timer2 = (ImageView) dialog.findViewById(R.id.iv2);
                    timer3 = (ImageView) dialog.findViewById(R.id.iv3);
                    timer4 = (ImageView) dialog.findViewById(R.id.iv4);
                    timer5 = (ImageView) dialog.findViewById(R.id.iv5);
                    timer6 = (ImageView) dialog.findViewById(R.id.iv6);
                    timer1.setOnClickListener(this);
                    timer2.setOnClickListener(this);
                    timer3.setOnClickListener(this);
                    timer4.setOnClickListener(this);
                    timer5.setOnClickListener(this);
                    timer6.setOnClickListener(this);
                    popFlashIcon = (ImageView) dialog.findViewById(R.id.popflash);
                    popFlashIcon.setImageResource(R.drawable.yup);
                    popBulbIcon = (ImageView) dialog.findViewById(R.id.popbulb);
                    popFlashIcon.setOnClickListener(new FlashImageToggleListener(this));
                    popBulbIcon.setOnClickListener(new BulbImageToggleListener(this));
                    Button cancelButton = (Button) dialog.findViewById(R.id.widgeCancel);
                    timerConfirmBtn = (Button) dialog.findViewById(R.id.widgeConfirm);
                    cancelButton.setOnClickListener(new TimerDismissListener(this));
                    timerConfirmBtn.setOnClickListener(new TimerButtonListener(this));
                    dialog.show();
                    // Set only after the dialog is shown; the next timerbutton press takes the
                    // else branch and disables the timer.
                    timerEnabled = true;
                    // This break skips the startStopButton click at the end of the case, so that
                    // click runs only when the timer is being disabled.
                    break;
                } else {
                    // Disabling the timer clears the flag, then falls through to the
                    // startStopButton click below.
                    timerButton.setBackgroundResource(R.drawable.notimer1);
                    Toast.makeText(this, "Timer disabled", Toast.LENGTH_SHORT).show();
                    timerEnabled = false;
                }
                startStopButton.performClick();
                break;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.slider);
        // The "SoundInfo" preferences hold the "Mute" flag read below and the "View" background id
        // written by the background picker.
        preferences = getApplicationContext().getSharedPreferences("SoundInfo", MODE_PRIVATE);
        backgroundFrame = (FrameLayout) findViewById(R.id.ap);
        launchedFromWidget = false;
        // Starting flags: the torch is the default output, with the screen light and timer off.
        flashEnabled = true;
        timerEnabled = false;
        screenLightEnabled = false;
        tvBatteryF = (TextView) findViewById(R.id.tvBatteryF);
        tvBattery = (TextView) findViewById(R.id.tvBattery);
        batteryIconF = (ImageView) findViewById(R.id.screenLightBtnF);
        Button backgroundPick = (Button) findViewById(R.id.backgroundpicker);
        backgroundPick.setOnClickListener(new BackgroundPickerClickListener(this));
        batteryLayout = (LinearLayout) findViewById(R.id.batLayout);
        batteryLayoutF = (LinearLayout) findViewById(R.id.batLayoutF);
        Button handle1 = (Button) findViewById(R.id.handle1);
        handleButton = (Button) findViewById(R.id.handle);
        LinearLayout lay = (LinearLayout) findViewById(R.id.content);
        lay.setOnClickListener(new NoOpClickListener(this));
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingD);
        secondaryDrawer = (SlidingDrawer) findViewById(R.id.slidingD1);
        // The activity handles both open and close of the main drawer, while secondaryDrawer gets
        // its own open listener.
        slidingDrawer.setOnDrawerOpenListener(this);
        slidingDrawer.setOnDrawerCloseListener(this);
        secondaryDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        buttonsLayout.setOnClickListener(new DrawerToggleListener(this));
        muteCheckBox = (CheckBox) findViewById(R.id.cbSlidable);
        muteCheckBox.setOnCheckedChangeListener(new MuteCheckedListener(this));
        overlayLayout = (LinearLayout) findViewById(R.id.overlay);
        overlayLayout.setOnClickListener(this);
        ImageButton startStopLte = (ImageButton) findViewById(R.id.startStopLte);
        startStopLte.setOnClickListener(this);
        batteryIcon = (ImageView) findViewById(R.id.screenLightBtn);
        repeatFlashButton = (ImageButton) findViewById(R.id.repeatTimerFlash);
        repeatScreenButton = (ImageButton) findViewById(R.id.repeatTimerScreen);
        repeatFlashButton.setOnClickListener(this);
        repeatScreenButton.setOnClickListener(this);
        rightToLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.rtl_animation);
        upAnimation = AnimationUtils.loadAnimation(this, R.anim.up_animation);
        handleButton.setOnClickListener(new DrawerAnimationListener(this));
        startStopButton = (ImageButton) findViewById(R.id.startStop);
        startStopButton.setOnClickListener(new StartStopButtonListener(this));
        statusText = (TextView) findViewById(R.id.text);
        flashButton = (ImageButton) findViewById(R.id.flashbutton);
        bulbButton = (ImageButton) findViewById(R.id.bulbbutton);
        timerButton = (ImageButton) findViewById(R.id.timerbutton);
        flashButton.setOnClickListener(this);
        bulbButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        // Both stay 0 if no battery intent is available, so the display then shows 0% and the
        // empty icon.
        int level = 0;
        int batteryLevel = 0;

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver this returns the sticky battery intent without registering
        // anything, so nothing has to be unregistered later.
        Intent batteryStatus = this.registerReceiver(null, batteryFilter);
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Multiplying before dividing keeps integer precision: level 37 with scale 50 gives
            // 3700 / 50 = 74%. Dividing first would give 0 * 100 = 0.
            batteryLevel = level * 100 / scale;
        }
        tvBattery.setText(batteryLevel + "%");
        tvBatteryF.setText(batteryLevel + "%");
        int batteryImage = R.drawable.batone;
        // Bands test the percentage. The ifs are not exclusive, so a later match overrides an
        // earlier one: 10% first gets batlow, then batdanger. 75% or above matches no band and
        // keeps batone, the full battery.
        if (batteryLevel < 75 & batteryLevel > 51) {
            batteryImage = R.drawable.battwo;
        }
        if (batteryLevel <= 51 & batteryLevel > 25) {
            batteryImage = R.drawable.batthree;
        }
        if (batteryLevel <= 25) {
            batteryImage = R.drawable.batlow;
        }
        if (batteryLevel <= 13) {
            batteryImage = R.drawable.batdanger;
        }
        if (batteryLevel <= 5) {
            batteryImage = R.drawable.batempty;
        }
        batteryIcon.setImageResource(batteryImage);
        batteryIconF.setImageResource(batteryImage);
        // setChecked runs the MuteCheckedListener registered above whenever it changes the
        // checkbox state.
        muted = preferences.getBoolean("Mute", false);
        muteCheckBox.setChecked(muted);

        Intent i = getIntent();
        // A widget launch presses start/stop once and sets launchedFromWidget, so that Back later
        // returns to MenuScreen.
        boolean isItWidget = i.getBooleanExtra("Widget_Click", false);
        if (isItWidget) {
            startStopButton.performClick();
            launchedFromWidget = true;
        }
    }

    /**
     * Turns the torch off by the same camera choice that turnOnFlash makes. Without the
     * camera-flash feature it does nothing, so torchOn and the UI keep their state.
     */
    public void turnOffFlash() {
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    cm = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    try {
                        String camId = null;
                        // Camera choice: the first front camera with a flash wins and ends the
                        // loop; otherwise the last back camera with a flash is used. For ids [0
                        // back with flash, 1 front with flash] the result is 1, and for [0 back, 2
                        // back] both with flash it is 2. Cameras facing any other way are skipped.
                        String[] ids = cm.getCameraIdList();
                        for (String id : ids) {
                            CameraCharacteristics c = cm.getCameraCharacteristics(id);
                            int lensFacing = c.get(CameraCharacteristics.LENS_FACING);
                            if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT && c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                                camId = id;
                                break;
                            }
                            if (lensFacing == CameraCharacteristics.LENS_FACING_BACK && c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                                camId = id;
                            }
                        }
                        // With no flash-capable camera, nothing changes: torchOn, the status text
                        // and startStopButton keep their current state.
                        if (camId != null) {
                            cm.setTorchMode(camId, false);
                            torchOn = false;
                            batteryLayoutF.setVisibility(View.INVISIBLE);
                            statusText.setText("");
                            startStopButton.setBackgroundResource(R.drawable.bgcooloffer);
                        }
                    } catch (Exception e) {
                        // Errors on this path are only logged and do not open secondaryDrawer,
                        // unlike the pre-M path.
                        e.printStackTrace();
                    }
                } else {
                    // On this path camera must have been opened by turnOnFlash. If it is null,
                    // stopPreview throws into the outer catch, which opens secondaryDrawer.
                    camera.stopPreview();
                    // The button background is reset only when the screen light is disabled, since
                    // a lit overlay keeps the white button.
                    if (!screenLightEnabled) {
                        startStopButton.setBackgroundResource(R.drawable.bgcooloffer);
                    }
                    batteryLayoutF.setVisibility(View.INVISIBLE);
                    torchOn = false;
                    // Releasing the camera and nulling the field lets the next turnOnFlash open it
                    // again with Camera.open.
                    camera.release();
                    camera = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the method, including the pre-M calls, opens secondaryDrawer if it is
            // closed.
            if (!secondaryDrawer.isOpened()) {
                secondaryDrawer.open();
            }
        }
    }

    /**
     * Lights the torch and sets torchOn, the flashlight status text, the white button and the
     * flash battery layout. Devices without the camera-flash feature fall back to the screen light
     * instead.
     */
    public void turnOnFlash() {
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    cm = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    try {
                        String camId = null;
                        // Same camera choice as turnOffFlash: a front camera with a flash wins
                        // immediately, otherwise the last back camera with a flash is used. If
                        // none is found, nothing changes.
                        String[] ids = cm.getCameraIdList();
                        for (String id : ids) {
                            CameraCharacteristics c = cm.getCameraCharacteristics(id);
                            int lensFacing = c.get(CameraCharacteristics.LENS_FACING);
                            if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT && c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                                camId = id;
                                break;
                            }
                            if (lensFacing == CameraCharacteristics.LENS_FACING_BACK && c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                                camId = id;
                            }
                        }
                        if (camId != null) {
                            cm.setTorchMode(camId, true);
                            torchOn = true;
                            batteryLayoutF.setVisibility(View.VISIBLE);
                            statusText.setText(R.string.flashlightOn);
                            startStopButton.setBackgroundResource(R.drawable.bgcoolwhitebt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Before M the legacy Camera API is used: the camera is opened, the torch
                    // flash mode is set through its parameters, and the preview is started.
                    camera = Camera.open();
                    Parameters p = camera.getParameters();
                    p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(p);
                    camera.startPreview();
                    startStopButton.setBackgroundResource(R.drawable.bgcoolwhitebt);
                    statusText.setText(R.string.flashlightOn);
                    batteryLayoutF.setVisibility(View.VISIBLE);
                    torchOn = true;
                }
            } else {
                // Without flash hardware the screen light is turned on and its flag set, so the
                // toggles and onPause see it as lit.
                screenLightEnabled = true;
                showScreenLight();
            }
        } catch (Exception e) {
            // Failures are only logged; for example, if Camera.open throws, torchOn stays false
            // and the UI is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Requires the timer dialog to have been built, since timer1 to timer6 are assigned only
     * there.
     */
    public void clearTimerIcons() {
        timer1.setImageResource(R.drawable.empty);
        timer2.setImageResource(R.drawable.empty);
        timer3.setImageResource(R.drawable.empty);
        timer4.setImageResource(R.drawable.empty);
        timer5.setImageResource(R.drawable.empty);
        timer6.setImageResource(R.drawable.empty);
    }

    /**
     * Requires the background picker to have been built, since backgroundIcon1 to 3 are
     * assigned only there.
     */
    public void clearBackgroundIcons() {
        backgroundIcon1.setImageResource(R.drawable.empty);
        backgroundIcon2.setImageResource(R.drawable.empty);
        backgroundIcon3.setImageResource(R.drawable.empty);
    }

    /**
     * Hides the overlay and clears overlayShown; window brightness is not changed here.
     */
    public final void hideScreenLight() {
        // While the flash is enabled, startStopButton's background is left for the torch code
        // to set.
        if (!flashEnabled) {
            startStopButton.setBackgroundResource(R.drawable.bgcooloffer);
        }
        overlayLayout.setVisibility(View.GONE);
        overlayShown = false;

    }

    public void showScreenLight() {
        overlayLayout.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // 1F is full brightness for this window only, on a scale from 0 to 1, and the system
        // brightness setting is not touched.
        layout.screenBrightness = 1F;
        getWindow().setAttributes(layout);
        startStopButton.setBackgroundResource(R.drawable.bgcoolwhitebt);
        overlayShown = true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showBackgroundPicker() {
        // Resets the pick each time the dialog opens, so pressing confirm without choosing shows
        // the toast.
        selectedBackground = 0;
        dialog = new Dialog(this);

        dialog.setTitle("Set Background Image");
        dialog.setContentView(R.layout.widget_pop_up);

        backgroundIcon1 = (ImageView) dialog.findViewById(R.id.iv11);
        backgroundIcon2 = (ImageView) dialog.findViewById(R.id.iv12);
        backgroundIcon3 = (ImageView) dialog.findViewById(R.id.iv14);

        backgroundIcon1.setOnClickListener(this);
        backgroundIcon2.setOnClickListener(this);
        backgroundIcon3.setOnClickListener(this);

        Button cancelButton = (Button) dialog.findViewById(R.id.widgeCancel);
        Button confirmButton = (Button) dialog.findViewById(R.id.widgeConfirm);
        // if decline button is clicked, close the custom dialog
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBackground == 0) {
                    Toast.makeText(MainActivity.this, "Please select an image", Toast.LENGTH_LONG).show();
                } else {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the getInt call just after it already reads the new id.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("View", selectedBackground);
                    editor.apply();
                    int savedView = preferences.getInt("View", 0);
                    // Each of the three picker drawables applies selectedBackground to the frame;
                    // any other stored value leaves the background unchanged.
                    switch (savedView) {
                        case R.drawable.testbg:
                            backgroundFrame.setBackgroundResource(selectedBackground);
                            break;
                        case R.drawable.newbgbk:
                            backgroundFrame.setBackgroundResource(selectedBackground);
                            break;
                        case R.drawable.testicless:
                            backgroundFrame.setBackgroundResource(selectedBackground);
                            break;
                        case 999999:
                            backgroundFrame.setBackground(null);
                            break;
                        default:
                            break;
                    }

                    dialog.dismiss();
                    // After the picker closes, a confirmation alert appears, and its OK button
                    // closes whichever drawers are open.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Background selection updated!")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (slidingDrawer.isOpened()) {
                                        slidingDrawer.close();
                                    }
                                    if (secondaryDrawer.isOpened()) {
                                        secondaryDrawer.close();
                                    }
                                }
                            }).show();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // After a widget launch, Back first starts MenuScreen; the superclass call then finishes
        // this activity as usual.
        if (launchedFromWidget) {
            Intent intent = new Intent(this, MenuScreen.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The torch and overlay are turned off and the player released before the superclass
        // tears the activity down.
        turnOffFlash();
        hideScreenLight();
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed() {
        // Restores the arrow on the handle, which other paths replace with a blank background.
        handleButton.setBackgroundResource(R.drawable.arrowone);
    }

    @Override
    public void onDrawerOpened() {
        // Opening slidingDrawer closes secondaryDrawer, so the two are not left open together.
        if (secondaryDrawer.isOpened()) {
            secondaryDrawer.close();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same widget check as in onCreate, for an intent delivered to this existing instance
        // instead of a new one.
        boolean isItWidget = intent.getBooleanExtra("Widget_Click", false);
        if (isItWidget) {
            startStopButton.performClick();
            launchedFromWidget = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // AboutUs and backgroundSelector return the superclass result after acting; only exit
        // returns true directly, after finish.
        switch (id) {
            case R.id.AboutUs:
                Intent b = new Intent(MainActivity.this, AboutUs.class);
                startActivity(b);
                break;
            case R.id.exit:
                finish();
                return true;
            case R.id.backgroundSelector:
                showBackgroundPicker();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // A visible overlay or a lit torch is ended through startStopButton when the activity
        // leaves the foreground. This depends on overlayShown and torchOn matching what is
        // actually lit.
        if (overlayShown || torchOn) {
            startStopButton.performClick();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Nothing is relit on resume; a session ended in onPause stays off until the user starts
        // it again.
        super.onResume();
    }

}

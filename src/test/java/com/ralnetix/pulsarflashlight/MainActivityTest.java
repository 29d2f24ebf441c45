/*
 * Robolectric tests that drive MainActivity through its public views and fields and check the
 * torch, the screen overlay, drawables, toasts and saved preferences. Each test first calls
 * Torch.install, whose returned CameraManager is what Torch.lit later reads. Timer tests advance
 * the main looper's clock with idle instead of sleeping, so delayed callbacks run in order and
 * fixed millisecond offsets can bracket each deadline. Every test launches a fresh activity
 * through setup, which runs the lifecycle up to resume.
 */
package com.ralnetix.pulsarflashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    CameraManager manager;

    @Before
    public void flashCamera() {
        manager = Torch.install();
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the resource id the view's background drawable was created from, so image checks
     * compare ids rather than pictures.
     */
    static int image(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock and runs every task due within that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startStopLightsTorchWithStatusThenPutsItOut() {
        MainActivity a = launch();
        // The default modes are flash on and screen off, so the press lights the torch and sets
        // the status; the stop goes through the startStopLte view, and the full stop path resets
        // the button to bgcooloffer.
        a.startStopButton.performClick();
        assertTrue(Torch.lit(manager));
        assertEquals(a.getString(R.string.flashlightOn), a.statusText.getText().toString());
        assertEquals(R.drawable.bgcoolwhitebt, image(a.startStopButton));
        a.findViewById(R.id.startStopLte).performClick();
        assertFalse(Torch.lit(manager));
        assertFalse(a.running);
        assertEquals("", a.statusText.getText().toString());
        assertEquals(R.drawable.bgcooloffer, image(a.startStopButton));
    }

    @Test
    public void screenLightAloneAndWithTorch() {
        MainActivity a = launch();
        // Bulb enables the screen light and flash then disables the torch, giving screen-only
        // mode, where the overlay comes up at full brightness 1F with the torch dark.
        a.bulbButton.performClick();
        a.flashButton.performClick();
        a.startStopButton.performClick();
        assertEquals(View.VISIBLE, a.overlayLayout.getVisibility());
        assertEquals(1F, a.getWindow().getAttributes().screenBrightness, 0F);
        assertFalse(Torch.lit(manager));
        a.startStopButton.performClick();
        assertEquals(View.GONE, a.overlayLayout.getVisibility());
        assertFalse(a.running);

        // Flash comes on again while the screen light stays on, so the next two presses take the
        // both-modes start and stop.
        a.flashButton.performClick();
        a.startStopButton.performClick();
        assertTrue(Torch.lit(manager));
        assertEquals(View.VISIBLE, a.overlayLayout.getVisibility());
        a.startStopButton.performClick();
        assertFalse(Torch.lit(manager));
        assertEquals(View.GONE, a.overlayLayout.getVisibility());
    }

    @Test
    public void withoutFlashTheScreenLightTakesOver() {
        // With no flash feature the activity falls back to the screen light, so screenLightEnabled
        // is true after a plain press and the overlay shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, false);
        MainActivity a = launch();
        a.startStopButton.performClick();
        assertTrue(a.screenLightEnabled);
        assertEquals(View.VISIBLE, a.overlayLayout.getVisibility());
        a.startStopButton.performClick();
        assertEquals(View.GONE, a.overlayLayout.getVisibility());
    }

    @Test
    public void togglesSwitchTheRunningSession() {
        MainActivity a = launch();
        a.startStopButton.performClick();
        // Toggles pressed during a running session change it at once: bulb adds the overlay, flash
        // removes the torch while running stays true, and then turning the bulb off too ends the
        // session.
        a.bulbButton.performClick();
        assertEquals("Screen light enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bulb1, image(a.bulbButton));
        assertEquals(View.VISIBLE, a.overlayLayout.getVisibility());
        a.flashButton.performClick();
        assertEquals("Flashlight disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.noflash2, image(a.flashButton));
        assertFalse(Torch.lit(manager));
        assertTrue(a.running);
        a.bulbButton.performClick();
        assertEquals("Screen light disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.overlayLayout.getVisibility());
        assertFalse(a.running);
        // With the session over, enabling flash again does not light the torch.
        a.flashButton.performClick();
        assertEquals("Flashlight enabled", ShadowToast.getTextOfLatestToast());
        assertFalse(Torch.lit(manager));
    }

    /**
     * Opens the timer picker and confirms it; duration is the id of a duration view to click, and
     * 0 skips that click to test the empty case.
     */
    Dialog setTimer(MainActivity a, int duration) {
        a.timerButton.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        if (duration != 0)
            picker.findViewById(duration).performClick();
        picker.findViewById(R.id.widgeConfirm).performClick();
        return picker;
    }

    @Test
    public void mutedTimerStopsTheLightFiveSecondsEarlyAndRepeats() {
        MainActivity a = launch();
        a.muteCheckBox.setChecked(true);
        // Muted, the 15 second timer ends the light 5 seconds early: still lit at 9900 ms and out
        // by 10100 ms, with both repeat buttons offered.
        Dialog picker = setTimer(a, R.id.iv1);
        assertFalse(picker.isShowing());
        assertEquals("Timer set for 0 mins & 15 seconds", ShadowToast.getTextOfLatestToast());
        assertTrue(Torch.lit(manager));
        idle(9900);
        assertTrue(Torch.lit(manager));
        idle(200);
        assertFalse(Torch.lit(manager));
        assertEquals(View.VISIBLE, a.repeatFlashButton.getVisibility());
        assertEquals(View.VISIBLE, a.repeatScreenButton.getVisibility());

        // Repeat Screen hides the repeat buttons and relights for the same 10 seconds, so the
        // light is out again after 10100 ms.
        a.repeatScreenButton.performClick();
        assertEquals(View.GONE, a.repeatFlashButton.getVisibility());
        assertTrue(Torch.lit(manager));
        idle(10100);
        assertFalse(Torch.lit(manager));
    }

    @Test
    public void timerBeepsThenStopsTheLightWhenTheBeepEnds() {
        MainActivity a = launch();
        // Gives the beep resource a 500 ms length so the player's completion fires at a known
        // time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        setTimer(a, R.id.iv2);
        assertEquals("Timer set for 0 mins & 30 seconds", ShadowToast.getTextOfLatestToast());
        // Unmuted, the 30 second timer has the beep playing by 25 seconds with the torch still
        // lit; 600 ms later, past the 500 ms beep, the light is out, the timer is off and repeat
        // is offered.
        idle(25000);
        MediaPlayer beep = a.mediaPlayer;
        assertTrue(beep.isPlaying());
        assertTrue(Torch.lit(manager));
        idle(600);
        assertFalse(Torch.lit(manager));
        assertFalse(a.timerEnabled);
        assertEquals(View.VISIBLE, a.repeatFlashButton.getVisibility());
    }

    @Test
    public void timerSetAgainCountsOnlyFromTheLastSetting() {
        MainActivity a = launch();
        a.muteCheckBox.setChecked(true);
        setTimer(a, R.id.iv1);
        idle(2000);
        // After 2 seconds of a muted 15 second timer, a timer press disables it and a 30 second
        // timer is set in its place.
        a.timerButton.performClick();
        setTimer(a, R.id.iv2);
        // The old deadline, 10 s after the first setting, fell 8 s after the reset, yet at 8100 ms
        // the torch is still lit; the muted new timer ends 25 s after the reset, so 25100 ms finds
        // it out.
        idle(8100);
        assertTrue(Torch.lit(manager));
        idle(17000);
        assertFalse(Torch.lit(manager));
        assertEquals(View.VISIBLE, a.repeatFlashButton.getVisibility());
    }

    @Test
    public void timerPickerRejectsNoDurationAndCancelOrSecondPressDisables() {
        MainActivity a = launch();
        // With no duration chosen, confirm only toasts and leaves the picker open with nothing
        // started.
        Dialog picker = setTimer(a, 0);
        assertEquals("Please select a Light type \n and a timer", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertFalse(a.running);
        picker.findViewById(R.id.widgeCancel).performClick();
        assertFalse(picker.isShowing());
        assertFalse(a.timerEnabled);
        assertEquals(R.drawable.notimer1, image(a.timerButton));

        // A second timer press disables the timer just set and leaves the torch dark; a minute of
        // idle shows that no cancelled deadline still fires.
        setTimer(a, R.id.iv3);
        a.timerButton.performClick();
        assertEquals("Timer disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(a.timerEnabled);
        assertFalse(Torch.lit(manager));
        idle(60000);
        assertEquals(View.GONE, a.repeatFlashButton.getVisibility());
    }

    @Test
    public void timerWithScreenLightOnly() {
        MainActivity a = launch();
        a.timerButton.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // iv6 picks 10 minutes, and popflash and popbulb flip the light type to screen only before
        // confirming; the main flash toggle follows that choice.
        picker.findViewById(R.id.iv6).performClick();
        picker.findViewById(R.id.popflash).performClick();
        picker.findViewById(R.id.popbulb).performClick();
        picker.findViewById(R.id.widgeConfirm).performClick();
        assertEquals("Timer set for 10 mins & 0 seconds", ShadowToast.getTextOfLatestToast());
        assertFalse(Torch.lit(manager));
        assertEquals(View.VISIBLE, a.overlayLayout.getVisibility());
        assertEquals(R.drawable.noflash2, image(a.flashButton));
    }

    @Test
    public void muteIsSavedAndRestoredAtTheNextLaunch() {
        // Checking mute writes Mute to the SoundInfo preferences, and the next launch reads it
        // back into muted and the check box.
        launch().muteCheckBox.setChecked(true);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SoundInfo", Context.MODE_PRIVATE).getBoolean("Mute", false));
        MainActivity next = launch();
        assertTrue(next.muted);
        assertTrue(next.muteCheckBox.isChecked());
    }

    @Test
    public void backgroundPickerSetsAndSavesTheBackground() {
        MainActivity a = launch();
        a.findViewById(R.id.backgroundpicker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirm with no image chosen only toasts; after iv12 the chosen drawable becomes the
        // background and is saved under View.
        picker.findViewById(R.id.widgeConfirm).performClick();
        assertEquals("Please select an image", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.iv12).performClick();
        picker.findViewById(R.id.widgeConfirm).performClick();
        assertFalse(picker.isShowing());
        assertEquals(R.drawable.testbg, image(a.backgroundFrame));
        assertEquals(R.drawable.testbg, a.preferences.getInt("View", 0));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Background selection updated!", shadowOf(done).getTitle().toString());

        // The menu item opens a newly built picker rather than showing the first one again.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.backgroundSelector));
        assertNotSame(picker, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Posts a sticky battery broadcast with scale 100 before launch, so the activity's first
     * battery reading is exactly the given percent.
     */
    MainActivity launchAtBattery(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        return launch();
    }

    @Test
    public void batteryLabelsAndBands() {
        // Bands by level: 10 gives batdanger, 40 batthree, 60 battwo and 80 batone; the 40 case is
        // checked on both icon and label pairs.
        MainActivity a = launchAtBattery(40);
        assertEquals("40%", a.tvBattery.getText().toString());
        assertEquals("40%", a.tvBatteryF.getText().toString());
        assertEquals(R.drawable.batthree, shadowOf(a.batteryIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.batthree, shadowOf(a.batteryIconF.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.batdanger, shadowOf(launchAtBattery(10).batteryIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.battwo, shadowOf(launchAtBattery(60).batteryIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.batone, shadowOf(launchAtBattery(80).batteryIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawersOpenCloseAndAnimate() {
        MainActivity a = launch();
        a.slidingDrawer.open();
        // A click on the buttons layout while the sliding drawer is open swaps it for the
        // secondary drawer, shows the battery readout and sets the handle arrow.
        a.buttonsLayout.performClick();
        assertTrue(a.secondaryDrawer.isOpened());
        assertFalse(a.slidingDrawer.isOpened());
        assertEquals(View.VISIBLE, a.batteryLayout.getVisibility());
        assertEquals(R.drawable.arrowone, image(a.handleButton));
        assertSame(a.rightToLeftAnimation, a.secondaryDrawer.getAnimation());
        // A tap on the overlay closes the secondary drawer and hides the readout again.
        a.overlayLayout.performClick();
        assertFalse(a.secondaryDrawer.isOpened());
        assertEquals(View.INVISIBLE, a.batteryLayout.getVisibility());
        assertEquals(R.drawable.bgblank, image(a.handleButton));

        a.handleButton.performClick();
        assertSame(a.upAnimation, a.slidingDrawer.getAnimation());
        // onDrawerOpened closes the secondary drawer, so the two drawers are not left open
        // together.
        a.secondaryDrawer.open();
        a.onDrawerOpened();
        assertFalse(a.secondaryDrawer.isOpened());
    }

    @Test
    public void widgetClickLightsAndBackOpensMenuScreen() {
        // The Widget_Click extra lights the torch in onCreate, and Back after a widget launch
        // starts MenuScreen.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Widget_Click", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, widget).setup().get();
        assertTrue(Torch.lit(manager));
        a.onBackPressed();
        assertEquals(MenuScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetClickReachesARunningInstance() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The singleTask launch mode asserted below routes a relaunch to the existing instance's
        // onNewIntent, which lights the torch and sets launchedFromWidget.
        controller.newIntent(new Intent().putExtra("Widget_Click", true));
        assertTrue(Torch.lit(manager));
        assertTrue(controller.get().launchedFromWidget);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, controller.get().getPackageManager()
                .getActivityInfo(new ComponentName(controller.get(), MainActivity.class), 0).launchMode);
    }

    @Test
    public void optionsMenu() {
        MainActivity a = launch();
        // AboutUs starts the about screen; exit reports the item as handled and finishes the
        // activity.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.AboutUs));
        assertEquals(AboutUs.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.exit)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingPutsTheLightOut() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        a.bulbButton.performClick();
        a.startStopButton.performClick();
        // Pausing puts out both lights and clears running; destroying after a restarted session
        // also leaves the torch dark.
        controller.pause();
        assertFalse(Torch.lit(manager));
        assertEquals(View.GONE, a.overlayLayout.getVisibility());
        assertFalse(a.running);
        controller.resume();
        a.startStopButton.performClick();
        controller.pause().stop().destroy();
        assertFalse(Torch.lit(manager));
    }
}

/*
 * Tests the Strobe activity against the fake torch from Torch. Each test installs a fresh camera
 * and gets an activity already driven through setup. It then clicks the button, moves the seek
 * bar, or calls lifecycle and menu methods, and checks the torch state, button image, toast and
 * fields. The torch changes over time rather than at the click, so torch checks poll through
 * Torch.await, which also runs queued main-thread work.
 */
package com.ralnetix.pulsarflashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StrobeTest {
    CameraManager manager;
    ActivityController<Strobe> controller;
    Strobe strobe;

    @Before
    public void open() {
        // Installing before the activity is built means the flash feature and camera already exist
        // when Strobe is created and set up.
        manager = Torch.install();
        controller = Robolectric.buildActivity(Strobe.class).setup();
        strobe = controller.get();
    }

    /**
     * The value MainActivityTest.image reads from the strobe button is compared with drawable ids
     * to tell the running look from the stopped one.
     */
    int button() {
        return MainActivityTest.image(strobe.strobeButton);
    }

    @Test
    public void strobeBlinksTheTorchUntilPressedAgain() throws Exception {
        strobe.strobeButton.performClick();
        assertEquals(R.drawable.redbtopac, button());
        // Three full on-then-off cycles, each edge allowed up to a second, show the torch keeps
        // blinking rather than switching on once.
        for (int blink = 0; blink < 3; blink++) {
            assertTrue(Torch.await(() -> Torch.lit(manager), 1000));
            assertTrue(Torch.await(() -> !Torch.lit(manager), 1000));
        }
        // The second click must stop everything at once: strobing cleared, torch off, and the
        // green image back.
        strobe.strobeButton.performClick();
        assertFalse(strobe.strobing);
        assertFalse(Torch.lit(manager));
        assertEquals(R.drawable.greenbtopac, button());
        // Still off after 200 ms, so no blink left pending turns the torch back on after the stop.
        Thread.sleep(200);
        assertFalse(Torch.lit(manager));
    }

    @Test
    public void noFlashCameraStartsNothing() {
        // The flash feature is removed after setup, so only the check made on click sees it
        // missing; that check must show the toast and never start strobing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        strobe.strobeButton.performClick();
        assertEquals("No Camera Flash Found", ShadowToast.getTextOfLatestToast());
        assertFalse(strobe.strobing);
    }

    @Test
    public void seekBarSetsTheInterval() {
        // Progress 4 is expected to show 5 in the label and set interval to 40.
        strobe.intervalSeekBar.setProgress(4);
        assertEquals("Strobe Interval: 5", strobe.intervalText.getText().toString());
        assertEquals(40, strobe.interval);
    }

    @Test
    public void optionsMenuAndPauseStopsTheStrobe() throws Exception {
        strobe.strobeButton.performClick();
        assertTrue(Torch.await(() -> Torch.lit(manager), 1000));
        // Pausing while the torch is lit must stop the strobe and leave the torch off.
        controller.pause();
        assertFalse(strobe.strobing);
        assertFalse(Torch.lit(manager));
        // The AboutUs item must start AboutUs, and exit must report it handled the item and finish
        // the activity.
        strobe.onOptionsItemSelected(new RoboMenuItem(R.id.AboutUs));
        assertEquals(AboutUs.class.getName(), shadowOf(strobe).getNextStartedActivity().getComponent().getClassName());
        assertTrue(strobe.onOptionsItemSelected(new RoboMenuItem(R.id.exit)));
        assertTrue(strobe.isFinishing());
    }
}

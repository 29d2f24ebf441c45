/*
 * Robolectric tests for MorseCode's transmitter, which encodes the message into pulse codes and
 * flashes them on a background thread. Because that thread runs in real time, the tests poll with
 * Torch.await and wall-clock time rather than idling the looper. In the pulse list, 1 is a dot, 3
 * a dash, 5 follows each letter and 4 stands for a space, as the encoding test shows.
 */
package com.ralnetix.pulsarflashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MorseCodeTest {
    CameraManager manager;
    ActivityController<MorseCode> controller;
    MorseCode morse;

    @Before
    public void open() {
        manager = Torch.install();
        controller = Robolectric.buildActivity(MorseCode.class).setup();
        morse = controller.get();
        // Progress 20 is the fastest setting, a 60 ms unit, which keeps the real-time tests short.
        morse.seekBar.setProgress(20);
    }

    void transmit(String message) {
        morse.messageInput.setText(message);
        morse.transmitButton.performClick();
    }

    int button() {
        return MainActivityTest.image(morse.transmitButton);
    }

    @Test
    public void transmitsOnTheTorchThenIsReadyAgain() throws Exception {
        transmit("Et");
        // While sending, the button shows fp, and the capital E is encoded like e.
        assertEquals(R.drawable.fp, button());
        assertEquals(60, morse.unitDelay);
        assertEquals(Arrays.asList(1, 5, 3, 5), morse.pulses);
        long start = System.currentTimeMillis();
        assertTrue(Torch.await(() -> Torch.lit(manager), 1000));
        // The transmission must end within 3 s; the lower time bound allows one unit of slack
        // below the 14 counted.
        assertTrue(Torch.await(() -> !morse.transmitting, 3000));
        // e: 1 lit + 1 dark, gap 3 + 1; t: 3 lit + 1 dark, gap 3 + 1 = 14 units of 60 ms
        assertTrue(System.currentTimeMillis() - start >= 13 * 60);
        assertFalse(Torch.lit(manager));
        assertEquals(R.drawable.fpgo, button());
    }

    @Test
    public void secondPressStopsWithTheTorchOff() throws Exception {
        transmit("e");
        assertTrue(morse.transmitting);
        // A press while transmitting stops it at once, both before and after the torch has lit;
        // afterwards the thread is finished and the button is back to fpgo.
        morse.transmitButton.performClick();
        assertFalse(morse.transmitting);
        assertFalse(Torch.lit(manager));

        transmit("ooooo");
        assertTrue(Torch.await(() -> Torch.lit(manager), 1000));
        morse.transmitButton.performClick();
        assertFalse(Torch.lit(manager));
        assertFalse(morse.transmitting);
        assertEquals(R.drawable.fpgo, button());
        assertFalse(morse.theThread.isAlive());
        assertFalse(Torch.lit(manager));
    }

    @Test
    public void emptyMessageOrNoFlashStartsNothing() {
        transmit("");
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
        // The empty message returns before the pulse list is even created.
        assertNull(morse.pulses);
        // Without a flash feature nothing starts and the button stays on fpgo.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        transmit("sos");
        assertEquals("No Camera Flash Found", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fpgo, button());
    }

    @Test
    public void pulseCodesForLettersDigitsAndSpaces() {
        morse.messageInput.setText("Ab 1z0");
        // encodeText is called on its own here, so the test supplies the pulse list it fills.
        morse.pulses = new ArrayList<Integer>();
        morse.encodeText();
        assertEquals(Arrays.asList(1, 3, 5, 3, 1, 1, 1, 5, 4, 5, 1, 3, 3, 3, 3, 5, 3, 3, 1, 1, 5, 3, 3, 3, 3, 3, 5),
                morse.pulses);
    }

    @Test
    public void speedSetsTheLabelAndTheUnitDelay() {
        // Expected unit delays for progress 0 to 20, falling from 240 ms to 60 ms;
        // computeUnitDelay is called explicitly after each change.
        int[] delays = {240, 218, 200, 184, 170, 160, 150, 140, 132, 126, 120, 109, 100, 92, 85, 80, 75, 70, 66, 63, 60};
        for (int progress = 0; progress <= 20; progress++) {
            morse.seekBar.setProgress(progress);
            morse.computeUnitDelay();
            assertEquals(delays[progress], morse.unitDelay);
        }
        morse.seekBar.setProgress(5);
        assertEquals("Play Speed:15 WPM", morse.speedText.getText().toString());
    }

    @Test
    public void repeatPlaysTheSameMessageAgainUntilStopped() throws Exception {
        // With repeat on, "e!" replays its [1, 5] pulses pass after pass; the '!' adds no pulse
        // and raises the default-case toast each time.
        morse.repeatCheckBox.setChecked(true);
        assertEquals("Repeat On", ShadowToast.getTextOfLatestToast());
        transmit("e!");
        for (int pass = 0; pass < 3; pass++) {
            assertTrue(Torch.await(() -> Torch.lit(manager), 1000));
            assertTrue(Torch.await(() -> !Torch.lit(manager), 1000));
            assertEquals(Arrays.asList(1, 5), morse.pulses);
            assertTrue(morse.transmitting);
            assertEquals("Got to default", ShadowToast.getTextOfLatestToast());
        }
        // Stopping also unchecks repeat, and the 600 ms wait of ten units lets the thread end
        // before the torch is checked.
        morse.transmitButton.performClick();
        assertFalse(morse.transmitting);
        assertFalse(morse.repeatCheckBox.isChecked());
        assertEquals("Repeat Off", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600);
        assertFalse(Torch.lit(manager));
    }

    @Test
    public void chartOpensAndATapClosesIt() {
        // The chart is a dialog opened by the icon and closed by a tap on its morsescreen view.
        morse.findViewById(R.id.icon).performClick();
        Dialog chart = ShadowDialog.getLatestDialog();
        assertTrue(chart.isShowing());
        assertEquals("Morse Code Chart", shadowOf(chart).getTitle().toString());
        chart.findViewById(R.id.morsescreen).performClick();
        assertFalse(chart.isShowing());
    }

    @Test
    public void optionsMenuAndPauseStopsTheTransmission() throws Exception {
        transmit("ooooo");
        assertTrue(Torch.await(() -> morse.transmitting, 1000));
        // Pausing stops a running transmission and leaves the torch dark.
        controller.pause();
        assertFalse(morse.transmitting);
        assertFalse(Torch.lit(manager));
        morse.onOptionsItemSelected(new RoboMenuItem(R.id.AboutUs));
        assertEquals(AboutUs.class.getName(), shadowOf(morse).getNextStartedActivity().getComponent().getClassName());
        assertTrue(morse.onOptionsItemSelected(new RoboMenuItem(R.id.exit)));
        assertTrue(morse.isFinishing());
    }
}

/*
 * Sets up Robolectric's shadow camera service as one back camera with a flash, and gives tests a
 * way to read its torch and wait for it to change. install must run before the code under test
 * looks for a camera. lit reads the same manager and ID that install registered.
 */
package com.ralnetix.pulsarflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.function.BooleanSupplier;

/**
 * The flash device in tests: Robolectric's shadow camera, a back camera with a flash.
 */
final class Torch {
    /**
     * The id under which install registers the camera and lit reads its torch mode.
     */
    static final String ID = "0";

    static CameraManager install() {
        Context app = RuntimeEnvironment.getApplication();
        // The package feature is set separately from the camera characteristics, so a feature
        // check also finds a flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(manager).addCamera(ID, characteristics);
        try {
            // The torch starts explicitly off; setTorchMode throws a checked exception, which is
            // wrapped so callers fail the test without declaring it.
            manager.setTorchMode(ID, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return manager;
    }

    /** Waits, up to the given time, for what a light thread does and hands to the main thread. */
    static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is tested before the deadline, so one already true returns true even with
        // millis 0. Each miss idles the main looper to run queued tasks, gives up once past the
        // deadline, then sleeps 2 ms before polling again.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(2);
        }
        return true;
    }

    static boolean lit(CameraManager manager) {
        // Reads the torch mode the shadow recorded for ID, the value the last setTorchMode call
        // left.
        return shadowOf(manager).getTorchMode(ID);
    }
}

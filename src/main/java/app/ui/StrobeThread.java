/*
 * Runs a flash strobe on a background thread and keeps its camera state in the shared Strobe. On
 * Android M and later, it picks a flash-equipped camera id through CameraManager. On older
 * versions, it opens the legacy Camera and starts a preview if none is open. It then toggles the
 * torch and sleeps while strobing is set, and on older versions it releases the camera afterwards.
 */
package app.ui;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.ralnetix.pulsarflashlight.Strobe;

import java.io.IOException;

public class StrobeThread extends Thread {
    public final Strobe strobe;

    public StrobeThread(Strobe strobe) {
        this.strobe = strobe;
    }

    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                strobe.manager = (CameraManager) strobe.getSystemService(Context
                        .CAMERA_SERVICE);
                try {
                    String[] camerasList = strobe.manager.getCameraIdList();


                    // A front camera with flash wins and stops the search. A back camera with
                    // flash is recorded, but the scan continues, so a later front one replaces it.
                    for (String id : camerasList) {
                        CameraCharacteristics characteristics = strobe.manager
                                .getCameraCharacteristics(id);
                        int lensFacing = characteristics
                                .get(CameraCharacteristics.LENS_FACING);

                        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT &&
                                characteristics
                                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                            strobe.cameraId = id;
                            break;
                        }
                        if (lensFacing == CameraCharacteristics.LENS_FACING_BACK &&
                                characteristics
                                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                            strobe.cameraId = id;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (strobe.camera == null) {
                    strobe.camera = Camera.open();

                    try {
                        strobe.camera.setPreviewDisplay(null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    strobe.camera.startPreview();
                }
            }

            // Each of the 10000 passes toggles and sleeps only while strobing is true. When
            // strobing is false a pass returns at once, so clearing it lets the remaining passes
            // finish quickly and the thread ends.
            for (int idx = 0; idx < 10000; idx++) {
                if (strobe.strobing) {
                    strobe.toggleTorch();
                    // An interrupt during sleep goes to the outer catch, which skips the camera
                    // release below.
                    Thread.sleep(strobe.interval);
                }
            }

            // before exit
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Nulling camera and clearing strobing lets a later run reopen the camera.
                if (strobe.camera != null) {
                    strobe.camera.stopPreview();
                    strobe.camera.release();
                    strobe.camera = null;
                    strobe.strobing = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

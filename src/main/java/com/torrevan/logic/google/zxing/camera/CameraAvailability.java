/*
 * Checks for a camera by opening the default one and always releasing it in finally, so the check
 * never leaves a camera held. Any RuntimeException from open counts as unavailable.
 */
package com.torrevan.logic.google.zxing.camera;

import android.hardware.Camera;

/**
 * Whether a camera can be opened now (one exists, the permission is granted and no other app
 * holds it).
 */
public class CameraAvailability {

    public static boolean isAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}

/*
 * Feeds OpenTok from the device camera. startCapture opens the chosen camera, forces the NV21
 * preview format and registers this object for preview frames. onPreviewFrame forwards each frame
 * with the camera's orientation and a mirror flag. stopCapture and swapCamera release and reopen
 * the camera under the same lock.
 */
package com.meltaren.sup.ui.sup;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.opentok.android.BaseVideoCapturer;

import java.io.IOException;

import timber.log.Timber;

/**
 * The publisher's video source: preview frames of an android.hardware.Camera, handed to OpenTok
 * as NV21 frames. The back camera (index 0) is used until swapCamera picks another.
 */
public class SupPublisherCapturer extends BaseVideoCapturer implements Camera.PreviewCallback {

    private int cameraIndex = 0;
    private Camera camera;
    /**
     * Read back from the camera after configuration; every frame is described with this size.
     */
    private Camera.Size previewSize;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Whether a preview is running; swapCamera reads it to decide whether to restart.
     */
    private boolean capturing = false;

    /**
     * The camera is a system service; the context is not needed to reach it.
     */
    public SupPublisherCapturer(Context context) {
    }

    @Override
    public synchronized int startCapture() {
        // An out-of-range index returns -1 without opening anything, so capturing stays false.
        if (cameraIndex < 0 || cameraIndex >= Camera.getNumberOfCameras()) {
            Timber.i("No camera with index " + cameraIndex);
            return -1;
        }
        camera = Camera.open(cameraIndex);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        // The size is read after setParameters so that it is the size the camera actually holds.
        previewSize = camera.getParameters().getPreviewSize();
        Camera.getCameraInfo(cameraIndex, cameraInfo);
        try {
            // The preview needs a target surface to run, and an unattached SurfaceTexture gives it
            // one without showing anything on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            Timber.e("Could not set the preview texture: " + e.getMessage());
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        capturing = true;
        return 0;
    }

    @Override
    public synchronized int stopCapture() {
        if (camera != null) {
            // The callback is removed before release so that no frame arrives for a released
            // camera. Setting camera to null makes a second stop do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        capturing = false;
        return 0;
    }

    @Override
    public boolean isCaptureStarted() {
        return capturing;
    }

    /**
     * Switches to the camera with this index, restarting the capture if it was running.
     */
    public synchronized void swapCamera(int index) {
        // Read before stopCapture clears it.
        boolean wasCapturing = capturing;
        stopCapture();
        cameraIndex = index;
        if (wasCapturing) {
            // For an index with no camera, startCapture returns -1 and the capturer stays stopped.
            startCapture();
        }
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        // Only frames from a front-facing camera are flagged as mirrored.
        boolean mirror = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        provideByteArrayFrame(frame, NV21, previewSize.width, previewSize.height, cameraInfo.orientation, mirror);
    }
}

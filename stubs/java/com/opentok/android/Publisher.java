/*
 * Stand-in for OpenTok's Publisher (com.opentok.android): a plain view, the capturer it starts
 * and stops, and a count of the video frames that capturer hands it.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class Publisher {
    private final View view;
    private BaseVideoCapturer capturer;
    private boolean publishVideo = true;
    private int frameCount;
    Stream stream;

    public Publisher(Context context, String name) {
        this.view = new View(context);
    }

    /**
     * Ignored here, while OpenTok turns the publisher's audio on or off.
     */
    public void setPublishAudio(boolean publishAudio) {
    }

    public void setPublishVideo(boolean publishVideo) { this.publishVideo = publishVideo; }

    public void setCapturer(BaseVideoCapturer capturer) {
        this.capturer = capturer;
        capturer.publisher = this;
    }

    public View getView() { return view; }

    public synchronized int getFrameCount() { return frameCount; }

    void startCapture() {
        if (capturer != null && !capturer.isCaptureStarted()) capturer.startCapture();
    }

    void stopCapture() {
        if (capturer != null && capturer.isCaptureStarted()) capturer.stopCapture();
    }

    synchronized void takeFrame(byte[] data) {
        if (publishVideo && data != null) frameCount++;
    }
}

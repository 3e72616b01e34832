/*
 * Stand-in for OpenTok's Publisher (com.opentok.android): a plain view, the capturer it drives,
 * and the frames that capturer hands it (counted, with the last frame's size).
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class Publisher {
    private final View view;
    private final String name;
    private BaseVideoCapturer capturer;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    private int frameCount;
    private int lastFrameWidth;
    private int lastFrameHeight;
    Stream stream;

    public Publisher(Context context, String name) {
        this.view = new View(context);
        this.name = name;
    }

    public void setPublishAudio(boolean publishAudio) { this.publishAudio = publishAudio; }

    public void setPublishVideo(boolean publishVideo) { this.publishVideo = publishVideo; }

    public void setCapturer(BaseVideoCapturer capturer) {
        this.capturer = capturer;
        capturer.publisher = this;
    }

    public View getView() { return view; }

    public String getName() { return name; }

    public boolean getPublishAudio() { return publishAudio; }

    public boolean getPublishVideo() { return publishVideo; }

    public int getFrameCount() { return frameCount; }

    public int getLastFrameWidth() { return lastFrameWidth; }

    public int getLastFrameHeight() { return lastFrameHeight; }

    void startCapture() {
        if (capturer != null && !capturer.isCaptureStarted()) capturer.startCapture();
    }

    void stopCapture() {
        if (capturer != null && capturer.isCaptureStarted()) capturer.stopCapture();
    }

    synchronized void takeFrame(byte[] data, int width, int height) {
        if (publishVideo && data != null) {
            frameCount++;
            lastFrameWidth = width;
            lastFrameHeight = height;
        }
    }
}

/*
 * Stand-in for OpenTok's capturer base (com.opentok.android.BaseVideoCapturer): a publisher starts
 * and stops its capturer, and the capturer hands it camera frames.
 */
package com.opentok.android;

public abstract class BaseVideoCapturer {
    public static final int NV21 = 1;

    Publisher publisher;

    public abstract int startCapture();

    public abstract int stopCapture();

    public abstract boolean isCaptureStarted();

    public int provideByteArrayFrame(byte[] data, int format, int width, int height, int rotation, boolean mirrorX) {
        // The frame is only counted, not encoded and sent as in OpenTok.
        if (publisher != null) {
            publisher.takeFrame(data);
        }
        return 0;
    }
}

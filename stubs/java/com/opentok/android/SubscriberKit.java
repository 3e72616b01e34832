/*
 * Stand-in for OpenTok's SubscriberKit (com.opentok.android): the base of Subscriber.
 */
package com.opentok.android;

public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);
        void onDisconnected(SubscriberKit subscriber);
        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private final Stream stream;
    private boolean subscribeToAudio = true;
    private boolean subscribeToVideo = true;
    boolean subscribed;

    SubscriberKit(Stream stream) {
        this.stream = stream;
    }

    public Stream getStream() { return stream; }

    public void setSubscribeToAudio(boolean subscribeToAudio) { this.subscribeToAudio = subscribeToAudio; }

    public void setSubscribeToVideo(boolean subscribeToVideo) { this.subscribeToVideo = subscribeToVideo; }

    public boolean getSubscribeToAudio() { return subscribeToAudio; }

    public boolean getSubscribeToVideo() { return subscribeToVideo; }

    public boolean isSubscribed() { return subscribed; }
}

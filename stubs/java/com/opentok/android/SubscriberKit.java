/*
 * Stand-in for OpenTok's SubscriberKit (com.opentok.android): the base of Subscriber. No audio or
 * video travels through the stand-in, so the choices are only taken.
 */
package com.opentok.android;

public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);
        void onDisconnected(SubscriberKit subscriber);
        void onError(SubscriberKit subscriber, OpentokError error);
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
    }

    public void setSubscribeToVideo(boolean subscribeToVideo) {
    }
}

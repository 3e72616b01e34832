/*
 * Stand-in for OpenTok's Subscriber (com.opentok.android): a plain view for a received stream.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class Subscriber extends SubscriberKit {
    private final View view;

    public Subscriber(Context context, Stream stream) {
        this.view = new View(context);
    }

    /**
     * Ignored here, while OpenTok applies the style.
     */
    public void setStyle(String key, String value) {
    }

    public View getView() { return view; }
}

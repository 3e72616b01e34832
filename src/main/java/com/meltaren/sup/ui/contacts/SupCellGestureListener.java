/*
 * Handles gestures on a contact row. A single tap sends a sup to that contact, and repeat taps are
 * blocked by the tapped flag that SupCellView stores on the row view. The flag is set right after
 * the send and is cleared only through SupCellView.setPreAnimation. Every other gesture is logged
 * or ignored.
 */
package com.meltaren.sup.ui.contacts;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.contactsui.SupCell;

import timber.log.Timber;

/**
 * Gesture listener for the Sup cells
 */
public class SupCellGestureListener implements GestureDetector.OnGestureListener {

    private ContactsActivity activity;
    private SupCell user;
    private View view;

    public SupCellGestureListener(ContactsActivity activity, SupCell user, View view) {
        super();
        this.activity = activity;
        this.user = user;
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // This return value does not gate later callbacks, because the row's touch listener feeds
        // every event to the detector and consumes the event itself.
        Timber.i("onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Timber.i("Single tap up!");
        if (SupCellView.isTapped(view)) {
            Timber.i("Double tap prevented!");
            // Apart from this analytics event, a repeat tap does nothing.
            SupApp.get(activity).sendAnalyticsEvent("Sup", "Double send.");
        } else {
            //start the sending animation on the cell/view
            SupCellView.animateCell(view, activity);
            Timber.i("Tapped! Attempting to Sup " + user.username);
            activity.sendSupCreate(view, user);
            SupCellView.setTapped(view, true);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Timber.i("onFling");
        return false;
    }
}

/*
 * Tests the rules a sup screen applies to signals, using a second Session joined to the same
 * session id in place of the other party. open builds the screen with fixed extras and records
 * every signal the peer receives as "type:data" in received. Tests either send signals from the
 * peer and read the screen's views, or touch the screen and read received. Every wait goes through
 * settle, which advances real time and the main looper's time by the same amount.
 */
package com.meltaren.sup.ui.sup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltaren.sup.R;
import com.opentok.android.Connection;
import com.opentok.android.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A sup screen on one side of the relay and the test on the other, as a peer session.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSupRulesTest {
    /**
     * Cleared once the peer has joined, so it holds only signals sent after open returns.
     */
    private final List<String> received = new ArrayList<String>();
    private Session peer;

    private <T extends SupActivity> T open(Class<T> screen) {
        // "sup-1" must match the peer's session id so both sides join one session.
        Intent intent = new Intent().putExtra("Auth Token", "t").putExtra("Session ID", "sup-1").putExtra("Sup Token", "tok");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        peer = new Session(RuntimeEnvironment.getApplication(), "key", "sup-1");
        peer.setSignalListener(new Session.SignalListener() {
            @Override
            public void onSignalReceived(Session session, String type, String data, Connection connection) {
                received.add(type + ":" + data);
            }
        });
        peer.connect("peer");
        // Runs the pending looper work so the connection completes before anything is sent.
        settle(0);
        received.clear();
        return activity;
    }

    /** The gesture throttles read the wall clock. */
    private static void settle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Sleeping first and then idling by the same amount keeps the wall clock and the looper in
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void signal(String type, String data) {
        peer.sendSignal(type, data);
        // Each signal is followed by 250 ms, which is enough spacing for the throttles in the
        // tests below.
        settle(250);
    }

    static String text(SupActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void publisherMapsInstructionsCountsMosAndTakesTheFirstTimer() {
        SupPublisherActivity publisher = open(SupPublisherActivity.class);
        signal("instruction", "right");
        // Known words map to string resources; unknown text such as "wave!" is shown as it is.
        assertEquals(publisher.getString(R.string.rightInstructionText), text(publisher, R.id.instructionText));
        signal("instruction", "wave!");
        assertEquals("wave!", text(publisher, R.id.instructionText));

        signal("instruction", "mo");
        // After one mo the count stays hidden; after the second it shows "2".
        assertEquals(View.INVISIBLE, publisher.findViewById(R.id.moCount).getVisibility());
        signal("instruction", "mo");
        assertEquals("2", text(publisher, R.id.moCount));
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.moCount).getVisibility());

        ProgressBar countdown = (ProgressBar) publisher.findViewById(R.id.heartTimerProgress);
        signal("timer", "10");
        signal("timer", "20");
        // The first timer wins: 10 gives (10 - 1) * 100 = 900, and the later 20 is ignored.
        assertEquals(900, countdown.getMax());
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.heartCompositeView).getVisibility());
    }

    @Test
    public void konamiGesturesStartTheEasterEggOnlyWhenSpacedOut() {
        SupPublisherActivity publisher = open(SupPublisherActivity.class);
        String[] konami = {"forward", "forward", "backward", "backward", "left", "right", "left", "right", "mo", "mo", "mo"};
        // Sent back to back, the sequence does not start the easter egg; the text left is the last
        // direction, right.
        for (String gesture : konami) {
            peer.sendSignal("instruction", gesture);
            settle(0);
        }
        assertEquals(publisher.getString(R.string.rightInstructionText), text(publisher, R.id.instructionText));

        // With 250 ms between gestures, the same sequence shows huevo_de_pascua.
        for (String gesture : konami) {
            signal("instruction", gesture);
        }
        assertEquals(publisher.getString(R.string.huevo_de_pascua), text(publisher, R.id.instructionText));
    }

    /**
     * Moves from (160,240) by dx and dy, with the move 50 ms and the lift 60 ms after the press.
     */
    static void swipe(SupActivity screen, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 240, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160 + dx, 240 + dy, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 160 + dx, 240 + dy, 0));
    }

    @Test
    public void subscriberSwipesFollowTheDominantAxisAndAreThrottled() {
        SupSubscriberActivity subscriber = open(SupSubscriberActivity.class);
        // Horizontal motion dominates, so this sends left. The 150,0 swipe right after it is
        // throttled away.
        swipe(subscriber, -150, 40);
        swipe(subscriber, 150, 0);
        settle(250);
        // Vertical motion dominates and dy is positive, so this sends backward. The 50,60 swipe is
        // not sent even after the pause.
        swipe(subscriber, 80, 120);
        settle(250);
        swipe(subscriber, 50, 60);
        settle(250);
        assertEquals(List.of("instruction:left", "instruction:backward"), received);
    }
}

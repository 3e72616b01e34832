/*
 * Runs the subscriber side of a sup: it shows the other side's video and sends swipe, heart and
 * countdown signals back over the OpenTok session. prepareView injects fields, binds views,
 * registers on the notification bus and sets the session listeners. onConnected then calls the
 * REST join, and onStreamReceived subscribes to the first stream, calls start and places the video
 * beneath the UI. The gesture detector passes swipes to handleSwipe, which throttles them, sends
 * an instruction signal and animates the matching arrow. Once startTimer runs, a background timer
 * sends the remaining seconds every second, and the heart button resets that count under the same
 * lock.
 */
package com.meltaren.sup.ui.sup;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.sups.SupJoinResponse;
import com.meltaren.sup.data.sups.SupStartResponse;
import com.meltaren.sup.notifications.GcmIntentService;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/*
 * Subscribes to the publisher's video stream and sends swipe and heart
 * instructions back to the publisher over session signals.
 */
public class SupSubscriberActivity extends SupActivity implements Session.SessionListener, Session.SignalListener, SubscriberKit.SubscriberListener, GestureDetector.OnGestureListener {

    /**
     * Minimum travel, in MotionEvent coordinates (pixels), along the dominant axis before a fling
     * or scroll counts as a swipe in interpretMotionEvents.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * The swipe overlay is shown only while the count returned by
     * data.getAndIncrementSubscriberSups() is below this value.
     */
    private static final int SUBSCRIBER_ARROW_THRESHOLD = 5;
    /**
     * handleSwipe drops a swipe that comes sooner than this many milliseconds after the last one
     * it sent.
     */
    private static final long GESTURE_THRESHOLD_MILLIS = 200;
    private static final long UNSET = -1;
    /**
     * Starts at UNSET, so the first swipe always passes the throttle; it is updated only when a
     * swipe is actually sent.
     */
    private long lastGestureSentMillis = UNSET;
    /**
     * Initial countdown in seconds, taken from the join response; a heart tap puts currDuration
     * back to this value.
     */
    private int startDuration;
    /**
     * Seconds remaining. The timer thread reads and decrements it, and a heart click resets it,
     * both inside synchronized blocks on this activity.
     */
    private int currDuration;
    private Subscriber subscriber;
    private Timer signalTimer;
    private Animation fadeOut, fadeInLeft, fadeInRight, fadeInUp, fadeInDown;
    private GestureDetectorCompat detector;
    private boolean isShowingSwipeOverlay = false;
    private enum Direction {LEFT, RIGHT, UP, DOWN};

    @Inject
    @Named("Notifications")
    Bus notificationBus;

    @InjectView(R.id.leftArrow)
    ImageView leftArrow;
    @InjectView(R.id.rightArrow)
    ImageView rightArrow;
    @InjectView(R.id.upArrow)
    ImageView upArrow;
    @InjectView(R.id.downArrow)
    ImageView downArrow;
    @InjectView(R.id.swipeInstructionalOverlay)
    ImageView swipeOverlay;

    /**
     * Animation listener that makes the arrow visible when its animation starts and invisible when
     * it ends, so an arrow shows only while it is lit.
     */
    private class ViewFader implements Animation.AnimationListener {
        private View view;
        public ViewFader(View target) {
            view = target;
        }
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.INVISIBLE);
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void prepareView() {
        // Dagger injection must come first, so that notificationBus is non-null when it is
        // registered two lines below.
        SupApp.get(this).inject(this);
        // Binds the arrow and overlay fields; setFadeAnimation and showInstructionalOverlay below
        // read them.
        ButterKnife.inject(this);
        notificationBus.register(this);
        SupApp.get(this).sendAnalyticsEvent("Sup", "Entered Sup", "Subscriber");

        setWaitingRoomStatus(ConnectionStatus.CONNECTING);
        session.setSignalListener(this);
        session.setSessionListener(this);

        detector = new GestureDetectorCompat(this, this);

        // A heart tap restarts the countdown, sends the MO instruction signal and records the
        // heart gesture.
        heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupApp.get(SupSubscriberActivity.this).sendAnalyticsEvent("Sup", "Mo");
                // The same lock is taken by the timer task, so a tick cannot read the old value
                // and then decrement it after this reset.
                synchronized (SupSubscriberActivity.this) {
                    currDuration = startDuration;
                }
                resetTimer();
                session.sendSignal(Signals.INSTRUCTION.text(), Signals.MO.text());
                agregaGesto(GestoDeHuevo.CORAZON);
            }
        });

        // Each arrow gets its own Animation, so arrows for different directions can fade at the
        // same time.
        fadeInLeft = setFadeAnimation(leftArrow);
        fadeInRight = setFadeAnimation(rightArrow);
        fadeInDown = setFadeAnimation(downArrow);
        fadeInUp = setFadeAnimation(upArrow);

        // The call both reads and advances the stored count. For example, counts of 0 through 4
        // show the overlay, and 5 or more do not.
        if (data.getAndIncrementSubscriberSups() < SUBSCRIBER_ARROW_THRESHOLD) {
            showInstructionalOverlay();
        }

        // fadeOut has no ViewFader listener; fillAfter keeps the overlay at the animation's end
        // state, not at an INVISIBLE setting.
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setFillAfter(true);
    }

    @Override
    protected void selfieButton() {
        session.sendSignal(Signals.SELFIE.text(), getOtherCamera().text());
    }

    /**
     * Uses fillAfter so the arrow keeps its final animated state, and attaches a ViewFader that
     * toggles the arrow's visibility around the animation.
     */
    private Animation setFadeAnimation(View arrowView) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_view_for_instruction);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(new SupSubscriberActivity.ViewFader(arrowView));
        return fadeInAnimation;
    }

    @Override
    public void onConnected(Session session) {
        Timber.i("Connected to session at " + System.currentTimeMillis() + "!");
        // The countdown length is known only after the REST join succeeds. A failure ends the sup
        // through cancelSup.
        supsService.join(authToken, supId, new Callback<SupJoinResponse>() {
            @Override
            public void success(SupJoinResponse response, Response response2) {
                Timber.i("Join call succeeded!");
                // Both counters start at the server's initial duration before the join signal
                // tells the other side we are joining.
                startDuration = response.duration.initial;
                currDuration = startDuration;
                setInitialDuration(startDuration);
                sendJoinSignal();
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.i("Join call failed! " + error.getMessage());
                cancelSup("Unable to call REST join call (subscriber)", error.getMessage());
            }
        });
    }

    public void sendJoinSignal() {
        session.sendSignal(Signals.CONNECTION_STATUS.text(), JOINING_STRING);
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Timber.i("Stream received at " + System.currentTimeMillis() + "!");
        // Only the first stream is subscribed; any later stream is logged and ignored while a
        // subscriber exists.
        if (subscriber != null) {
            Timber.i("Ignoring, we're already subscribing!");
            return;
        }
        subscriber = new Subscriber(this, stream);
        // Audio is turned off, so only video is received.
        subscriber.setSubscribeToAudio(false);
        subscriber.setSubscribeToVideo(true);

        session.subscribe(subscriber);

        // The REST start call runs asynchronously; only its failure acts, cancelling the sup.
        supsService.start(authToken, supId, new Callback<SupStartResponse>() {
            @Override
            public void success(SupStartResponse startResponse, Response response) {
                Timber.i("Called /sups/:sid/start successfully.");
            }

            @Override
            public void failure(RetrofitError error) {
                cancelSup("Unable to call REST start", error.getMessage());
            }
        });

        session.sendSignal(Signals.CONNECTION_STATUS.text(), CONNECTED_STRING);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
        // Inserting at index 0 makes the video the first child, drawn beneath the rest of
        // parentView's UI.
        parentView.addView(subscriber.getView(), 0, layoutParams);
        setWaitingRoomStatus(ConnectionStatus.STARTING);
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Timber.i("OnConnected (SubscriberKit) called! Here we go! :D");
    }

    protected Role getRole() {
        return Role.SUBSCRIBER;
    }

    @Override
    public void onDestroy() {
        Timber.i("Unsubscribing...");
        if (session != null && subscriber != null) {
            session.unsubscribe(subscriber);
        }
        if (signalTimer != null) {
            signalTimer.cancel();
        }
        // prepareView registered on the bus; it runs only once onCreate has built the session.
        if (session != null) {
            notificationBus.unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void handleNotification(GcmIntentService.SupNotificationType notificationType) {
        Timber.i("Received a notification alert at " + System.currentTimeMillis());
        super.handleNotification(notificationType);
    }

    private void showInstructionalOverlay() {
        swipeOverlay.setVisibility(View.VISIBLE);
        isShowingSwipeOverlay = true;
    }

    private void hideInstructionalOverlay() {
        swipeOverlay.startAnimation(fadeOut);
        isShowingSwipeOverlay = false;
    }

    /**
     * Throttles repeated swipes, picks the signal text, arrow and animation for the direction,
     * then logs analytics, hides the overlay, records the gesture and sends the signal.
     */
    private void handleSwipe(Direction direction) {
        long now = System.currentTimeMillis();
        Timber.i("now is " + now + ", last gesture was " + lastGestureSentMillis + ", diff is " + (now - lastGestureSentMillis));
        // Example: the last swipe was sent at 1000 and now is 1150. The difference of 150 is below
        // 200, so the swipe is dropped and the timestamp stays 1000. A swipe at 1210 (difference
        // 210) is then sent.
        if (lastGestureSentMillis != UNSET && (now - lastGestureSentMillis < GESTURE_THRESHOLD_MILLIS)) {
            Timber.i("Prematurely not sending signal!");
            return;
        }
        else {
            Timber.i("marching forward!");
        }
        lastGestureSentMillis = now;

        // Each case of the switch fills all of these; Direction has exactly the four values
        // handled.
        String signalData = null;
        String analyticsText = null;
        ImageView arrow = null;
        Animation animation = null;
        GestoDeHuevo gesto = null;

        switch(direction) {
            case LEFT:
                signalData = getString(R.string.leftInstructionTextCanonical);
                analyticsText = "left";
                arrow = leftArrow;
                animation = fadeInLeft;
                gesto = GestoDeHuevo.IZQUIERDA;
                break;
            case RIGHT:
                signalData = getString(R.string.rightInstructionTextCanonical);
                analyticsText = "right";
                arrow = rightArrow;
                animation = fadeInRight;
                gesto = GestoDeHuevo.DERECHA;
                break;
            case UP:
                signalData = getString(R.string.forwardInstructionTextCanonical);
                analyticsText = "up";
                arrow = upArrow;
                animation = fadeInUp;
                gesto = GestoDeHuevo.ARRIBA;
                break;
            case DOWN:
                signalData = getString(R.string.backwardInstructionTextCanonical);
                analyticsText = "down";
                arrow = downArrow;
                animation = fadeInDown;
                gesto = GestoDeHuevo.ABAJO;
                break;
        }
        SupApp.get(this).sendAnalyticsEvent("Sup", "Sent swipe", analyticsText);
        // The overlay fades only on the first sent swipe after it was shown, because the flag is
        // cleared here.
        if (isShowingSwipeOverlay) {
            hideInstructionalOverlay();
        }

        agregaGesto(gesto);
        handleDirection(signalData, arrow, animation);
    }

    /**
     * Sends the instruction signal first, then restarts the arrow's fade.
     */
    private void handleDirection(String signalData, ImageView arrow, Animation animation) {
        // Send message
        session.sendSignal(Signals.INSTRUCTION.text(), signalData);

        // Light up the arrow for this direction.
        animation.reset();
        // The arrow's single Animation instance is reset and started again on every swipe in that
        // direction, so a repeat restarts the fade.
        arrow.startAnimation(animation);
    }

    protected void setWaitingRoomStatus(ConnectionStatus status) {
        // The superclass handles the status first; the subscriber-specific strings set here then
        // overwrite its text.
        super.setWaitingRoomStatus(status);
        switch(status) {
            case CONNECTING:
                supStatusTextTitle.setText(getString(R.string.connecting_status_subscriber));
                supStatusTextCopy.setText(getString(R.string.connecting_copy_subscriber));
                break;
            // STARTING changes only the copy text; the title keeps what it held before.
            case STARTING:
                supStatusTextCopy.setText(getString(R.string.starting_copy_subscriber));
                break;
            default:
                break;
        }
    }

    protected void startTimer() {
        signalTimer = new Timer();
        // With delay 0 and a period of 1000 ms, the first tick runs at once. For example,
        // startDuration 30 sends "30", then "29" one second later, and so on.
        signalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Locked so a heart's reset on the UI thread is not lost between the read and the
                // decrement.
                synchronized (SupSubscriberActivity.this) {
                    tickSecondSignals(currDuration);
                    currDuration--;
                }
            }
        }, 0, 1000);
        super.startTimer();
    }

    /**
     * Sends the remaining seconds as a decimal string in a TIMER signal.
     */
    public void tickSecondSignals(int duration) {
        String durationString = Integer.toString(duration);
        session.sendSignal(Signals.TIMER.text(), durationString);
    }

    /**
     * Losing the session, a session error and a dropped stream all end the sup through cancelSup.
     */
    public void onDisconnected(Session session) {
        Timber.i("Disconnected from session!");
        cancelSup("Disconnected from session", "normal exit");
    }

    public void onError(Session session, OpentokError opentokError) {
        Timber.i("OpenTok Stream Listener Error: " + opentokError.getMessage());
        cancelSup("OpenTok error", opentokError.getMessage());
    }
    public void onStreamDropped(Session session, Stream stream) {
        Timber.i("Stream dropped!");
        cancelSup("Stream dropped.", "");
    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Timber.i("Received an OpenTok signal! Type = " + type + ", data = " + data);
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Timber.i("SUBSCRIBERKIT IS ANGRY IT DISCONNECTED");
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        Timber.i("SUBSCRIBERKIT IS ANGRY IT ERROR " + opentokError.getMessage());
    }

    ///// Gesture Detection and Response

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is fed to the detector, which calls onFling and onScroll. The activity still
        // returns the superclass result, not the detector's.
        this.detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Decides on the axis with the larger movement. Examples: diffX 150 and diffY 40 gives RIGHT;
     * diffX -30 and diffY -120 gives UP; diffX 80 and diffY 60 sends nothing and returns false.
     */
    private boolean interpretMotionEvents(MotionEvent e1, MotionEvent e2) {
        boolean result = true;
        float diffY = e2.getY() - e1.getY();
        float diffX = e2.getX() - e1.getX();
        // A tie between the axes, or a horizontal move at or under the threshold, falls through to
        // the vertical check.
        if(Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD) {
            if (diffX > 0) {
                handleSwipe(Direction.RIGHT);
            }
            else {
                handleSwipe(Direction.LEFT);
            }
        }
        else if(Math.abs(diffY) > SWIPE_THRESHOLD) {
            if (diffY > 0) {
                handleSwipe(Direction.DOWN);
            }
            else {
                handleSwipe(Direction.UP);
            }
        }
        else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return interpretMotionEvents(e1, e2);
    }

    /**
     * Scroll callbacks arrive repeatedly during one drag, so a single drag can call handleSwipe
     * many times; the throttle there limits how many signals are sent.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return interpretMotionEvents(e1, e2);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Taps and presses are not used; only fling and scroll lead to signals.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }


    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }
}

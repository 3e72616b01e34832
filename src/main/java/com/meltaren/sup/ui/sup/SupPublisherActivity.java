/*
 * Runs the publishing side of a Sup video session, reacting to OpenTok signals and bus
 * notifications. prepareView injects dependencies, registers on the bus, detects cameras and shows
 * the waiting room. Either a joining signal or a SUP_JOIN notification leads to startPublishing,
 * which sends camera video without audio through the shared session. Other signals show direction
 * text and record gestures, count mos, set the initial timer duration once, or reveal the
 * camera-swap button. The current camera lives in static fields that both the selfie signal
 * handler and the swap button read, and errors or a destroyed connection cancel the Sup.
 */
package com.meltaren.sup.ui.sup;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.notifications.GcmIntentService;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

public class SupPublisherActivity extends SupActivity implements Session.ConnectionListener, Session.SignalListener {

    /**
     * Camera indexes are static, so they outlive a single activity; an index stays at this
     * sentinel until the detection loop in prepareView finds a matching camera.
     */
    private static final int NO_SUCH_CAMERA = -1;
    private static int FRONT_CAMERA = NO_SUCH_CAMERA;
    private static int BACK_CAMERA = NO_SUCH_CAMERA;
    private static int currentCamera;
    /**
     * Guards startPublishing, which both the joining signal and the SUP_JOIN notification can
     * call, so the publisher is created at most once per activity.
     */
    private AtomicBoolean isPublishing;
    private Publisher publisher;
    private SupPublisherCapturer capturer;
    // Views
    private TextView moCount;
    /**
     * Number of mo signals received; shown in moCount.
     */
    private int mos;
    /**
     * Only the first timer signal sets the initial duration; later timer signals are ignored.
     */
    private boolean initialUnset = true;

    /**
     * Filled by SupApp.get(this).inject(this) through the generated inject adapter, so it is null
     * before prepareView runs.
     */
    @Inject @Named("Notifications") Bus notificationBus;

    @Override
    protected void prepareView() {
        // Injection must come first, because register below uses notificationBus, which is null
        // until injected.
        SupApp.get(this).inject(this);
        notificationBus.register(this);

        SupApp.get(this).sendAnalyticsEvent("Sup", "Entered Sup", "Publisher");
        isPublishing = new AtomicBoolean(false);
        capturer = new SupPublisherCapturer(this);

        // Index 0 is taken as the back camera and index 1 as the front one, and higher indexes are
        // ignored. With two cameras, BACK_CAMERA = 0 and FRONT_CAMERA = 1. With one camera,
        // FRONT_CAMERA keeps its previous value.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            if (i == 0) {
                BACK_CAMERA = i;
            } else if (i == 1) {
                FRONT_CAMERA = i;
            }
        }
        currentCamera = BACK_CAMERA;

        session.setSignalListener(this);
        setWaitingRoomStatus(ConnectionStatus.WAITING);

        mos = 0;
        moCount = (TextView) findViewById(R.id.moCount);

        // Kept hidden until a SELFIE signal arrives.
        selfieButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Role getRole() {
        return Role.PUBLISHER;
    }


    @Override
    protected void selfieButton() {
        // Toggles between the two detected indexes: with back 0 and front 1, 0 becomes 1 and 1
        // becomes 0.
        currentCamera = currentCamera == BACK_CAMERA ?
                FRONT_CAMERA : BACK_CAMERA;
        capturer.swapCamera(currentCamera);
    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Timber.i("Received an OpenTok signal! Type = " + type + ", data = " + data);
        if (Signals.INSTRUCTION.is(type)) {
            // An MO instruction resets the timer and counts a mo instead of showing text.
            if (data.equals(Signals.MO.text())) {
                resetTimer();
                incrementMoCount();

            } else {
                String instruction;
                // Signal data carries the canonical string, which is mapped to the displayed text
                // here; unknown data is shown verbatim.
                if (data.equals(getString(R.string.leftInstructionTextCanonical))) {
                    instruction = getString(R.string.leftInstructionText);
                } else if (data.equals(getString(R.string.rightInstructionTextCanonical))) {
                    instruction = getString(R.string.rightInstructionText);
                } else if (data.equals(getString(R.string.backwardInstructionTextCanonical))) {
                    instruction = getString(R.string.backwardInstructionText);
                } else if (data.equals(getString(R.string.forwardInstructionTextCanonical))) {
                    instruction = getString(R.string.forwardInstructionText);
                } else {
                    instruction = data;
                }
                fadeInInstructionText(instruction);
            }
            // Runs for every instruction, MO included, so the gesture is recorded whichever branch
            // ran above.
            agregaGestoPublicador(data);
        } else if (Signals.CONNECTION_STATUS.is(type)) {
            // Only JOINING starts publishing; CONNECTED just advances the status text.
            if (data.equals(JOINING_STRING)) {
                Timber.i("Got a signal for Joining at " + System.currentTimeMillis());
                setWaitingRoomStatus(ConnectionStatus.CONNECTING);
                startPublishing();
            } else if (data.equals(CONNECTED_STRING)) {
                Timber.i("Got a signal for Connected at " + System.currentTimeMillis());
                setWaitingRoomStatus(ConnectionStatus.STARTING);
            }
        } else if (Signals.SELFIE.is(type)) {
            String showText = getString(R.string.selfieInstructionText);
            // Uses different wording when the front camera is active.
            if (currentCamera == FRONT_CAMERA) {
                showText = getString(R.string.elsieInstructionText);
            }
            fadeInInstructionText(showText);
            selfieButton.setVisibility(View.VISIBLE);
        } else if (Signals.TIMER.is(type)) {
            // Integer.parseInt throws NumberFormatException if the data is not a decimal integer.
            int value = Integer.parseInt(data);
            if (initialUnset) {
                setInitialDuration(value);
                initialUnset = false;
            }
        }
    }

    @Subscribe @Override
    public void handleNotification(GcmIntentService.SupNotificationType type) {
        Timber.i("Received a notification alert at " + System.currentTimeMillis());
        // SUP_JOIN has the same effect as the JOINING signal, and isPublishing absorbs a second
        // call; all other types go to the superclass.
        switch (type) {
            case SUP_JOIN:
                startPublishing();
                break;
            default:
                super.handleNotification(type);
                break;
        }
    }

    private void incrementMoCount() {
        Timber.i("Got mo! Mos is at " + mos);
        mos++;
        moCount.setText(Integer.toString(mos));
        // The counter is updated on every mo but only becomes visible at the second one. The first
        // mo sets the text to "1" while it stays hidden, and the second sets "2" and shows it.
        if (mos == 2) {
            moCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        Timber.i("Goodbye! Unpublishing...");
        // publisher is non-null only once startPublishing has run, so an activity that never
        // published skips unpublish.
        if (session != null && publisher != null) session.unpublish(publisher);
        // prepareView registered on the bus; it runs only once onCreate has built the session.
        if (session != null) notificationBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConnected(Session session) {
        // This is called once after connecting to the OpenTok servers to establish a long-lived connection
        Timber.i("Connected to session at " + System.currentTimeMillis());
        // Registering here means onConnectionCreated and onConnectionDestroyed can only fire after
        // the session has connected.
        session.setConnectionListener(this);
    }

    @Override
    public void onConnectionCreated(Session session, Connection conn) {
        // This is called when someone else (other than the publisher) connects to the OpenTok session
        Timber.i("Got another connection to the session! Transitioning waiting room status, publishing.");
    }

    private void startPublishing() {
        // The first caller flips the flag from false to true and publishes, and any later caller
        // only logs.
        if (isPublishing.compareAndSet(false, true)) {
            publisher = new Publisher(this, supId);
            publisher.setPublishAudio(false);
            publisher.setPublishVideo(true);
            publisher.setCapturer(capturer);
            session.publish(publisher);
            // Inserting at index 0 makes the video view the first child of parentView, so views
            // added after it are drawn on top.
            parentView.addView(publisher.getView(), 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Timber.i("Redundant call to start publishing!");
        }
    }

    @Override
    protected void setWaitingRoomStatus(ConnectionStatus status) {
        // The superclass handles the shared status change first. Here CONNECTING also replaces the
        // title, while WAITING and STARTING only change the copy text.
        super.setWaitingRoomStatus(status);
        switch (status) {
            case WAITING:
                supStatusTextCopy.setText(getString(R.string.waiting_copy_publisher));
                break;
            case CONNECTING:
                supStatusTextTitle.setText(getString(R.string.connecting_status_publisher));
                supStatusTextCopy.setText(getString(R.string.connecting_copy_publisher));
                break;
            case STARTING:
                supStatusTextCopy.setText(getString(R.string.starting_copy_publisher));
                break;
        }
    }

    @Override
    public void onDisconnected(Session session) {
        Timber.i("Disconnected session.");
    }

    @Override
    public void onError(Session session, OpentokError error) {
        Timber.i("OpenTok Error " + error.getMessage());
        // Any OpenTok error ends the Sup, passing the error message on.
        cancelSup("OpenTok error", error.getMessage());
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Timber.i("Stream dropped");
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Timber.i("Stream received. Wat.");
        // We shouldn't get a stream, we're the only one here...
    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {
        Timber.i("Connection to the session/stream destroyed, leaving...");
        // A destroyed connection ends the Sup, the same way an OpenTok error does.
        cancelSup("Connection Destroyed", "Failure.");
    }

    private void agregaGestoPublicador(String gesto) {
        // Maps MO and the four canonical direction strings to gestures; any other data records no
        // gesture.
        if (Signals.MO.is(gesto)) {
            agregaGesto(GestoDeHuevo.CORAZON);
        } else if (gesto.equals(getString(R.string.forwardInstructionTextCanonical))) {
            agregaGesto(GestoDeHuevo.ARRIBA);
        } else if (gesto.equals(getString(R.string.backwardInstructionTextCanonical))) {
            agregaGesto(GestoDeHuevo.ABAJO);
        } else if (gesto.equals(getString(R.string.leftInstructionTextCanonical))) {
            agregaGesto(GestoDeHuevo.IZQUIERDA);
        } else if (gesto.equals(getString(R.string.rightInstructionTextCanonical))) {
            agregaGesto(GestoDeHuevo.DERECHA);
        }
    }
}

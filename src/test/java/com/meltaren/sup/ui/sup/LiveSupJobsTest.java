/*
 * Runs a sup between two signed-up users through the test server and live screens. In @Before, me
 * creates a sup with ann as publisher, which yields the session id and the subscriber token; ann's
 * accept yields the publisher token. AcceptSupInvite, SupPublisherActivity and
 * SupSubscriberActivity are built from intents with the same extras. Tests check the server's Sup
 * record (accepted, joined, started, cancelled, cancelReason) and the screens' views as signals
 * pass between them.
 */
package com.meltaren.sup.ui.sup;

import static com.meltaren.sup.ServerRule.waitUntil;
import static com.meltaren.sup.ui.sup.LiveSupRulesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.meltaren.sup.R;
import com.meltaren.sup.ServerRule;
import com.meltaren.sup.notifications.AcceptSupInvite;
import com.meltaren.sup.notifications.GcmIntentService;
import com.meltaren.sup.server.SupApiServer;
import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.opentok.android.Publisher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveSupJobsTest {
    @Rule public ServerRule rule = new ServerRule();

    private SupApiServer.User me;
    private SupApiServer.User ann;
    private String supId;
    private String subscriberToken;

    @Before
    public void meSendsAnnASup() throws Exception {
        // Camera 0 faces back and camera 1 faces front; the selfie step expects camera 1 to be
        // opened.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        me = rule.signUp("+15550500001", "me");
        ann = rule.signUp("+15550500002", "ann");
        // Created by me with ann's id as publisher. The response's sup_token belongs to the
        // subscriber side.
        com.google.gson.JsonObject sup = rule.call("POST", "/sups?auth_token=" + me.authToken, "publisher", ann.userId);
        supId = sup.get("sup_id").getAsString();
        subscriberToken = sup.get("sup_token").getAsString();
    }

    /**
     * The extra keys must match what the screens read. The cast picks the String overload, so
     * "Image Url" is stored as a null String. A null token is used both for the invite screen and
     * for the no-token test.
     */
    private Intent extras(Class<?> screen, SupApiServer.User user, String token, String otherUsername) {
        return new Intent().setClassName("com.meltaren.sup", screen.getName())
                .putExtra("Auth Token", user.authToken).putExtra("Session ID", supId)
                .putExtra("Sup Token", token).putExtra("Username", otherUsername).putExtra("Image Url", (String) null);
    }

    /**
     * Each call accepts the sup again as ann and returns the publisher token from that response.
     */
    private String publisherToken() throws Exception {
        return rule.call("POST", "/sups/" + supId + "/accept?auth_token=" + ann.authToken).get("sup_token").getAsString();
    }

    @Test
    public void acceptFromInviteOpensPublisherScreenAndFailingAcceptJustEnds() {
        // The invite screen accepts on the server, finishes, and opens the publisher screen with
        // the token the server recorded.
        Intent invite = extras(AcceptSupInvite.class, ann, null, "me");
        AcceptSupInvite accept = Robolectric.buildActivity(AcceptSupInvite.class, invite).setup().get();
        waitUntil(accept::isFinishing);
        SupApiServer.Sup sup = rule.server.sups().get(0);
        assertTrue(sup.accepted);
        Intent publisher = shadowOf(accept).getNextStartedActivity();
        assertEquals(SupPublisherActivity.class.getName(), publisher.getComponent().getClassName());
        assertEquals(sup.publisherToken, publisher.getStringExtra("Sup Token"));

        // me is not the sup's publisher, so the accept fails and the screen finishes without
        // starting anything.
        AcceptSupInvite stranger = Robolectric.buildActivity(AcceptSupInvite.class, extras(AcceptSupInvite.class, me, null, "ann")).setup().get();
        waitUntil(stranger::isFinishing);
        assertNull(shadowOf(stranger).getNextStartedActivity());
    }

    @Test
    public void publisherAndSubscriberMeetSteerAndCancel() throws Exception {
        ActivityController<SupPublisherActivity> publisherScreen =
                Robolectric.buildActivity(SupPublisherActivity.class, extras(SupPublisherActivity.class, ann, publisherToken(), "me")).setup();
        SupPublisherActivity publisher = publisherScreen.get();
        // The publisher must reach its waiting status before the subscriber joins.
        waitUntil(() -> text(publisher, R.id.supStatusTitle).equals(publisher.getString(R.string.waiting_status)));

        ActivityController<SupSubscriberActivity> subscriberScreen =
                Robolectric.buildActivity(SupSubscriberActivity.class, extras(SupSubscriberActivity.class, me, subscriberToken, "ann")).setup();
        SupSubscriberActivity subscriber = subscriberScreen.get();
        SupApiServer.Sup sup = rule.server.sups().get(0);
        // The subscriber joining marks the sup both joined and started.
        waitUntil(() -> sup.joined && sup.started);
        waitUntil(() -> text(publisher, R.id.supStatusCopy).equals(publisher.getString(R.string.starting_copy_publisher)));
        assertEquals(subscriber.getString(R.string.starting_copy_subscriber), text(subscriber, R.id.supStatusCopy));

        // The camera sits in private fields, so it is reached by reflection.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(publisher, "capturer"), "camera");
        // A preview buffer of 640*480*3/2 bytes is one 640x480 frame at 12 bits per pixel; the
        // publisher must count exactly one frame.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        Publisher stream = ReflectionHelpers.getField(publisher, "publisher");
        assertEquals(1, stream.getFrameCount());

        // A mostly horizontal leftward swipe on the subscriber must show the left instruction on
        // the publisher.
        LiveSupRulesTest.swipe(subscriber, -150, 10);
        waitUntil(() -> text(publisher, R.id.instructionText).equals(publisher.getString(R.string.leftInstructionText)));

        subscriber.findViewById(R.id.heartButton).performClick();
        waitUntil(() -> text(publisher, R.id.moCount).equals("1"));

        subscriber.findViewById(R.id.selfieButton).performClick();
        waitUntil(() -> text(publisher, R.id.instructionText).equals(publisher.getString(R.string.selfieInstructionText)));
        assertEquals(View.VISIBLE, publisher.findViewById(R.id.selfieButton).getVisibility());
        publisher.findViewById(R.id.selfieButton).performClick();
        // The selfie button switches to camera id 1, the front camera set up in @Before.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ProgressBar countdown = (ProgressBar) publisher.findViewById(R.id.heartTimerProgress);
        // The countdown max is (seconds - 1) * 100, so the sup's 30 seconds give 2900, just as 10
        // gives 900 in LiveSupRulesTest.
        waitUntil(() -> countdown.getMax() == (30 - 1) * 100);

        subscriber.findViewById(R.id.cancelButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel asks for confirmation first; only the positive button ends the sup.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(subscriber::isFinishing);
        assertTrue(sup.cancelled);
        // The publisher finishes only after the subscriber's screen is taken down to destroy.
        subscriberScreen.pause().stop().destroy();
        waitUntil(publisher::isFinishing);
    }

    @Test
    public void countdownRunningOutEndsTheSup() throws Exception {
        // With a 2-second sup, idling the looper for 2 seconds runs the countdown out, and the
        // server records "timer ran out".
        rule.server.setSupDurationSeconds(2);
        SupPublisherActivity publisher = Robolectric.buildActivity(SupPublisherActivity.class,
                extras(SupPublisherActivity.class, ann, publisherToken(), "me")).setup().get();
        SupSubscriberActivity subscriber = Robolectric.buildActivity(SupSubscriberActivity.class,
                extras(SupSubscriberActivity.class, me, subscriberToken, "ann")).setup().get();
        SupApiServer.Sup sup = rule.server.sups().get(0);
        waitUntil(() -> text(publisher, R.id.supStatusCopy).equals(publisher.getString(R.string.starting_copy_publisher)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(subscriber::isFinishing);
        assertEquals("timer ran out", sup.cancelReason);
    }

    @Test
    public void cancelNotificationEndsTheScreen() throws Exception {
        SupPublisherActivity publisher = Robolectric.buildActivity(SupPublisherActivity.class,
                extras(SupPublisherActivity.class, ann, publisherToken(), "me")).setup().get();
        // Posting SUP_CANCEL on the bus, as an incoming cancel notification would, finishes the
        // screen and cancels on the server.
        publisher.notificationBus.post(GcmIntentService.SupNotificationType.SUP_CANCEL);
        waitUntil(publisher::isFinishing);
        assertTrue(rule.server.sups().get(0).cancelled);
    }

    @Test
    public void screenWithoutTokenGoesBackAndClosedScreenHearsNoNotifications() throws Exception {
        ActivityController<SupPublisherActivity> lost =
                Robolectric.buildActivity(SupPublisherActivity.class, extras(SupPublisherActivity.class, ann, null, "me")).setup();
        // With no token the screen finishes at once, opens ContactsActivity and never creates a
        // session.
        assertTrue(lost.get().isFinishing());
        assertEquals(ContactsActivity.class.getName(), shadowOf(lost.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(ReflectionHelpers.getField(lost.get(), "session"));
        lost.pause().stop().destroy();

        ActivityController<SupPublisherActivity> closed =
                Robolectric.buildActivity(SupPublisherActivity.class, extras(SupPublisherActivity.class, ann, publisherToken(), "me")).setup();
        // After destroy, a SUP_JOIN on the bus must not create a publisher.
        closed.pause().stop().destroy();
        closed.get().notificationBus.post(GcmIntentService.SupNotificationType.SUP_JOIN);
        assertNull(ReflectionHelpers.getField(closed.get(), "publisher"));
    }
}

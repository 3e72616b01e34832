/*
 * Drives push messages end to end. A GCM RECEIVE broadcast starts GcmIntentService, and the test
 * builds that service and runs its onHandleIntent on a separate thread. The test then reads which
 * notifications appeared and which SupNotificationType values the service posted on its
 * notificationBus. signIn stores a server-issued token and marks login complete before each test.
 * The tests then check each notification's title, text, sound and the intent its tap opens.
 */
package com.meltaren.sup.notifications;

import static com.meltaren.sup.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;

import com.meltaren.sup.R;
import com.meltaren.sup.ServerRule;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.sups.SupCreateResponse;
import com.meltaren.sup.server.SupApiServer;
import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.meltaren.sup.ui.sup.SupSubscriberActivity;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @Rule public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onPosted in posting order; only types posted while the test is registered on a
     * service's bus inside deliver are recorded.
     */
    private final List<GcmIntentService.SupNotificationType> posted = new ArrayList<GcmIntentService.SupNotificationType>();
    private PersistentDataHandler data;
    private SupApiServer.User me;

    /**
     * Otto calls this for each SupNotificationType posted on the bus of the service that deliver
     * is currently running.
     */
    @Subscribe
    public void onPosted(GcmIntentService.SupNotificationType type) {
        posted.add(type);
    }

    @Before
    public void signIn() throws Exception {
        me = rule.signUp("+15550600001", "me");
        data = new PersistentDataHandler(app);
        data.saveAuthToken(me.authToken);
        data.setLoginLocation("login complete!");
        // Reading the flag consumes it, so activities opened later do not take the first-launch
        // path.
        data.isFirstLaunch();
    }

    /**
     * In these tests, type "0" gives SUP_INVITE and "1" opens SupSubscriberActivity. "2" and "3"
     * post SUP_CANCEL and SUP_JOIN, and any other value posts UNKNOWN.
     */
    private static Intent push(String type, String supId) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.meltaren.sup")
                .putExtra("type", type).putExtra("username", "ann").putExtra("message", "ann sent you a sup")
                .putExtra("sup_id", supId);
    }

    private List<Notification> shown() {
        // Copies into a new list so callers can diff and change it without touching the shadow's
        // own collection.
        return new ArrayList<Notification>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    /**
     * The system delivers the broadcast; a new service handles it on its worker thread. Returns
     * the notifications that this message added.
     */
    private List<Notification> deliver(Intent message) throws Exception {
        List<Notification> before = shown();
        app.sendBroadcast(message);
        // The broadcast only records a service start, so the test waits until the shadow has one
        // queued.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created through Robolectric before anything subscribes to its bus.
        GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, started).create().get();
        service.notificationBus.register(this);
        // The intent is handled off the main thread, as an IntentService worker would handle it,
        // and join blocks until it is done.
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        worker.join();
        waitUntil(() -> true);
        service.notificationBus.unregister(this);
        List<Notification> added = shown();
        // Earlier notifications are equal to themselves, so removing them leaves only what this
        // message added.
        added.removeAll(before);
        return added;
    }

    @Test
    public void invitePushRefreshesContactsAndEachNotificationOpensItsAccept() throws Exception {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        // The first load shows three rows: the user's own cell, the section header and the empty
        // cell.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        SupApiServer.User ann = rule.signUp("+15550600002", "ann");
        rule.call("POST", "/contacts/add?auth_token=" + me.authToken, "user_id", ann.userId);

        List<Notification> shown = deliver(push("0", "sup-1"));
        assertEquals(List.of(GcmIntentService.SupNotificationType.SUP_INVITE), posted);
        // The invite makes the contact list reload, so the third row becomes a SupCell in place of
        // the empty cell.
        waitUntil(() -> list.getAdapter().getCount() == 3 && list.getAdapter().getItem(2) instanceof com.meltaren.sup.data.contactsui.SupCell);

        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("ann", shadowOf(notification).getContentTitle().toString());
        assertEquals("ann sent you a sup", shadowOf(notification).getContentText().toString());
        // The PendingIntent's saved intent shows what a tap opens: AcceptSupInvite, carrying the
        // token, the sup id and the sender's name.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AcceptSupInvite.class.getName(), tap.getComponent().getClassName());
        assertEquals(me.authToken, tap.getStringExtra("Auth Token"));
        assertEquals("sup-1", tap.getStringExtra("Session ID"));
        assertEquals("ann", tap.getStringExtra("Username"));

        // A second invite, handled by another service, is shown beside the first; each opens its own sup.
        deliver(push("0", "sup-9").putExtra("username", "bob"));
        assertEquals(2, shown().size());
        // The first notification still opens "sup-1", so the second invite did not overwrite its
        // intent.
        assertEquals("sup-1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("Session ID"));
    }

    @Test
    public void acceptOpensSubscriberWithItsOwnSoundOthersDefaultOrSilent() throws Exception {
        SupCreateResponse sent = new SupCreateResponse();
        sent.supId = "sup-2";
        sent.supToken = "subscriber-token";
        // Storing a subscriber token for "sup-2" lets the accept push open the subscriber screen
        // with that token.
        data.addSup(sent);
        data.setUserSoundPreference(true);

        Notification accept = deliver(push("1", "sup-2")).get(0);
        Intent tap = shadowOf(accept.contentIntent).getSavedIntent();
        assertEquals(SupSubscriberActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("subscriber-token", tap.getStringExtra("Sup Token"));
        // With sounds allowed, an accept plays a raw resource from the app's own package; the next
        // assertion checks which resource that is.
        assertEquals(Uri.parse("android.resource://com.meltaren.sup/2131099649"), accept.sound);
        assertTrue(app.getResources().getResourceName(2131099649).endsWith("raw/sup_accept"));

        Notification other = deliver(push("7", "sup-3")).get(0);
        assertEquals(ContactsActivity.class.getName(), shadowOf(other.contentIntent).getSavedIntent().getComponent().getClassName());
        // A push of an unlisted type still shows a notification. Tapping it opens
        // ContactsActivity, and it uses the default notification sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), other.sound);

        data.setUserSoundPreference(false);
        // With sounds turned off, even an invite carries no sound.
        assertNull(deliver(push("0", "sup-4")).get(0).sound);
    }

    @Test
    public void cancelAndJoinOnlyReachTheBusAndServiceMessagesReachNothing() throws Exception {
        // Types "2" and "3" only post to the bus and show nothing.
        assertEquals(0, deliver(push("2", "sup-5")).size());
        assertEquals(0, deliver(push("3", "sup-5")).size());
        // A message_type of "deleted_messages" or "send_error" is dropped entirely: nothing is
        // shown, and nothing is posted, as the final list shows.
        assertEquals(0, deliver(push("1", "sup-5").putExtra("message_type", "deleted_messages")).size());
        assertEquals(0, deliver(push("1", "sup-5").putExtra("message_type", "send_error")).size());
        // Its notification is not checked; only the UNKNOWN it posts is.
        deliver(push("42", "sup-6"));
        assertEquals(List.of(GcmIntentService.SupNotificationType.SUP_CANCEL, GcmIntentService.SupNotificationType.SUP_JOIN,
                GcmIntentService.SupNotificationType.UNKNOWN), posted);
    }
}

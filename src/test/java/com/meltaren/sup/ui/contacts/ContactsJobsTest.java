/*
 * Runs ContactsActivity against the ServerRule server and checks what a user sees and does there.
 * Covered are list refresh, caching and the offline fallback; sending a sup by tapping a cell;
 * invite, accept and expiry popups; swipe-to-remove; search; contact upload; the first-launch
 * tutorial and the menu actions. signIn stores the first user's token before each test. open
 * builds the activity and waits for its first refresh, and the helpers read rows and cells from
 * the ListView, send touch events and find dialogs by fragment tag. Tests that should skip the
 * tutorial consume the first-launch flag before calling open.
 */
package com.meltaren.sup.ui.contacts;

import static com.meltaren.sup.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.hash.Hashing;
import com.meltaren.sup.R;
import com.meltaren.sup.ServerRule;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.contactsui.ContactsUiHeader;
import com.meltaren.sup.data.contactsui.ContactsUiRenderable;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.data.sups.Sup;
import com.meltaren.sup.data.sups.SupCreateResponse;
import com.meltaren.sup.data.sups.SupStatusesResponse;
import com.meltaren.sup.server.SupApiServer;
import com.meltaren.sup.ui.sup.SupPublisherActivity;
import com.meltaren.sup.ui.sup.SupSubscriberActivity;
import com.meltaren.sup.ui.tutorial.TutorialVideoPlayerActivity;
import com.meltaren.sup.ui.usersearch.UserSearchActivity;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    @Rule public ServerRule rule = new ServerRule();

    private PersistentDataHandler data;
    private SupApiServer.User me;
    private SupApiServer.User ann;
    private ActivityController<ContactsActivity> controller;
    private ContactsActivity contacts;

    /**
     * The two tutorial tests rely on this leaving the first-launch flag unread.
     */
    @Before
    public void signIn() throws Exception {
        me = rule.signUp("+15550200001", "me");
        ann = rule.signUp("+15550200002", "ann");
        data = new PersistentDataHandler(RuntimeEnvironment.getApplication());
        data.saveAuthToken(me.authToken);
        data.setLoginLocation("login complete!");
    }

    /**
     * setup runs the activity through its full start, then the test waits for the first refresh so
     * rows are ready.
     */
    private void open() {
        controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        contacts = controller.get();
        waitUntilRefreshed();
    }

    private ListView list() {
        return (ListView) contacts.findViewById(R.id.contact_list);
    }

    private void waitUntilRefreshed() {
        // Waits for an adapter to be set and for the swipe layout to stop showing a refresh.
        waitUntil(() -> list().getAdapter() != null && !contacts.swipeRefreshLayout.isRefreshing());
    }

    /**
     * Turns each row into a string, for example ["me", "# Contacts", "(empty)"]: a username for a
     * SupCell, "# " plus the title for a header, and "(empty)" for anything else.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            ContactsUiRenderable row = (ContactsUiRenderable) list().getAdapter().getItem(i);
            rows.add(row instanceof SupCell ? ((SupCell) row).username
                    : row instanceof ContactsUiHeader ? "# " + ((ContactsUiHeader) row).title : "(empty)");
        }
        return rows;
    }

    private View cell(String username) {
        // Waits until every adapter row has a child view. Rows without a username view, such as
        // headers and empty cells, are skipped by the null check.
        waitUntil(() -> list().getChildCount() == list().getAdapter().getCount());
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView name = (TextView) list().getChildAt(i).findViewById(R.id.username);
            if (name != null && username.equals(name.getText().toString())) return list().getChildAt(i);
        }
        throw new AssertionError("no cell for " + username);
    }

    private static void touch(View view, int action, float x) {
        // Builds a single event at x with y fixed at 10. A down and an up at the same x read as a
        // tap rather than a slide.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View cell) {
        View visible = cell.findViewById(R.id.contacts_visible_cell);
        touch(visible, MotionEvent.ACTION_DOWN, 50);
        touch(visible, MotionEvent.ACTION_UP, 50);
    }

    private static String copy(View cell) {
        return ((TextView) cell.findViewById(R.id.instructionCopy)).getText().toString();
    }

    private AlertDialog popup(String tag) {
        // The dialog fragment is shown asynchronously, so the helper waits for its tag before
        // reading the dialog.
        waitUntil(() -> contacts.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) contacts.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void menu(int id) {
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(contacts).clickMenuItem(id));
    }

    private void addContact(SupApiServer.User who) throws Exception {
        rule.call("POST", "/contacts/add?auth_token=" + me.authToken, "user_id", who.userId);
    }

    @Test
    public void listShowsSectionsCachesThemAndFallsBackOffline() throws Exception {
        data.isFirstLaunch();
        open();
        assertEquals(Arrays.asList("me", "# Contacts", "(empty)"), rows());
        // The request lines are logged, with the auth token masked.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("/contacts?auth_token=")));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(me.authToken)));

        addContact(ann);
        // What the layout calls at the end of a pull (its pull animation does not end under
        // Robolectric).
        contacts.onRefresh();
        waitUntilRefreshed();
        assertEquals(Arrays.asList("me", "# Contacts", "ann"), rows());
        // The successful refresh also cached all three rows.
        assertEquals(3, data.recoverFromCache().size());

        // Once the server stops, a refresh fails: a connection error dialog appears and the list
        // keeps its last rows.
        rule.stopServer();
        contacts.onRefresh();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(contacts.getString(R.string.connection_error_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Arrays.asList("me", "# Contacts", "ann"), rows());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void denseScreenLoadsTheEmptyCellImage() {
        List<Uri> loads = new ArrayList<Uri>();
        // Replaces Picasso's static singleton with one whose request transformer records every
        // requested uri and passes the request on unchanged.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(request -> { loads.add(request.uri); return request; }).build());
        data.isFirstLaunch();
        open();
        waitUntil(() -> list().getChildCount() == 3);
        // On an xhdpi screen, the empty cell's image is loaded from the server's
        // /images/none/small.jpg.
        assertTrue(loads.contains(Uri.parse(rule.server.baseUrl() + "/images/none/small.jpg")));
    }

    @Test
    public void tappingContactSendsSupOnceAndFailureResetsTheCell() throws Exception {
        data.isFirstLaunch();
        SupApiServer.User bob = rule.signUp("+15550200003", "bob");
        addContact(ann);
        addContact(bob);
        open();

        tap(cell("ann"));
        // The cell's copy changes to the sending text at once, before the server replies.
        assertEquals(contacts.getString(R.string.sending_sup), copy(cell("ann")));
        waitUntil(() -> rule.server.sups().size() == 1);
        SupApiServer.Sup sup = rule.server.sups().get(0);
        assertEquals(ann.userId, sup.publisherId);
        // getSubscriberTokenFor can throw before the token is stored, so a RuntimeException counts
        // as not stored yet.
        waitUntil(() -> { try { return sup.subscriberToken.equals(data.getSubscriberTokenFor(sup.supId)); } catch (RuntimeException e) { return false; } });
        View tooltip = contacts.findViewById(R.id.sup_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        // The first tooltip sits clear of the tapped cell, above or below it.
        assertTrue(tooltip.getY() + tooltip.getHeight() <= cell("ann").getY() || tooltip.getY() >= cell("ann").getBottom());

        tap(cell("ann"));
        // A second tap on the same cell sends no second sup.
        assertEquals(1, rule.server.sups().size());

        rule.stopServer();
        tap(cell("bob"));
        // When the send fails, a toast appears, the copy returns to tap_to_sup and the cell's
        // tapped state is cleared.
        waitUntil(() -> contacts.getString(R.string.sup_send_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(contacts.getString(R.string.tap_to_sup), copy(cell("bob")));
        assertFalse(SupCellView.isTapped(cell("bob")));
    }

    @Test
    public void inviteIsShownAndAcceptOpensPublisherScreen() throws Exception {
        data.isFirstLaunch();
        addContact(ann);
        // The other user creates a sup with this user as publisher, which waits as an invite when
        // the list opens.
        String supId = rule.call("POST", "/sups?auth_token=" + ann.authToken, "publisher", me.userId).get("sup_id").getAsString();
        open();

        AlertDialog invites = popup("showInvites");
        // Accepting marks the sup accepted on the server and opens the publisher screen with the
        // sup id and the publisher token.
        invites.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);

        Intent publisher = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SupPublisherActivity.class.getName(), publisher.getComponent().getClassName());
        SupApiServer.Sup sup = rule.server.sups().get(0);
        assertTrue(sup.accepted);
        assertEquals(supId, publisher.getStringExtra("Session ID"));
        assertEquals(sup.publisherToken, publisher.getStringExtra("Sup Token"));
    }

    @Test
    public void statusesOpenOneAcceptAndPopupsForTheRestButNeverTwiceOrOld() {
        data.isFirstLaunch();
        open();
        SupCreateResponse created = new SupCreateResponse();
        created.supId = "s1";
        created.supToken = "subscriber-token";
        data.addSup(created);
        long now = System.currentTimeMillis();

        // An acceptance for a sup created on this device, stored with its token by addSup, opens
        // the subscriber screen directly.
        contacts.onStatusesSuccess(statuses(sups(), sups(sup("s1", now)), sups()));
        Intent subscriber = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SupSubscriberActivity.class.getName(), subscriber.getComponent().getClassName());
        assertEquals("subscriber-token", subscriber.getStringExtra("Sup Token"));

        // s1 opens nothing the second time, while the new invite s2 brings up the invites popup.
        contacts.onStatusesSuccess(statuses(sups(sup("s2", now)), sups(sup("s1", now)), sups()));
        assertNull(shadowOf(contacts).getNextStartedActivity());
        popup("showInvites");

        // Acceptances for sups not created here give the accepts popup; while it is shown, the
        // expiries popup is not opened and s5 stays unnotified.
        contacts.onStatusesSuccess(statuses(sups(), sups(sup("s3", now), sup("s4", now)), sups(sup("s5", now))));
        popup("showAccepts");
        assertNull(contacts.getSupportFragmentManager().findFragmentByTag("expiries"));
        // The expiry not shown comes back with the next statuses.
        assertFalse(data.hasNotifiedUserOfSup("s5"));

        // 3 × 24 × 60 × 60 × 1000 gives 259,200,000 ms before now. The old invite s6 is still
        // marked notified, and this time the expiries popup appears and marks s5.
        long threeDaysAgo = now - 3L * 24 * 60 * 60 * 1000;
        contacts.onStatusesSuccess(statuses(sups(sup("s6", threeDaysAgo)), sups(), sups(sup("s5", now), sup("s7", now))));
        popup("expiries");
        assertTrue(data.hasNotifiedUserOfSup("s6"));
        assertTrue(data.hasNotifiedUserOfSup("s5"));
    }

    private static Sup sup(String id, long timestamp) {
        Sup sup = new Sup();
        sup.supId = id;
        sup.username = "ann";
        // Timestamps are decimal strings of milliseconds since the epoch.
        sup.timestamp = Long.toString(timestamp);
        return sup;
    }

    private static List<Sup> sups(Sup... sups) {
        // Copies into an ArrayList so the result can be resized, which Arrays.asList alone cannot.
        return new ArrayList<Sup>(Arrays.asList(sups));
    }

    private static SupStatusesResponse statuses(List<Sup> invites, List<Sup> acceptances, List<Sup> expiries) {
        SupStatusesResponse statuses = new SupStatusesResponse();
        statuses.invites = invites;
        statuses.acceptances = acceptances;
        statuses.expiries = expiries;
        return statuses;
    }

    @Test
    public void slidingACellAndConfirmingRemovesTheContact() throws Exception {
        data.isFirstLaunch();
        addContact(ann);
        open();
        View visible = cell("ann").findViewById(R.id.contacts_visible_cell);
        float width = cell("ann").findViewById(R.id.contacts_remove_button).getWidth();
        // A slide starts at x 300 and moves left by 0.5 and then 0.9 of the remove button's width.
        // The cell then settles fully open at minus that width; for a width of 120 it moves to 240
        // and then 192, and ends at x −120.
        touch(visible, MotionEvent.ACTION_DOWN, 300);
        touch(visible, MotionEvent.ACTION_MOVE, 300 - width * 0.5f);
        touch(visible, MotionEvent.ACTION_MOVE, 300 - width * 0.9f);
        touch(visible, MotionEvent.ACTION_UP, 300 - width * 0.9f);
        assertEquals(-width, visible.getX(), 0.5);

        cell("ann").findViewById(R.id.contacts_remove_button).performClick();
        // The adapter is kept so that its replacement by a new load can be detected.
        ListAdapter before = list().getAdapter();
        popup("deleteContact").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server drops the contact before its reply reaches the screen's refresh.
        waitUntil(() -> list().getAdapter() != before);
        waitUntilRefreshed();
        assertEquals(Arrays.asList("me", "# Contacts", "(empty)"), rows());
    }

    private UserSearchActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class, intent).setup().get();
        // The search screen finishes itself whether or not a user was found.
        waitUntil(search::isFinishing);
        return search;
    }

    @Test
    public void searchAddsTheUserAndUnknownNameEndsQuietly() {
        data.isFirstLaunch();
        search("nobody");
        // An unknown name adds nothing to the server's contact set.
        assertTrue(me.contacts.isEmpty());

        search("ann");
        assertEquals(new HashSet<String>(Arrays.asList(ann.userId)), me.contacts);
        open();
        assertEquals(Arrays.asList("me", "# Contacts", "ann"), rows());
    }

    /** The device's address book: phone numbers as people typed them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Only the first two numbers yield hashes, as the upload test shows, written with a
         * leading plus and country code.
         */
        static final String[] NUMBERS = {"(555) 020-0002", "+44 7946 001800", "555.020.0009", "020 0004"};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single Phone.NUMBER column holds every number; projection, selection and order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String number : NUMBERS) cursor.addRow(new Object[]{number});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String sha512(String number) {
        // Guava renders the hash as lowercase hex.
        return Hashing.sha512().hashString(number, StandardCharsets.UTF_8).toString();
    }

    @Test
    public void allowingContactUploadSyncsNormalizedHashesOnce() {
        data.isFirstLaunch();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        open();
        menu(R.id.upload_contacts);
        popup("contactsPopup").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> me.syncs.size() == 1);
        // The upload holds SHA-512 hashes of the normalized numbers, and the server matches the
        // second user's hash and adds them as a contact.
        assertEquals(new HashSet<String>(Arrays.asList(sha512("+15550200002"), sha512("+447946001800"))), me.syncs.get(0));
        assertEquals(new HashSet<String>(Arrays.asList(ann.userId)), me.contacts);

        // After the hash is recorded as sent, the screen is recreated; the next sync uploads an
        // empty set because every hash was already sent.
        waitUntil(() -> data.hasSentContactHash(sha512("+15550200002")));
        controller.pause().stop().destroy();
        open();
        waitUntil(() -> me.syncs.size() == 2);
        assertTrue(me.syncs.get(1).isEmpty());
    }

    @Test
    public void firstLaunchTutorialThenContactsPopupAndSoundChoice() {
        open();
        // The flag is unread here, so the first open shows the tutorial. Accepting it starts the
        // player on the post_sup_tutorial raw video.
        popup("tutorialVideo").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        Intent video = shadowOf(contacts).getNextStartedActivity();
        assertEquals(TutorialVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        TutorialVideoPlayerActivity player = Robolectric.buildActivity(TutorialVideoPlayerActivity.class, video).setup().get();
        assertTrue(shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString().endsWith("/" + R.raw.post_sup_tutorial));
        // Returning from the video brings up the contacts popup.
        controller.pause().stop().restart().start().resume();
        assertNotNull(popup("contactsPopup"));

        // Sounds start allowed, and the negative button of the sound popup turns them off.
        assertTrue(data.userAllowsSound());
        menu(R.id.toggle_notification_sounds);
        popup("soundToggle").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !data.userAllowsSound());
    }

    @Test
    public void declinedTutorialOpensContactsPopup() {
        open();
        popup("tutorialVideo").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(popup("contactsPopup"));
    }

    @Test
    public void smsInviteNamesTheUserAndFeedbackOpensEmailChooser() {
        data.isFirstLaunch();
        open();
        // Waits until the user's own row is shown before the invite, whose body is filled with
        // that username.
        cell("me");
        menu(R.id.menu_sms_invite);
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(String.format(contacts.getString(R.string.sms_invite_body), "me"), sms.getStringExtra("sms_body"));

        menu(R.id.menu_send_feedback);
        Intent chooser = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a mailto intent addressed to feedback_email_address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getData().toString().startsWith("mailto:" + contacts.getString(R.string.feedback_email_address)));
    }
}

/*
 * Walks LoginActivity's steps against the test server: number entry with its country picker, code
 * entry, and username choice. The helpers chain these steps so each test starts at the step it
 * needs. Codes are read from the server's SMS outbox. Results are checked in the screen's error
 * views, in PersistentDataHandler storage, and in the ContactsActivity that login opens at the
 * end.
 */
package com.meltaren.sup.ui.login;

import static com.meltaren.sup.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaren.sup.R;
import com.meltaren.sup.ServerRule;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.server.SupApiServer;
import com.meltaren.sup.ui.contacts.ContactsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Rule public ServerRule rule = new ServerRule();

    private LoginActivity login;

    /**
     * Looks the id up on the screen shown now and returns null while that step is not up; the
     * waits below rely on this.
     */
    private View view(int id) {
        return login.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void sendNumber(String digits) {
        type(R.id.phoneNumberEnterField, digits);
        view(R.id.sendPhoneNumber).performClick();
    }

    /**
     * The last SMS sent must be addressed to the given full number, and its code is returned.
     */
    private String codeSentTo(String phoneNumber) {
        List<SupApiServer.Sms> outbox = rule.server.outbox();
        SupApiServer.Sms last = outbox.get(outbox.size() - 1);
        assertEquals(phoneNumber, last.phoneNumber);
        return last.code;
    }

    /**
     * Each call builds a new LoginActivity and replaces login, so later lookups go to the new
     * screen.
     */
    private void reachCodeScreen(String digits) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sendNumber(digits);
        waitUntil(() -> view(R.id.verificationCodeEnterField) != null);
    }

    /**
     * Digits get "+1" because +1 is the default country code. Typing the code is enough to move
     * on; no button is clicked.
     */
    private void chooseUsername(String digits, String username) {
        reachCodeScreen(digits);
        type(R.id.verificationCodeEnterField, codeSentTo("+1" + digits));
        waitUntil(() -> view(R.id.usernameEnterField) != null);
        type(R.id.usernameEnterField, username);
        view(R.id.sendUsername).performClick();
    }

    @Test
    public void requestCodeForNumberInPickedCountry() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("+1", ((TextView) view(R.id.code_request_country_code)).getText().toString());

        // The picker is built from the very intent the login screen started, so it sees the same
        // ISO_KEY list. The index of "GB" in that list serves as both row position and id.
        view(R.id.code_request_country_code).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        CountryCodeSearchActivity picker = Robolectric.buildActivity(CountryCodeSearchActivity.class, pick).setup().get();
        ListView countries = picker.findViewById(R.id.country_code_picker_list);
        int uk = java.util.Arrays.asList(pick.getStringArrayExtra(CountryCodeSearchActivity.ISO_KEY)).indexOf("GB");
        countries.performItemClick(null, uk, uk);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are fed back to login as the answer to that request.
        shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+44", ((TextView) view(R.id.code_request_country_code)).getText().toString());

        // The space is dropped and +44 is prefixed, so the SMS goes to +447946001800 with a
        // six-character code.
        sendNumber("7946 001800");
        waitUntil(() -> view(R.id.editPhoneNumber) != null);
        assertEquals(6, codeSentTo("+447946001800").length());
        assertTrue(((TextView) view(R.id.editPhoneNumber)).getText().toString().contains("+447946001800"));
    }

    @Test
    public void rejectedNumberShowsTheError() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sendNumber("555.0100");
        waitUntil(() -> view(R.id.errorMessage).getVisibility() == View.VISIBLE);
        // An empty outbox shows that no code was sent for the rejected number.
        assertTrue(rule.server.outbox().isEmpty());
    }

    @Test
    public void wrongOrMalformedCodeShowsItsErrorAndEditGoesBack() {
        reachCodeScreen("5550100200");
        String code = codeSentTo("+15550100200");
        TextView error = (TextView) view(R.id.login_submit_error_message);

        // Keeps the first five digits and replaces the last with a different digit, so the code is
        // well formed but wrong; for example, 123450 becomes 123451.
        type(R.id.verificationCodeEnterField, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.activation_submit_wrong_code), error.getText().toString());

        type(R.id.verificationCodeEnterField, "12a456");
        // Asserted without waiting, so this message is already set when setText returns.
        assertEquals(login.getString(R.string.activation_submit_bad_format), error.getText().toString());

        view(R.id.editPhoneNumber).performClick();
        assertTrue(view(R.id.phoneNumberEnterField) != null);
    }

    @Test
    public void usernameFinishesLoginAndOpensContacts() {
        chooseUsername("5550100300", "ana");
        waitUntil(login::isFinishing);

        PersistentDataHandler data = new PersistentDataHandler(login);
        SupApiServer.User ana = rule.server.user("ana");
        // The stored token and device token must equal the server's record for the new user "ana".
        assertEquals(ana.authToken, data.getAuthToken());
        assertEquals("login complete!", data.getLoginLocation());
        assertEquals(data.getRegistrationId(), ana.deviceToken);
        assertFalse(ana.deviceToken.isEmpty());

        // The intent login started is used to build ContactsActivity, whose first cell must be the
        // new user.
        Intent next = shadowOf(login).getNextStartedActivity();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, next).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        waitUntil(() -> list.getAdapter() != null);
        SupCell me = (SupCell) list.getAdapter().getItem(0);
        assertTrue(me.isMe());
        assertEquals("ana", me.username);
    }

    @Test
    public void takenUsernameShowsTheError() {
        chooseUsername("5550100400", "bo");
        waitUntil(login::isFinishing);
        // Resets the stored step so the next LoginActivity starts again from the code request
        // instead of counting login as done.
        new PersistentDataHandler(login).setLoginLocation("request code");

        // A second number asks for "bo" as well and gets username_rejected.
        chooseUsername("5550100500", "bo");
        waitUntil(() -> view(R.id.errorMessage).getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.username_rejected), ((TextView) view(R.id.errorMessage)).getText().toString());
    }
}

/*
 * Checks how PersistentDataHandler keeps login state on the Robolectric application context, with
 * the ServerRule server running. The registration id counts only while the stored app version
 * matches, and the first-launch flag turns true once after a login location is set. An auth token
 * the server does not know makes ContactsActivity finish and start LoginActivity.
 */
package com.meltaren.sup.data;

import static com.meltaren.sup.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.meltaren.sup.ServerRule;
import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.meltaren.sup.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    @Rule public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final PersistentDataHandler data = new PersistentDataHandler(context);

    @Test
    public void registrationIdHoldsOnlyForTheVersionThatSavedIt() {
        // A fresh store has no id, and the getter returns an empty string rather than null.
        assertEquals("", data.getRegistrationId());
        data.saveRegistrationId("device-1");
        assertEquals("device-1", data.getRegistrationId());

        // Overwriting "appVersion" in the "Sup" preferences with a different number makes the
        // saved id read back as empty.
        context.getSharedPreferences("Sup", Context.MODE_PRIVATE).edit().putInt("appVersion", 10800).commit();
        assertEquals("", data.getRegistrationId());
    }

    @Test
    public void firstLaunchIsTrueOnceAndOnlyAfterLogin() {
        // The flag is false until a login location is set; after that the first read returns true
        // and consumes it, so the second read is false again.
        assertFalse(data.isFirstLaunch());
        data.setLoginLocation("login complete!");
        assertTrue(data.isFirstLaunch());
        assertFalse(data.isFirstLaunch());
    }

    @Test
    public void unknownTokenSendsBackToLoginAtTheStart() {
        data.saveAuthToken("not-a-token-the-server-knows");
        data.setLoginLocation("login complete!");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The server rejects the token, so the activity finishes itself; waitUntil polls until it
        // has.
        waitUntil(contacts::isFinishing);

        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Being sent back to login also resets the stored login location to "request code".
        assertEquals("request code", data.getLoginLocation());
    }
}

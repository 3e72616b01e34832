/*
 * Without a stored token, launching ContactsActivity starts LoginActivity, and that login screen
 * must then start from the forwarded intent.
 */
package com.meltaren.sup.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltaren.sup.ui.contacts.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherWithoutTokenOpensLogin() {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Any failure in the login screen's setup fails this test.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }
}

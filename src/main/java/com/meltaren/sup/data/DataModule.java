/*
 * Dagger module that makes one PersistentDataHandler available to the login, sup, contacts and
 * user search screens and to GcmIntentService.
 */
package com.meltaren.sup.data;

import android.content.Context;

import com.meltaren.sup.notifications.GcmIntentService;
import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.meltaren.sup.ui.login.LoginActivity;
import com.meltaren.sup.ui.sup.SupActivity;
import com.meltaren.sup.ui.usersearch.UserSearchActivity;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(

        injects = {
                LoginActivity.class,
                SupActivity.class,
                ContactsActivity.class,
                GcmIntentService.class,
                UserSearchActivity.class
        },
        complete = false
)
public class DataModule {
    PersistentDataHandler data;

    // Builds the handler, and so opens the SQLite database, as soon as the module is constructed,
    // before any injection happens.
    public DataModule(Context context) {
        data = new PersistentDataHandler(context);
    }

    // Hands out the single instance made in the constructor, so every injection shares it.
    @Singleton @Provides public PersistentDataHandler providePersistentDataHandler() {
        return data;
    }

}

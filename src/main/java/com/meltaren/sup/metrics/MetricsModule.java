/*
 * Dagger module binding CrashReporter and UpdateChecker to implementations whose methods do
 * nothing, declared as an incomplete library module that injects ContactsActivity.
 */
package com.meltaren.sup.metrics;

import android.app.Activity;
import android.content.Context;

import com.meltaren.sup.ui.contacts.ContactsActivity;

import dagger.Module;
import dagger.Provides;

@Module(injects = ContactsActivity.class, complete = false, library = true)
public class MetricsModule {

    @Provides
    CrashReporter provideCrashReporter() {
        // Each call builds a new anonymous instance whose check method returns at once.
        return new CrashReporter() {
            @Override
            public void checkForCrashes(Context context) {
                //no-op
            }
        };
    }

    @Provides
    UpdateChecker provideUpdateManager() {
        return new UpdateChecker() {
            @Override
            public void checkForUpdates(final Activity activity) {
                //no-op
            }
        };
    }

}

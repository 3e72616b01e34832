package com.meltaren.sup.notifications;

import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.meltaren.sup.ui.sup.SupPublisherActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * complete = false allows dependencies bound in other modules. library = true stops unused
 * bindings from being reported.
 */
@Module(
    injects = {
        GcmIntentService.class,
        ContactsActivity.class,
        SupPublisherActivity.class
    },
    complete = false,
    library = true
)
public class NotificationModule {

  @Singleton @Provides @Named("Notifications")
  Bus provideNotificationBus() {
    // ANY checks no thread; GcmIntentService hands its posts to the main thread, where the
    // subscribing screens run. @Singleton makes every injectee share one bus.
    return new Bus(ThreadEnforcer.ANY);
  }
}

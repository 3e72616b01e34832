/*
 * Describes NotificationModule to Dagger at run time: the keys it may members-inject and its
 * flags, which match the module annotation. newModule builds the module, and getBindings registers
 * one provider for the Notifications-named Bus.
 */
package com.meltaren.sup.notifications;

import com.squareup.otto.Bus;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class NotificationModule$$ModuleAdapter extends ModuleAdapter<NotificationModule> {
  /**
   * Each key carries the "members/" prefix, the same form the inject adapters pass to their
   * superclass.
   */
  private static final String[] INJECTS = {
      "members/com.meltaren.sup.notifications.GcmIntentService",
      "members/com.meltaren.sup.ui.contacts.ContactsActivity",
      "members/com.meltaren.sup.ui.sup.SupPublisherActivity",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {

  };
  private static final Class<?>[] INCLUDES = {

  };

  public NotificationModule$$ModuleAdapter() {
    super(NotificationModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        false /*complete*/,
        true /*library*/);
  }

  @Override
  public NotificationModule newModule() {
    return new NotificationModule();
  }

  @Override
  public void getBindings(BindingsGroup map, NotificationModule module) {
    // The key must equal, character for character, the one GcmIntentService$$InjectAdapter
    // requests in attach, or that request finds no binding.
    map.contributeProvidesBinding("@javax.inject.Named(value=Notifications)/com.squareup.otto.Bus", new ProvideNotificationBusProvidesAdapter(module));
  }

  /**
   * Provides a factory for objects that require no new injections themselves.
   */
  public static final class ProvideNotificationBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final NotificationModule module;

    public ProvideNotificationBusProvidesAdapter(NotificationModule module) {
      // The true argument marks the binding as singleton, matching @Singleton on
      // provideNotificationBus.
      super("@javax.inject.Named(value=Notifications)/com.squareup.otto.Bus", true, "com.meltaren.sup.notifications.NotificationModule", "provideNotificationBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.provideNotificationBus();
    }
  }
}

package com.meltaren.sup.notifications;

import com.meltaren.sup.data.PersistentDataHandler;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<GcmIntentService>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating an instance of {@code GcmIntentService} when the user asks for one.
 * <li>Injecting the annotated fields of {@code GcmIntentService}.
 * </ul>
 */
public final class GcmIntentService$$InjectAdapter extends Binding<GcmIntentService> implements Provider<GcmIntentService>, MembersInjector<GcmIntentService> {
  /**
   * Both bindings are null until attach() runs.
   */
  private Binding<PersistentDataHandler> data;
  private Binding<Bus> notificationBus;

  public GcmIntentService$$InjectAdapter() {
    // The false argument marks this binding as not a singleton.
    super("com.meltaren.sup.notifications.GcmIntentService", "members/com.meltaren.sup.notifications.GcmIntentService", false, GcmIntentService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    data = (Binding<PersistentDataHandler>) linker.requestBinding("com.meltaren.sup.data.PersistentDataHandler", GcmIntentService.class, getClass().getClassLoader());
    // The key includes the @Named qualifier and must match, character for character, the key
    // NotificationModule contributes. Otherwise the link fails.
    notificationBus = (Binding<Bus>) linker.requestBinding("@javax.inject.Named(value=Notifications)/com.squareup.otto.Bus", GcmIntentService.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies for bindings/providers
   * at run time according to their dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies, filled by injectMembers rather than a constructor.
    injectMembersBindings.add(data);
    injectMembersBindings.add(notificationBus);
  }

  /**
   * Returns a fully-injected instance of {@code GcmIntentService}.
   */
  @Override
  public GcmIntentService get() {
    // The system instantiates services, so in practice injection comes through app.inject in
    // onCreate.
    GcmIntentService result = new GcmIntentService();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated members into {@code object}.
   */
  @Override
  public void injectMembers(GcmIntentService object) {
    object.data = data.get();
    object.notificationBus = notificationBus.get();
  }

}

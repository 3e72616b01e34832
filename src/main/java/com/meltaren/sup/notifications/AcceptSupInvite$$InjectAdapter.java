package com.meltaren.sup.notifications;

import com.meltaren.sup.networking.SupsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<AcceptSupInvite>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating an instance of {@code AcceptSupInvite} when the user asks for one.
 * <li>Injecting the annotated fields of {@code AcceptSupInvite}.
 * </ul>
 */
public final class AcceptSupInvite$$InjectAdapter extends Binding<AcceptSupInvite> implements Provider<AcceptSupInvite>, MembersInjector<AcceptSupInvite> {
  /**
   * Null until attach() runs.
   */
  private Binding<SupsService> supsService;

  public AcceptSupInvite$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get() builds a new
    // instance.
    super("com.meltaren.sup.notifications.AcceptSupInvite", "members/com.meltaren.sup.notifications.AcceptSupInvite", false, AcceptSupInvite.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The key string must equal the key under which SupsService is provided, or linking fails.
    supsService = (Binding<SupsService>) linker.requestBinding("com.meltaren.sup.networking.SupsService", AcceptSupInvite.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies for bindings/providers
   * at run time according to their dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency because the field is filled by injectMembers, not
    // through a constructor.
    injectMembersBindings.add(supsService);
  }

  /**
   * Returns a fully-injected instance of {@code AcceptSupInvite}.
   */
  @Override
  public AcceptSupInvite get() {
    // Android creates activities itself, so in practice the field is filled by injectMembers via
    // app.inject in onCreate.
    AcceptSupInvite result = new AcceptSupInvite();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated members into {@code object}.
   */
  @Override
  public void injectMembers(AcceptSupInvite object) {
    object.supsService = supsService.get();
  }

}

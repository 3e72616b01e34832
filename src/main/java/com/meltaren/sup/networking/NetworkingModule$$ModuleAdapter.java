/*
 * Connects NetworkingModule to Dagger's object graph. The constructor hands the base class the
 * classes to inject and the included modules. getBindings adds one provides binding for each
 * service interface, keyed by its fully qualified name. Each binding looks up the string qualified
 * as Named("BaseUrl") in attach, reports it as its only dependency, and in get passes its value to
 * the matching module method. attach must run before get, because until then the baseUrl field is
 * null.
 */
package com.meltaren.sup.networking;

import com.meltaren.sup.config.ConfigModule;
import com.meltaren.sup.data.DataModule;
import com.meltaren.sup.notifications.NotificationModule;
import com.meltaren.sup.ui.UIModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and is responsible for instantiating, injecting and binding to the
 * provides methods of modules.
 */
public final class NetworkingModule$$ModuleAdapter extends ModuleAdapter<NetworkingModule> {

  /**
   * The "members/" keys name the classes whose members this module may inject; the list matches
   * the injects of NetworkingModule's annotation.
   */
  private static final String[] INJECTS = {
      "members/com.meltaren.sup.ui.contacts.ContactsActivity",
      "members/com.meltaren.sup.ui.login.LoginActivity",
      "members/com.meltaren.sup.ui.sup.SupActivity",
      "members/com.meltaren.sup.ui.sup.SupPublisherActivity",
      "members/com.meltaren.sup.ui.sup.SupSubscriberActivity",
      "members/com.meltaren.sup.notifications.AcceptSupInvite",
      "members/com.meltaren.sup.ui.usersearch.UserSearchActivity",
  };

  /**
   * Empty: the module requests no static injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  /**
   * Mirrors the includes of NetworkingModule's annotation.
   */
  private static final Class<?>[] INCLUDES = {
      UIModule.class,
      DataModule.class,
      ConfigModule.class,
      NotificationModule.class,
  };

  public NetworkingModule$$ModuleAdapter() {
    // Not complete, so the module may depend on bindings it does not provide, such as BaseUrl. As
    // a library, its bindings do not all have to be used.
    super(NetworkingModule.class, INJECTS, STATIC_INJECTIONS,
        false /* overrides */,
        INCLUDES,
        false /* complete */,
        true /* library */);
  }

  @Override
  public NetworkingModule newModule() {
    return new NetworkingModule();
  }

  @Override public void getBindings(BindingsGroup map, NetworkingModule module) {
    // Keys carry no qualifier, so these bindings answer any unqualified injection of the service
    // type.
    map.contributeProvidesBinding("com.meltaren.sup.networking.UsersService", new ProvideUsersServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.meltaren.sup.networking.SupsService", new ProvideSupsServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.meltaren.sup.networking.ContactsService", new ProvideContactsServiceProvidesAdapter(module));
  }

  /**
   * Manages access to dependent bindings and provides the service from the module.
   */
  public static final class ProvideUsersServiceProvidesAdapter extends ProvidesBinding<UsersService> implements Provider<UsersService> {
    private final NetworkingModule module;
    /**
     * Filled in by attach; null before that.
     */
    private Binding<String> baseUrl;

    public ProvideUsersServiceProvidesAdapter(NetworkingModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // provideUsersService.
      super("com.meltaren.sup.networking.UsersService", true, "com.meltaren.sup.networking.NetworkingModule", "provideUsersService");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The key has the qualifier annotation, then a slash and the type, so it matches only a
      // String qualified as Named("BaseUrl").
      baseUrl = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=BaseUrl)/java.lang.String", NetworkingModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(baseUrl);
    }

    @Override public UsersService get() {
     // Each call goes to the module method, which builds a new RestAdapter.
     return module.provideUsersService(baseUrl.get());
    }
  }

  /**
   * Manages access to dependent bindings and provides the service from the module.
   */
  public static final class ProvideSupsServiceProvidesAdapter extends ProvidesBinding<SupsService> implements Provider<SupsService> {
    /**
     * Follows the same attach-then-get pattern as the users adapter, but for provideSupsService.
     */
    private final NetworkingModule module;
    private Binding<String> baseUrl;

    public ProvideSupsServiceProvidesAdapter(NetworkingModule module) {
      super("com.meltaren.sup.networking.SupsService", true, "com.meltaren.sup.networking.NetworkingModule", "provideSupsService");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      baseUrl = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=BaseUrl)/java.lang.String", NetworkingModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(baseUrl);
    }

    @Override public SupsService get() {
     return module.provideSupsService(baseUrl.get());
    }
  }

  /**
   * Manages access to dependent bindings and provides the service from the module.
   */
  public static final class ProvideContactsServiceProvidesAdapter extends ProvidesBinding<ContactsService> implements Provider<ContactsService> {
    /**
     * Follows the same attach-then-get pattern as the users adapter, but for
     * provideContactsService.
     */
    private final NetworkingModule module;
    private Binding<String> baseUrl;

    public ProvideContactsServiceProvidesAdapter(NetworkingModule module) {
      super("com.meltaren.sup.networking.ContactsService", true, "com.meltaren.sup.networking.NetworkingModule", "provideContactsService");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      baseUrl = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=BaseUrl)/java.lang.String", NetworkingModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(baseUrl);
    }

    @Override public ContactsService get() {
     return module.provideContactsService(baseUrl.get());
    }
  }
}

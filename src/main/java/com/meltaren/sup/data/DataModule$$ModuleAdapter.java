/*
 * Dagger 1 adapter for DataModule. It lists the activities and the service that may be injected,
 * and it binds PersistentDataHandler to the module's providePersistentDataHandler.
 */
package com.meltaren.sup.data;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class DataModule$$ModuleAdapter extends ModuleAdapter<DataModule> {
  private static final String[] INJECTS = {
      "members/com.meltaren.sup.ui.login.LoginActivity",
      "members/com.meltaren.sup.ui.sup.SupActivity",
      "members/com.meltaren.sup.ui.contacts.ContactsActivity",
      "members/com.meltaren.sup.notifications.GcmIntentService",
      "members/com.meltaren.sup.ui.usersearch.UserSearchActivity",
  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DataModule$$ModuleAdapter() {
    // The two trailing false flags are complete and library; complete=false matches complete =
    // false on DataModule, so the module may rely on bindings it does not supply.
    super(DataModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  /**
   * No newModule override is present, so DataModule must be handed in already built, as
   * Modules.list does with new DataModule(app).
   */
  @Override public void getBindings(BindingsGroup map, DataModule module) {
    map.contributeProvidesBinding("com.meltaren.sup.data.PersistentDataHandler", new ProvidePersistentDataHandlerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<PersistentDataHandler>} which knows how to construct instances through a provides method.
   */
  public static final class ProvidePersistentDataHandlerProvidesAdapter extends ProvidesBinding<PersistentDataHandler>
      implements Provider<PersistentDataHandler> {
    private final DataModule module;

    public ProvidePersistentDataHandlerProvidesAdapter(DataModule module) {
      // true makes the binding singleton, matching @Singleton on the provider method.
      super("com.meltaren.sup.data.PersistentDataHandler", true, "com.meltaren.sup.data.DataModule", "providePersistentDataHandler");
      this.module = module;
      setLibrary(false);
    }

    @Override public PersistentDataHandler get() {
      return module.providePersistentDataHandler();
    }
  }
}

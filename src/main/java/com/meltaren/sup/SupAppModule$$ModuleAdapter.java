/*
 * Tells the Dagger 1 runtime how to handle SupAppModule without reflection. It lists the class it
 * may inject and the five modules it pulls in, and it binds Application by calling the module's
 * provideApplication.
 */
package com.meltaren.sup;

import android.app.Application;

import com.meltaren.sup.config.ConfigModule;
import com.meltaren.sup.metrics.MetricsModule;
import com.meltaren.sup.networking.NetworkingModule;
import com.meltaren.sup.notifications.NotificationModule;
import com.meltaren.sup.ui.UIModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class SupAppModule$$ModuleAdapter extends ModuleAdapter<SupAppModule> {
  private static final String[] INJECTS = { "members/com.meltaren.sup.SupApp" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      ConfigModule.class,
      MetricsModule.class,
      NotificationModule.class,
      NetworkingModule.class,
      UIModule.class,
  };

  /**
   * No newModule override is present, so the SupAppModule instance must come from the caller, as
   * Modules.list passes new SupAppModule(app).
   */
  public SupAppModule$$ModuleAdapter() {
    // The arguments are the module class, injection targets, static injections, overrides=false,
    // includes, complete=true and library=true, matching the annotation on SupAppModule.
    super(SupAppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, SupAppModule module) {
    map.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Application>} which knows how to construct instances through a provides method.
   */
  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application>
      implements Provider<Application> {
    private final SupAppModule module;

    public ProvideApplicationProvidesAdapter(SupAppModule module) {
      // true marks the binding as singleton, mirroring @Singleton on provideApplication.
      super("android.app.Application", true, "com.meltaren.sup.SupAppModule", "provideApplication");
      this.module = module;
      setLibrary(true);
    }

    @Override public Application get() {
      return module.provideApplication();
    }
  }
}

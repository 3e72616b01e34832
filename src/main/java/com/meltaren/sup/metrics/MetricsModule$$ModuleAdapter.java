/*
 * Lets Dagger's object graph use MetricsModule without reflection: it builds the module and
 * registers two provides bindings, each keyed by the fully qualified interface name. When a
 * binding is resolved its get method calls the matching provide method on the module instance
 * passed to getBindings, so both bindings share that one module object.
 */
package com.meltaren.sup.metrics;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class MetricsModule$$ModuleAdapter extends ModuleAdapter<MetricsModule> {
  /**
   * Injection keys for classes this module may inject; the members/ prefix marks a
   * members-injection key for ContactsActivity.
   */
  private static final String[] INJECTS = { "members/com.meltaren.sup.ui.contacts.ContactsActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public MetricsModule$$ModuleAdapter() {
    // These flags mirror the @Module annotation: complete false lets bindings depend on other
    // modules, library true keeps unused bindings from raising errors.
    super(MetricsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public MetricsModule newModule() {
    return new MetricsModule();
  }

  @Override public void getBindings(BindingsGroup map, MetricsModule module) {
    // The UpdateChecker key maps to provideUpdateManager, so the key and the method name differ.
    map.contributeProvidesBinding("com.meltaren.sup.metrics.CrashReporter", new ProvideCrashReporterProvidesAdapter(module));
    map.contributeProvidesBinding("com.meltaren.sup.metrics.UpdateChecker", new ProvideUpdateManagerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<CrashReporter>} which was declared with @Provides but not with
   * a scoping annotation like @Singleton.
   */
  public static final class ProvideCrashReporterProvidesAdapter extends ProvidesBinding<CrashReporter> implements Provider<CrashReporter> {
    private final MetricsModule module;

    public ProvideCrashReporterProvidesAdapter(MetricsModule module) {
      super("com.meltaren.sup.metrics.CrashReporter", false, "com.meltaren.sup.metrics.MetricsModule", "provideCrashReporter");
      this.module = module;
      setLibrary(true);
    }

    @Override public CrashReporter get() {
      // Delegates on each call, and the module builds a new object every time, so nothing is
      // cached here.
      return module.provideCrashReporter();
    }
  }

  /**
   * A {@code Binding<UpdateChecker>} which was declared with @Provides but not with
   * a scoping annotation like @Singleton.
   */
  public static final class ProvideUpdateManagerProvidesAdapter extends ProvidesBinding<UpdateChecker> implements Provider<UpdateChecker> {
    private final MetricsModule module;

    public ProvideUpdateManagerProvidesAdapter(MetricsModule module) {
      super("com.meltaren.sup.metrics.UpdateChecker", false, "com.meltaren.sup.metrics.MetricsModule", "provideUpdateManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public UpdateChecker get() {
      return module.provideUpdateManager();
    }
  }
}

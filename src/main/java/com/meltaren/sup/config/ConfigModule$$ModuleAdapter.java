/*
 * Dagger 1 adapter for ConfigModule. It can build the module itself, and it registers one binding
 * that supplies the String qualified @Named("BaseUrl") by calling provideBaseUrl.
 */
package com.meltaren.sup.config;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ConfigModule$$ModuleAdapter extends ModuleAdapter<ConfigModule> {
  private static final String[] INJECTS = { "members/com.meltaren.sup.networking.NetworkingModule" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ConfigModule$$ModuleAdapter() {
    super(ConfigModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * ConfigModule has a no-arg constructor, so the graph can create it without the caller handing
   * in an instance.
   */
  @Override public ConfigModule newModule() {
    return new ConfigModule();
  }

  @Override public void getBindings(BindingsGroup map, ConfigModule module) {
    map.contributeProvidesBinding("@javax.inject.Named(value=BaseUrl)/java.lang.String", new ProvideBaseUrlProvidesAdapter(module));
  }

  /**
   * A {@code Binding<String>} which knows how to construct instances through a provides method.
   */
  public static final class ProvideBaseUrlProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final ConfigModule module;

    public ProvideBaseUrlProvidesAdapter(ConfigModule module) {
      // false means not singleton, so each request calls provideBaseUrl again and rereads the
      // system property.
      super("@javax.inject.Named(value=BaseUrl)/java.lang.String", false, "com.meltaren.sup.config.ConfigModule", "provideBaseUrl");
      this.module = module;
      setLibrary(true);
    }

    @Override public String get() {
      return module.provideBaseUrl();
    }
  }
}

/*
 * Registers UIModule's five provider methods with the dependency graph under string keys, and
 * lists the eight classes whose members the module may inject. getBindings creates one adapter per
 * provider method. Each adapter holds the module instance and forwards get() to the matching
 * method, so every value still comes from UIModule itself. A key pairs an optional @Named
 * qualifier with a type name. It must match the qualifier in UIModule character for character,
 * including the space in Cooper Black, or a lookup for that font finds no binding.
 */
package com.meltaren.sup.ui;

import android.graphics.Typeface;

import com.meltaren.sup.ui.contacts.CircleCrop;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class UIModule$$ModuleAdapter extends ModuleAdapter<UIModule> {
  /**
   * Each entry is a members-injection key for one of the classes in UIModule's injects list, so
   * the two lists must stay in step.
   */
  private static final String[] INJECTS = { "members/com.meltaren.sup.ui.login.ActivationRequestFragment", "members/com.meltaren.sup.ui.login.ActivationSubmitFragment", "members/com.meltaren.sup.ui.login.UsernameSubmitFragment", "members/com.meltaren.sup.ui.sup.SupPublisherActivity", "members/com.meltaren.sup.ui.sup.SupSubscriberActivity", "members/com.meltaren.sup.ui.usersearch.UserSearchActivity", "members/com.meltaren.sup.ui.contacts.cropping.PhotoCroppingActivity", "members/com.meltaren.sup.ui.login.CountryCodeSearchActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public UIModule$$ModuleAdapter() {
    // In Dagger 1's ModuleAdapter argument order, the booleans mean not overriding, not complete,
    // and library. This mirrors complete = false and library = true on UIModule.
    super(UIModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public UIModule newModule() {
    return new UIModule();
  }

  @Override
  public void getBindings(BindingsGroup map, UIModule module) {
    // The four Typeface bindings differ only by qualifier, so the qualifier string is all that
    // tells them apart at an injection site.
    map.contributeProvidesBinding("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", new ProvideCooperProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=Fett)/android.graphics.Typeface", new ProvideFettProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=Leicht)/android.graphics.Typeface", new ProvideLeichtProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=Normal)/android.graphics.Typeface", new ProvideNormalProvidesAdapter(module));
    map.contributeProvidesBinding("com.meltaren.sup.ui.contacts.CircleCrop", new ProvideCircleCropProvidesAdapter(module));
  }

  public static final class ProvideCircleCropProvidesAdapter extends ProvidesBinding<CircleCrop> implements Provider<CircleCrop> {
    private final UIModule module;

    public ProvideCircleCropProvidesAdapter(UIModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // provideCircleCrop. setLibrary(true) exempts the binding from unused-binding checks, as the
      // module is declared a library.
      super("com.meltaren.sup.ui.contacts.CircleCrop", true, "com.meltaren.sup.ui.UIModule", "provideCircleCrop");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CircleCrop get() {
      return module.provideCircleCrop();
    }
  }

  public static final class ProvideNormalProvidesAdapter extends ProvidesBinding<Typeface> implements Provider<Typeface> {
    private final UIModule module;

    public ProvideNormalProvidesAdapter(UIModule module) {
      super("@javax.inject.Named(value=Normal)/android.graphics.Typeface", true, "com.meltaren.sup.ui.UIModule", "provideNormal");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Typeface get() {
      return module.provideNormal();
    }
  }

  public static final class ProvideLeichtProvidesAdapter extends ProvidesBinding<Typeface> implements Provider<Typeface> {
    private final UIModule module;

    public ProvideLeichtProvidesAdapter(UIModule module) {
      super("@javax.inject.Named(value=Leicht)/android.graphics.Typeface", true, "com.meltaren.sup.ui.UIModule", "provideLeicht");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Typeface get() {
      return module.provideLeicht();
    }
  }

  public static final class ProvideFettProvidesAdapter extends ProvidesBinding<Typeface> implements Provider<Typeface> {
    private final UIModule module;

    public ProvideFettProvidesAdapter(UIModule module) {
      super("@javax.inject.Named(value=Fett)/android.graphics.Typeface", true, "com.meltaren.sup.ui.UIModule", "provideFett");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Typeface get() {
      return module.provideFett();
    }
  }

  public static final class ProvideCooperProvidesAdapter extends ProvidesBinding<Typeface> implements Provider<Typeface> {
    private final UIModule module;

    public ProvideCooperProvidesAdapter(UIModule module) {
      // The key carries the qualifier Cooper Black while the method called is provideCooper.
      // Renaming the qualifier means editing this key, the getBindings entry and the @Named value
      // in UIModule together.
      super("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", true, "com.meltaren.sup.ui.UIModule", "provideCooper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Typeface get() {
      return module.provideCooper();
    }
  }
}

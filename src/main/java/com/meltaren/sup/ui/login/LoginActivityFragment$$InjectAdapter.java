/*
 * Dagger members injector for the abstract LoginActivityFragment. attach looks up the three named
 * Typeface bindings, getDependencies reports them for linking, and injectMembers copies a value
 * from each into the fragment's fields. Every login step's adapter reaches these fields through
 * this one.
 */
package com.meltaren.sup.ui.login;

import android.graphics.Typeface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the typefaces that every login step shares. The steps' own adapters hand their
 * instances to this one as their supertype binding.
 */
public final class LoginActivityFragment$$InjectAdapter extends Binding<LoginActivityFragment>
    implements MembersInjector<LoginActivityFragment> {
  private Binding<Typeface> normal;
  private Binding<Typeface> cooperBlack;
  private Binding<Typeface> akkuratLeicht;

  public LoginActivityFragment$$InjectAdapter() {
    // No provide key is given because the abstract class cannot be built; this binding only
    // injects members.
    super(null, "members/com.meltaren.sup.ui.login.LoginActivityFragment", false, LoginActivityFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key joins the @Named qualifier with the type, so it matches only a Typeface provided
    // under exactly that name, spaces included.
    normal = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Normal)/android.graphics.Typeface", LoginActivityFragment.class, getClass().getClassLoader());
    cooperBlack = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", LoginActivityFragment.class, getClass().getClassLoader());
    akkuratLeicht = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Leicht)/android.graphics.Typeface", LoginActivityFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(normal);
    injectMembersBindings.add(cooperBlack);
    injectMembersBindings.add(akkuratLeicht);
  }

  @Override
  public void injectMembers(LoginActivityFragment object) {
    // Each field asks its binding again on every injection; whether fragments share one Typeface
    // depends on those providers.
    object.normal = normal.get();
    object.cooperBlack = cooperBlack.get();
    object.akkuratLeicht = akkuratLeicht.get();
  }
}

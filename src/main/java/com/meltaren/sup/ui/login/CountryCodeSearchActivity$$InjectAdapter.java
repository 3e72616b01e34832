/*
 * Creates CountryCodeSearchActivity for Dagger and fills its two named Typeface fields. attach
 * resolves both bindings through the linker, and getDependencies reports them as member-injection
 * needs. get and injectMembers then read those bindings, so attach must run before either of them.
 */
package com.meltaren.sup.ui.login;

import android.graphics.Typeface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CountryCodeSearchActivity$$InjectAdapter extends Binding<CountryCodeSearchActivity>
    implements Provider<CountryCodeSearchActivity>, MembersInjector<CountryCodeSearchActivity> {
  private Binding<Typeface> akkuratLeicht;
  private Binding<Typeface> cooperBlack;

  public CountryCodeSearchActivity$$InjectAdapter() {
    // Registers the provide key and the members key for the class; false marks the binding as not
    // a singleton.
    super("com.meltaren.sup.ui.login.CountryCodeSearchActivity", "members/com.meltaren.sup.ui.login.CountryCodeSearchActivity", false, CountryCodeSearchActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // The @Named values in these keys must match the field qualifiers exactly, including the space
    // in "Cooper Black".
    akkuratLeicht = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Leicht)/android.graphics.Typeface", CountryCodeSearchActivity.class, getClass().getClassLoader());
    cooperBlack = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", CountryCodeSearchActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member bindings are listed, because get builds the activity with its no-argument
    // constructor.
    injectMembersBindings.add(akkuratLeicht);
    injectMembersBindings.add(cooperBlack);
  }

  @Override
  public CountryCodeSearchActivity get() {
    // A new instance is created on every call, then its fields are filled.
    CountryCodeSearchActivity result = new CountryCodeSearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CountryCodeSearchActivity object) {
    object.akkuratLeicht = akkuratLeicht.get();
    object.cooperBlack = cooperBlack.get();
  }

}

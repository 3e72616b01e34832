/*
 * Dagger binding for ActivationSubmitFragment, which delegates all member injection to the binding
 * of its supertype LoginActivityFragment. attach fetches that binding, getDependencies reports it,
 * and get constructs a fragment before injecting it.
 */
package com.meltaren.sup.ui.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * ActivationSubmitFragment declares no injected fields of its own: its members come through the supertype,
 * LoginActivityFragment.
 */
public final class ActivationSubmitFragment$$InjectAdapter extends Binding<ActivationSubmitFragment>
    implements Provider<ActivationSubmitFragment>, MembersInjector<ActivationSubmitFragment> {
  private Binding<LoginActivityFragment> supertype;

  public ActivationSubmitFragment$$InjectAdapter() {
    // The keys are the plain class name for providing and members/ plus the class name for
    // injecting an existing instance.
    super("com.meltaren.sup.ui.login.ActivationSubmitFragment", "members/com.meltaren.sup.ui.login.ActivationSubmitFragment", false, ActivationSubmitFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<LoginActivityFragment>) linker.requestBinding("members/com.meltaren.sup.ui.login.LoginActivityFragment", ActivationSubmitFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed under members bindings so that graph validation links the supertype binding before
    // injectMembers can use it.
    injectMembersBindings.add(supertype);
  }

  @Override
  public ActivationSubmitFragment get() {
    // A new fragment is built on every call, so callers never share an instance.
    ActivationSubmitFragment result = new ActivationSubmitFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ActivationSubmitFragment object) {
    supertype.injectMembers(object);
  }
}

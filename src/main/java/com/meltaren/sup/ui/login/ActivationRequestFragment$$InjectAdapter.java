/*
 * Dagger binding for ActivationRequestFragment. Linking attaches the members binding of
 * LoginActivityFragment. get builds a new fragment and injects it, and injectMembers passes the
 * fragment to that supertype binding, which fills in the shared typefaces.
 */
package com.meltaren.sup.ui.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * ActivationRequestFragment declares no injected fields of its own: its members come through the supertype,
 * LoginActivityFragment.
 */
public final class ActivationRequestFragment$$InjectAdapter extends Binding<ActivationRequestFragment>
    implements Provider<ActivationRequestFragment>, MembersInjector<ActivationRequestFragment> {
  private Binding<LoginActivityFragment> supertype;

  public ActivationRequestFragment$$InjectAdapter() {
    // The provide key is the class name and the members key is the same name after members/. Other
    // bindings and inject calls find this one under those keys.
    super("com.meltaren.sup.ui.login.ActivationRequestFragment", "members/com.meltaren.sup.ui.login.ActivationRequestFragment", false, ActivationRequestFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<LoginActivityFragment>) linker.requestBinding("members/com.meltaren.sup.ui.login.LoginActivityFragment", ActivationRequestFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reporting the supertype as a members dependency lets the graph link and check it together
    // with this adapter.
    injectMembersBindings.add(supertype);
  }

  @Override
  public ActivationRequestFragment get() {
    // A new fragment is built on every call, so callers never share an instance.
    ActivationRequestFragment result = new ActivationRequestFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ActivationRequestFragment object) {
    supertype.injectMembers(object);
  }
}

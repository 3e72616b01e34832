/*
 * Lets Dagger build and inject UsernameSubmitFragment: attach looks up the members binding of
 * LoginActivityFragment, getDependencies reports that binding, and both get and injectMembers hand
 * the fragment to it.
 */
package com.meltaren.sup.ui.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * UsernameSubmitFragment declares no injected fields of its own: its members come through the supertype,
 * LoginActivityFragment.
 */
public final class UsernameSubmitFragment$$InjectAdapter extends Binding<UsernameSubmitFragment>
    implements Provider<UsernameSubmitFragment>, MembersInjector<UsernameSubmitFragment> {
  /**
   * Stays null until attach runs, so injectMembers and get work only after attach.
   */
  private Binding<LoginActivityFragment> supertype;

  public UsernameSubmitFragment$$InjectAdapter() {
    // The false flag asks for no singleton, so each get builds a new fragment.
    super("com.meltaren.sup.ui.login.UsernameSubmitFragment", "members/com.meltaren.sup.ui.login.UsernameSubmitFragment", false, UsernameSubmitFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    supertype = (Binding<LoginActivityFragment>) linker.requestBinding("members/com.meltaren.sup.ui.login.LoginActivityFragment", UsernameSubmitFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members-injection dependency, because the supertype binding is used to
    // inject members and never to provide an instance.
    injectMembersBindings.add(supertype);
  }

  @Override
  public UsernameSubmitFragment get() {
    UsernameSubmitFragment result = new UsernameSubmitFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UsernameSubmitFragment object) {
    supertype.injectMembers(object);
  }
}

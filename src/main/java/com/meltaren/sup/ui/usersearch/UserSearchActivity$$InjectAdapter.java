/*
 * Lets Dagger create and fill a UserSearchActivity. attach asks the linker for one binding per
 * injected field, plus a members binding for the SherlockFragmentActivity superclass.
 * getDependencies reports all of them as member dependencies. injectMembers copies each binding's
 * value into the matching field, then lets the superclass binding fill the inherited members.
 * attach must run before get or injectMembers, because the binding fields stay null until then.
 */
package com.meltaren.sup.ui.usersearch;

import android.graphics.Typeface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.networking.ContactsService;
import com.meltaren.sup.networking.UsersService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to use in initializing classes.
 *
 * This is basically a huge chunk of boilerplate with the things we want injected.
 */
public final class UserSearchActivity$$InjectAdapter extends Binding<UserSearchActivity>
    implements Provider<UserSearchActivity>, MembersInjector<UserSearchActivity> {
  private Binding<UsersService> usersService;
  private Binding<ContactsService> contactsService;
  private Binding<PersistentDataHandler> data;
  private Binding<Typeface> cooperBlack;
  private Binding<SherlockFragmentActivity> supertype;

  public UserSearchActivity$$InjectAdapter() {
    // Registers under the plain class name as the provide key and under the members/ prefixed name
    // for member injection; false marks the binding as not a singleton.
    super("com.meltaren.sup.ui.usersearch.UserSearchActivity", "members/com.meltaren.sup.ui.usersearch.UserSearchActivity", false, UserSearchActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    usersService = (Binding<UsersService>) linker.requestBinding("com.meltaren.sup.networking.UsersService", UserSearchActivity.class, getClass().getClassLoader());
    contactsService = (Binding<ContactsService>) linker.requestBinding("com.meltaren.sup.networking.ContactsService", UserSearchActivity.class, getClass().getClassLoader());
    data = (Binding<PersistentDataHandler>) linker.requestBinding("com.meltaren.sup.data.PersistentDataHandler", UserSearchActivity.class, getClass().getClassLoader());
    // The key carries the @Named qualifier, so only a Typeface bound under the name Cooper Black
    // satisfies cooperBlack.
    cooperBlack = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", UserSearchActivity.class, getClass().getClassLoader());
    supertype = (Binding<SherlockFragmentActivity>) linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragmentActivity", UserSearchActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set and none into the get set, because the activity is built
    // with a no-argument constructor and only its fields need values.
    injectMembersBindings.add(usersService);
    injectMembersBindings.add(contactsService);
    injectMembersBindings.add(data);
    injectMembersBindings.add(cooperBlack);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UserSearchActivity get() {
    // A plain constructor call, so the fields hold nothing until injectMembers sets them.
    UserSearchActivity result = new UserSearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UserSearchActivity object) {
    object.usersService = usersService.get();
    object.contactsService = contactsService.get();
    object.data = data.get();
    object.cooperBlack = cooperBlack.get();
    supertype.injectMembers(object);
  }

}

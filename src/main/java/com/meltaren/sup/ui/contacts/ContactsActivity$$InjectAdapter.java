/*
 * Builds ContactsActivity instances and fills their injected fields for the dependency graph.
 * attach must run first: it looks up one binding per injected field by key string, plus one for
 * the superclass's members. getDependencies then reports those bindings to the graph. get
 * constructs an activity and hands it to injectMembers, which copies each bound value into the
 * matching field and then lets the superclass binding inject the same object.
 */
package com.meltaren.sup.ui.contacts;

import android.graphics.Typeface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.metrics.CrashReporter;
import com.meltaren.sup.metrics.UpdateChecker;
import com.meltaren.sup.networking.ContactsService;
import com.meltaren.sup.networking.SupsService;
import com.meltaren.sup.networking.UsersService;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of ContactsActivity, including the members
 * injected through its supertype binding.
 */
public final class ContactsActivity$$InjectAdapter extends Binding<ContactsActivity>
    implements Provider<ContactsActivity>, MembersInjector<ContactsActivity> {
  private Binding<ContactsService> contactsService;
  private Binding<SupsService> supsService;
  private Binding<UsersService> usersService;
  private Binding<PersistentDataHandler> data;
  private Binding<Typeface> leicht;
  private Binding<Typeface> cooper;
  private Binding<Bus> notificationBus;
  private Binding<CrashReporter> crashReporter;
  private Binding<UpdateChecker> updateChecker;
  private Binding<SherlockFragmentActivity> supertype;

  public ContactsActivity$$InjectAdapter() {
    // The first key is the one other bindings request to get an instance, the "members/" key is
    // for field injection only, and false marks the binding as not a singleton.
    super("com.meltaren.sup.ui.contacts.ContactsActivity", "members/com.meltaren.sup.ui.contacts.ContactsActivity", false, ContactsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contactsService = (Binding<ContactsService>) linker.requestBinding("com.meltaren.sup.networking.ContactsService", ContactsActivity.class, getClass().getClassLoader());
    supsService = (Binding<SupsService>) linker.requestBinding("com.meltaren.sup.networking.SupsService", ContactsActivity.class, getClass().getClassLoader());
    usersService = (Binding<UsersService>) linker.requestBinding("com.meltaren.sup.networking.UsersService", ContactsActivity.class, getClass().getClassLoader());
    data = (Binding<PersistentDataHandler>) linker.requestBinding("com.meltaren.sup.data.PersistentDataHandler", ContactsActivity.class, getClass().getClassLoader());
    // The @Named qualifier is part of the key, so the two Typeface bindings stay distinct; the
    // string must match the module's name exactly, including the space in "Cooper Black".
    leicht = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Leicht)/android.graphics.Typeface", ContactsActivity.class, getClass().getClassLoader());
    cooper = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", ContactsActivity.class, getClass().getClassLoader());
    notificationBus = (Binding<Bus>) linker.requestBinding("@javax.inject.Named(value=Notifications)/com.squareup.otto.Bus", ContactsActivity.class, getClass().getClassLoader());
    crashReporter = (Binding<CrashReporter>) linker.requestBinding("com.meltaren.sup.metrics.CrashReporter", ContactsActivity.class, getClass().getClassLoader());
    updateChecker = (Binding<UpdateChecker>) linker.requestBinding("com.meltaren.sup.metrics.UpdateChecker", ContactsActivity.class, getClass().getClassLoader());
    // A "members/" key asks only for the superclass's field injection, never for its construction.
    supertype = (Binding<SherlockFragmentActivity>) linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragmentActivity", ContactsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because
    // construction takes no injected arguments; the graph uses these sets for cycle detection.
    injectMembersBindings.add(contactsService);
    injectMembersBindings.add(supsService);
    injectMembersBindings.add(usersService);
    injectMembersBindings.add(data);
    injectMembersBindings.add(leicht);
    injectMembersBindings.add(cooper);
    injectMembersBindings.add(notificationBus);
    injectMembersBindings.add(crashReporter);
    injectMembersBindings.add(updateChecker);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactsActivity get() {
    // Construction uses the no-argument constructor, so the fields stay unset until injectMembers
    // fills them.
    ContactsActivity result = new ContactsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactsActivity object) {
    // Each get() assumes attach has already filled the binding field, otherwise this throws a
    // NullPointerException. The fields are assigned directly, so ContactsActivity must keep them
    // package-visible.
    object.contactsService = contactsService.get();
    object.supsService = supsService.get();
    object.usersService = usersService.get();
    object.data = data.get();
    object.leicht = leicht.get();
    object.cooper = cooper.get();
    object.notificationBus = notificationBus.get();
    object.crashReporter = crashReporter.get();
    object.updateChecker = updateChecker.get();
    // The superclass binding runs last, on the same object.
    supertype.injectMembers(object);
  }

}

package com.meltaren.sup.ui.sup;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SupSubscriberActivity>} implementation which satisfies Dagger's
 * {@link dagger.internal.Binding} contract.
 */
public  final class SupSubscriberActivity$$InjectAdapter extends Binding<SupSubscriberActivity>
    implements Provider<SupSubscriberActivity>, MembersInjector<SupSubscriberActivity> {
  private Binding<Bus> notificationBus;

  private Binding<SupActivity> supertype;

 /**
  * Creates a new {@code SupSubscriberActivity$$InjectAdapter}.
  */
  public SupSubscriberActivity$$InjectAdapter() {
	// Provide key and members key. NOT_SINGLETON means every get() builds a new instance.
	super("com.meltaren.sup.ui.sup.SupSubscriberActivity", "members/com.meltaren.sup.ui.sup.SupSubscriberActivity",
	NOT_SINGLETON, SupSubscriberActivity.class);
  }

 /**
  * Links to dependable keys for injection.
  * 
  * @param linker the {@link dagger.internal.Linker Linker} used for linking deps
  * @throws RuntimeException if the {@link dagger.internal.Linker Linker} encounters errors
  */
  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
	// The key carries the Named qualifier and must match @Named("Notifications") on the field.
	notificationBus = (Binding<Bus>) linker.requestBinding("@javax.inject.Named(value=Notifications)/com.squareup.otto.Bus", SupSubscriberActivity.class, getClass().getClassLoader());
	// SupActivity's members are injected through this binding.
	supertype = (Binding<SupActivity>) linker.requestBinding("members/com.meltaren.sup.ui.sup.SupActivity", SupSubscriberActivity.class, getClass().getClassLoader(), false, true);
  }

 /**
  * Adds this {@code Binding}'s own dependable keys for injection.
  * 
  * @param getBindings the {@code Set} to which {@code provideBindings} keys should be added
  * @param injectMembersBindings the {@code Set} to which {@code injectMembersBindings} keys should be added 
  */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	injectMembersBindings.add(notificationBus);
	injectMembersBindings.add(supertype);
  }

 /**
  * Returns a fully-injected instance of {@code SupSubscriberActivity}.
  * 
  * @return a fully-injected instance of {@code SupSubscriberActivity}
  * @throws RuntimeException if injection fails
  */
  @Override 
  public SupSubscriberActivity get() {
	// Built with the no-argument constructor, then filled in the same way as an existing instance.
	SupSubscriberActivity result = new SupSubscriberActivity();
	injectMembers(result);
	return result;
  }

 /**
  * Injects dependencies into the fields and methods of {@code object}.
  * 
  * @param object on which to inject dependencies
  * @throws RuntimeException if injection fails
  */
  @Override 
  @SuppressWarnings("unchecked")
  public void injectMembers(SupSubscriberActivity object) {
	// This class's own field is set first, then the SupActivity members are injected.
	object.notificationBus = notificationBus.get();
	supertype.injectMembers(object);
  }

}

/*
 * Dagger binding that builds a PhotoCroppingActivity or fills its injected field. attach must run
 * first to fetch the binding for the Typeface named Cooper Black. getDependencies reports that
 * binding as a members dependency, and get creates the activity and hands it to injectMembers.
 */
package com.meltaren.sup.ui.contacts.cropping;

import android.graphics.Typeface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject dependencies into PhotoCroppingActivity.
 */
public final class PhotoCroppingActivity$$InjectAdapter extends Binding<PhotoCroppingActivity> implements Provider<PhotoCroppingActivity>, MembersInjector<PhotoCroppingActivity> {
  private Binding<Typeface> cooper;

  public PhotoCroppingActivity$$InjectAdapter() {
    // Passes the provide key, the members key, a false singleton flag and the class that requires
    // the binding.
    super("com.meltaren.sup.ui.contacts.cropping.PhotoCroppingActivity", "members/com.meltaren.sup.ui.contacts.cropping.PhotoCroppingActivity", false, PhotoCroppingActivity.class);
  }

  @Override public void attach(Linker linker) {
    cooper = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", PhotoCroppingActivity.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cooper);
  }

  @Override public PhotoCroppingActivity get() {
    PhotoCroppingActivity result = new PhotoCroppingActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PhotoCroppingActivity object) {
    // cooper stays null until attach has run, so this call needs attach first.
    object.cooper = cooper.get();
  }

}

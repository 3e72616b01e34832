/*
 * Injects the five annotated fields of SupActivity through Dagger's runtime binding protocol. The
 * constructor registers this adapter under a "members/" key and marks it as not a singleton.
 * attach must run first: it asks the linker for the three named Typeface bindings and the
 * PersistentDataHandler and SupsService bindings. getDependencies then reports those bindings as
 * members-injection dependencies so the graph can link them. injectMembers copies each binding's
 * get() result into the activity's matching field.
 */
package com.meltaren.sup.ui.sup;

import android.graphics.Typeface;

import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.networking.SupsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} inject adapter for the
 * {@code Inject}-annotated members of {@link
 * com.meltaren.sup.ui.sup.SupActivity}.
 */
public final class SupActivity$$InjectAdapter extends Binding<SupActivity>
    implements MembersInjector<SupActivity> {
  private Binding<Typeface> fett;
  private Binding<Typeface> cooper;
  private Binding<Typeface> normal;
  private Binding<PersistentDataHandler> data;
  private Binding<SupsService> supsService;

  public SupActivity$$InjectAdapter() {
    super(null, "members/com.meltaren.sup.ui.sup.SupActivity", NOT_SINGLETON, SupActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key string repeats the @Named value on the matching SupActivity field, including the
    // space in "Cooper Black", so that the requested key matches that field's qualifier.
    fett = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Fett)/android.graphics.Typeface", SupActivity.class, getClass().getClassLoader());
    cooper = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Cooper Black)/android.graphics.Typeface", SupActivity.class, getClass().getClassLoader());
    normal = (Binding<Typeface>) linker.requestBinding("@javax.inject.Named(value=Normal)/android.graphics.Typeface", SupActivity.class, getClass().getClassLoader());
    data = (Binding<PersistentDataHandler>) linker.requestBinding("com.meltaren.sup.data.PersistentDataHandler", SupActivity.class, getClass().getClassLoader());
    supsService = (Binding<SupsService>) linker.requestBinding("com.meltaren.sup.networking.SupsService", SupActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(fett);
    injectMembersBindings.add(cooper);
    injectMembersBindings.add(normal);
    injectMembersBindings.add(data);
    injectMembersBindings.add(supsService);
  }

  @Override
  public void injectMembers(SupActivity object) {
    // The binding fields are null until attach has run, so attach must come before any call here.
    object.fett = fett.get();
    object.cooper = cooper.get();
    object.normal = normal.get();
    object.data = data.get();
    object.supsService = supsService.get();
  }
}

package com.meltaren.sup.ui.sup;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SupPublisherActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the constructor (or a default constructor if there isn't
 * exactly one {@code @Inject}-annotated constructor)
 * <li>Copying the {@link javax.inject.Inject} members up the class
 *     hierarchy for improved performance
 * </ul>
 */
public final class SupPublisherActivity$$InjectAdapter extends Binding<SupPublisherActivity>
        implements Provider<SupPublisherActivity>, MembersInjector<SupPublisherActivity> {
    private Binding<Bus> notificationBus;
    private Binding<SupActivity> supertype;

    public SupPublisherActivity$$InjectAdapter() {
        // Provides key, members key, not a singleton, and the class that requires it.
        super("com.meltaren.sup.ui.sup.SupPublisherActivity", "members/com.meltaren.sup.ui.sup.SupPublisherActivity", false, SupPublisherActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // The key must match the @Named("Notifications") Bus binding exactly, or linking fails.
        notificationBus = (Binding<Bus>) linker.requestBinding("@javax.inject.Named(value=Notifications)/com.squareup.otto.Bus", SupPublisherActivity.class, getClass().getClassLoader());
        // The trailing flags let SupActivity be linked even if it has no injected members of its
        // own.
        supertype = (Binding<SupActivity>) linker.requestBinding("members/com.meltaren.sup.ui.sup.SupActivity", SupPublisherActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect all dependencies of this class.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(notificationBus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SupPublisherActivity get() {
        // Uses the no-argument constructor, then fills the injected fields.
        SupPublisherActivity result = new SupPublisherActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying the dependencies of all injected methods and fields.
     *
     * @param object An object of the correct type whose {@code @Inject}
     * annotated members are to be satisfied.
     */
    @Override public void injectMembers(SupPublisherActivity object) {
        // This class's own field is set first, then the superclass members are injected.
        object.notificationBus = notificationBus.get();
        supertype.injectMembers(object);
    }

}

/*
 * Base class of the login steps. onCreateView injects the Dagger and view fields, hands the
 * subclass one merged bundle, and then lets it wire listeners and take focus. Because of this
 * order, subclasses can rely on bound views, typefaces and received arguments inside setListeners.
 */
package com.meltaren.sup.ui.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.meltaren.sup.SupApp;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * One step of the login flow inside LoginActivity: inflates its layout, binds its views, takes
 * its arguments (and any saved state), then sets its listeners.
 */
public abstract class LoginActivityFragment extends Fragment {
    protected LoginActivity activity;

    @Inject @Named("Normal") Typeface normal;
    @Inject @Named("Cooper Black") Typeface cooperBlack;
    @Inject @Named("Leicht") Typeface akkuratLeicht;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getXmlResource(), container, false);
        // The cast ties every subclass to LoginActivity as its host.
        activity = (LoginActivity) getActivity();
        SupApp.get(activity).inject(this);
        ButterKnife.inject(this, view);

        // The arguments are copied so saved state can be merged in without changing them. Saved
        // keys override arguments that have the same name.
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        if (savedInstanceState != null) {
            args.putAll(savedInstanceState);
        }
        receiveArguments(args);
        // The order matters because subclasses read the received values in setListeners.
        setListeners();
        requestFocusOnField();
        return view;
    }

    protected abstract void setListeners();

    protected abstract void requestFocusOnField();

    protected abstract void receiveArguments(Bundle args);

    public abstract void displayError(LoginError error);

    protected abstract int getXmlResource();
}

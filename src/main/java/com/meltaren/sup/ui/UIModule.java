/*
 * Supplies the typefaces and the circle-crop transformation that UI classes receive by injection.
 * Each font provider reads an OpenType file from the app's assets through the context returned by
 * SupApp.getContext(). Every provider is @Singleton, so a graph builds each value once and reuses
 * it at all injection sites.
 */
package com.meltaren.sup.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.meltaren.sup.SupApp;
import com.meltaren.sup.ui.contacts.CircleCrop;
import com.meltaren.sup.ui.contacts.cropping.PhotoCroppingActivity;
import com.meltaren.sup.ui.login.ActivationRequestFragment;
import com.meltaren.sup.ui.login.ActivationSubmitFragment;
import com.meltaren.sup.ui.login.CountryCodeSearchActivity;
import com.meltaren.sup.ui.login.UsernameSubmitFragment;
import com.meltaren.sup.ui.sup.SupPublisherActivity;
import com.meltaren.sup.ui.sup.SupSubscriberActivity;
import com.meltaren.sup.ui.usersearch.UserSearchActivity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Provides typefaces and other UI classes
 */
@Module(
        complete = false,

        injects = {
                ActivationRequestFragment.class,
                ActivationSubmitFragment.class,
                UsernameSubmitFragment.class,
                SupPublisherActivity.class,
                SupSubscriberActivity.class,
                UserSearchActivity.class,
                PhotoCroppingActivity.class,
                CountryCodeSearchActivity.class
        },
        library = true
)
public class UIModule {

    // The asset path must exist in the package's assets. Otherwise Typeface.createFromAsset
    // throws, and the failure surfaces at the first injection of this qualifier.
    @Provides @Named("Cooper Black") @Singleton public Typeface provideCooper() {
        Context appContext = SupApp.getContext();
        AssetManager assets = appContext.getAssets();
        return Typeface.createFromAsset(assets, "fonts/CooperBlackStd-Italic.otf");
    }

    @Provides @Named("Fett") @Singleton public Typeface provideFett() {
        Context appContext = SupApp.getContext();
        AssetManager assets = appContext.getAssets();
        return Typeface.createFromAsset(assets, "fonts/Akkurat-Fett.otf");
    }

    @Provides @Named("Leicht") @Singleton public Typeface provideLeicht() {
        Context appContext = SupApp.getContext();
        AssetManager assets = appContext.getAssets();
        return Typeface.createFromAsset(assets, "fonts/Akkurat-Leicht.otf");
    }

    // SupCellView loads this file and the other two Akkurat files itself in a static block, so its
    // typefaces are separate objects from the ones provided here.
    @Provides @Named("Normal") @Singleton public Typeface provideNormal() {
        Context appContext = SupApp.getContext();
        AssetManager assets = appContext.getAssets();
        return Typeface.createFromAsset(assets, "fonts/Akkurat-Normal.otf");
    }

    // No qualifier is used, so every unqualified CircleCrop injection receives this one instance.
    @Provides @Singleton
    public CircleCrop provideCircleCrop() {
        return new CircleCrop();
    }
}

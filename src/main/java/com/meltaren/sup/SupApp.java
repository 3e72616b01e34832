/*
 * Application subclass that plants a debug Timber tree, builds the Dagger object graph from
 * Modules.list and lets Android components inject themselves through it. Analytics calls go only
 * to the log.
 */
package com.meltaren.sup;

import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import timber.log.Timber;

/**
 * The application: owns the Dagger object graph that the activities, fragments and the GCM
 * service inject themselves from.
 */
public class SupApp extends Application {

    private static SupApp instance;
    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set only here, so getContext returns null until onCreate has run.
        instance = this;
        // A tree is planted only when none exists, so a second onCreate in the same process does
        // not log every line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        objectGraph = ObjectGraph.create(Modules.list(this));
    }

    public void inject(Object o) {
        objectGraph.inject(o);
    }

    public static SupApp get(Context context) {
        return (SupApp) context.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * No analytics service is connected: events are only logged.
     */
    public void sendAnalyticsEvent(String category, String action) {
        Timber.i("Analytics event: " + category + " / " + action);
    }

    public void sendAnalyticsEvent(String category, String action, String label) {
        Timber.i("Analytics event: " + category + " / " + action + " / " + label);
    }
}

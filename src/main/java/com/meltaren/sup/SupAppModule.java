/*
 * Dagger module at the root of the app's graph. It pulls in the config, metrics, notification,
 * networking and UI modules, and it exposes the SupApp it was built with as the Application
 * binding.
 */
package com.meltaren.sup;

import android.app.Application;

import com.meltaren.sup.config.ConfigModule;
import com.meltaren.sup.metrics.MetricsModule;
import com.meltaren.sup.networking.NetworkingModule;
import com.meltaren.sup.notifications.NotificationModule;
import com.meltaren.sup.ui.UIModule;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        injects = SupApp.class,
        library = true,
        includes = {
                ConfigModule.class,
                MetricsModule.class,
                NotificationModule.class,
                NetworkingModule.class,
                UIModule.class
        }
)

public class SupAppModule {

    private final SupApp app;

    public SupAppModule(SupApp app) {
        this.app = app;
    }

    // Returns on every call the same app object passed to the constructor, so the singleton scope
    // adds no new instance.
    @Provides @Singleton public Application provideApplication() {
        return app;
    }
}

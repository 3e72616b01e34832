/*
 * Supplies the API base address that NetworkingModule is injected with.
 */
package com.meltaren.sup.config;

import com.meltaren.sup.networking.NetworkingModule;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module(
        library = true,
        injects = {
                NetworkingModule.class
        }
)
public class ConfigModule {

    // Reads the system property sup.baseUrl on each call and falls back to the fixed default when
    // it is unset.
    @Provides @Named("BaseUrl") String provideBaseUrl() {
        return System.getProperty("sup.baseUrl", "https://api.example");
    }
}

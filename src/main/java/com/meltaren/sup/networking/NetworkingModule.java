/*
 * Dagger module that builds the Retrofit clients for the users, sups and contacts interfaces
 * against the endpoint qualified as Named("BaseUrl"). No method here provides that string, which
 * is why the module is marked incomplete. Each provider builds its own RestAdapter, but all three
 * share one Gson and one log. The log masks the auth token, and @Singleton asks the graph for one
 * client per interface.
 */
package com.meltaren.sup.networking;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meltaren.sup.config.ConfigModule;
import com.meltaren.sup.data.DataModule;
import com.meltaren.sup.notifications.AcceptSupInvite;
import com.meltaren.sup.notifications.NotificationModule;
import com.meltaren.sup.ui.UIModule;
import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.meltaren.sup.ui.login.LoginActivity;
import com.meltaren.sup.ui.sup.SupActivity;
import com.meltaren.sup.ui.sup.SupPublisherActivity;
import com.meltaren.sup.ui.sup.SupSubscriberActivity;
import com.meltaren.sup.ui.usersearch.UserSearchActivity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;

@Module( injects = {
        ContactsActivity.class,
        LoginActivity.class,
        SupActivity.class,
        SupPublisherActivity.class,
        SupSubscriberActivity.class,
        AcceptSupInvite.class,
        UserSearchActivity.class
}, includes = {
        UIModule.class,
        DataModule.class,
        ConfigModule.class,
        NotificationModule.class
}, complete = false, library = true )
public class NetworkingModule {
    // Uses the same underscore naming as ContactsCallParser, so models decode the same way whether
    // the converter or the parser reads them.
    private Gson gson = new GsonBuilder()
            .setFieldNamingPolicy( FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES )
            .create();

    // Every call carries the auth token in its query string, so the logged request lines mask
    // its value.
    private static final RestAdapter.Log log = new RestAdapter.Log() {
        // Log lines appear under the "Retrofit" tag.
        private final RestAdapter.Log androidLog = new AndroidLog( "Retrofit" );

        @Override
        public void log( String message ) {
            // For example, "GET /contacts?auth_token=tok&x=1" is logged as "GET
            // /contacts?auth_token=***&x=1"; the match stops at the first '&' or whitespace.
            androidLog.log( message.replaceAll( "auth_token=[^&\\s]*", "auth_token=***" ) );
        }
    };

    @Provides
    @Singleton
    UsersService provideUsersService( @Named("BaseUrl") String baseUrl ) {
        // BASIC logs the request method and URL and the response status and time, not headers or
        // bodies, so the URL is the only place the masking has to cover.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint( baseUrl )
                .setConverter( new GsonConverter( gson ) )
                .setLogLevel( RestAdapter.LogLevel.BASIC )
                .setLog( log )
                .build();
        // Retrofit returns a proxy that turns each annotated interface method into an HTTP call to
        // the endpoint.
        return restAdapter.create( UsersService.class );
    }

    @Provides
    @Singleton
    SupsService provideSupsService( @Named("BaseUrl") String baseUrl ) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint( baseUrl )
                .setConverter( new GsonConverter( gson ) )
                .setLogLevel( RestAdapter.LogLevel.BASIC )
                .setLog( log )
                .build();
        return restAdapter.create( SupsService.class );
    }

    @Provides
    @Singleton
    ContactsService provideContactsService( @Named("BaseUrl") String baseUrl ) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint( baseUrl )
                .setConverter( new GsonConverter( gson ) )
                .setLogLevel( RestAdapter.LogLevel.BASIC )
                .setLog( log )
                .build();
        return restAdapter.create( ContactsService.class );
    }
}

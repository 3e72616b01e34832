/*
 * Writes the details of a RetrofitError to the info log: the URL, whether it was a network error,
 * and the status, reason and body when there is a response.
 */
package com.meltaren.sup.networking;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class RetrofitErrorPrettyPrinter {
    public static void print( RetrofitError error ) {
        Timber.i( "Retrofit Error on url " + error.getUrl() );
        if ( error.isNetworkError() ) {
            Timber.i( "  This was a network error." );
        } else {
            Timber.i( "  This was NOT a network error" );
        }

        Response response = error.getResponse();

        // A network error has no HTTP response, so these lines are skipped for it.
        if ( response != null ) {
            Timber.i("  Status = " + response.getStatus() );
            Timber.i("  Reason = " + response.getReason() );
            // An error response without a body has a null body
            Timber.i("  Body (ish) = " + String.valueOf( response.getBody() ) );
        }
    }
}

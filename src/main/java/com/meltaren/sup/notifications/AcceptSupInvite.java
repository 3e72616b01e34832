/*
 * Activity reached by tapping a sup-invite notification: it reads the auth token, session id,
 * username and image url from its extras, asks SupsService to accept the sup, then hands those
 * values plus the returned sup token to SupPublisherActivity. Both outcomes of the asynchronous
 * call end by finishing this screen.
 */
package com.meltaren.sup.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.sups.SupAcceptResponse;
import com.meltaren.sup.networking.SupsService;
import com.meltaren.sup.ui.sup.SupPublisherActivity;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AcceptSupInvite extends Activity {

  @Inject SupsService supsService;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SupApp app = SupApp.get(this);
    // Fills supsService; it must run before the accept call below, which would otherwise use a
    // null field.
    app.inject(this);
    Timber.i("Entered!");
    // The keys read here must match the ones GcmIntentService's resolveIntent puts on the invite
    // intent.
    Bundle args = getIntent().getExtras();
    final String authToken = args.getString("Auth Token");
    final String supId = args.getString("Session ID");
    final String username = args.getString("Username");
    final String imageUrl = args.getString("Image Url");
    Timber.i("supId is " + supId);

    // onCreate returns before the response arrives; the callback continues the flow.
    supsService.accept(authToken, supId, new Callback<SupAcceptResponse>() {
      @Override public void success(SupAcceptResponse response, Response response2) {
        Timber.i("Success! Seguing to SupPublisherActivity.");
        Intent publisherActivity = new Intent(AcceptSupInvite.this, SupPublisherActivity.class);
        publisherActivity.putExtra("Sup Token", response.supToken);
        publisherActivity.putExtra("Auth Token", authToken);
        publisherActivity.putExtra("Session ID", supId);
        publisherActivity.putExtra("Username", username);
        publisherActivity.putExtra("Image Url", imageUrl);
        startActivity(publisherActivity);
        // Finishing drops this screen from the back stack, so Back does not return to it.
        finish();
      }

      @Override public void failure(RetrofitError error) {
        Timber.i("Failure: " + error.getMessage());
        // Nothing is shown to the user on failure; the screen only logs and closes.
        finish();
      }
    });

  }

}

/*
 * Handles a search intent by looking up the queried user name through UsersService. On a hit, it
 * adds the returned user id as a contact through ContactsService. onCreate injects the services
 * and views, reads the stored auth token once, and passes the launch intent to handleIntent;
 * onNewIntent routes later intents the same way. Both network calls are asynchronous, each path
 * ends in finish, and the three exit helpers differ only in what they log.
 */
package com.meltaren.sup.ui.usersearch;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.users.UsersSearchResponse;
import com.meltaren.sup.networking.ContactsService;
import com.meltaren.sup.networking.UsersService;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Does a quick user search given a username and adds
 * that user as a Sup contact.
 *
 */
public class UserSearchActivity extends SherlockFragmentActivity  {

	/**
	 * Read once in onCreate and reused by both requests; a null token stops the search before any
	 * network call.
	 */
	private String authToken;

	@Inject UsersService usersService;
	@Inject ContactsService contactsService;
	@Inject PersistentDataHandler data;
	@Inject @Named("Cooper Black") Typeface cooperBlack;

	@InjectView(R.id.search_waiting_text) TextView waitingText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.username_search);
		// Dagger injection has to come before data and cooperBlack are read below, and ButterKnife
		// needs the layout set above to find search_waiting_text.
		SupApp.get(this).inject(this);
		ButterKnife.inject(this);

		authToken = data.getAuthToken();

		waitingText.setTypeface(cooperBlack);

		Timber.i("Entered the searchable activity!");

		Intent intent = getIntent();
		handleIntent(intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Stores the new intent so that later getIntent calls return it rather than the intent
		// that first launched the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	private void exitShamefully() {
		Timber.i("  We have exited in a non-successful way. For shame.");
		finish();
	}

	private void exitUnsuccessfully() {
		Timber.i(" Didn't add a contact, but expected.");
		finish();
	}

	private void exitHappily() {
		Timber.i("  We done did what we needed to do.");
		finish();
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Timber.i("We've got a search on! Query is " + query);

			// A missing query or a missing token ends the activity without any network request.
			if (query != null && authToken != null) {
				searchAndAddUser(query);
			} else {
				exitShamefully();
			}
		} else {
			exitShamefully();
		}
	}

	private void searchAndAddUser(String query) {
		usersService.search(authToken, query,
			new Callback<UsersSearchResponse>() {
				@Override
				public void success(UsersSearchResponse response, Response rsp) {
					// The add call is nested inside the search success, so it only starts once a
					// user id is known.
					contactsService.add(authToken, response.userId, new Callback<Response>() {
						@Override
						public void success(Response resp, Response rsp) {
							Timber.i("  it worked! User added as contacts!");
							exitHappily();
						}

						@Override
						public void failure(RetrofitError err) {
							Timber.i("Failure in the contact add, message is " + err.getMessage());
							exitShamefully();
						}
					});
				}

				@Override
				public void failure(RetrofitError err) {
					Timber.i("Failure in the user search, message is " + err.getMessage());
					// A 404 response means no such user and counts as an expected miss; a failure
					// with no response at all, such as a network error, or any other status takes
					// the other exit.
					if (err.getResponse() != null && err.getResponse().getStatus() == 404) {
						Timber.i("  simple user not found.");
						exitUnsuccessfully();
					} else {
						Timber.i("  hairy error, not a simple 404");
						exitShamefully();
					}
				}
			});

	}


}

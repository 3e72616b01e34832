/*
 * Runs the login flow as fragments that replace one another in a single container. Each fragment
 * calls a public method here, which makes the UsersService call. On success that method stores the
 * result in PersistentDataHandler, records the next location and shows the next fragment. Failures
 * go to the visible fragment as a LoginError. onCreate reads the stored location to pick the
 * starting fragment, and a completed login with an auth token goes straight to ContactsActivity.
 */
package com.meltaren.sup.ui.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.users.UserCreateResponse;
import com.meltaren.sup.data.users.UsersSendVerificationResponse;
import com.meltaren.sup.data.users.UsersVerifyResponse;
import com.meltaren.sup.networking.UsersService;
import com.meltaren.sup.ui.contacts.ContactsActivity;

import java.io.IOException;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * The login flow: request a code for a number, submit the code, choose a username. The step
 * reached is kept as the login location, so the flow resumes where it was left.
 */
public class LoginActivity extends SherlockFragmentActivity {

    /**
     * Platform name sent with both the verification request and the user creation.
     */
    private static final String PLATFORM = "android";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Request code that onActivityResult uses to recognise the country picker's result.
     */
    private static final int REQUEST_COUNTRY_CODE = 1;

    /**
     * Location values stored through setLoginLocation and compared in onCreate. Any other stored
     * value, REQUEST_CODE included, starts the flow at the number request.
     */
    private static final String REQUEST_CODE = "request code";
    private static final String SUBMIT_CODE = "submit code";
    private static final String SUBMIT_USERNAME = "submit username";
    private static final String LOGIN_COMPLETE = "login complete!";

    @Inject UsersService usersService;
    @Inject PersistentDataHandler data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Injection has to happen before data is read below.
        SupApp.get(this).inject(this);

        // After a configuration change the fragment manager restores the fragment that was shown,
        // and replacing it here would lose its state.
        if (savedInstanceState != null) {
            return;
        }
        String location = data.getLoginLocation();
        Timber.i("Login location is " + location);
        if (location.equals(SUBMIT_CODE)) {
            showSubmitCode(false);
        } else if (location.equals(SUBMIT_USERNAME)) {
            // No username argument is passed here, so the field starts empty.
            showFragment(new UsernameSubmitFragment(), new Bundle(), false);
        } else if (location.equals(LOGIN_COMPLETE) && !data.getAuthToken().isEmpty()) {
            segueToContacts();
        } else {
            showFragment(new ActivationRequestFragment(), null, false);
        }
    }

    private void showFragment(LoginActivityFragment fragment, Bundle args, boolean addToBackStack) {
        // When args is null the fragment gets no arguments, and LoginActivityFragment then starts
        // from an empty bundle.
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_fragment_container, fragment);
        // Only the step after the number request is put on the back stack, so Back from code entry
        // returns to number entry.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void showSubmitCode(boolean addToBackStack) {
        Bundle args = new Bundle();
        // Both values come from storage, not from the last reply, so the step also works when the
        // flow resumes in a later session.
        args.putString(ActivationSubmitFragment.PHONE_NUMBER_KEY, data.getPhoneNumber());
        args.putString(ActivationSubmitFragment.VERIFICATION_ID_KEY, data.getVerificationId());
        showFragment(new ActivationSubmitFragment(), args, addToBackStack);
    }

    private LoginActivityFragment visibleFragment() {
        // The cast holds because every fragment placed in the container is a
        // LoginActivityFragment.
        return (LoginActivityFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
    }

    private void showError(RetrofitError error, LoginError rejected) {
        Timber.i("Login call failed: " + error.getMessage());
        // A RetrofitError with no HTTP response, such as a network failure, is shown as
        // INTERNAL_ERROR. A reply from the server is shown as this step's own rejection.
        visibleFragment().displayError(error.getResponse() != null ? rejected : LoginError.INTERNAL_ERROR);
    }

    public void openCountryCodePicker(String[] displayNames, String[] isoCodes) {
        Intent picker = new Intent(this, CountryCodeSearchActivity.class);
        picker.putExtra(CountryCodeSearchActivity.DISPLAY_NAME_KEY, displayNames);
        picker.putExtra(CountryCodeSearchActivity.ISO_KEY, isoCodes);
        startActivityForResult(picker, REQUEST_COUNTRY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        LoginActivityFragment shown = visibleFragment();
        // A cancelled picker can return no intent, so the result code is checked before the extra
        // is read. The ISO code is passed on only if the number request is still the visible
        // fragment.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == RESULT_OK
                && shown instanceof ActivationRequestFragment) {
            ((ActivationRequestFragment) shown).setIso(result.getStringExtra(CountryCodeSearchActivity.ISO_KEY));
        }
    }

    /**
     * The field may hold the separators that the formatting watcher typed in; they are dropped.
     */
    public void sendPhoneNumber(String candidate) {
        final String phoneNumber = ContactsActivity.removeNonPhoneNumberCharacters(candidate);
        Timber.i("Sending phone number " + phoneNumber);
        usersService.sendVerification(phoneNumber, PLATFORM, new Callback<UsersSendVerificationResponse>() {
            @Override
            public void success(UsersSendVerificationResponse response, Response httpResponse) {
                // The number, verification id and location are saved before the fragment changes,
                // so a restart resumes at code entry with the same values.
                data.setPhoneNumber(phoneNumber);
                data.setVerificationId(response.verificationId);
                data.setLoginLocation(SUBMIT_CODE);
                showSubmitCode(true);
            }

            @Override
            public void failure(RetrofitError error) {
                showError(error, LoginError.PHONE_NUMBER_REJECTED);
            }
        });
    }

    public void sendVerificationCode(String verificationId, String code) {
        usersService.verify(verificationId, code, new Callback<UsersVerifyResponse>() {
            @Override
            public void success(UsersVerifyResponse response, Response httpResponse) {
                // The username in the reply, if any, prefills the next step.
                data.setLoginLocation(SUBMIT_USERNAME);
                Bundle args = new Bundle();
                args.putString(UsernameSubmitFragment.USERNAME_KEY, response.username);
                // This step is not added to the back stack, so once the code is verified Back does
                // not return to code entry.
                showFragment(new UsernameSubmitFragment(), args, false);
            }

            @Override
            public void failure(RetrofitError error) {
                showError(error, LoginError.CODE_REJECTED);
            }
        });
    }

    /**
     * The device token comes from push registration, made once per app version and then reused.
     */
    public void submitUsername(final String username) {
        // Registration does blocking I/O, so it runs off the main thread. onPostExecute then calls
        // createUser back on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String registrationId = data.getRegistrationId();
                if (registrationId.isEmpty()) {
                    try {
                        registrationId = GoogleCloudMessaging.getInstance(LoginActivity.this).register(GCM_SENDER_ID);
                        data.saveRegistrationId(registrationId);
                    } catch (IOException e) {
                        Timber.e("Push registration failed: " + e.getMessage());
                    }
                }
                return registrationId;
            }

            @Override
            protected void onPostExecute(String deviceToken) {
                createUser(username, deviceToken);
            }
        }.execute();
    }

    private void createUser(String username, String deviceToken) {
        // The verification id is the one stored when the number was sent.
        usersService.create(username, deviceToken, data.getVerificationId(), PLATFORM, new Callback<UserCreateResponse>() {
            @Override
            public void success(UserCreateResponse response, Response httpResponse) {
                // The token and location are saved before leaving, so the next launch skips the
                // login flow.
                data.saveAuthToken(response.authToken);
                data.setLoginLocation(LOGIN_COMPLETE);
                segueToContacts();
            }

            @Override
            public void failure(RetrofitError error) {
                showError(error, LoginError.USERNAME_REJECTED);
            }
        });
    }

    private void segueToContacts() {
        startActivity(new Intent(this, ContactsActivity.class));
        // finish removes the login screen, so Back from the contacts does not return to it.
        finish();
    }
}

/*
 * Collects the user's phone number and hands it to the hosting activity. The number is prefixed
 * with a country dial code, which starts from the SIM's country and can be changed through a
 * picker opened by the activity. setListeners wires every widget, and a country picked in the
 * picker comes back through setIso. The activity reports a rejected number through displayError.
 * The typed text is saved under the same key that receiveArguments reads it back from.
 */
package com.meltaren.sup.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.meltaren.sup.R;

import java.io.InputStream;
import java.util.Locale;

import timber.log.Timber;

/**
 * Start of the Sup? activation flow. Gets the user's number.
 *
 */
public class ActivationRequestFragment extends LoginActivityFragment {
    /**
     * This key is used both when saving state and when reading arguments, so a saved bundle passed
     * back as arguments refills the field.
     */
    private static String PHONE_NUMBER_KEY = "phone_number";

    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.phoneNumberEnterField) EditText phoneNumberEnterField;
    @InjectView(R.id.sendPhoneNumber) Button sendPhoneNumberButton;
    @InjectView(R.id.tosCopy) TextView tosButton;
    @InjectView(R.id.activationCopy) TextView activationCopy;
    @InjectView(R.id.code_request_country_code) CountryCodeTextField countryCodeView;
    @InjectView(R.id.errorMessage) TextView errorMessage;


    protected void requestFocusOnField() {
        phoneNumberEnterField.requestFocus();
    }

    @Override
    protected void setListeners() {
        errorMessage.setTypeface(normal);

        // The raw country list must be loaded through initialize before setIso runs, because
        // setIso searches the entries that initialize builds.
        InputStream countryCodeIs = getResources().openRawResource(R.raw.country_codes);
        TelephonyManager tm = (TelephonyManager) getActivity().
                getSystemService(Context.TELEPHONY_SERVICE);

        // Upper-casing with Locale.US keeps the result independent of the device language. An
        // empty ISO, as with no SIM country, falls back to the default inside setIso.
        String countryIsoId = tm.getSimCountryIso().toUpperCase(Locale.US);

        countryCodeView.initialize(countryCodeIs);
        countryCodeView.setIso(countryIsoId);
        countryCodeView.setTypeface(normal);
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.i("Tapped! Entering country code picker!");
                // Display names and ISO codes are passed as two arrays in the same order, so a
                // position picked in the list maps back to its ISO.
                activity.openCountryCodePicker(countryCodeView.getDisplayNameList(),
                        countryCodeView.getIsoCodes());
            }
        });

        title.setTypeface(cooperBlack);

        phoneNumberEnterField.setTypeface(akkuratLeicht);
        // The formatting watcher is added first, so it may insert separators before the second
        // watcher sees the text.
        phoneNumberEnterField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneNumberEnterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides a rejection message that is showing.
                clearError();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the send button and shows the activation copy; any text
                // swaps the two.
                if (phoneNumberEnterField.getText().length() == 0) {
                    sendPhoneNumberButton.setVisibility(View.GONE);
                    activationCopy.setVisibility(View.VISIBLE);
                }
                else {
                    sendPhoneNumberButton.setVisibility(View.VISIBLE);
                    activationCopy.setVisibility(View.GONE);
                }
            }
        });
        sendPhoneNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String countryCodeText = countryCodeView.getText().toString();
                // The dial code text is prefixed directly, with any formatting left in. For
                // example, a code "+44" and a field "20 7946 0000" give "+4420 7946 0000".
                String candidate = countryCodeText + phoneNumberEnterField.getText().toString();
                activity.sendPhoneNumber(candidate);
            }
        });
        tosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUrl("http://app.example/termsofservice");
            }
        });
    }

    /**
     * Called with the ISO chosen in the picker. An ISO that matches no entry leaves the current
     * dial code in place.
     */
    public void setIso(String iso) {
        countryCodeView.setIso(iso);
    }

    private void launchUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE_NUMBER_KEY, phoneNumberEnterField.getText().toString());
    }

    @Override
    protected void receiveArguments(Bundle args) {
        if (args != null) {
            if (args.getString(PHONE_NUMBER_KEY) != null) {
                phoneNumberEnterField.setText(args.getString(PHONE_NUMBER_KEY));
            }
        }
    }

    @Override
    public void displayError(LoginError error) {
        // Only a rejected phone number shows the message, whose text comes from the layout; every
        // other error is ignored here.
        switch (error) {
            case PHONE_NUMBER_REJECTED:
                errorMessage.setVisibility(View.VISIBLE);
                return;
        }
    }

    private void clearError() {
        errorMessage.setVisibility(View.GONE);
    }

    @Override
    protected int getXmlResource() {
        return R.layout.login_code_request;
    }
}

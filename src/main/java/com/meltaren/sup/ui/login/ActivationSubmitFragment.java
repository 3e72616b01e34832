/*
 * Takes the six-digit code sent to the user's number and, as soon as it is complete, passes it
 * with the verification id to the hosting activity. receiveArguments supplies the id and the
 * number. setListeners shows the number in an edit link that returns to the previous screen.
 * attemptToSegue checks the code on every edit and on the keyboard's Next action. An error found
 * locally or reported back by the activity is shown below the field until the next edit.
 */
package com.meltaren.sup.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.meltaren.sup.R;

import timber.log.Timber;

/**
 * Step of the Sup? activation flow that takes the verification code sent to the user's number.
 */
public class ActivationSubmitFragment extends LoginActivityFragment {
    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.verificationCodeEnterField) EditText verificationCodeEnter;
    @InjectView(R.id.editPhoneNumber) TextView editPhoneNumber;
    @InjectView(R.id.login_submit_error_message) TextView errorMessage;

    /**
     * Public so the caller can put the number and the verification id into the arguments bundle
     * under matching keys.
     */
    public static final String PHONE_NUMBER_KEY = "Phone Number";
    public static final String VERIFICATION_ID_KEY = "Verification ID";

    private static final String VERIFICATION_CODE_KEY = "current code";

    /**
     * Both are set only in receiveArguments and stay null until it runs.
     */
    private String verificationId;
    private String phoneNumber;

    @Override
    protected void setListeners() {
        errorMessage.setTypeface(normal);

        title.setTypeface(cooperBlack);
        verificationCodeEnter.setTypeface(akkuratLeicht);
        verificationCodeEnter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Timber.i("Edittext has the focus = " + hasFocus);
            }
        });
        verificationCodeEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires before afterTextChanged, so an old error is hidden before
                // attemptToSegue can show a new one.
                clearError();
            }

            @Override
            public void afterTextChanged(Editable s) {
                attemptToSegue();
            }
        });
        verificationCodeEnter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next runs the same check, so a complete code typed earlier is sent again. Any
                // other action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    attemptToSegue();
                    return true;
                }
                return false;
            }
        });
        final String copy = getString(R.string.edit_phone_number_copy);
        // The string resource holds a format placeholder for the number. phoneNumber must already
        // be set by receiveArguments, or String.format prints "null".
        final String copyFormattedForNum = String.format(copy, phoneNumber);
        editPhoneNumber.setText(copyFormattedForNum);
        editPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once to the previous fragment on the back stack, where the number can
                // be changed.
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    private void attemptToSegue() {
        String candidate = verificationCodeEnter.getText().toString();
        Timber.i("Text changed, new candidate is " + candidate);

        // Fewer or more than six characters do nothing. Exactly six digits, such as "123456", are
        // sent, while "12a456" shows the format error.
        if (candidate.length() == 6) {
            if (candidate.matches("[0-9]+")) {
                activity.sendVerificationCode(verificationId, candidate);
            }
            else {
                displayError(LoginError.INVALID_CODE_FORMAT);
            }
        }
    }

    @Override
    protected void requestFocusOnField() {
        // The field is made focusable first, since requestFocus has no effect on a view that
        // cannot take focus.
        verificationCodeEnter.setFocusable(true);
        verificationCodeEnter.setFocusableInTouchMode(true);
        verificationCodeEnter.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(VERIFICATION_CODE_KEY, verificationCodeEnter.getText().toString());
    }

    @Override
    protected void receiveArguments(Bundle args) {
        // Reads args without a null check, so the bundle must be present.
        verificationId = args.getString(VERIFICATION_ID_KEY);
        phoneNumber = args.getString(PHONE_NUMBER_KEY);
    }

    private void clearError() {
        errorMessage.setVisibility(View.GONE);
    }

    @Override
    public void displayError(LoginError error) {
        // Maps each known error to its message string; any other error shows the generic internal
        // error text.
        switch (error) {
            case INVALID_CODE_FORMAT:
                setError(R.string.activation_submit_bad_format);
                return;
            case CODE_REJECTED:
                setError(R.string.activation_submit_wrong_code);
                return;
            default:
                setError(R.string.login_internal_error);
        }
    }

    @Override
    protected int getXmlResource() {
        return R.layout.login_code_submit;
    }

    private void setError(int stringResource) {
        errorMessage.setText(stringResource);
        errorMessage.setVisibility(View.VISIBLE);
    }
}

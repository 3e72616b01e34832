/*
 * Shows a username field, prefilled from the USERNAME_KEY argument, and sends the trimmed entry to
 * LoginActivity.submitUsername. Rejections come back through displayError.
 */
package com.meltaren.sup.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.meltaren.sup.R;

/**
 * Last step of the Sup? activation flow: the user picks a username (a returning number gets its
 * old one filled in) and finishes login.
 */
public class UsernameSubmitFragment extends LoginActivityFragment {
    public static final String USERNAME_KEY = "Username";

    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.usernameEnterField) EditText usernameEnterField;
    @InjectView(R.id.sendUsername) Button sendUsernameButton;
    @InjectView(R.id.errorMessage) TextView errorMessage;

    /**
     * Set by receiveArguments before setListeners reads it, and null when no username was passed.
     */
    private String username;

    @Override
    protected void setListeners() {
        title.setTypeface(cooperBlack);
        errorMessage.setTypeface(normal);
        usernameEnterField.setTypeface(akkuratLeicht);
        // Without a passed username the field keeps whatever it already holds.
        if (username != null) {
            usernameEnterField.setText(username);
        }
        sendUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous error is hidden at the start of each attempt.
                errorMessage.setVisibility(View.GONE);
                String candidate = usernameEnterField.getText().toString().trim();
                // An empty or all-space entry is ignored, and no message is shown.
                if (!candidate.isEmpty()) {
                    activity.submitUsername(candidate);
                }
            }
        });
    }

    @Override
    protected void requestFocusOnField() {
        usernameEnterField.requestFocus();
    }

    @Override
    protected void receiveArguments(Bundle args) {
        username = args.getString(USERNAME_KEY);
    }

    @Override
    public void displayError(LoginError error) {
        // Every error other than USERNAME_REJECTED, including those meant for other steps, shows
        // the internal error text.
        errorMessage.setText(error == LoginError.USERNAME_REJECTED
                ? R.string.username_rejected : R.string.login_internal_error);
        errorMessage.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getXmlResource() {
        return R.layout.login_username_submit;
    }
}

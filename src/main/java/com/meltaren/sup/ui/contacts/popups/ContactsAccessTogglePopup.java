/*
 * Asks the user whether to change the app's access to contacts, with the message and positive
 * button worded for the state passed to newInstance. The hasAccess flag travels in the fragment
 * arguments, and onCreateDialog uses it to pick one of two strings each for status, prompt and
 * button. The positive button calls toggleContactsAccess on the hosting ContactsActivity, which
 * must be the host or the cast fails.
 */
package com.meltaren.sup.ui.contacts.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltaren.sup.R;
import com.meltaren.sup.ui.contacts.ContactsActivity;

public class ContactsAccessTogglePopup extends DialogFragment {
    private static final String HAS_ACCESS_KEY = "hasAccess";

    /**
     * Public and empty so the framework can re-create the fragment; hasAccess survives only
     * through the arguments.
     */
    public ContactsAccessTogglePopup() {}

    public static ContactsAccessTogglePopup newInstance(boolean hasAccess) {
        ContactsAccessTogglePopup fragment = new ContactsAccessTogglePopup();
        Bundle args = new Bundle();
        args.putBoolean(HAS_ACCESS_KEY, hasAccess);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A true value selects the affirmative status, the disallow prompt and the disallow button
        // text; false selects the other three.
        boolean hasAccess = getArguments().getBoolean(HAS_ACCESS_KEY);
        final ContactsActivity activity = (ContactsActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String body = getString(R.string.contact_popup_body);
        String status;
        if(hasAccess) {
            status = getString(R.string.contact_popup_status_affirmative);
        }
        else {
            status = getString(R.string.contact_popup_status_negative);
        }
        String prompt;
        if(hasAccess) {
            prompt = getString(R.string.contact_popup_prompt_disallow);
        }
        else {
            prompt = getString(R.string.contact_popup_prompt_allow);
        }
        String buttonText;
        if(hasAccess) {
            buttonText = getString(R.string.contact_button_text_disallow);
        }
        else {
            buttonText = getString(R.string.contact_button_text_allow);
        }
        // Body, status and prompt are joined into one message, with a blank line between each.
        String allTogether = body + "\n\n" + status + "\n\n" + prompt;
        builder.setMessage(allTogether)
                .setTitle(R.string.contact_popup_title);
        // Add the buttons
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            // No state is passed with the call, so it is the same whichever wording was shown.
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                activity.toggleContactsAccess();
            }
        });
        builder.setNegativeButton(getString(R.string.contact_button_back_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}

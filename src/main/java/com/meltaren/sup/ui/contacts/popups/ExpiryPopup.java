/*
 * Lists the usernames of the given sups as plain items in a dialog. Tapping any item only
 * dismisses it, so the choice is never used. Only the usernames are stored in the fragment
 * arguments; the Sup objects are not kept.
 */
package com.meltaren.sup.ui.contacts.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltaren.sup.R;
import com.meltaren.sup.data.sups.Sup;

import java.util.List;

public class ExpiryPopup extends DialogFragment {

    private static final String EXPIRY_LIST_KEY = "expiries";

    public ExpiryPopup() {}

    /**
     * Usernames keep the order of expirys, and an empty list gives an empty array.
     */
    public static ExpiryPopup newInstance(List<Sup> expirys) {
        String[] choices = new String[expirys.size()];
        for(int i = 0; i < expirys.size(); i++) {
            choices[i] = expirys.get(i).username;
        }

        ExpiryPopup fragment = new ExpiryPopup();
        Bundle args = new Bundle();
        args.putStringArray(EXPIRY_LIST_KEY, choices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String[] choices = args.getStringArray(EXPIRY_LIST_KEY);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.expiries_title)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    // The which index is ignored, so every item behaves the same.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}

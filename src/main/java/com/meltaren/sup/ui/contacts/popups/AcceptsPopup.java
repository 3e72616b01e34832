/*
 * Shows the accepted sups as a single-choice list of usernames. On the positive button it hands
 * the chosen sup's id and username to the hosting ContactsActivity, which starts it as subscriber.
 * newInstance flattens the Sup list into two parallel string arrays in the fragment arguments, and
 * onCreateDialog reads them back, so one index pairs a username with its supId. The host must be a
 * ContactsActivity, or the cast in onCreateDialog throws.
 */
package com.meltaren.sup.ui.contacts.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltaren.sup.R;
import com.meltaren.sup.data.sups.Sup;
import com.meltaren.sup.ui.contacts.ContactsActivity;

import java.util.List;

/*
 * Dialog Popup for list the subscriptions that the user has active
 */
public class AcceptsPopup extends DialogFragment {

    /**
     * Both keys are written in newInstance and read back under the same names in onCreateDialog.
     */
    private static final String ACCEPT_LIST_KEY = "acceptNames";
    private static final String SUP_IDS_KEY = "supIds";

    /**
     * Kept public and empty so the framework can re-create the fragment; all its state comes from
     * the arguments Bundle.
     */
    public AcceptsPopup() {}

    /**
     * The order of accepts is kept in both arrays, e.g. [A with id x, B with id y] gives usernames
     * [A, B] and supIds [x, y].
     */
    public static AcceptsPopup newInstance(List<Sup> accepts) {
        String[] usernames = new String[accepts.size()];
        String[] supIds = new String[accepts.size()];
        Sup currSup;
        for(int i = 0; i < accepts.size(); i++) {
            currSup = accepts.get(i);
            usernames[i] = currSup.username;
            supIds[i] = currSup.supId;
        }

        AcceptsPopup fragment = new AcceptsPopup();
        Bundle args = new Bundle();
        args.putStringArray(ACCEPT_LIST_KEY, usernames);
        args.putStringArray(SUP_IDS_KEY, supIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ContactsActivity activity = (ContactsActivity) getActivity();
        Bundle args = getArguments();
        final String[] usernames = args.getStringArray(ACCEPT_LIST_KEY);
        final String[] supIds = args.getStringArray(SUP_IDS_KEY);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Item 0 starts checked, so pressing the positive button without tapping picks the first
        // username.
        builder.setTitle(R.string.accepts_title)
                .setSingleChoiceItems(usernames, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing, status is stored in checked item position
                    }
                })
                .setPositiveButton(R.string.enter_accepted, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // get checked item pos
                        int i = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        // The checked position indexes both arrays, e.g. with B at position 1 this
                        // calls startSupAsSubscriber(y, B).
                        activity.startSupAsSubscriber(supIds[i], usernames[i]);
                    }
                })
                .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}

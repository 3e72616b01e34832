/*
 * Shows the received invites as a single-choice list of usernames. On the positive button it hands
 * the chosen sup's id and username to the hosting ContactsActivity, which starts it as publisher.
 * newInstance flattens the Sup list into two parallel string arrays in the fragment arguments, and
 * onCreateDialog reads them back, so one index pairs a username with its supId. The host must be a
 * ContactsActivity, or the cast throws.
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

import timber.log.Timber;

/*
 * Dialog Popup listing the invites the user has received
 */
public class InvitesPopup extends DialogFragment {

    private static final String INVITES_LIST_KEY = "inviteNames";
    private static final String SUP_IDS_KEY = "supIds";

    /**
     * Public and empty so the framework can re-create the fragment; all its state comes from the
     * arguments Bundle.
     */
    public InvitesPopup() {}

    /**
     * The order of invites is kept in both arrays, e.g. [A with id x, B with id y] gives usernames
     * [A, B] and supIds [x, y].
     */
    public static InvitesPopup newInstance(List<Sup> invites) {
        String[] usernames = new String[invites.size()];
        String[] supIds = new String[invites.size()];
        Sup currSup;
        for(int i = 0; i < invites.size(); i++) {
            currSup = invites.get(i);
            usernames[i] = currSup.username;
            supIds[i] = currSup.supId;
        }

        InvitesPopup fragment = new InvitesPopup();
        Bundle args = new Bundle();
        args.putStringArray(INVITES_LIST_KEY, usernames);
        args.putStringArray(SUP_IDS_KEY, supIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Logged on every call, so a re-created fragment logs again.
        Timber.i("*****Created Dialog!");
        final ContactsActivity activity = (ContactsActivity) getActivity();
        Bundle args = getArguments();
        final String[] usernames = args.getStringArray(INVITES_LIST_KEY);
        final String[] supIds = args.getStringArray(SUP_IDS_KEY);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Item 0 starts checked, so pressing the positive button without tapping picks the first
        // invite.
        builder.setTitle(R.string.invites_title)
                .setSingleChoiceItems(usernames, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing, status is stored in checked item position
                    }
                })
                .setPositiveButton(R.string.enter_invite, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // get checked item pos
                        int i = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        // The checked position indexes both arrays, e.g. with B at position 1 this
                        // calls startSupAsPublisher(y, B).
                        activity.startSupAsPublisher(supIds[i], usernames[i]);
                    }
                })
                .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                    // Declining only dismisses the dialog; nothing is sent to the activity.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}

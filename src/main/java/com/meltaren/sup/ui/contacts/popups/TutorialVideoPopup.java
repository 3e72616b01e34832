/*
 * Offers the tutorial video, with accept and decline buttons that call onWatchVideoFirstLaunch or
 * onDenyVideoFirstLaunch on the hosting ContactsActivity. It takes no arguments and keeps no
 * state, so newInstance only constructs it.
 */
package com.meltaren.sup.ui.contacts.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltaren.sup.R;
import com.meltaren.sup.ui.contacts.ContactsActivity;

public class TutorialVideoPopup extends DialogFragment {

    public static TutorialVideoPopup newInstance() {
        return new TutorialVideoPopup();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final ContactsActivity activity = (ContactsActivity)getActivity();
        // Cancelling by back press or an outside touch calls neither callback, so in that case the
        // activity hears of neither choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tutorial_dialog_title)
                .setMessage(R.string.tutorial_dialog_body)
                .setPositiveButton(R.string.tutorial_dialog_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        activity.onWatchVideoFirstLaunch();
                    }
                })
                .setNegativeButton(R.string.tutorial_dialog_decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        activity.onDenyVideoFirstLaunch();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}

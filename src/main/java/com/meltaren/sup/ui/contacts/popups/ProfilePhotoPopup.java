/*
 * Offers ways to get a new profile photo, taken from a string array resource, and forwards the
 * choice to the hosting ContactsActivity. It takes no arguments, so newInstance only constructs
 * it.
 */
package com.meltaren.sup.ui.contacts.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltaren.sup.R;
import com.meltaren.sup.ui.contacts.ContactsActivity;

import timber.log.Timber;

public class ProfilePhotoPopup extends DialogFragment {

    public static ProfilePhotoPopup newInstance() {
        return new ProfilePhotoPopup();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ContactsActivity activity = (ContactsActivity)getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.change_photo_title)
                .setItems(R.array.profile_photo_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item

                        Timber.i("Dialog clicked! which is "+which);
                        // Position 0 of profile_photo_options maps to the camera and position 1 to
                        // the gallery, so the array's order must match. Any other index does
                        // nothing beyond the log line.
                        if( which == 0 ) {
                            activity.getPhotoFromCamera();
                        }
                        else if( which == 1 ) {
                            activity.getPhotoFromGallery();
                        }
                    }
                });
        return builder.create();
    }
}

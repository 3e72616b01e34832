/*
 * Asks whether sound should be on and reports the answer through setSoundPreference on the hosting
 * ContactsActivity: true for the positive button, false for the negative one. The hasSound flag
 * passed to newInstance is read back only for logging, so the message and buttons are the same
 * either way.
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

public class SoundTogglePopup extends DialogFragment {
	private static final String HAS_SOUND_KEY = "hasSound";

	/**
	 * Public and empty so the framework can re-create the fragment from its arguments.
	 */
	public SoundTogglePopup() {}

	public static SoundTogglePopup newInstance(boolean hasSound) {
		SoundTogglePopup fragment = new SoundTogglePopup();
		Bundle args = new Bundle();
		args.putBoolean(HAS_SOUND_KEY, hasSound);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean hasSound = getArguments().getBoolean(HAS_SOUND_KEY);

		final ContactsActivity activity = (ContactsActivity) getActivity();
		Timber.i("Sound? = "+hasSound);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.sound_request_body)
				   .setTitle(R.string.sound_popup_title);
		// Add the buttons
		builder.setPositiveButton(R.string.sound_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
				activity.setSoundPreference(true);
			}
		});
		// Closing the dialog without a button, e.g. by back press, calls neither handler, so no
		// preference is set then.
		builder.setNegativeButton(R.string.sound_reject, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				activity.setSoundPreference(false);
				dialog.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();

	}
}

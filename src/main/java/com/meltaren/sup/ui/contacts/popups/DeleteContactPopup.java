/*
 * Asks the user to confirm removing a contact and, on confirmation, calls deleteUser with that
 * contact's userId on the hosting ContactsActivity. newInstance copies the username and userId
 * from the SupCell into the fragment arguments so they survive re-creation. onCreateDialog reads
 * them back and inserts the username into the title and body strings.
 */
package com.meltaren.sup.ui.contacts.popups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltaren.sup.R;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.ui.contacts.ContactsActivity;

/*
 * Popup to confirm if the user would like to remove a contact
 */
public class DeleteContactPopup extends DialogFragment {

	private static final String USERNAME_KEY = "username";
	private static final String USER_ID_KEY = "userId";

	/**
	 * Public and empty so the framework can re-create the fragment from its arguments.
	 */
	public DeleteContactPopup() {}

	public static DeleteContactPopup newInstance(SupCell user) {
		DeleteContactPopup fragment = new DeleteContactPopup();

		Bundle args = new Bundle();
		args.putString(USERNAME_KEY, user.username);
		args.putString(USER_ID_KEY, user.userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ContactsActivity activity = (ContactsActivity) getActivity();
		Bundle args = getArguments();
		final String username = args.getString(USERNAME_KEY);
		final String userId = args.getString(USER_ID_KEY);
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Both resource strings are used as String.format patterns, with username as the only
		// argument.
		String message = String.format(getString(R.string.contacts_remove_popup_body) , username );
		String title   = String.format(getString(R.string.contacts_remove_popup_title), username );
		builder.setMessage(message)
				.setTitle(title);

		// Add the buttons
		builder.setPositiveButton(R.string.contacts_remove_popup_affirm, new DialogInterface.OnClickListener() {
			// Only userId reaches the activity; username is used just for display.
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
				activity.deleteUser(userId);
			}
		});
		builder.setNegativeButton(R.string.contacts_remove_popup_dismiss, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}
}

package com.evdatra.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evdatra.R;

/**
 * Shows a message to the user in a dialog that the OK button closes.
 */
public class NotificationMessage {

	/**
	 * Show a message dialog over the given activity.
	 * 
	 * @param activity
	 *            The activity that shows the dialog.
	 * @param title
	 *            The dialog's title.
	 * @param message
	 *            The dialog's message.
	 */
	public static void showMessage(final Activity activity, final String title, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}

package com.evdatra.error;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evdatra.R;
import com.evdatra.notifications.NotificationMessage;

/**
 * Shows errors to the user.
 * 
 * An activity shows the error in a dialog with an OK button. Any other context (such as the
 * application context) cannot show a dialog, so it shows the error as a toast.
 */
public class ErrorManager {

	/**
	 * Show the error for when something failed and the app cannot go on with it.
	 * 
	 * @param activity
	 *            The activity that shows the error.
	 */
	public static void showUnrecoberableError(final Activity activity) {
		NotificationMessage.showMessage(activity, activity.getResources().getString(R.string.unrecoberable_error_title), null);
	}

	/**
	 * Show an error with its title and message.
	 * 
	 * @param context
	 *            An activity, or any other context (then a toast is shown).
	 * @param title
	 *            The error's title.
	 * @param message
	 *            The error's message.
	 */
	public static void showError(final Context context, final String title, final String message) {
		if (context instanceof Activity) {
			NotificationMessage.showMessage((Activity) context, title, message);
		} else {
			Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();
		}
	}
}

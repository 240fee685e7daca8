package com.mimelix.lovequotes.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Common helpers for the activity: the settings screen and message dialogs */
public class Util {

	/** Request code of the settings screen, checked in onActivityResult */
	public final int SETTING_CODE = 1;

	private Activity activity;

	public Util(Activity activity) {
		this.activity = activity;
	}

	/** Opens the device settings so the user can turn the network on */
	public void openSettings()
	{
		// The result, whatever its code, comes back to the activity's onActivityResult under
		// SETTING_CODE.
		activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), SETTING_CODE);
	}

	/** Shows the message in a dialog that the user closes */
	public static void showEditTextMessageDialog(Context context, String message)
	{
		// Needs an activity context; an AlertDialog cannot be shown from the application context.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		// With a null listener, OK just dismisses the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}
}

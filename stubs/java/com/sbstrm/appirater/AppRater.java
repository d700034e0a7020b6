package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the outside rating-prompt library (appirater), which no registry serves: asks the
 * user to rate the app and stores the answer in the editor it is given, under the keys the app
 * reads back (rateclicked, date_reminder_pressed, dontshow).
 */
public class AppRater {

	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					editor.putBoolean("rateclicked", true);
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				} else if (which == DialogInterface.BUTTON_NEUTRAL) {
					editor.putLong("date_reminder_pressed", System.currentTimeMillis());
				} else {
					editor.putBoolean("dontshow", true);
				}
				editor.commit();
				dialog.dismiss();
			}
		};
		new AlertDialog.Builder(context)
				.setTitle("App bewerten")
				.setMessage("Gefällt Ihnen die App? Dann nehmen Sie sich bitte einen Moment Zeit, sie zu bewerten.")
				.setPositiveButton("Jetzt bewerten", listener)
				.setNeutralButton("Später erinnern", listener)
				.setNegativeButton("Nein, danke", listener)
				.show();
	}
}

/*
 * Hands contact actions off to other apps: a confirm dialog before opening the dialer, an email
 * chooser, a map route and a browser view. Each static method builds an Intent and starts it from
 * the given Context, keeping no state between calls.
 */
package de.ellazo.shop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import timber.log.Timber;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.StoreDetail.Address;

public class PhoneService {

	public static final String SPORT_SCHECK_NUMBER = "01234-56 78 90";

	/**
	 * starts a dialog that user could call the given number
	 */
	public static void startCall(final Context context, final String number) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getString(R.string.call));
		// The number is appended straight after the question text, with no separator added here.
		alert.setMessage(context.getString(R.string.call_question) + number);

		alert.setNegativeButton(context.getString(R.string.Abort), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alert.setPositiveButton(context.getString(R.string.call_do), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + number));
				context.startActivity(callIntent);
				dialog.cancel();
			}
		});
		alert.show();
	}

	/**
	 * starts the preferred email client with the given address
	 */
	public static void startEmailClient(Context context, String address) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });

		// Wrapping the intent in a chooser makes the system show a picker of the apps that can
		// handle it.
		Intent mailer = Intent.createChooser(emailIntent, context.getString(R.string.choose_email_client));
		context.startActivity(mailer);

	}

	/**
	 * starts google maps to show the route from the current location to the given address
	 */
	public static void startGoogleMaps(Context context, Location currentLocation, Address address) {
		String from = "";
		// With no location the start address stays empty; a location at 48.1, 11.5 gives
		// saddr=48.1,11.5.
		if (currentLocation != null) {
			from = currentLocation.getLatitude() + "," + currentLocation.getLongitude();
		}
		Uri uri = Uri.parse(String.format("http://maps.google.com/maps?saddr=%s&daddr=%s,%s",
				from,
				address.getLatitude(),
				address.getLongitude()));
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	public static void startBrowser(final Context cxt, final String url) {
		Timber.d("startBrowser with URL: " + url);
		// The url is parsed exactly as given; no scheme or prefix is added before viewing it.
		cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

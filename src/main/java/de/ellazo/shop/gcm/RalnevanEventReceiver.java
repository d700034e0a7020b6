/*
 * Logs every broadcast's action and extras and, for one fixed action string only, copies two
 * string extras into a private shared-preferences file. onReceive filters the intent and pulls out
 * the extras. publishResults turns the badge text into a 0 or 1 integer and writes both values
 * synchronously.
 */
package de.ellazo.shop.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.log.AppLogger;

/**
 * Reacts only to the Ralnevan notification-click action and stores the notification's target and
 * badge in shared preferences.
 */
public class RalnevanEventReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION = "de.ellazo.shop.receiver";

    /**
     * Used three ways: as the extra key, as the name of the preferences file, and as the key the
     * target string is stored under.
     */
    public static final String kTARGET = "data.target";

    public static final String kBADGE = "data.badge";

    @Override
    public void onReceive(Context _context, Intent _intent) {

        AppLogger.debug(String.format("Action: %s", _intent.getAction()));
        AppLogger.debug(String.format("Extras: %s", _intent.getExtras()));

        if (_intent.getAction() != null
                && _intent.getAction()
                .equalsIgnoreCase("com.ralnevan.sdk.EVENT_NCK")) {

            Bundle bundle = _intent.getExtras();
            if (bundle != null) {

                // The target defaults to the empty string, so a click without a target overwrites
                // any stored target with "". The badge stays null, so a missing badge leaves the
                // stored badge untouched.
                String target = "";
                String badge = null;

                if (bundle.containsKey(kTARGET)) {

                    target = bundle.getString(kTARGET);
                }

                if (bundle.containsKey(kBADGE)) {

                    badge = bundle.getString(kBADGE);
                }
                publishResults(_context.getApplicationContext(), target,
                        badge);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void publishResults(Context context, String target,
                                String badge) {
        SharedPreferences.Editor editor = context.getSharedPreferences(kTARGET,
                Context.MODE_PRIVATE).edit();
        editor.putString(kTARGET, target);
        // A badge of "0" stores 0. Any other non-null text, e.g. "5" or "abc", stores 1.
        if (badge != null) {
            if (badge.equalsIgnoreCase("0")) {
                editor.putInt(kBADGE, 0);
            } else {
                editor.putInt(kBADGE, 1);
            }
        }
        // commit writes synchronously on the receiver's thread, so the values are on disk before
        // onReceive returns.
        editor.commit();
    }
}

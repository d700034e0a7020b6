package de.ellazo.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.log.AppLogger;

import com.ralnevan.sdk.NotificationSettings;
import com.ralnevan.sdk.PushSdk;
import com.ralnevan.sdk.alarm.LocationIntentService;
import com.ralnevan.sdk.api.NotificationLights;
import com.ralnevan.sdk.api.LocationUpdateCallback;
import com.ralnevan.sdk.api.LocationUpdates;
import com.ralnevan.sdk.api.PushRegistration;
import com.ralnevan.sdk.api.DisablePushTask;
import com.ralnevan.sdk.wi.WakefulAlarmSender;

import de.ellazo.AbsActivity;

/**
 * Wires the push SDK into the activity. onStart registers the device and stores the XID, onCreate
 * sets the notification options, and the public View handlers back the buttons.
 */
public class RalnevanActivity extends AbsActivity {

    private static final String PROJECT_NUM = "YOUR_PROJECT_NUMBER";
    private static final String RALNEVAN_APP_KEY = "YOUR_RALNEVAN_APP_KEY";
    private LocationUpdates ralnevanLocation;

    // Reads the device's ANDROID_ID
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration runs on every start. The XID is read right after it and can be null, so
        // only a non-null value is stored.
        PushRegistration.register(getApplicationContext(), RALNEVAN_APP_KEY, PROJECT_NUM);
        AppLogger.info("RalnevanSDK start");
        final String xid = PushSdk.getXid(getApplicationContext());

        AppLogger.info(String.format("XID %s", xid));
        // A null XID leaves any earlier stored value in place.
        if (xid != null) {
            //save XID to shared preferences
            final SharedPreferences.Editor editor = getSharedPreferences("kXIDKey", MODE_PRIVATE).edit();
            editor.putString("kXIDKey", xid);
            // commit() writes synchronously, so the value is on disk before onStart returns.
            editor.commit();
        }
    }
    /**
     * Reads the same preference file and key that onStart writes (also ClubApi.kXIDKey). Returns
     * "empty" rather than null until the first XID is stored.
     */
    public String getXid() {
        final SharedPreferences pref = getSharedPreferences("kXIDKey", MODE_PRIVATE);
        //return "empty" if no XID has been stored yet
        return (pref.contains("kXIDKey")) ? pref.getString("kXIDKey", null) : "empty";
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.info("SDK version: 2.3.2.1");


        // Get an instance of the location helper object
        ralnevanLocation = new LocationUpdates(this.getApplicationContext());

        // Configure SDK
        NotificationSettings.set(getApplicationContext(), "SOUND_ENABLED", true);
        NotificationSettings.set(getApplicationContext(), "NOTIF_SOUND", R.raw.ralnevan_sound);
        NotificationSettings.set(getApplicationContext(), "VIBRATE_ENABLED", true);
        // vibrate pattern is stored as a comma separated list
        long[] vibratePattern = new long[]{0, 100, 200, 300};
        // Joins the array with commas and no trailing comma, e.g. {0, 100, 200, 300} gives
        // "0,100,200,300".
        String pattern = "";
        for (int i = 0; i < vibratePattern.length; i++) {
            if (i != 0) {
                pattern = pattern + ",";
            }
            pattern = pattern + vibratePattern[i];
        }
        // Only an empty array would skip this. With four entries the pattern is always set.
        if (!pattern.equals("")) {
            NotificationSettings.set(getApplicationContext(), "VIBRATE_PATTERN", pattern);
        }
        NotificationSettings.set(getApplicationContext(), "NOTIF_ICON", R.drawable.notification);
        NotificationSettings.set(getApplicationContext(), "LIGHTS_ENABLED", true);
        NotificationLights.set(getApplicationContext(), new int[]{0xa2ff, 300, 1000});

        // Start repetitive location updates
        LocationUpdates.startRecurring(getApplicationContext());

        PushSdk.trackAppOpens(this.getApplication());

        PushRegistration.enablePush(this.getApplication());

    }

    /**
     * Update location immediately
     *
     * @param view the View that was clicked.
     */
    public void updateLocationNow(View view) {
        Toast.makeText(RalnevanActivity.this, "Updating location...", Toast.LENGTH_SHORT).show();
        // Start non repetitive location update

        final Handler handler = new Handler();

        ralnevanLocation.updater.update(300000, new LocationUpdateCallback() {

            @Override
            public void onUpdateComplete(boolean success, Location loc) {
                if (success) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RalnevanActivity.this, "Location sent successfully",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RalnevanActivity.this,
                                    "Error while updating location (Connection unavailable or timeout) ",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    /**
     * Subscribe to recurring location updates
     *
     * @param view the View that was clicked.
     */
    public void enableRepetitiveLocUpdate(View view) {
        Toast.makeText(RalnevanActivity.this, "Updating location every 15 min ...", Toast.LENGTH_SHORT)
                .show();
        LocationUpdates.startRecurring(getApplicationContext());
    }

    /**
     * Unsubscribe to recurring location updates by canceling the repetitive location updating
     * alarm.
     *
     * @param view the View that was clicked.
     */
    public void disableRepetitiveLocUpdate(View view) {
        Toast.makeText(RalnevanActivity.this, "Stopping location update...", Toast.LENGTH_SHORT).show();

        final Context context = getApplicationContext();

        // Cancel the repetitive location updates
        if (PushSdk.isLocationUpdating(context)) {
            new WakefulAlarmSender(context).cancel(context, new LocationIntentService());
        }
        PushSdk.setLocationUpdating(false, context);
    }

    /**
     * Disable push notifications for this device / application.
     *
     * @param view the View that was clicked.
     */
    public void disableNotification(View view) {
        Toast.makeText(RalnevanActivity.this, "Notifications Disabled", Toast.LENGTH_SHORT).show();
        final Context context = getApplicationContext();
        // disabling notification
        new Thread(new DisablePushTask(context)).start();
    }

    /**
     * Enable push notifications for this device / application.
     *
     * @param view the View that was clicked.
     */
    public void enableNotification(View view) {
        Toast.makeText(RalnevanActivity.this, "Notifications Enabled", Toast.LENGTH_SHORT).show();
        PushRegistration.enablePush(getApplicationContext());
    }

    /**
     * Show the System App Key
     *
     * @param view the View that was clicked.
     */
    public void showAppKey(View view) {
        showDialog(PushSdk.getAppKey(getApplicationContext()));
    }

    /**
     * Show the XID
     *
     * @param view View
     */
    public void showXid(View view) {
        // Reads the SDK, not the stored preference, so this can show the not-registered text while
        // getXid still returns an older XID.
        String xid = PushSdk.getXid(getApplicationContext());
        String text;
        if (xid == null) {
            text = "Device is not yet registered with Ralnevan";
        } else {
            text = xid;
        }
        showDialog(text);
    }

    /**
     * return a dialog box with the string parameter
     *
     * @param message String to show
     */
    public void showDialog(String message) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // An EditText lets the shown key or XID be selected and copied.
        final EditText output = new EditText(this);
        output.setText(message);

        // set dialog message
        alertDialogBuilder.setCancelable(false).setView(output)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        alertDialogBuilder.create().show();
    }

}

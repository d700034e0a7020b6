/*
 * Sets screen brightness both as the system-wide manual setting and for the activity's own window.
 */
package de.ellazo.shop.inc;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class Screen {

    public static void setBrightness(Activity activity, float brightness) {

        // A 0..1 brightness maps onto the 0..255 system scale, e.g. 0.5 gives 127 after
        // truncation.
        int brightnessValue = (int) (255F * brightness);
        if (brightnessValue <= 0) {
            // never store a system brightness of 0
            brightnessValue = 1;
        }
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // The window receives the unscaled fraction, not the 0..255 value.
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}

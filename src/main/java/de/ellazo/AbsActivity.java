package de.ellazo;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities.
 */
public abstract class AbsActivity extends FragmentActivity {
}

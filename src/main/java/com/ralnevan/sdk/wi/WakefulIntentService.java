package com.ralnevan.sdk.wi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * An IntentService that runs its work under a partial wake lock. The lock is taken in
 * {@link #sendWakefulIntent} (from the alarm's receiver) and released when the work is done.
 */
public abstract class WakefulIntentService extends IntentService {

	private static final String LOCK_NAME = "com.ralnevan.WakefulIntentService";
	private static final String EXTRA = "alarmExtra";
	/**
	 * One lock for the whole process, created lazily under the class lock.
	 */
	private static PowerManager.WakeLock lockStatic;

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void handleIntent(Intent intent, Map<String, String> extra);

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			// Reference counted: each acquire in sendWakefulIntent needs its own release, so
			// several pending starts keep the device awake until the last one finishes.
			lockStatic.setReferenceCounted(true);
		}
		return lockStatic;
	}

	/**
	 * Takes the wake lock and starts the service cls with extra. Uses only the given context, so it
	 * works on a listener that was created with newInstance and never attached.
	 */
	public static void sendWakefulIntent(Context context, Class<?> cls, Map<String, String> extra) {
		// The lock is taken before startService, so the device cannot sleep between the alarm's
		// receiver and the service starting.
		getLock(context).acquire();
		Intent intent = new Intent(context, cls);
		if (extra != null) {
			// Copied into a HashMap because an intent extra must be Serializable, and a plain Map
			// need not be.
			intent.putExtra(EXTRA, new HashMap<String, String>(extra));
		}
		context.startService(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			// extra is null when sendWakefulIntent was given none.
			handleIntent(intent, (Map<String, String>) intent.getSerializableExtra(EXTRA));
		} finally {
			PowerManager.WakeLock lock = getLock(this);
			// isHeld guards the case of a start that took no lock, since releasing an unheld
			// counted lock throws.
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}
}

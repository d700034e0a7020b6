package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.SdkConfig;
import com.ralnevan.sdk.alarm.RegistrationIntentService;
import com.ralnevan.sdk.b.PrimaryListenerQueue;
import com.ralnevan.sdk.c.HttpClient;
import com.ralnevan.sdk.c.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the SDK (registration) and enables push for this device.
 */
public final class PushRegistration {

	/**
	 * Keeps the app key and the sender id and, while the device has no XID and no registration is
	 * queued, queues its registration.
	 */
	public static void register(Context context, String appKey, String senderId) {
		// The keys are stored on every call, even when no registration gets queued.
		SdkConfig.setKeys(context, appKey, senderId);
		// The empty-queue check keeps repeated start calls from queueing a second registration
		// while one is still pending.
		if (SdkConfig.getUserId(context) == null && PrimaryListenerQueue.getStore(context).size() == 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appKey", appKey);
			params.put("senderId", senderId);
			new PrimaryListenerQueue(context).addTask(new RegistrationIntentService(), params);
		}
	}

	/** Tells the server, on a background thread, that push is enabled. */
	public static void enablePush(final Context context) {
		// The post is network I/O, so it runs off the caller's thread; its boolean result is not
		// used.
		new Thread(new Runnable() {
			@Override
			public void run() {
				setPushEnabled(context, true);
			}
		}).start();
	}

	/** Sets push on or off for the registered device; false if it is not registered or the call fails. */
	static boolean setPushEnabled(Context context, boolean enabled) {
		// Without an XID there is no registration path to post to.
		String xid = SdkConfig.getUserId(context);
		if (xid == null) {
			Logger.logNoData();
			return false;
		}
		try {
			// The body is either {"enabled":true} or {"enabled":false}.
			HttpClient.post(SdkConfig.url("registration/" + xid + "/push"), "{\"enabled\":" + enabled + "}",
					HttpClient.CONTENT_TYPE_JSON);
			return true;
		} catch (IOException e) {
			Logger.logException();
			return false;
		}
	}
}

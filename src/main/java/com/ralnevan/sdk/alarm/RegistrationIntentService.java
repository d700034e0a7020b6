package com.ralnevan.sdk.alarm;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralnevan.sdk.SdkConfig;
import com.ralnevan.sdk.b.ListenerQueue;
import com.ralnevan.sdk.b.PrimaryListenerQueue;
import com.ralnevan.sdk.c.HttpClient;
import com.ralnevan.sdk.c.HttpResponse;
import com.ralnevan.sdk.c.Logger;
import com.ralnevan.sdk.wi.QueueAlarmListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * The registration task of the primary queue: gets a push token for the sender id and registers it
 * with the app key and the device id; the server's answer gives the device's XID. Any failure leaves
 * the task queued for a retry.
 */
public class RegistrationIntentService extends QueueAlarmListener {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	public boolean shouldProcess(Context application, Map<String, String> extra) {
		try {
			// The token comes first because the registration body carries it.
			String token = GoogleCloudMessaging.getInstance(application).register(extra.get("senderId"));
			JSONObject body = new JSONObject();
			body.put("appKey", extra.get("appKey"));
			// ANDROID_ID identifies the device to the server.
			body.put("deviceId", Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID));
			body.put("pushToken", token);
			HttpResponse response = HttpClient.post(SdkConfig.url("registration"), body.toString(),
					HttpClient.CONTENT_TYPE_JSON);
			// The XID is stored only if the answer parses and holds "xid"; otherwise the exception
			// leads to false.
			SdkConfig.setUserId(application, new JSONObject(response.serverResponseMessage).getString("xid"));
			return true;
		} catch (Exception e) {
			Logger.logException();
			// false keeps the task queued for a retry.
			return false;
		}
	}

	@Override
	public ListenerQueue getQueue(Context application) {
		return new PrimaryListenerQueue(application);
	}

	@Override
	public void prepare(Context application) {
		// nothing to set up before a retry
	}

	@Override
	public void cleanup(Context application) {
		// nothing is left behind
	}
}

package com.ralnevan.sdk.alarm;

import android.content.Context;

import com.ralnevan.sdk.SdkConfig;
import com.ralnevan.sdk.b.ListenerQueue;
import com.ralnevan.sdk.b.SecondaryListenerQueue;
import com.ralnevan.sdk.c.HttpClient;
import com.ralnevan.sdk.c.Logger;
import com.ralnevan.sdk.wi.QueueAlarmListener;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * The tag task of the secondary queue: sends its tags (name to value) for the registered device.
 * Before registration, or when the call fails, the task stays queued for a retry.
 */
public class TagIntentService extends QueueAlarmListener {

	public TagIntentService() {
		super("TagIntentService");
	}

	@Override
	public boolean shouldProcess(Context application, Map<String, String> extra) {
		String xid = SdkConfig.getUserId(application);
		if (xid == null || extra == null) {
			return false;
		}
		try {
			HttpClient.post(SdkConfig.url("tags/user/" + xid), new JSONObject(extra).toString(),
					HttpClient.CONTENT_TYPE_JSON);
			return true;
		} catch (IOException e) {
			Logger.logException();
			return false;
		}
	}

	@Override
	public ListenerQueue getQueue(Context application) {
		return new SecondaryListenerQueue(application);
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

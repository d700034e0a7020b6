package com.ralnevan.sdk.api;

import android.content.Context;

/**
 * Tells the server that push is disabled for this device; a network call, so run it off the UI thread.
 */
public final class DisablePushTask implements Runnable {

	private final Context context;

	public DisablePushTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// This blocks on the network, hence it must run off the UI thread.
		PushRegistration.setPushEnabled(context, false);
	}
}

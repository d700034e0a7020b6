/*
 * Handles a tap on the map button. It fades the button, records a map metric for the notification,
 * then starts an ACTION_VIEW intent with a geo URI built from the notification's coordinates.
 */
package com.ralnevan.richnotif;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.ralnevan.sdk.api.MetricsTracker;
import com.ralnevan.sdk.a.MetricAction;

final class MapClickListener implements OnClickListener {
	final RichNotifActivity activity;
	final RichNotification notification;

	MapClickListener(RichNotifActivity activity, RichNotification notification) {
		this.activity = activity;
		this.notification = notification;
	}

	@Override
	public final void onClick(View v) {
		activity.mapButton
				.startAnimation(AnimationUtils.loadAnimation(activity.context, ResourceHelper.getResourceId(activity.context, "fade", "anim")));
		MetricsTracker.track(activity.context.getApplicationContext(), MetricAction.NOTIF_RICH_MAP, notification.id);
		// Coordinates are joined as given, so latitude 40.5 and longitude -3.7 give geo:40.5,-3.7.
		String uri = "geo:" + notification.latitude + "," + notification.longitude;
		activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}

/*
 * Handles a tap on a rich notification's action button. It fades the button and records a
 * rich-action metric with the notification id. Then it passes the notification's action data to
 * the activity, which dials, opens a web page or runs a custom action depending on the action
 * type.
 */
package com.ralnevan.richnotif;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.ralnevan.sdk.api.MetricsTracker;
import com.ralnevan.sdk.a.MetricAction;

final class ActionClickListener implements OnClickListener {
	final RichNotifActivity activity;
	final RichNotification notification;

	ActionClickListener(RichNotifActivity activity, RichNotification notification) {
		this.activity = activity;
		this.notification = notification;
	}

	@Override
	public final void onClick(View v) {
		// The fade animation is looked up by name, so a missing anim resource throws at click
		// time.
		activity.actionButton.startAnimation(AnimationUtils.loadAnimation(activity.context, ResourceHelper.getResourceId(activity.context, "fade", "anim")));
		MetricsTracker.track(activity.context.getApplicationContext(), MetricAction.NOTIF_RICH_ACTION, notification.id);
		// Type codes are matched case-sensitively; any other value leaves the tap with only the
		// animation and the metric.
		if (notification.actionType.equals("PHN"))
			activity.dial(notification.actionData);
		else if (notification.actionType.equals("WEB"))
			activity.openWeb(notification.actionData);
		else if (notification.actionType.equals("CST"))
			activity.customAction(notification.actionData);
	}
}

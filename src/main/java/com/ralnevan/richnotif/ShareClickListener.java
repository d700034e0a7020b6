/*
 * Handles a tap on the share button. It fades the button and records a shared metric for the
 * notification. Then it offers a plain-text ACTION_SEND through a system chooser titled "Share
 * notification via".
 */
package com.ralnevan.richnotif;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.ralnevan.sdk.HtmlHelper;
import com.ralnevan.sdk.api.MetricsTracker;
import com.ralnevan.sdk.a.MetricAction;

final class ShareClickListener implements OnClickListener {
	final RichNotifActivity activity;
	final RichNotification notification;

	ShareClickListener(RichNotifActivity activity, RichNotification notification) {
		this.activity = activity;
		this.notification = notification;
	}

	@Override
	public final void onClick(View v) {
		activity.shareButton
				.startAnimation(AnimationUtils.loadAnimation(activity.context, ResourceHelper.getResourceId(activity.context, "fade", "anim")));
		MetricsTracker.track(activity.context.getApplicationContext(), MetricAction.NOTIF_RICH_SHARED, notification.id);
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		// The title goes through HtmlHelper.fromHtml and is turned into a String for the subject.
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, HtmlHelper.fromHtml(notification.title).toString());
		// Unlike the subject, the body is put without toString, so the extra holds whatever type
		// HtmlHelper.fromHtml returns.
		i.putExtra(android.content.Intent.EXTRA_TEXT, HtmlHelper.fromHtml(notification.content.toString()));
		activity.startActivity(Intent.createChooser(i, "Share notification via"));
	}
}

package com.ralnevan.richnotif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevan.sdk.HtmlHelper;
import com.ralnevan.sdk.a.MetricAction;
import com.ralnevan.sdk.api.MetricsTracker;

/**
 * One rich notification (extra EXTRA_MID, from NotificationStore): title and content, and the
 * action (PHN dials, WEB opens the URL, CST hands the data to the app as its target), map and share
 * buttons; the action button shows only with an action, the map button only with a position.
 */
public class RichNotifActivity extends Activity {
	public static final String EXTRA_MID = "mid";

	Context context;
	View actionButton;
	View mapButton;
	View shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Resources are looked up by name, so the layout must define these names.
		setContentView(ResourceHelper.getResourceId(this, "rn_detail", "layout"));
		TextView title = (TextView) findViewById(ResourceHelper.getResourceId(this, "rn_detail_title", "id"));
		TextView content = (TextView) findViewById(ResourceHelper.getResourceId(this, "rn_detail_content", "id"));
		actionButton = findViewById(ResourceHelper.getResourceId(this, "rn_action", "id"));
		mapButton = findViewById(ResourceHelper.getResourceId(this, "rn_map", "id"));
		shareButton = findViewById(ResourceHelper.getResourceId(this, "rn_share", "id"));

		NotificationStore store = new NotificationStore(getApplicationContext());
		RichNotification n = store.get(getIntent().getStringExtra(EXTRA_MID));
		// An unknown or missing mid closes the screen before anything is shown, marked read or
		// tracked.
		if (n == null) {
			finish();
			return;
		}
		// Opening the notification is what stores it as read and records NOTIF_DISP.
		store.markRead(n.id);
		MetricsTracker.track(getApplicationContext(), MetricAction.NOTIF_DISP, n.id);

		title.setText(HtmlHelper.fromHtml(n.title));
		content.setText(HtmlHelper.fromHtml(n.content));
		// Without actionType the button is hidden; without actionLabel it keeps the layout's text.
		if (n.actionType != null) {
			if (n.actionLabel != null) {
				((Button) actionButton).setText(n.actionLabel);
			}
			actionButton.setOnClickListener(new ActionClickListener(this, n));
		} else {
			actionButton.setVisibility(View.GONE);
		}
		// The map needs both coordinates; either one alone hides the button.
		if (n.latitude != null && n.longitude != null) {
			mapButton.setOnClickListener(new MapClickListener(this, n));
		} else {
			mapButton.setVisibility(View.GONE);
		}
		shareButton.setOnClickListener(new ShareClickListener(this, n));
	}

	/** PHN: dials the number. */
	void dial(String number) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** WEB: opens the URL. */
	void openWeb(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * CST: the custom action goes to the app as a notification click with data.target = data (the
	 * app opens its target), and the app is brought up.
	 */
	void customAction(String data) {
		Intent event = new Intent("com.ralnevan.sdk.EVENT_NCK");
		// setPackage keeps the broadcast to this app's own receivers.
		event.setPackage(getPackageName());
		// This is the same key as the data.target of a tapped push message, so the app handles
		// both alike.
		event.putExtra("data.target", data);
		sendBroadcast(event);
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// An app with no launcher activity gets the broadcast but is not brought up.
		if (open != null) {
			startActivity(open);
		}
	}
}

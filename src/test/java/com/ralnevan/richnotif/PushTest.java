/*
 * Robolectric tests of the app's push handling from delivery to the rich inbox. A GCM broadcast is
 * posted to the application, the resulting notification is read from the shadow
 * NotificationManager, and its content intent is sent as a tap would send it. Effects are checked
 * in the stored metrics, read by action code through StatsStore, in the "data.target" shared
 * preferences, and in the activities started. Inbox tests build RichNotifInboxActivity, wait until
 * its adapter is set, and drive rows by position; detail tests follow the intent the inbox starts
 * into RichNotifActivity.
 */
package com.ralnevan.richnotif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.sdk.GcmReceiver;
import com.ralnevan.sdk.SdkConfig;
import com.ralnevan.sdk.a.MetricRecord;
import com.ralnevan.sdk.db.StatsStore;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.gcm.RalnevanEventReceiver;
import de.ellazo.shop.inc.BadgeView;
import de.ellazo.shop.ui.fragments.FavoritesFragment;
import de.ellazo.shop.ui.fragments.HomeScreenFragment;
import de.ellazo.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push messages: notification, tap (target and badge), rich notification inbox and detail. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * MainActivity as AppRun.start leaves it, on its home screen; tests pause, stop or destroy it
	 * to put the app in the background or end it.
	 */
	private ActivityController<MainActivity> main;
	private Application app;

	@Before
	public void setUp() throws Exception {
		main = AppRun.start();
		app = RuntimeEnvironment.getApplication();
		// System.nanoTime gives each test run its own user id for the SDK.
		SdkConfig.setUserId(app, "push-test-" + System.nanoTime());
	}

	/** A push message arrives as GCM's broadcast; its notification. */
	private Notification push(String... extras) {
		// setPackage limits the broadcast to the app's own receivers.
		Intent message = new Intent(GcmReceiver.ACTION_RECEIVE).setPackage(app.getPackageName());
		// Extras come as alternating key and value: push("title", "A", "mid", "m-1") puts title=A
		// and mid=m-1. An odd count makes the last key read past the array and throw.
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(message);
		// Broadcast receivers run on the main looper, so nothing is posted until the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// The newest notification is the last in the shadow's list; if none was posted, get(-1)
		// throws.
		return all.get(all.size() - 1);
	}

	private void tap(Notification n) throws Exception {
		// Sending the PendingIntent does what a tap on the notification does; idling then runs
		// whatever that starts on the main looper.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects the value of each stored metric record whose action equals the given code, in
	 * readStats order; returns an empty list if none match.
	 */
	private List<String> metrics(String action) {
		List<String> values = new ArrayList<>();
		for (MetricRecord r : new StatsStore(app).readStats()) {
			if (r.action.equals(action)) {
				values.add(r.value);
			}
		}
		return values;
	}

	/**
	 * Tapped pushes store their target and badge in this preferences file, under the keys
	 * "data.target" and "data.badge".
	 */
	private SharedPreferences target() {
		return app.getSharedPreferences("data.target", Context.MODE_PRIVATE);
	}

	private RichNotifInboxActivity inbox(Intent open) throws Exception {
		// setup runs create, start and resume, but the adapter is set only once the notifications
		// have loaded, so waitFor polls until it is non-null and fails after 200 rounds.
		RichNotifInboxActivity inbox = Robolectric.buildActivity(RichNotifInboxActivity.class, open).setup().get();
		AppRun.waitFor(() -> inbox.getListAdapter() != null);
		return inbox;
	}

	private RichNotifInboxActivity inbox() throws Exception {
		return inbox(new Intent(app, RichNotifInboxActivity.class));
	}

	private View row(RichNotifInboxActivity inbox, int position) {
		// Builds a fresh row with no recycled view, so its title and background show the adapter's
		// current state.
		return inbox.getListAdapter().getView(position, null, inbox.getListView());
	}

	private String title(RichNotifInboxActivity inbox, int position) {
		return ((TextView) row(inbox, position).findViewById(R.id.rn_title)).getText().toString();
	}

	/** The detail of the inbox's row at position, opened by tapping it. */
	private RichNotifActivity detail(RichNotifInboxActivity inbox, int position) {
		ListView list = inbox.getListView();
		// performItemClick calls the list's click listener as a tap would; under Robolectric the
		// started intent is only recorded, so the detail activity is built from it by hand.
		list.performItemClick(row(inbox, position), position, position);
		Intent open = shadowOf(inbox).getNextStartedActivity();
		return Robolectric.buildActivity(RichNotifActivity.class, open).setup().get();
	}

	@Test
	public void pushMessageShowsANotificationWithTheStoredSettings() {
		// Extras are title, message and mid; the assertions below check the settings the app
		// stores for every notification it builds.
		Notification n = push("title", "Neu im Club", "message", "Ihr Gutschein wartet", "mid", "m-1");

		assertEquals("Neu im Club", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(R.drawable.notification, n.getSmallIcon().getResId());
		// The sound URI is the app's package followed by the numeric id of the raw sound resource.
		assertEquals("android.resource://de.ellazo.shop/" + R.raw.ralnevan_sound, String.valueOf(n.sound));
		assertArrayEquals(new long[]{0, 100, 200, 300}, n.vibrate);
		assertEquals(0xa2ff, n.ledARGB);
		assertEquals(300, n.ledOnMS);
		assertEquals(1000, n.ledOffMS);
		// Showing the message records one "NSDI" metric whose value is the message's mid.
		assertEquals(List.of("m-1"), metrics("NSDI"));
	}

	@Test
	public void tapStoresTargetAndBadgeTheAppShowsWhenItComesUp() throws Exception {
		// MainActivity is destroyed first, so the tap has to launch the app anew.
		main.pause().stop().destroy();
		tap(push("title", "Merkliste", "mid", "m-2", "data.target", "spsa://favorites", "data.badge", "1"));

		// The tap records "NSCK" with the mid, stores the badge "1" as the int 1, and starts
		// MainActivity.
		assertEquals(List.of("m-2"), metrics("NSCK"));
		assertEquals(1, target().getInt("data.badge", 0));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		// Built from the launch intent, MainActivity reads the stored target and opens the
		// favorites screen.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof FavoritesFragment);
		// Once opened, the target is reset to an empty string, so it does not open again.
		assertEquals("", target().getString("data.target", null));
		// Back leads to the home screen, where the badge is the second child of the club tile's
		// parent and shows the stored count.
		activity.onBackPressed();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof HomeScreenFragment);
		ViewGroup tile = (ViewGroup) activity.findViewById(R.id.home_screen_tile_2_club).getParent();
		BadgeView badge = (BadgeView) tile.getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void inboxListsTheFetchedNewestFirstDeletesAndOpens() throws Exception {
		// The extra rich=true makes the tap start the inbox, whose intent is taken from the
		// application's started activities.
		tap(push("title", "Neue Nachrichten", "mid", "m-3", "rich", "true"));
		RichNotifInboxActivity inbox = inbox(shadowOf(app).getNextStartedActivity());

		// The three notifications fetched from the server are listed newest first.
		assertEquals(3, inbox.getListAdapter().getCount());
		assertEquals("Ihr Gutschein wartet", title(inbox, 0));
		assertEquals("Neue Filiale in München", title(inbox, 1));
		assertEquals("Willkommen im Ellazo Club", title(inbox, 2));

		// Tapping row 1 starts the detail with that row's mid and records one "NRIC" metric.
		inbox.getListView().performItemClick(row(inbox, 1), 1, 1);
		assertEquals("rn-1002", shadowOf(inbox).getNextStartedActivity().getStringExtra(RichNotifActivity.EXTRA_MID));
		assertEquals(List.of("rn-1002"), metrics("NRIC"));
		// An opened row turns grey, rgb(182, 182, 182), while an unopened row keeps a transparent
		// background.
		assertEquals(Color.rgb(182, 182, 182), ((ColorDrawable) row(inbox, 1).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(inbox, 0).getBackground()).getColor());

		// A long press on row 0 shows its context menu; item 0 deletes the row, records "NRDE"
		// with rn-1003, the top row's mid, and the row below moves up, leaving 2.
		inbox.getListView().showContextMenuForChild(inbox.getListView().getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(List.of("rn-1003"), metrics("NRDE"));
		assertEquals(2, inbox.getListAdapter().getCount());
		assertEquals("Neue Filiale in München", title(inbox, 0));
	}

	@Test
	public void detailShowsTheNotificationAndItsButtons() throws Exception {
		// The inbox here is started directly, with no push, and still lists the fetched
		// notifications.
		RichNotifActivity detail = detail(inbox(), 1);

		assertEquals("Neue Filiale in München",
				((TextView) detail.findViewById(R.id.rn_detail_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.rn_detail_content)).getText().toString()
				.contains("Kaufingerstraße 12"));
		// The action button of this notification dials its number; the map button opens a geo URI.
		detail.actionButton.performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+49891234567", dial.getDataString());
		detail.mapButton.performClick();
		assertEquals("geo:48.1381,11.5720", shadowOf(detail).getNextStartedActivity().getDataString());
		// Share starts a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT.
		detail.shareButton.performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Neue Filiale in München", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Opening the detail and each of the three buttons records one metric with the
		// notification's mid: "NRDI", "NRA", "NRM" and "NRS".
		for (String action : new String[]{"NRDI", "NRA", "NRM", "NRS"}) {
			assertEquals(action, List.of("rn-1002"), metrics(action));
		}
	}

	@Test
	public void webAndCustomActionsAndButtonsWithoutData() throws Exception {
		RichNotifInboxActivity inbox = inbox();
		RichNotifActivity web = detail(inbox, 2);
		// Row 2 has no location, so its map button is GONE; its action is a web address that opens
		// with ACTION_VIEW.
		assertEquals(View.GONE, web.mapButton.getVisibility());
		web.actionButton.performClick();
		Intent open = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.shop.example/club", open.getDataString());

		// Row 0's action is an in-app target: it starts no activity and writes the target to the
		// preferences once the looper has run.
		detail(inbox, 0).actionButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("spsa://club/coupons", target().getString("data.target", null));
	}

	@Test
	public void receiverKeepsTargetAndBadgeByItsRules() {
		// The receiver is called directly, with no broadcast, to check its rules one intent at a
		// time.
		RalnevanEventReceiver receiver = new RalnevanEventReceiver();
		Intent click = new Intent("com.ralnevan.sdk.event_nck");
		// A click carrying both extras stores the target and turns the app's badge flag on.
		receiver.onReceive(app, new Intent(click).putExtra("data.target", "spsa://shop").putExtra("data.badge", "5"));
		assertEquals("spsa://shop", target().getString("data.target", null));
		assertTrue(main.get().badgeValue());

		// A click with a badge of "0" and no target turns the flag off and resets the stored
		// target to an empty string.
		receiver.onReceive(app, new Intent(click).putExtra("data.badge", "0"));
		assertEquals("", target().getString("data.target", null));
		assertFalse(main.get().badgeValue());

		receiver.onReceive(app, new Intent(click).putExtra("data.target", "spsa://news"));
		receiver.onReceive(app, new Intent("com.ralnevan.sdk.OTHER").putExtra("data.target", "x").putExtra("data.badge", "1"));
		receiver.onReceive(app, new Intent(click));
		assertEquals("spsa://news", target().getString("data.target", null));
		assertFalse(main.get().badgeValue());
	}

	@Test
	public void storedTargetOpensOnceWhenTheRunningAppComesBack() throws Exception {
		// The app is stopped but kept alive, so the target is picked up when it resumes, not at
		// launch.
		main.pause().stop();
		// Sent as a broadcast while the app is stopped, the click only stores the target.
		app.sendBroadcast(new Intent("com.ralnevan.sdk.EVENT_NCK").setPackage(app.getPackageName())
				.putExtra("data.target", "spsa://favorites"));
		shadowOf(Looper.getMainLooper()).idle();
		// Coming back opens favorites. After Back and another pause and resume, settle gives the
		// app time to act, and home still shows, so the target opened only once.
		main.restart().start().resume();
		AppRun.waitFor(() -> AppRun.content(main.get()) instanceof FavoritesFragment);
		main.get().onBackPressed();
		main.pause().resume();
		AppRun.settle();
		assertTrue(AppRun.content(main.get()) instanceof HomeScreenFragment);
	}

	@Test
	public void storeKeepsEachNotificationOnceAndDeletedOnesStayAway() throws Exception {
		// Saving the same parsed notification twice leaves a single stored entry.
		RichNotification n = RichNotification.parseList("[{\"mid\":\"x-1\",\"subject\":\"Eins\"}]").get(0);
		NotificationStore store = new NotificationStore(app);
		store.save(n);
		store.save(n);
		assertEquals(1, store.getAll().size());

		RichNotifInboxActivity inbox = inbox();
		// The inbox lists the three fetched notifications plus the one saved here, with "Eins"
		// last at position 3.
		assertEquals(4, inbox.getListAdapter().getCount());
		assertEquals("Eins", title(inbox, 3));
		store.delete("rn-1003");
		// a refresh changes the list the shown inbox reads only on the UI thread, where it binds it
		FetchNotificationsTask refresh = new FetchNotificationsTask(inbox, "http://127.0.0.1:1");
		// doInBackground runs on the test thread against an address that fails, and the shown list
		// stays at 4 until onPostExecute applies the store's state, dropping the deleted row.
		refresh.doInBackground();
		assertEquals(4, inbox.getListAdapter().getCount());
		refresh.onPostExecute(true);
		assertEquals(3, inbox.getListAdapter().getCount());
		// A newly built inbox also shows 3, and the store returns null for the deleted mid, so the
		// deletion lasts across fetches.
		assertEquals(3, inbox().getListAdapter().getCount());
		assertNull(store.get("rn-1003"));

		// With the push URL pointing at a failing address, a new inbox still lists the 3 stored
		// notifications; finally restores the URL of the server StandInServer.start returns.
		System.setProperty("ellazo.push.url", "http://127.0.0.1:1");
		try {
			assertEquals(3, inbox().getListAdapter().getCount());
		} finally {
			System.setProperty("ellazo.push.url", StandInServer.start().url());
		}
	}
}

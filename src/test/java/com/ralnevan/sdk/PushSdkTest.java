/*
 * Robolectric tests of the push SDK's registration, location, metrics and push-switch calls
 * against a local HTTP server. Work the SDK schedules is driven by hand: an alarm's saved intent
 * goes to BaseAlarmReceiver, which starts an IntentService that the test builds and runs on its
 * own thread. Results are read from the device record the server keeps at /2.0/registration/
 * followed by the xid, and also from the SDK's stored xid and app key, the PrimaryListenerQueue
 * store and the StatsStore metrics. setUp writes a unique ANDROID_ID so the registration test can
 * find it in the device record.
 */
package com.ralnevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import com.ralnevan.sdk.a.MetricAction;
import com.ralnevan.sdk.a.Metrics;
import com.ralnevan.sdk.alarm.LocationIntentService;
import com.ralnevan.sdk.alarm.RegistrationIntentService;
import com.ralnevan.sdk.api.LocationUpdates;
import com.ralnevan.sdk.api.MetricsTracker;
import com.ralnevan.sdk.api.PushRegistration;
import com.ralnevan.sdk.api.DisablePushTask;
import com.ralnevan.sdk.b.PrimaryListenerQueue;
import com.ralnevan.sdk.db.StatsStore;
import com.ralnevan.sdk.db.StatsTable;
import com.ralnevan.sdk.wi.BaseAlarmReceiver;
import com.ralnevan.sdk.wi.WakefulAlarmSender;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.standin.StandInServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The push SDK's start-up calls, made as RalnevanActivity makes them, against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

	private StandInServer server;
	/**
	 * Unique per test instance through System.nanoTime; setUp stores it as
	 * Settings.Secure.ANDROID_ID.
	 */
	private final String deviceId = "device-" + System.nanoTime();
	private Application app;
	/**
	 * Shadow of the application's AlarmManager; it lists the alarms the SDK sets without ever
	 * firing them.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
	}

	/** Fires the next alarm (a repeating one stays set): BaseAlarmReceiver gets its intent and starts the listener's service, whose work runs here. */
	private void fireNextAlarm() throws Exception {
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Only a one-shot alarm (interval 0) is removed before firing; a repeating one stays
		// scheduled. With no alarm scheduled, alarm is null and this line throws.
		if (alarm.interval == 0) {
			alarms.getNextScheduledAlarm();
		}
		fire(alarm);
	}

	@SuppressWarnings("unchecked")
	private void fire(ScheduledAlarm alarm) throws Exception {
		// The intent saved in the alarm's PendingIntent is what the system would deliver when the
		// alarm went off.
		new BaseAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Intent started = shadowOf(app).getNextStartedService();
		// The started service's component names the IntentService to build; handleIntent runs its
		// work synchronously.
		Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(started.getComponent().getClassName());
		Robolectric.buildIntentService(service, started).create().handleIntent();
	}

	private String register() throws Exception {
		// register only queues the work; firing the queued alarm sends it, and the xid is then
		// read back.
		PushRegistration.register(app, "APPKEY", "SENDER");
		fireNextAlarm();
		return PushSdk.getXid(app);
	}

	private JSONObject device(String xid) throws Exception {
		URL url = new URL(server.url() + "/2.0/registration/" + xid);
		// Reads the server's JSON record of the device with the given xid.
		return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private int storedMetrics() {
		return new StatsStore(app).readStats().size();
	}

	@Test
	public void startRegistersTheDeviceThroughTheQueueAlarm() throws Exception {
		PushRegistration.register(app, "APPKEY", "SENDER");
		// register returns before contacting the server, so no xid exists until the alarm fires.
		assertNull(PushSdk.getXid(app));

		fireNextAlarm();

		String xid = PushSdk.getXid(app);
		assertNotNull(xid);
		JSONObject device = device(xid);
		assertEquals("APPKEY", device.getString("appKey"));
		assertEquals(deviceId, device.getString("deviceId"));
		assertEquals("APPKEY", PushSdk.getAppKey(app));
		// A successful registration leaves the listener queue empty.
		assertEquals(0, PrimaryListenerQueue.getStore(app).size());
	}

	@Test
	public void theAppRegistersOnStartAndItsHandlersShowTheKeyAndTheXid() throws Exception {
		MainActivity activity = AppRun.start().get();
		// the start also sets the location and metrics alarms
		for (ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
			// Each alarm is fired once, from a copy of the list taken before the first is fired.
			fire(alarm);
		}
		assertNotNull(PushSdk.getXid(app));
		// showXid and showAppKey each open a dialog whose EditText holds the value; dialogText
		// reads the latest dialog.
		activity.showXid(null);
		assertEquals(PushSdk.getXid(app), dialogText());
		activity.showAppKey(null);
		assertEquals("YOUR_RALNEVAN_APP_KEY", dialogText());

		// The app's two location handlers switch the SDK's location-updating flag on and then off.
		activity.enableRepetitiveLocUpdate(null);
		assertTrue(PushSdk.isLocationUpdating(app));
		activity.disableRepetitiveLocUpdate(null);
		assertFalse(PushSdk.isLocationUpdating(app));
	}

	private static String dialogText() {
		return ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	@Test
	public void refusedRegistrationStaysAtTheHeadAndIsRetried() throws Exception {
		// Pointing the SDK at a failing address makes the registration fail, so its task stays
		// queued and the next alarm is set more than 30 s ahead.
		System.setProperty("ellazo.push.url", "http://127.0.0.1:1");
		PushRegistration.register(app, "APPKEY", "SENDER");
		fireNextAlarm();

		assertNull(PushSdk.getXid(app));
		assertEquals(1, PrimaryListenerQueue.getStore(app).size());
		assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 30000);

		// With the server URL restored, firing the alarm again registers the device and empties
		// the queue.
		System.setProperty("ellazo.push.url", server.url());
		fireNextAlarm();

		assertNotNull(device(PushSdk.getXid(app)));
		assertEquals(0, PrimaryListenerQueue.getStore(app).size());
	}

	/** Answers the next location request with a fix in Berlin. */
	private void answerLocationRequest() {
		LocationManager manager = app.getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.52);
		fix.setLongitude(13.40);
		fix.setTime(System.currentTimeMillis());
		// A background thread polls every 25 ms, up to 400 times, until a location listener is
		// registered, then simulates the fix; if none appears it sends the fix anyway, and an
		// interrupt ends it without one.
		new Thread(() -> {
			for (int i = 0; i < 400 && shadowOf(manager).getLocationUpdateListeners().isEmpty(); i++) {
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					return;
				}
			}
			shadowOf(manager).simulateLocation(fix);
		}).start();
	}

	@Test
	public void locationIsSentOnceRecurringlyAndStops() throws Exception {
		String xid = register();
		CountDownLatch done = new CountDownLatch(1);
		AtomicBoolean sent = new AtomicBoolean();
		answerLocationRequest();
		// The callback may run on another thread, so the latch waits up to 10 s and the flag
		// carries its success value back.
		new LocationUpdates(app).updater.update(300000, (success, loc) -> {
			sent.set(success);
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(sent.get());

		LocationUpdates.startRecurring(app);
		// startRecurring sets a repeating alarm every 15 minutes, 900000 ms; firing it sends a
		// second fix, which the server stores at index 1.
		assertEquals(15 * 60 * 1000L, alarms.peekNextScheduledAlarm().interval);
		answerLocationRequest();
		fireNextAlarm();
		assertEquals(2, device(xid).getJSONArray("locations").length());
		assertEquals(52.52, device(xid).getJSONArray("locations").getJSONObject(1).getDouble("lat"), 1e-9);

		// The repeating alarm is cancelled before the flag is cleared; afterwards no alarm at all
		// remains.
		if (PushSdk.isLocationUpdating(app)) {
			new WakefulAlarmSender(app).cancel(app, new LocationIntentService());
		}
		PushSdk.setLocationUpdating(false, app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(PushSdk.isLocationUpdating(app));
	}

	@Test
	public void appOpenIsRecordedAndTheMetricsAreSent() throws Exception {
		String xid = register();
		PushSdk.trackAppOpens(app);
		// With app-open tracking on, starting any Activity records an "AO" metric.
		Robolectric.buildActivity(Activity.class).setup();
		assertEquals("AO", new StatsStore(app).readStats().get(0).action);

		// The next alarm sends the stored metrics; once the server has them, the store is empty.
		fireNextAlarm();

		assertEquals("AO", device(xid).getJSONArray("events").getJSONObject(0).getString("action"));
		assertEquals(0, storedMetrics());
	}

	@Test
	public void metricsAreClearedOnlyWhenTheServerTookThem() throws Exception {
		MetricsTracker.track(app, MetricAction.SN_CLICKED, "m1");
		// Before registration there is no xid, so sending keeps the metric; after it, the same
		// call clears the store.
		Metrics.sendMetrics(app);
		assertEquals(1, storedMetrics());

		String xid = register();
		Metrics.sendMetrics(app);
		assertEquals(0, storedMetrics());
		assertEquals("m1", device(xid).getJSONArray("events").getJSONObject(0).getString("value"));
	}

	@Test
	public void theProviderReturnsRowsInTheRequestedOrder() {
		MetricsTracker.track(app, MetricAction.SN_CLICKED, "m1");
		MetricsTracker.track(app, MetricAction.SN_CLICKED, "m2");
		// The metrics provider applies the sortOrder argument: with id descending, m2, tracked
		// last, comes first.
		Cursor c = app.getContentResolver().query(Uri.parse("content://" + app.getPackageName() + ".RALNEVAN_PROVIDER/metrics"),
				new String[]{StatsTable.COL_VALUE}, null, null, StatsTable.COL_ID + " DESC");
		assertTrue(c.moveToFirst());
		assertEquals("m2", c.getString(0));
		c.close();
	}

	private boolean pushEnabledWithin(String xid, boolean expected) throws Exception {
		// DisablePushTask runs on its own thread, so the record is polled every 25 ms, up to 200
		// times, before its enabled flag is compared.
		for (int i = 0; i < 200 && device(xid).getBoolean("enabled") != expected; i++) {
			Thread.sleep(25);
		}
		return device(xid).getBoolean("enabled") == expected;
	}

	@Test
	public void pushIsDisabledAndEnabledOnTheServer() throws Exception {
		String xid = register();
		new Thread(new DisablePushTask(app)).start();
		assertTrue(pushEnabledWithin(xid, false));
		PushRegistration.enablePush(app);
		assertTrue(pushEnabledWithin(xid, true));
	}

	@Test
	public void bootReArmsTheLocationAlarmAndTheQueuedTask() throws Exception {
		// Both alarms are set, then cancelled; BOOT_COMPLETED must re-arm exactly two: the
		// repeating location alarm at LocationUpdates.INTERVAL and the queued task whose
		// listenerName extra names RegistrationIntentService.
		LocationUpdates.startRecurring(app);
		PushRegistration.register(app, "APPKEY", "SENDER");
		AlarmManager manager = app.getSystemService(AlarmManager.class);
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			manager.cancel(alarm.operation); // a reboot drops every alarm
		}

		new BaseAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(2, armed.size());
		assertTrue(armed.stream().anyMatch(a -> a.interval == LocationUpdates.INTERVAL));
		assertTrue(armed.stream().anyMatch(a -> RegistrationIntentService.class.getName()
				.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("listenerName"))));
	}
}

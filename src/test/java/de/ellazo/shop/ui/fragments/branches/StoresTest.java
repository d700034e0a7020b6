/*
 * Robolectric tests for the store finder. They start MainActivity, open the finder from the drawer
 * or a home tile, and wait until the overview fragment's adapter holds all five stores. Then they
 * check the list order, the row views, the map's JavaScript calls, the detail fragment's texts,
 * the floor toggles, the contact intents and StoreDetail's parcel format. A shadow of WebView
 * records every loaded URL in a static list, and the list is cleared before each test. Whether a
 * GPS fix was set through locate before the app starts decides whether the stores are sorted by
 * distance or by name.
 */
package de.ellazo.shop.ui.fragments.branches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.response.StoreDetail;
import de.ellazo.shop.ui.adapter.branches.BranchLocationListAdapter;
import de.ellazo.shop.ui.views.FloorToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Store finder: the list, a store's detail, its floor plan and contact, reached through the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoresTest.RecordingWebView.class)
public class StoresTest {

	/**
	 * Set by openStores or directly by a test; openRow reads it, so openRow works only after the
	 * activity has been started.
	 */
	private MainActivity activity;

	/**
	 * Runs before every test. LOADED is static and outlives a test, so it must be emptied here, or
	 * the index-based checks on it would see an earlier test's calls. The German locale gives
	 * distances a decimal comma, as in "0,xx km".
	 */
	@Before
	public void pinLocale() {
		RecordingWebView.LOADED.clear();
		Locale.setDefault(Locale.GERMANY);
	}

	/** The device's last known location (gps), as the location shadow gives it. */
	private static void locate(double lat, double lng) {
		// Only latitude and longitude are set; the provider must match the one passed to
		// setLastKnownLocation below.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stored on the shadow of the application's LocationManager, so it has to happen before
		// openStores starts the app for the finder to see it.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Starts the app and opens the store finder from the drawer; waits until all stores are in. */
	private BranchOverViewFragment openStores() throws Exception {
		// Every call starts a new activity and replaces the field that openRow and the assertions
		// use.
		activity = AppRun.start().get();
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_items);
		// Clicks position 3 of the drawer list with id 3 and a null row view; the click reaches
		// the list's item listener.
		drawer.performItemClick(null, 3, 3);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof BranchOverViewFragment);
		BranchOverViewFragment f = (BranchOverViewFragment) AppRun.content(activity);
		// Waits for both the full store count and the hidden overlay, so the assertions do not run
		// while loading is still visible.
		AppRun.waitFor(() -> f.adapter.getCount() == 5
				&& f.getView().findViewById(R.id.overlay).getVisibility() == View.GONE);
		return f;
	}

	/**
	 * Keeps the adapter's order, so comparing the result with a list checks the sort.
	 */
	private static List<String> ids(BranchLocationListAdapter adapter) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			ids.add(adapter.getItem(i).getId());
		return ids;
	}

	/**
	 * Throws if the id is missing or is not a TextView, which fails the test instead of passing
	 * silently.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Keeps every URL a WebView loads (the map's page and its JavaScript calls). */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * One list shared by every WebView the shadow wraps, in load order; the map page comes
		 * first, then its JavaScript calls.
		 */
		static final List<String> LOADED = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Recorded before the call to super, so the base shadow still tracks the last loaded
			// URL as usual.
			LOADED.add(url);
			super.loadUrl(url);
		}
	}

	/** Opens a store's detail by tapping its row (position + 1 for the map header). */
	private BranchDetailFragment openRow(BranchOverViewFragment f, int row) throws Exception {
		// The ListView's own adapter includes the map header at position 0, while f.adapter holds
		// only the stores; for example, row 0 is clicked at list position 1.
		ListView list = (ListView) f.getView().findViewById(R.id.list_branches);
		// The row view is built through the list's adapter so that the click carries a real view
		// for that position.
		list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, 0);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof BranchDetailFragment);
		return (BranchDetailFragment) AppRun.content(activity);
	}

	@Test
	public void storeListNearestFirstWithDistancesSeparatorAndMarkers() throws Exception {
		locate(48.1374, 11.5755); // Munich, Marienplatz
		BranchOverViewFragment f = openStores();

		// Nearest first: both Munich stores are within a few km, and Nürnberg, the farthest, comes
		// last.
		assertEquals(List.of("muc-mitte", "muc-pasing", "augsburg", "garmisch", "nuernberg"), ids(f.adapter));
		ListView list = (ListView) f.getView().findViewById(R.id.list_branches);
		View first = f.adapter.getView(0, null, list);
		// The nearest store is under 1 km away and shows two decimals with the locale's comma.
		assertTrue(text(first, R.id.branch_list_item_txt_distance).matches("0,\\d\\d km"));
		// The home icon marks the nearest store.
		assertEquals(View.VISIBLE, first.findViewById(R.id.branch_list_item_img_icon_is_home).getVisibility());
		// Regular hours and special days are separated by an empty line, and every line ends with
		// a newline, including the last.
		assertEquals("Mo-Fr 10:00-20:00\nSa 09:30-20:00\n\n24.12. 09:30-14:00\n31.12. 09:30-16:00\n",
				text(first, R.id.branch_list_iffective_detail_txt_content));
		// Pasing is still one of the near stores, so it has no section separator.
		assertEquals(View.GONE, f.adapter.getView(1, null, list)
				.findViewById(R.id.branch_list_iffective_detail_txt_section).getVisibility());
		// Augsburg, about 57 km from the given point, is the first store beyond the near ones, so
		// its row shows the separator.
		assertEquals(View.VISIBLE, f.adapter.getView(2, null, list)
				.findViewById(R.id.branch_list_iffective_detail_txt_section).getVisibility());
		// With a location, the list header uses the branch_list_others text.
		assertEquals(activity.getString(R.string.branch_list_others), text(f.getView(), R.id.text_header_list));

		List<String> js = RecordingWebView.LOADED;
		// The map page is loaded first; the marker calls follow it.
		assertEquals("file:///android_asset/map.html", js.get(0));
		// The last six calls clear the map, add one home marker for the nearest store and add one
		// other marker per remaining store in list order. The coordinates are the stores' own, not
		// the device's.
		assertEquals(List.of("javascript:removeAllMarkers()", "javascript:addHomeMarker(48.139,11.566)",
				"javascript:addOtherMarker(48.1497,11.4617)", "javascript:addOtherMarker(48.3655,10.892)",
				"javascript:addOtherMarker(47.4921,11.0958)", "javascript:addOtherMarker(49.451,11.076)"),
				js.subList(js.size() - 6, js.size()));
	}

	@Test
	public void openStoreFromRowAndFromMarker() throws Exception {
		locate(48.1374, 11.5755);
		BranchOverViewFragment f = openStores();
		// Row 0 is the nearest store, München Mitte.
		View v = openRow(f, 0).getView();

		assertEquals("EllaZo München Mitte", text(v, R.id.branch_details_text_branch_name));
		assertEquals("Neuhauser Straße 12, 80331 München\nEingang Passage", text(v, R.id.branch_details_text_address));
		assertEquals("Mo-Fr 10:00-20:00\nSa 09:30-20:00\n24.12. 09:30-14:00\n31.12. 09:30-16:00",
				text(v, R.id.branch_details_text_opening_text));
		assertEquals("Service im Haus\n• Laufanalyse\n• Ski-Service\n• Fahrradwerkstatt",
				text(v, R.id.branch_detail_services_description));
		// The directions text begins with the car section and ends with the transit page's path
		// for this store.
		assertTrue(text(v, R.id.branch_detail_direction_text_view).startsWith(
				"Mit dem Auto:\n• A9 bis München-Schwabing, dann Richtung Zentrum\n\nMit öffentlichen"));
		assertTrue(text(v, R.id.branch_detail_direction_text_view).endsWith("/web/transit/muc-mitte"));
		assertEquals("• Lauftreff jeden Mittwoch 18:30\n• Ski-Basar am 15.11.", text(v, R.id.branch_details_events_text));

		// Going back shows an overview fragment again, so it is looked up anew and its view is
		// awaited rather than reusing f.
		activity.onBackPressed();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof BranchOverViewFragment);
		BranchOverViewFragment back = (BranchOverViewFragment) AppRun.content(activity);
		AppRun.waitFor(() -> back.getView() != null);
		// The map WebView exposes a JavaScript interface named "Android"; it is fetched from the
		// shadow and called by reflection, as the page would call it.
		Object bridge = shadowOf((WebView) back.getView().findViewById(R.id.map_overview))
				.getJavascriptInterface("Android");
		// Passing Augsburg's coordinates is expected to open Augsburg's detail, so the store is
		// chosen by position.
		bridge.getClass().getMethod("openDetails", double.class, double.class).invoke(bridge, 48.3655, 10.8920);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof BranchDetailFragment);
		View augsburg = AppRun.content(activity).getView();
		assertEquals("EllaZo Augsburg", text(augsburg, R.id.branch_details_text_branch_name));
		// Augsburg has no events, so the events block is hidden rather than shown empty.
		assertEquals(View.GONE, augsburg.findViewById(R.id.branch_details_events_container).getVisibility());
	}

	/** The floors' toggle texts, "*" marking the active one (a toggle shows its state when drawn). */
	private static List<String> toggles(LinearLayout floors) {
		// A toggle counts as active when its text colour equals activeRed.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < floors.getChildCount(); i++) {
			FloorToggleButton b = (FloorToggleButton) floors.getChildAt(i);
			// Drawing on a small throwaway bitmap makes the toggle apply its state colour before
			// that colour is read.
			b.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
			boolean active = b.getCurrentTextColor() == b.getResources().getColor(R.color.activeRed);
			texts.add((active ? "*" : "") + b.getText());
		}
		return texts;
	}

	@Test
	public void floorTogglesKeptInStepWithPager() throws Exception {
		BranchOverViewFragment f = openStores();
		// Without a location the order is by name: augsburg, garmisch, muc-mitte, so index 2 is
		// München Mitte.
		View v = openRow(f, 2).getView(); // no location: by name, row 2 is München Mitte
		// The pager is looked up only after it exists in the detail view.
		AppRun.waitFor(() -> v.findViewById(R.id.pager) != null);
		LinearLayout floors = (LinearLayout) v.findViewById(R.id.layout_floors);
		ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		// The first floor is active when the detail opens.
		assertEquals(List.of("*UG", "EG", "1. OG", "2. OG"), toggles(floors));

		// A toggle click moves the pager immediately; the check below runs without settling.
		floors.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(List.of("UG", "EG", "*1. OG", "2. OG"), toggles(floors));
		// The opposite direction: after a pager change has settled, the toggles follow it.
		pager.setCurrentItem(1);
		AppRun.settle();
		assertEquals(List.of("UG", "*EG", "1. OG", "2. OG"), toggles(floors));
		// Measuring and laying out at 400 by 400 makes the pager create its page views, which the
		// loop then inspects.
		pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 400, 400);
		// Any laid-out page may hold the current floor, so the test searches all children for the
		// EG floor's items, each followed by a newline.
		boolean shown = false;
		for (int i = 0; i < pager.getChildCount(); i++)
			shown |= ((TextView) pager.getChildAt(i)).getText().toString().equals("Laufen\nSportschuhe\nKasse\n");
		assertTrue(shown);
	}

	@Test
	public void contactCallMailAndRoute() throws Exception {
		locate(48.1374, 11.5755);
		View v = openRow(openStores(), 0).getView();

		// The phone button first asks for confirmation; the dialog message is call_question
		// followed by the store's number.
		v.findViewById(R.id.branch_details_btn_phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.call_question) + "089 1234560", shadowOf(dialog).getMessage());
		// Only the positive button leads to the dial intent, whose tel URI keeps the number's
		// space.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:089 1234560", dial.getDataString());

		// Mail opens through a chooser; the actual mail intent travels in the chooser's
		// EXTRA_INTENT, with the store's address as its only recipient.
		v.findViewById(R.id.branch_details_btn_mail).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(List.of("muenchen-mitte@shop.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

		// The route URL takes the device's location as the start and the store's coordinates as
		// the destination.
		v.findViewById(R.id.branch_details_btn_calculate_rout).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("http://maps.google.com/maps?saddr=48.1374,11.5755&daddr=48.139,11.566", route.getDataString());
	}

	@Test
	public void beyondFiftyKmByNameWithSeparatorAfterTheNearOnes() throws Exception {
		locate(49.4521, 11.0767); // Nürnberg: Augsburg 122 km, Pasing 148, Mitte 150, Garmisch 218
		activity = AppRun.start().get();
		// This test opens the finder through the home screen's third tile, so openStores and its
		// overlay wait are not used.
		AppRun.content(activity).getView().findViewById(R.id.home_screen_tile_3_info).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof BranchOverViewFragment
				&& ((BranchOverViewFragment) AppRun.content(activity)).adapter.getCount() == 5);
		BranchOverViewFragment f = (BranchOverViewFragment) AppRun.content(activity);
		// Only Nürnberg is within the near range, and the rest follow by name, not by distance.
		// Garmisch at 218 km comes before Mitte at 150 km and Pasing at 148 km.
		assertEquals(List.of("nuernberg", "augsburg", "garmisch", "muc-mitte", "muc-pasing"), ids(f.adapter));
		List<Boolean> separators = new ArrayList<>();
		for (StoreDetail s : f.adapter.getAll())
			separators.add(s.containsListSeparator());
		// The separator flag is set only on the first store after the near ones, here Augsburg.
		assertEquals(List.of(false, true, false, false, false), separators);
	}

	@Test
	public void withoutLocationByNameWithoutDistances() throws Exception {
		BranchOverViewFragment f = openStores();
		// Without a location, all five stores are in name order.
		assertEquals(List.of("augsburg", "garmisch", "muc-mitte", "muc-pasing", "nuernberg"), ids(f.adapter));
		ListView list = (ListView) f.getView().findViewById(R.id.list_branches);
		// Every row has an empty distance, no home icon and no separator.
		for (int i = 0; i < 5; i++) {
			View row = f.adapter.getView(i, null, list);
			assertEquals("", text(row, R.id.branch_list_item_txt_distance));
			assertEquals(View.GONE, row.findViewById(R.id.branch_list_item_img_icon_is_home).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.branch_list_iffective_detail_txt_section).getVisibility());
		}
		// Without a location, the header uses branch_all_stores instead of branch_list_others.
		assertEquals(activity.getString(R.string.branch_all_stores), text(f.getView(), R.id.text_header_list));
		// No home marker is added, and the last marker is Nürnberg, the last store by name.
		assertFalse(RecordingWebView.LOADED.toString().contains("addHomeMarker"));
		assertEquals("javascript:addOtherMarker(49.451,11.076)",
				RecordingWebView.LOADED.get(RecordingWebView.LOADED.size() - 1));
	}

	@Test
	public void storeDetailParcelRoundTrip() throws Exception {
		// The app is started first; the returned activity is not needed.
		AppRun.start();
		StoreDetail store = new ApiClient().getStoreDetail("muc-mitte");
		// Distance and closest are set locally, so the round trip also covers fields that are not
		// filled from the API response.
		store.setCurrentDistance(0.7);
		store.setClosest((byte) 1);
		Parcel p = Parcel.obtain();
		store.writeToParcel(p, 0);
		// The written bytes are kept to compare them with a second write of the copy.
		byte[] written = p.marshall();
		p.setDataPosition(0);
		StoreDetail copy = StoreDetail.CREATOR.createFromParcel(p);
		// Reading must consume exactly what was written; an extra or a missing field would leave
		// the position short of or past the size.
		assertEquals(p.dataSize(), p.dataPosition());

		Parcel again = Parcel.obtain();
		copy.writeToParcel(again, 0);
		// Writing the copy gives the same bytes, so each field is read back in the order it was
		// written.
		assertTrue(Arrays.equals(written, again.marshall()));
		assertEquals("EllaZo München Mitte", copy.getName());
		assertEquals("Eingang Passage", copy.getAddress().getAdditional());
		assertEquals(List.of("Ski", "Snowboard", "Ski-Service"), copy.getFloors().get(0).getFloorItems());
		assertEquals(0.7, copy.getCurrentDistance(), 0);
		assertEquals(1, copy.getClosest());

		Parcel closed = Parcel.obtain();
		// A store that is closed must still report isOpen false after a parcel round trip.
		new ApiClient().getStoreDetail("augsburg").writeToParcel(closed, 0);
		closed.setDataPosition(0);
		assertFalse(StoreDetail.CREATOR.createFromParcel(closed).isOpen());
	}
}

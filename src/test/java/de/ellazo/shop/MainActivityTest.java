/*
 * Robolectric tests that start MainActivity through AppRun against StandInServer, then click its
 * views and wait on AppRun until fragments, dialogs, badges and preferences reach the state each
 * test expects. The tests change the system property ellazo.shop.url, and the app's behaviour
 * follows that change. startOffline saves the server url in shopUrl and points the property at an
 * address the first load cannot reach. restoreShop puts the saved url back after every test, so a
 * test that went offline does not leave the next one offline. The offline tests also set the
 * property back themselves before a retry or a connectivity broadcast.
 */
package de.ellazo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.ui.fragments.BasketFragment;
import de.ellazo.shop.ui.fragments.FavoritesFragment;
import de.ellazo.shop.ui.fragments.HomeScreenFragment;
import de.ellazo.shop.ui.fragments.ProductFragment;
import de.ellazo.shop.ui.fragments.SearchBarFragment;
import de.ellazo.shop.ui.fragments.ShopHomeFragment;
import de.ellazo.shop.ui.fragments.branches.BranchOverViewFragment;
import de.ellazo.shop.ui.fragments.clubhome.ClubHomeFragment;
import de.ellazo.shop.ui.fragments.news.NewsFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.util.dao.Product;
import de.ellazo.standin.StandInServer;

import java.io.InterruptedIOException;
import java.security.KeyException;
import java.util.ArrayList;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: MainActivity up to its home screen, its action bar, drawer, dialogs and watchers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The server url saved by startOffline; it stays null in tests that never go offline, and
	 * restoreShop then leaves the property alone.
	 */
	private String shopUrl;

	@After
	public void restoreShop() {
		// The property is JVM-wide, so without this reset a later test in the same run would still
		// use the unreachable address.
		if (shopUrl != null) {
			System.setProperty("ellazo.shop.url", shopUrl);
		}
	}

	/** Starts MainActivity while the shop server cannot be reached. */
	private MainActivity startOffline() throws Exception {
		// The server is started first so its url can be saved, and only then is the property
		// overwritten.
		shopUrl = StandInServer.start().url();
		System.setProperty("ellazo.shop.url", "http://127.0.0.1:1");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the failure dialog, so the returned activity is already in the
		// failed-first-load state.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	private static String message(int id) {
		// Resolves a string resource through the application, to compare with dialog texts.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static CharSequence latestMessage() {
		// Reads the message of the most recent AlertDialog recorded by Robolectric.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private static void drawer(MainActivity activity, int position) throws InterruptedException {
		ListView list = activity.findViewById(R.id.navigation_items);
		// Clicks a row of the navigation list by position, passing a null row view and using the
		// position as the id; settle then lets the resulting fragment transaction finish.
		list.performItemClick(null, position, position);
		AppRun.settle();
	}

	@Test
	public void startShowsTheHomeScreenWithTheTopOffersAndABannerOpensItsCollection() throws Exception {
		MainActivity activity = AppRun.start().get();
		// The banner pager's adapter is filled after start, so the test waits until it holds
		// exactly three pages.
		ViewPager banners = activity.findViewById(R.id.home_banner_pager);
		// an offer for android and one without a picture are left out
		AppRun.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
		// the club tile, a picture, shows its word as the other tiles do
		ArrayList<View> words = new ArrayList<>();
		// Collects every view in the content fragment whose text matches the club title; exactly
		// one match means the club tile shows its word once.
		AppRun.content(activity).getView().findViewsWithText(words, message(R.string.title_club), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, words.size());

		// The pager has child views only after it has created its pages, so the click waits for
		// the first one.
		AppRun.waitFor(() -> banners.getChildCount() > 0);
		// a page is the fragment's view inside the pager's frame
		((ViewGroup) banners.getChildAt(0)).getChildAt(0).performClick();
		// A banner click replaces the content with a ProductFragment, which may happen after a
		// load, hence the wait.
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ProductFragment);
	}

	@Test
	public void actionBarTogglesTheSearchGoesHomeAndTheOverlayCountsFollowTheDatabases() throws Exception {
		MainActivity activity = AppRun.start().get();
		// The first click adds a SearchBarFragment to the searchBar container and the second
		// removes it; settle after each lets the transaction commit before the check.
		activity.findViewById(R.id.actionbar_btn_search).performClick();
		AppRun.settle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.searchBar) instanceof SearchBarFragment);
		activity.findViewById(R.id.actionbar_btn_search).performClick();
		AppRun.settle();
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.searchBar));

		// Drawer row 1 opens the shop home; the logo then brings the home screen back.
		drawer(activity, 1);
		assertTrue(AppRun.content(activity) instanceof ShopHomeFragment);
		activity.findViewById(R.id.actionbar_logo).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof HomeScreenFragment);

		// Fetches style S100 from the server and adds the same product to both favourites and
		// basket to move both overlay counts.
		Product product = new ApiClient().getStyle("S100").convertToProduct();
		activity.daoFavorites().addProduct(product);
		activity.daoBasket().addProduct(product);
		AppRun.settle();
		// A single-digit count is shown with a leading space, as " 1".
		assertEquals(" 1", ((TextView) activity.findViewById(R.id.rightCount)).getText().toString());
		assertEquals(" 1", ((TextView) activity.findViewById(R.id.centerCount)).getText().toString());
		activity.daoFavorites().removeProduct(product);
		AppRun.settle();
		// Removing the last favourite hides the favourites count instead of showing zero.
		assertEquals(View.GONE, activity.findViewById(R.id.rightCount).getVisibility());
	}

	@Test
	public void drawerRowsOpenTheirScreensAndBackReturnsHome() throws Exception {
		MainActivity activity = AppRun.start().get();
		// Indexed by drawer row: row 0 is the home screen, and rows 5 and 6 both open a
		// WebFragment.
		Class<?>[] screens = {HomeScreenFragment.class, ShopHomeFragment.class, ClubHomeFragment.class,
				BranchOverViewFragment.class, NewsFragment.class, WebFragment.class, WebFragment.class,
				FavoritesFragment.class, BasketFragment.class};
		// Starts at row 1 because the home screen is already showing; Back after each row returns
		// home, so every row starts from the same state.
		for (int row = 1; row < screens.length; row++) {
			drawer(activity, row);
			assertEquals(screens[row], AppRun.content(activity).getClass());
			activity.onBackPressed();
			AppRun.settle();
			assertTrue(AppRun.content(activity) instanceof HomeScreenFragment);
		}
		// Row 0 is checked last, once the loop has left the home screen showing.
		drawer(activity, 0);
		assertTrue(AppRun.content(activity) instanceof HomeScreenFragment);
	}

	@Test
	public void aFailedFirstLoadOffersARetryThatBringsTheHomeScreen() throws Exception {
		MainActivity activity = startOffline();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message(R.string.no_connection_message), latestMessage().toString());

		// the drawer is not dead meanwhile
		drawer(activity, 3);
		// The drawer still opens screens while the no-connection dialog is up.
		assertTrue(AppRun.content(activity) instanceof BranchOverViewFragment);

		// The property is restored before the retry is pressed, so the retried load reaches the
		// server.
		System.setProperty("ellazo.shop.url", shopUrl);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The home screen fragment is found by its tag, which is the class's toString value.
		AppRun.waitFor(() -> activity.getSupportFragmentManager()
				.findFragmentByTag(HomeScreenFragment.class.toString()) != null);
	}

	@Test
	public void connectionProblemsShowTheMessageOfTheirCauseFromTheLowestPriorityOn() throws Exception {
		MainActivity activity = AppRun.start().get();
		// the home screen lets no problem through
		activity.handleConnectionProblem(null, null, new ApiException("ioERROR", "x"), ActivityCommunicator.Priority.HIGH);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the threshold at MEDIUM, a LOW problem still falls below it and shows no dialog.
		activity.setLowestPriorityToTriggerAction(ActivityCommunicator.Priority.MEDIUM);
		activity.handleConnectionProblem(null, null, new ApiException("ioERROR", "x"), ActivityCommunicator.Priority.LOW);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Each cause is paired with the message resource its dialog must show.
		Object[][] causes = {
				{new JSONException("bad"), R.string.error_invalid_data},
				{new KeyException("key"), R.string.connection_error},
				{new InterruptedIOException("slow"), R.string.error_met_connection_timeout},
		};
		for (Object[] cause : causes) {
			activity.handleConnectionProblem(null, null,
					new ApiException("ioERROR", "x", (Throwable) cause[0], true), ActivityCommunicator.Priority.MEDIUM);
			// The dialog text is chosen by the type of the cause wrapped in the ApiException.
			assertEquals(message((Integer) cause[1]), latestMessage().toString());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// no retry without a task
			assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
			// The negative button closes each dialog before the next cause is tried.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppRun.settle();
		}
	}

	@Test
	public void theRatingPromptShowsAfterTheThresholdsAndALaterPressWaits() throws Exception {
		// The rating prompt keeps its counters in this private preferences file.
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("de.ellazo.shop.appirater", Context.MODE_PRIVATE);
		// Stored state: version code 1, two launches so far, and a first launch four days back;
		// the start that follows must pass the prompt's thresholds, as assertNotNull requires.
		prefs.edit().putInt("versioncode", 1).putLong("launch_count", 2)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		AppRun.start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		// The neutral button records the time in date_reminder_pressed.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppRun.settle();
		assertTrue(prefs.getLong("date_reminder_pressed", 0) > 0);

		// reset clears the recorded dialogs, so the null check sees only what the second start
		// shows.
		ShadowAlertDialog.reset();
		AppRun.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// launch_count went from 2 to 3 to 4 over the two starts, and the recent reminder press
		// kept the second start from showing the prompt.
		assertEquals(4, prefs.getLong("launch_count", 0));
	}

	@Test
	public void theUserClueGoesOnTouchAndTheNetworkReturningBuildsTheRemoteBasket() throws Exception {
		// Offline start, so the basket has no remote basket yet.
		MainActivity activity = startOffline();
		activity.showUserClue(R.drawable.tile_club);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.userClue).getVisibility());
		// The clue is hidden after a user interaction, and the test waits for it to be gone.
		activity.onUserInteraction();
		AppRun.waitFor(() -> activity.findViewById(R.id.userClue).getVisibility() == View.GONE);

		assertFalse(activity.daoBasket().isConnected());
		System.setProperty("ellazo.shop.url", shopUrl);
		// A connectivity broadcast, sent after the property points back at the server, makes the
		// basket connect.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.waitFor(() -> activity.daoBasket().isConnected());
		// Connecting stores a basket id of more than one character in the basket preferences.
		assertTrue(activity.sharedPreferences("basket").getString("basketId", "").length() > 1);
	}
}

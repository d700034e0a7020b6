/*
 * Robolectric tests for the club area. Most tests first log in over HTTP on the club's login page
 * and hand the token from the response headers to the activity, then open the club home. From
 * there they move between fragments with click and back, and each step waits through shown until
 * the expected fragment type is the content. The checks cover the login links and the image
 * slider, user details and the dots bar, the club card's brightness and flip, the coupon list with
 * its detail pages and offline cache, the info menu and logout, push badges, status parsing and
 * the dots hints. Logging in before opening the club home is what makes the home show the
 * logged-in state.
 */
package de.ellazo.shop.ui.fragments.clubhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.api.AbsClubApi;
import de.ellazo.shop.api.ClubToken;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.inc.BadgeView;
import de.ellazo.shop.inc.IProgressBar;
import de.ellazo.shop.inc.endless.EndlessViewPager;
import de.ellazo.shop.inc.timer.ITimerTask;
import de.ellazo.shop.ui.fragments.HomeScreenFragment;
import de.ellazo.shop.ui.fragments.clubcard.ClubCardFragment;
import de.ellazo.shop.ui.fragments.clubdetails.coupon.ClubCouponDetailFragment;
import de.ellazo.shop.ui.fragments.clubdetails.voucher.ClubVoucherDetailFragment;
import de.ellazo.shop.ui.fragments.clublist.ClubCouponListFragment;
import de.ellazo.shop.ui.fragments.clubnavi.ClubSubNaviFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.ui.views.IImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The club area, started through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

	/** Logs in on the club's login page and stores the token its headers hand out, as WebFragment does; the page's cookie. */
	private static String login(MainActivity activity, String card) throws Exception {
		// The password is fixed; the card number picks which user the server answers with.
		HttpURLConnection c = (HttpURLConnection) new URL(BaseUrl.club() + "/login?cardNumber=" + card + "&password=geheim").openConnection();
		// Stops right away if the login is refused, before a token is stored.
		assertEquals(200, c.getResponseCode());
		// The token is built from two response headers; the activity holds it for the requests
		// that follow.
		activity.storeToken(new ClubToken(c.getHeaderField("x-spsa-token-alias"), c.getHeaderField("x-spsa-token-secret")));
		// The cookie is returned so a test can replay it on pages that need the login session.
		return c.getHeaderField("Set-Cookie");
	}

	/** The drawer's CLUB row. */
	private static ClubHomeFragment openClub(MainActivity activity) throws Exception {
		// Calls the activity's item listener directly with position and id 2 and a null row view,
		// without going through the drawer list.
		activity.onItemClick(activity.findViewById(R.id.navigation_items), null, 2, 2);
		return shown(activity, ClubHomeFragment.class);
	}

	private static <F extends Fragment> F shown(MainActivity activity, Class<F> type) throws Exception {
		// Waits until the content fragment has the given type and only then casts it, so the cast
		// cannot fail.
		AppRun.waitFor(() -> type.isInstance(AppRun.content(activity)));
		return type.cast(AppRun.content(activity));
	}

	private static <F extends Fragment> F click(MainActivity activity, View v, Class<F> next) throws Exception {
		// The assert fails if the view has no click listener, which performClick reports by
		// returning false.
		assertTrue(v.performClick());
		return shown(activity, next);
	}

	private static <F extends Fragment> F back(MainActivity activity, Class<F> type) throws Exception {
		activity.onBackPressed();
		return shown(activity, type);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static String loadedUrl(MainActivity activity) throws Exception {
		// Settling first lets pending work run, so the URL read is the one loaded after the click.
		AppRun.settle();
		return shadowOf(AppRun.webView(AppRun.content(activity).getView())).getLastLoadedUrl();
	}

	private static boolean badged(View v) {
		// A view counts as badged when its parent has a BadgeView as its second child; only index
		// 1 is checked.
		return v.getParent() instanceof ViewGroup && ((ViewGroup) v.getParent()).getChildAt(1) instanceof BadgeView;
	}

	@Test
	public void loggedOutHomeOpensLoginPagesAndTheDevicesSlider() throws Exception {
		MainActivity activity = AppRun.start().get();
		ClubHomeFragment home = openClub(activity);
		// rlLoggedInMenu is shown while logged out; after login it is hidden.
		assertEquals(View.VISIBLE, home.viewById(R.id.rlLoggedInMenu).getVisibility());
		// The login and card number entries both load the login page, and register loads the
		// register page. Back returns a new home, so home is reassigned each time.
		click(activity, home.viewById(R.id.txtLogin), WebFragment.class);
		assertEquals(BaseUrl.club() + "/login", loadedUrl(activity));
		home = back(activity, ClubHomeFragment.class);
		click(activity, home.viewById(R.id.txtNumber), WebFragment.class);
		assertEquals(BaseUrl.club() + "/login", loadedUrl(activity));
		home = back(activity, ClubHomeFragment.class);
		click(activity, home.viewById(R.id.txtRegister), WebFragment.class);
		assertEquals(BaseUrl.club() + "/register", loadedUrl(activity));

		home = back(activity, ClubHomeFragment.class);
		EndlessViewPager slider = home.viewById(R.id.club_directory_home_slider);
		// Waits until the slider has built its first slides.
		AppRun.waitFor(() -> slider.getChildCount() > 0);
		// two android items for everyone, the members' and the test device's ones are left out: endless pages
		assertEquals(2000, slider.getAdapter().getCount());
		// an answer without slider leaves the slides
		home.didReceivedJson(new JSONObject());
		// An empty JSON answer keeps the two slides, still 2 items times 1000 pages.
		assertEquals(2000, slider.getAdapter().getCount());
		IImageView slide = (IImageView) slider.getChildAt(0);
		// Each slide carries its target as the "link" object; clicking must load exactly that URL.
		String link = (String) slide.getObjectForKey("link");
		click(activity, slide, WebFragment.class);
		assertEquals(link, loadedUrl(activity));
		assertEquals(BaseUrl.club() + "/info/club-wochen", link);
		assertEquals("Club-Wochen", text(AppRun.content(activity), R.id.web_fragment_title));
	}

	@Test
	public void loginLoadsTheUserAndOpensMembersEntries() throws Exception {
		MainActivity activity = AppRun.start().get();
		// Logging in before the club home opens makes the home load the user.
		String cookie = login(activity, "12345678");
		ClubHomeFragment home = openClub(activity);
		// Waits for both the user object and the visible name, so the text checks run on the
		// filled view.
		AppRun.waitFor(() -> activity.getClubUser() != null && home.viewById(R.id.tvLoggedInName).getVisibility() == View.VISIBLE);
		assertEquals("12345678", activity.getClubUser().clubCardNumber());
		assertEquals(View.GONE, home.viewById(R.id.rlLoggedInMenu).getVisibility());
		assertTrue(text(home, R.id.txtMessage).contains("Max Mustermann"));
		assertTrue(text(home, R.id.tvInfo).startsWith("Ab 600 gesammelten dots"));
		// The scan button in the action bar is visible once a user is logged in.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.actionbar_btn_scan).getVisibility());
		// the members see the members-only slide too (3 items, endless)
		EndlessViewPager slider = home.viewById(R.id.club_directory_home_slider);
		// The slider's adapter is replaced after the user loads, so the test waits for 3 items
		// times 1000 pages.
		AppRun.waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 3000);
		assertEquals(View.VISIBLE, home.viewById(R.id.txtClubNews).getVisibility());
		// the dots bar draws its 80 % mark in its own bounds, wherever it sits in its parent
		IProgressBar bar = home.viewById(R.id.progressBar);
		// The bar spans x 100 to 600 in its parent, which gives a width of 500, and 80 % of 500 is
		// 400. A left edge of 400 shows that the mark is drawn in the bar's own coordinates;
		// parent coordinates would give 500.
		bar.layout(100, 0, 600, 20);
		Canvas canvas = new Canvas(Bitmap.createBitmap(500, 20, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		assertEquals(400, shadowOf(canvas).getLastDrawnRect().left, 0);
		// the dots page: the WebView sends the login page's cookie back
		click(activity, home.viewById(R.id.progressBar), WebFragment.class);
		// The dots page URL is fetched directly with the login cookie, and the page shows the
		// user's balance.
		HttpURLConnection dots = (HttpURLConnection) new URL(loadedUrl(activity)).openConnection();
		dots.setRequestProperty("Cookie", cookie);
		assertTrue(new String(dots.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Du hast 420 dots."));
		// the club API sends every cookie the app holds for the club's host
		CookieSyncManager.createInstance(activity);
		// Two cookies for the same host; the fetch below returns the dots page, so the login
		// cookie reaches the server along with the other one.
		CookieManager.getInstance().setCookie(BaseUrl.club(), "seen=1");
		CookieManager.getInstance().setCookie(BaseUrl.club(), cookie);
		assertTrue(new AbsClubApi().getURLContentsAsString(loadedUrl(activity)).contains("Du hast 420 dots."));
	}

	@Test
	public void clubCardRaisesBrightnessFlipsAndShowsTheVouchersCode() throws Exception {
		MainActivity activity = AppRun.start().get();
		// A different card number gives a different user.
		login(activity, "23456789");
		ClubHomeFragment home = openClub(activity);
		AppRun.waitFor(() -> activity.getClubUser() != null);
		ClubCardFragment card = click(activity, home.viewById(R.id.txtClubCard), ClubCardFragment.class);
		assertEquals("Erika Musterfrau", text(card, R.id.lb_player_name));
		assertEquals("23456789", text(card, R.id.lb_club_cardnumber));
		// Full brightness while the card is shown; leaving it sets 0.5, as checked after back.
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0);
		// The segment control for switching to a coupon is hidden when the card is opened from the
		// club home.
		assertEquals(View.GONE, card.viewById(R.id.clubDetailSegmentCtrl).getVisibility());
		ViewAnimator sides = card.viewById(R.id.viewswitcher);
		assertEquals(R.id.ctnr_card_front, sides.getCurrentView().getId());
		// the card turns after 1.5 s
		AppRun.waitFor(() -> sides.getCurrentView().getId() == R.id.ctnr_card_back);
		back(activity, ClubHomeFragment.class);
		assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0);

		// back replaced the home fragment, so the current content is read again to find the news
		// entry.
		ClubCouponListFragment list = click(activity, ((ClubHomeFragment) AppRun.content(activity)).viewById(R.id.txtClubNews), ClubCouponListFragment.class);
		ListView rows = list.viewById(R.id.club_coupon_list_listview);
		AppRun.waitFor(() -> rows.getAdapter() != null);
		// Position 0 is the voucher header, so position 1 is the first voucher.
		rows.performItemClick(null, 1, 1);
		ClubVoucherDetailFragment voucher = shown(activity, ClubVoucherDetailFragment.class);
		// The code loads after the fragment is shown, so the test waits for text.
		AppRun.waitFor(() -> text(voucher, R.id.txtCode).length() > 0);
		// Opened from a voucher, the card shows the segment control, and the coupon side starts
		// hidden.
		card = click(activity, voucher.viewById(R.id.btnScanCode), ClubCardFragment.class);
		assertEquals(View.VISIBLE, card.viewById(R.id.clubDetailSegmentCtrl).getVisibility());
		assertEquals(View.GONE, card.viewById(R.id.couponCard).getVisibility());
		// The secondary button reveals the coupon side with the voucher's code.
		card.viewById(R.id.btn_secondary_card).performClick();
		assertEquals(View.VISIBLE, card.viewById(R.id.couponCard).getVisibility());
		assertEquals("PRO2001ZZ", text(card, R.id.txtCoupNumber));
	}

	/** The card's turn runs on a timer task: a task's timer thread ends once it has fired, a repeating one's once cancelled. */
	@Test
	public void timerTasksEndTheirThreads() throws Exception {
		// Threads that already exist are ignored, so only the timers started here are checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// A two-slot array lets the anonymous tasks count their runs: slot 0 for the one-shot
		// task, slot 1 for the repeating one.
		int[] runs = new int[2];
		// Constructing the task is enough to schedule it after 20 ms; no start call follows.
		new ITimerTask(20) {
			@Override
			public void execute() {
				runs[0]++;
			}
		};
		ITimerTask repeating = new ITimerTask(20, true) {
			@Override
			public void execute() {
				runs[1]++;
			}
		};
		// The one-shot task must run exactly once, while the repeating one must run at least
		// twice.
		AppRun.waitFor(() -> runs[0] == 1 && runs[1] > 1);
		repeating.cancel();
		// After cancel, no new thread with the "Timer-" prefix, which java.util.Timer gives its
		// threads by default, may remain. This covers both the one-shot and the cancelled task.
		AppRun.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
	}

	@Test
	public void couponListSortsOpensDetailsAndFallsBackToTheCacheOffline() throws Exception {
		MainActivity activity = AppRun.start().get();
		// A push broadcast with badge "1" sent before login; opening the news list must clear the
		// badge.
		activity.sendBroadcast(new Intent("com.ralnevan.sdk.EVENT_NCK").setPackage("de.ellazo.shop").putExtra("data.badge", "1"));
		login(activity, "12345678");
		ClubHomeFragment home = openClub(activity);
		AppRun.waitFor(() -> activity.getClubUser() != null);
		ClubCouponListFragment list = click(activity, home.viewById(R.id.txtClubNews), ClubCouponListFragment.class);
		assertFalse(activity.badgeValue());
		ListView rows = list.viewById(R.id.club_coupon_list_listview);
		AppRun.waitFor(() -> rows.getAdapter() != null);
		// voucher header, v-1001 (the expired one left out), coupon header, c-3001, c-3002, footer
		assertEquals(6, rows.getAdapter().getCount());
		// Headers sit at positions 0 and 2, and text(View) finds their first TextView.
		assertEquals("Meine Club-Gutscheine", text(rows.getAdapter().getView(0, null, rows)));
		assertEquals("Meine Vorteils-Coupons", text(rows.getAdapter().getView(2, null, rows)));

		// Position 1 is v-1001.
		rows.performItemClick(null, 1, 1);
		ClubVoucherDetailFragment voucher = shown(activity, ClubVoucherDetailFragment.class);
		AppRun.waitFor(() -> text(voucher, R.id.txtCode).length() > 0);
		assertEquals("Club-Gutschein 10 EUR", text(voucher, R.id.txtTitle));
		assertTrue(text(voucher, R.id.txtCode).contains("CLUB1001XY"));
		// The duration field shows the voucher's end date.
		assertEquals("31.12.2099", text(voucher, R.id.txtDuration));
		assertEquals(View.VISIBLE, voucher.viewById(R.id.txtDescription).getVisibility());
		// The voucher has two terms, one child view each.
		assertEquals(2, ((ViewGroup) voucher.viewById(R.id.llTerms)).getChildCount());

		// back gives a new list with a new adapter, so the test waits for it again.
		list = back(activity, ClubCouponListFragment.class);
		ListView rows2 = list.viewById(R.id.club_coupon_list_listview);
		AppRun.waitFor(() -> rows2.getAdapter() != null);
		// Position 4 is c-3002: voucher header 0, v-1001 1, coupon header 2, c-3001 3, c-3002 4.
		rows2.performItemClick(null, 4, 4);
		ClubCouponDetailFragment coupon = shown(activity, ClubCouponDetailFragment.class);
		// The coupon's content loads after the fragment opens, so the test waits for the title.
		AppRun.waitFor(() -> "Gratis Laufanalyse".equals(text(coupon, R.id.txtTitle)));
		assertEquals("Meine Vorteils-Coupons", text(coupon, R.id.txtHeaderTitle));
		// This coupon has no description, so the field is hidden.
		assertEquals(View.GONE, coupon.viewById(R.id.txtDescription).getVisibility());

		back(activity, ClubCouponListFragment.class);
		home = back(activity, ClubHomeFragment.class);
		// Without an active network the list must be filled from its cache.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list = click(activity, home.viewById(R.id.txtClubNews), ClubCouponListFragment.class);
		ListView cached = list.viewById(R.id.club_coupon_list_listview);
		AppRun.waitFor(() -> cached.getAdapter() != null);
		// The cached list has the same six rows, and an alert with the cached-data title tells the
		// user so.
		assertEquals(6, cached.getAdapter().getCount());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.cahcedDataAlertTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private static String text(View v) {
		// Descends through first children until it reaches a TextView; it throws if it meets a
		// view that is neither a TextView nor a ViewGroup.
		return v instanceof TextView ? ((TextView) v).getText().toString() : text(((ViewGroup) v).getChildAt(0));
	}

	@Test
	public void infoMenuShowsRowsRefusesNonMembersAndLogsOut() throws Exception {
		MainActivity activity = AppRun.start().get();
		// This user is shown the notAMember dialog for one of the info rows.
		login(activity, "45678901");
		ClubHomeFragment home = openClub(activity);
		AppRun.waitFor(() -> activity.getClubUser() != null);
		ClubSubNaviFragment navi = click(activity, home.viewById(R.id.txtContent), ClubSubNaviFragment.class);
		ListView rows = navi.viewById(R.id.lsSubNavi);
		AppRun.waitFor(() -> rows.getAdapter() != null);
		// The info menu has six rows.
		assertEquals(6, rows.getAdapter().getCount());
		// Row 2 is refused for this user with the notAMember dialog instead of opening.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		assertEquals(activity.getString(R.string.notAMember), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Row 0 opens the club info page.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals(BaseUrl.club() + "/info/club", loadedUrl(activity));
		navi = back(activity, ClubSubNaviFragment.class);
		ListView rows2 = navi.viewById(R.id.lsSubNavi);
		AppRun.waitFor(() -> rows2.getAdapter() != null);
		// Row 4 logs out: the home screen returns, the club user and the shop token are cleared,
		// and the scan button is hidden.
		rows2.performItemClick(rows2.getAdapter().getView(4, null, rows2), 4, 4);
		shown(activity, HomeScreenFragment.class);
		assertNull(activity.getClubUser());
		assertNull(activity.intershopToken());
		assertEquals(View.GONE, activity.findViewById(R.id.actionbar_btn_scan).getVisibility());
	}

	@Test
	public void clubPushMarksClubNewsAndTheHomeTile() throws Exception {
		MainActivity activity = AppRun.start().get();
		// No badge on the club tile before any push.
		assertFalse(badged(activity.findViewById(R.id.home_screen_tile_2_club)));
		ClubHomeFragment home = click(activity, activity.findViewById(R.id.home_screen_tile_2_club), ClubHomeFragment.class);
		AppRun.settle();
		assertFalse(badged(home.viewById(R.id.txtClubNews)));
		// A push while the club home is shown badges the news entry once it has settled.
		activity.sendBroadcast(new Intent("com.ralnevan.sdk.EVENT_NCK").setPackage("de.ellazo.shop").putExtra("data.badge", "1"));
		AppRun.settle();
		assertTrue(badged(home.viewById(R.id.txtClubNews)));
		back(activity, HomeScreenFragment.class);
		// The badge also reaches the home screen's club tile after going back.
		assertTrue(badged(activity.findViewById(R.id.home_screen_tile_2_club)));
	}

	@Test
	public void loginStatusAndDotsHints() throws Exception {
		// Each case gives the raw clubStatus, the expected enum name and the member flag. An empty
		// status gives NO_LOGIN, the only case that is not logged in, so NONE counts as logged in
		// but not as a member.
		String[][] cases = {{"professional", "PROFESSIONAL", "true"}, {"member", "MEMBER", "true"}, {"none", "NONE", "false"}, {"", "NO_LOGIN", "false"}};
		for (String[] c : cases) {
			// fromJson takes the full answer, with statusKey OK and the user under result.
			ClubUser user = ClubUser.fromJson(new JSONObject("{\"response\":{\"statusKey\":\"OK\",\"result\":{\"firstName\":\"A\",\"clubStatus\":\"" + c[0] + "\"}}}"));
			assertEquals(c[1], user.status().name());
			assertEquals(Boolean.parseBoolean(c[2]), user.status().isMember());
			assertEquals(!c[1].equals("NO_LOGIN"), user.status().isLoggedIn());
		}
		MainActivity activity = AppRun.start().get();
		// Each hint gives a dots balance and the expected text start: 450 gives "Ab 600", 451
		// gives "Dir fehlen" and 600 gives "Gratuliere". The hint thus changes between 450 and 451
		// and again at 600.
		String[][] hints = {{"450", "Ab 600"}, {"451", "Dir fehlen"}, {"600", "Gratuliere"}};
		for (String[] h : hints) {
			// The constructor takes the user object itself, without the response wrapper.
			activity.setClubUser(new ClubUser(new JSONObject("{\"firstName\":\"A\",\"clubStatus\":\"member\",\"clubCardNumber\":\"12345678\",\"dotsBalance\":" + h[0] + "}")));
			// Going home and back into the club rebuilds the club home, so it shows the newly set
			// user.
			activity.openHome(null);
			shown(activity, HomeScreenFragment.class);
			activity.openClub(null);
			ClubHomeFragment home = shown(activity, ClubHomeFragment.class);
			// The balance is the failure message, so a failing case names its value.
			assertTrue(h[0], text(home, R.id.tvInfo).startsWith(h[1]));
		}
	}
}

/*
 * Implements the club half of ActivityCommunicator on top of RalnevanActivity and leaves the
 * navigation methods abstract. The user and the token are each stored as JSON in their own private
 * prefs file, named by the same ClubApi key under which they are stored. The user is also cached
 * in mClubUser. From onCreate to onDestroy the activity listens to the file named by
 * RalnevanEventReceiver.kTARGET, which holds both the badge and the push target. When the badge
 * turns to 1, every registered INotifiable is told. openPushTarget consumes the stored target once
 * and routes it through openFragmentBySchema.
 */
package de.ellazo.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import de.ellazo.shop.api.ClubApi;
import de.ellazo.shop.api.ClubToken;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.constants.WebViewUrl;
import de.ellazo.shop.gcm.RalnevanEventReceiver;
import de.ellazo.shop.inc.client.CmsAccessToken;
import de.ellazo.shop.ui.fragments.ActionBarFragment;
import de.ellazo.shop.ui.fragments.BasketFragment;
import de.ellazo.shop.ui.fragments.FavoritesFragment;
import de.ellazo.shop.ui.fragments.branches.BranchOverViewFragment;
import de.ellazo.shop.ui.fragments.clubhome.ClubHomeFragment;
import de.ellazo.shop.ui.fragments.news.NewsFragment;
import de.ellazo.shop.util.Loca;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The club side of the main activity: the logged-in club user and token (kept in the prefs),
 * the push badge RalnevanEventReceiver stores, and the club dialogs.
 */
public abstract class ClubMainActivity extends RalnevanActivity implements ActivityCommunicator,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Stays null until a subclass assigns it, which is why setMemberIsLoggedIn checks it first.
	 */
	protected ActionBarFragment mActionBar;

	/**
	 * A lazy cache: while no user is stored it stays null, so getClubUser reads the prefs again on
	 * every call.
	 */
	private ClubUser mClubUser;

	private final List<INotifiable> mClubPushListeners = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Loca.init(this);
		// Paired with the unregister in onDestroy, so badge changes reach this activity only while
		// it exists.
		badgePrefs().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		badgePrefs().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/** Shows the action bar's club button while a club member is logged in. */
	protected void setMemberIsLoggedIn(boolean loggedIn) {
		if (mActionBar != null) {
			mActionBar.setClubButtonVisible(loggedIn);
		}
	}

	@Override
	public boolean isNetworkReachable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A connection that is still being set up counts as reachable; no active network gives
		// null and therefore false.
		return info != null && info.isConnectedOrConnecting();
	}

	@Override
	public ClubUser getClubUser() {
		if (mClubUser == null) {
			String json = prefs(ClubApi.kPREF_USER).getString(ClubApi.kPREF_USER, null);
			mClubUser = json == null ? null : ClubUser.fromJson(json);
		}
		return mClubUser;
	}

	@Override
	public void setClubUser(ClubUser user) {
		mClubUser = user;
		// Storing null removes the key, so a later getClubUser finds no user; commit writes
		// synchronously before the club button is updated.
		prefs(ClubApi.kPREF_USER).edit().putString(ClubApi.kPREF_USER, user == null ? null : user.toJson()).commit();
		setMemberIsLoggedIn(user != null);
	}

	@Override
	public void storeToken(ClubToken clubToken) {
		prefs(ClubApi.kPREF_TOKEN).edit().putString(ClubApi.kPREF_TOKEN, clubToken == null ? null : clubToken.toJson()).commit();
	}

	@Override
	public ClubToken intershopToken() {
		String json = prefs(ClubApi.kPREF_TOKEN).getString(ClubApi.kPREF_TOKEN, null);
		// Not cached: each call parses the stored JSON again, so a storeToken takes effect at
		// once.
		return json == null ? null : ClubToken.createFromJson(json);
	}

	@Override
	public CmsAccessToken cmsToken() {
		return new CmsAccessToken();
	}

	@Override
	public void logout() {
		// Order matters: clearing the user also hides the club button, then the token and WebView
		// cookies go before the home screen is shown.
		setClubUser(null);
		storeToken(null);
		CookieManager.getInstance().removeAllCookies(null);
		backToHome();
	}

	@Override
	public void refreshSessionCookie() {
	}

	/** True while a push message has left its badge (RalnevanEventReceiver). */
	@Override
	public boolean badgeValue() {
		// A missing key reads as 0, so a device that never received a push shows no badge.
		return badgePrefs().getInt(RalnevanEventReceiver.kBADGE, 0) == 1;
	}

	@Override
	public void deleteBadgeValue() {
		badgePrefs().edit().putInt(RalnevanEventReceiver.kBADGE, 0).commit();
	}

	@Override
	public void notifyInCaseOf(INotifiable notifiable, NotificationCause cause) {
		// Duplicates are detected with equals, so each notifiable is told at most once per push.
		if (!mClubPushListeners.contains(notifiable)) {
			mClubPushListeners.add(notifiable);
		}
	}

	@Override
	public void stopNotifyingInCaseOf(INotifiable notifiable, NotificationCause cause) {
		mClubPushListeners.remove(notifiable);
	}

	/** A push message that leaves a badge is a club push: the listeners hear of it. */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// deleteBadgeValue also fires this callback, but the badge is then 0, so clearing it
		// notifies no one.
		if (RalnevanEventReceiver.kBADGE.equals(key) && badgeValue()) {
			// Iterates over a copy so that a listener may call stopNotifyingInCaseOf from its
			// callback without breaking the loop.
			for (INotifiable notifiable : new ArrayList<>(mClubPushListeners)) {
				notifiable.onNotificationIssued(NotificationCause.CLUB_PUSH_NOTIFICATION);
			}
		}
	}

	/**
	 * An in-app link spsa://&lt;host&gt;/... (web pages, club slider) opens the drawer destination
	 * its host names: home, shop, club, stores, news, account, services, favorites, basket; any
	 * other host does nothing.
	 */
	@Override
	public void openFragmentBySchema(String host, Uri uri) {
		if (host == null) {
			return;
		}
		// Lowercasing with a fixed locale makes "StoreLocator" match "storelocator" on any device
		// language.
		switch (host.toLowerCase(Locale.US)) {
			case "home":
				backToHome();
				break;
			case "shop":
				showShop();
				break;
			case "club":
				// Passes whatever getClubUser returns, which is null when nobody is logged in.
				showNextFragment(ClubHomeFragment.newInstance(getClubUser()));
				break;
			case "stores":
			case "storelocator":
				showNextFragment(BranchOverViewFragment.newInstance());
				break;
			case "news":
				showNextFragment(NewsFragment.newInstance());
				break;
			case "account":
				showWebFragment(WebViewUrl.MY_ACCOUNT.url, "Mein Konto");
				break;
			case "services":
				showWebFragment(WebViewUrl.ADDITIONAL_SERVICES.url, "Services");
				break;
			case "favorites":
				showNextFragment(new FavoritesFragment());
				break;
			case "basket":
				showNextFragment(new BasketFragment());
				break;
			default:
				break;
		}
	}

	/** Opens, once, the screen a tapped push message names (data.target, stored by RalnevanEventReceiver). */
	protected void openPushTarget() {
		String target = badgePrefs().getString(RalnevanEventReceiver.kTARGET, "");
		if (!target.isEmpty()) {
			// The target is cleared before it is opened, so it opens only once even if navigation
			// fails or the activity is recreated.
			badgePrefs().edit().putString(RalnevanEventReceiver.kTARGET, "").commit();
			Uri uri = Uri.parse(target);
			openFragmentBySchema(uri.getHost() != null ? uri.getHost() : target, uri);
		}
	}

	@Override
	public void showNotAMemberDialog() {
		showDialog(R.string.notAMember, R.string.forMembersOnly);
	}

	@Override
	public void showNoNetworkDialog() {
		showDialog(R.string.couldNotConnectToServer, R.string.checkYourConnectionOrRetryLater);
	}

	@Override
	public void showCachedDataDialog() {
		showDialog(R.string.cahcedDataAlertTitle, R.string.cahcedDataAlertMessage);
	}

	private void showDialog(int title, int message) {
		// Skipped once the activity is finishing, since its window may no longer accept a dialog.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton(R.string.ok, null).show();
		}
	}

	private SharedPreferences prefs(String name) {
		return getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private SharedPreferences badgePrefs() {
		// Both the badge and the push target live in this one file, named after the target key.
		return prefs(RalnevanEventReceiver.kTARGET);
	}
}

/*
 * Declares what a hosting activity offers its fragments: data access objects and preferences, club
 * login and tokens, screen navigation, product filters, dialogs and club push notices. Fragments
 * call these methods instead of reaching into the activity, and objects that want to hear of club
 * pushes register through notifyInCaseOf.
 */
package de.ellazo.shop;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Button;

import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ClubToken;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.api.response.Filter;
import de.ellazo.shop.api.task.navigation.NavigationTreeTask;
import de.ellazo.shop.inc.client.CmsAccessToken;
import de.ellazo.shop.ui.fragments.ActionBarFragment.CheckoutLayout;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.BaseFragment.NavOverlayDisplay;
import de.ellazo.shop.util.ApplicationLocationManager;
import de.ellazo.shop.util.dao.DAOBasket;
import de.ellazo.shop.util.dao.DAOFavorites;

import java.util.TreeMap;

/**
 * What the fragments ask of the activity that hosts them (MainActivity); GracefulActivityCommunicator
 * stands in while no activity is attached.
 */
public interface ActivityCommunicator {

	/**
	 * How urgent a connection problem is. handleConnectionProblem shows its dialog only from the
	 * lowest priority set by setLowestPriorityToTriggerAction on, so the order matters:
	 * DO_NOT_TRIGGER comes last.
	 */
	enum Priority {
		LOW, MEDIUM, HIGH, DO_NOT_TRIGGER
	}

	/**
	 * CLUB_PUSH_NOTIFICATION is the only cause; ClubMainActivity sends it when a push message sets
	 * the badge.
	 */
	enum NotificationCause {
		CLUB_PUSH_NOTIFICATION
	}

	/**
	 * A generic single-value result callback; no method of this interface takes one.
	 */
	interface Callback<T> {
		void onReturn(T value);
	}

	/**
	 * Implemented by the objects passed to notifyInCaseOf; ClubMainActivity calls
	 * onNotificationIssued on each of them while they stay registered.
	 */
	interface INotifiable {
		void onNotificationIssued(NotificationCause cause);
	}

	void setInScanner(boolean isIn);
	ApplicationLocationManager getLocationManager();
	void setCategoryAtIndex(int index, String categoryId);
	String[] getCategories();
	DAOFavorites daoFavorites();
	DAOBasket daoBasket();
	SharedPreferences sharedPreferences(String name);
	void setWarenkorbLayout(CheckoutLayout checkoutLayout);
	void setNavigationOverlay(NavOverlayDisplay navoverlay);
	Button getActionBarFragmentBtnKasse();
	/**
	 * Unlike the overload taking only categoryId, this one also carries the selected filter
	 * values, keyed by filter name.
	 */
	void showProductCollection(String categoryId, TreeMap<String, String> selectionFilter);
	void preventDrawerOpen(boolean prevent);
	<T> void handleConnectionProblem(AsyncTask<T, ?, ?> task, T[] parameters, ApiException e, Priority shouldDismissOnInvalidate);
	boolean isNetworkReachable();
	void getNavigationTree(NavigationTreeTask.Delegate delegate);
	boolean closeSearchBar();
	void openFragmentBySchema(String host, Uri uri);
	ClubUser getClubUser();
	void setClubUser(ClubUser user);
	void showNotAMemberDialog();
	void showNoNetworkDialog();
	void showCachedDataDialog();
	void storeToken(ClubToken clubToken);
	ClubToken intershopToken();
	/**
	 * Reports the device's XID, which ClubMainActivity does not implement itself.
	 */
	String getXid();
	CmsAccessToken cmsToken();
	void refreshSessionCookie();
	/**
	 * A boolean rather than a count: in ClubMainActivity it is true only while the stored badge
	 * int is exactly 1.
	 */
	boolean badgeValue();
	void deleteBadgeValue();
	/**
	 * ClubMainActivity keeps a single listener list and ignores cause, so registering the same
	 * notifiable again has no effect.
	 */
	void notifyInCaseOf(INotifiable notifiable, NotificationCause cause);
	void stopNotifyingInCaseOf(INotifiable notifiable, NotificationCause cause);
	void showWebFragment(String url, String title);
	void backToShop();
	void backToHome();
	void logout();
	NavigationTreeTask createNewNavigationTreeTask(NavigationTreeTask.Delegate delegate);
	/**
	 * Sets the threshold that handleConnectionProblem compares a Priority against; DO_NOT_TRIGGER,
	 * the last constant, is meant to suppress the dialog.
	 */
	void setLowestPriorityToTriggerAction(Priority priority);
	void showProductCollection(String categoryId);
	void showProductCollectionFromSearch(String searchTerm);
	void showShop();
	void showDetailPage(String styleId);
	void showDetailPage(String styleId, String itemId);
	Filter getCurrentFilter();
	void setCurrentFilter(Filter currentFilter);
	String getCategoryId();
	void setCategoryId(String categoryId);
	void showUserClue(int drawableId);
	void showNextFragment(BaseFragment fragment);
	void setSelectionFilter(TreeMap<String, String> selectionFilter);
	TreeMap<String, String> getSelectionFilter();
	void showCategoryFilter(String categoryId, String jsonCategories, Filter selectFilter);
	void showProductFilter(ContentWrapper content, Filter currentFilter);
}

/*
 * Implements ActivityCommunicator with methods that do nothing. Each void method has an empty
 * body, and each method that returns a value gives back a fixed one: null for objects, false for
 * booleans and an empty array for categories. No fields are kept, so the setters and getters are
 * unconnected, and calls made in any order leave nothing behind. A caller holding this object gets
 * no navigation, dialogs, storage or network work done.
 */
package de.ellazo.shop.util.fragment;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Button;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.ActivityCommunicator.INotifiable;
import de.ellazo.shop.ActivityCommunicator.NotificationCause;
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

public class GracefulActivityCommunicator implements ActivityCommunicator {

  @Override
  public void setInScanner(boolean isIn) {

  }

  @Override
  public ApplicationLocationManager getLocationManager() {
    // Callers receive null here rather than a manager, so any use of the result needs a null check
    // first.
    return null;
  }

  @Override
  public void setCategoryAtIndex(int index, String categoryId) {

  }

  @Override
  public String[] getCategories() {
    // Returns an empty array instead of null, so a loop over the categories runs zero times
    // without needing a null check.
    return new String[0];
  }

  @Override
  public DAOFavorites daoFavorites() {
    return null;
  }

  @Override
  public DAOBasket daoBasket() {
    // Like the favourites and preferences accessors, this supplies no DAO.
    return null;
  }

  @Override
  public SharedPreferences sharedPreferences(String name) {
    return null;
  }

  @Override
  public void setWarenkorbLayout(CheckoutLayout checkoutLayout) {

  }

  @Override
  public void setNavigationOverlay(NavOverlayDisplay navoverlay) {

  }

  @Override
  public Button getActionBarFragmentBtnKasse() {
    return null;
  }

  @Override
  public void showProductCollection(String categoryId, TreeMap<String, String> selectionFilter) {

  }

  @Override
  public void preventDrawerOpen(boolean prevent) {

  }

  /**
   * The task is not retried and the exception is dropped, whatever priority is passed.
   */
  @Override public <T> void handleConnectionProblem(AsyncTask<T, ?, ?> task,
      T[] parameters,
      ApiException e,
      ActivityCommunicator.Priority shouldDismissOnInvalidate) {

  }

  @Override
  public boolean isNetworkReachable() {
    // Always false, so code that branches on reachability takes the unreachable branch.
    return false;
  }

  @Override
  public void getNavigationTree(NavigationTreeTask.Delegate delegate) {

  }

  @Override
  public boolean closeSearchBar() {
    return false;
  }

  @Override
  public void openFragmentBySchema(String uri, Uri orginaluri) {

  }

  @Override
  public ClubUser getClubUser() {
    // Stays null even after setClubUser, because that setter stores nothing.
    return null;
  }

  @Override
  public void setClubUser(final ClubUser user) {

  }

  @Override
  public void showNotAMemberDialog() {
  }

  @Override
  public void showNoNetworkDialog() {
  }

  @Override
  public void showCachedDataDialog() {
  }

  @Override
  public void storeToken(ClubToken clubToken) {
  }

  @Override
  public ClubToken intershopToken() {
    // Stays null even after storeToken, which keeps no token.
    return null;
  }

  @Override
  public String getXid() {
    return null;
  }

  @Override
  public CmsAccessToken cmsToken() {
    return null;
  }

  @Override public void refreshSessionCookie() {

  }

  @Override public boolean badgeValue() {
    // Fixed at false, and deleteBadgeValue has nothing to clear.
    return false;
  }

  @Override public void deleteBadgeValue() {

  }

  @Override
  public void notifyInCaseOf(INotifiable notifiable, NotificationCause cause) {

  }

  @Override
  public void stopNotifyingInCaseOf(INotifiable notifiable, NotificationCause cause) {

  }

  @Override
  public void showWebFragment(String url, String title) {
  }

  @Override
  public void backToShop() {
  }

  @Override
  public void backToHome() {
  }

  @Override
  public void logout() {
  }

  @Override
  public NavigationTreeTask createNewNavigationTreeTask(NavigationTreeTask.Delegate delegate) {
    // No task is created, so a caller that executes the returned task must handle null.
    return null;
  }

  @Override
  public void setLowestPriorityToTriggerAction(ActivityCommunicator.Priority priority) {
  }

  @Override
  public void showProductCollection(final String categoryId) {
  }

  @Override
  public void showProductCollectionFromSearch(String searchTerm) {
  }

  @Override
  public void showShop() {
  }

  @Override
  public void showDetailPage(final String productId) {
  }

  @Override
  public void showDetailPage(final String productId, final String productTitle) {
  }

  @Override
  public Filter getCurrentFilter() {
    // Null regardless of setCurrentFilter, which discards its argument.
    return null;
  }

  @Override
  public void setCurrentFilter(Filter currentFilter) {
  }

  @Override
  public String getCategoryId() {
    // Null regardless of setCategoryId, which discards its argument.
    return null;
  }

  @Override
  public void setCategoryId(String categoryId) {
  }

  @Override
  public void showUserClue(int stringIdForTitle) {
  }

  @Override public void showNextFragment(final BaseFragment fragment) {
  }

  @Override public void setSelectionFilter(final TreeMap<String, String> selectionFilter) {
  }

  @Override public TreeMap<String, String> getSelectionFilter() {
    // Returns null rather than an empty map, unlike getCategories, so a caller iterating the
    // selection must check for null first.
    return null;
  }

  @Override
  public void showCategoryFilter(final String categoryId, final String categoryTitle,
                                 final Filter selectFilter) {
  }


  @Override
  public void showProductFilter(final ContentWrapper content, final Filter currentFilter) {
  }
}

/*
 * Loads the home navigation tree as raw JSON through the ApiTask flow and reports either the tree
 * or the ApiException to a single Delegate, which has one method for success and one for failure.
 */
package de.ellazo.shop.api.task.navigation;

import android.app.Activity;
import android.content.Context;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;

import org.json.JSONObject;

/** Loads whole navigation tree from API in background thread. */
public class NavigationTreeTask extends ApiTask<Void, JSONObject> {

  private final NavigationTreeTask.Delegate delegate;

  public NavigationTreeTask(Activity activity, NavigationTreeTask.Delegate delegate) {
    super(activity);
    this.delegate = delegate;
  }

  @Override
  protected JSONObject backgroundRequest(ApiClient api) throws ApiException {
    return api.loadHomeNavigation();
  }

  @Override
  protected void onError(ApiException error, Context context) {
    // Failures are passed on to the delegate rather than handled here.
    delegate.failedToLoad(error);
  }

  @Override
  protected void onPostExecute(JSONObject tree) {
    delegate.receivedNavigationTree(tree);
  }

  public interface Delegate {
    public void receivedNavigationTree(JSONObject tree);

    public void failedToLoad(ApiException error);
  }
}

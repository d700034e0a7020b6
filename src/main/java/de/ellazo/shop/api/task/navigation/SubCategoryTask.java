/*
 * Fetches the child categories of a Category as a JSONArray on a background thread and passes them
 * to the Delegate.
 */
package de.ellazo.shop.api.task.navigation;

import android.app.Activity;
import android.os.AsyncTask;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.response.Category;

import org.json.JSONArray;

/** Loads Json navigation tree from server in given category and triggers a callback on
 * Delegate.
 */
public class SubCategoryTask extends AsyncTask<Void, Void, JSONArray> {

  /**
   * Protected, so subclasses can read which category the request was made for.
   */
  protected final Category category;
  private SubCategoryTask.Delegate delegate;

  public SubCategoryTask(Activity activity, Category category, SubCategoryTask.Delegate delegate) {
    this.delegate = delegate;
    this.category = category;
  }

  @Override
  protected JSONArray doInBackground(Void... params) {
    // There is no try/catch, so whatever loadChildrenFrom returns goes straight to onPostExecute.
    return new ApiClient().loadChildrenFrom(category);
  }

  @Override
  protected void onPostExecute(JSONArray children) {
    delegate.didReceiveChildren(children);
  }

  public interface Delegate {
    public void didReceiveChildren(JSONArray children);
  }
}

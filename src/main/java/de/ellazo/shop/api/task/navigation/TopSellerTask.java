/*
 * Loads the top-seller list for a category id and keeps it in a process-wide cache, so later tasks
 * for the same id return the stored list without a network call. The delegate receives the id
 * together with the list, so one delegate can tell several requests apart.
 */
package de.ellazo.shop.api.task.navigation;

import android.os.AsyncTask;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.response.TopSellerWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TopSellerTask extends AsyncTask<Void, Void, List<TopSellerWrapper>> {

  /**
   * Static and wrapped by Collections.synchronizedMap, so all instances on any thread share one
   * map; entries are never removed.
   */
  private static Map<String, List<TopSellerWrapper>> mCacheTopSeller =
      Collections.synchronizedMap(new TreeMap<String, List<TopSellerWrapper>>());

  private final TopSellerTask.Delegate delegate;
  private String categoryId;

  public TopSellerTask(String categoryId, TopSellerTask.Delegate delegate) {
    this.categoryId = categoryId;
    this.delegate = delegate;
  }

  /**
   * Tells the caller whether running this task would be answered from the cache.
   */
  public boolean cacheAvailable() {
    return mCacheTopSeller.containsKey(categoryId);
  }

  @Override
  protected List<TopSellerWrapper> doInBackground(Void... params) {
    if (!mCacheTopSeller.containsKey(categoryId)) {
      List<TopSellerWrapper> topSeller = new ApiClient().loadTopSellers(categoryId);
      // Whatever loadTopSellers returns is stored, including null, and containsKey then stays true
      // for that id.
      mCacheTopSeller.put(categoryId, topSeller);
    }
    return mCacheTopSeller.get(categoryId);
  }

  @Override
  protected void onPostExecute(List<TopSellerWrapper> list) {
    delegate.receivedList(categoryId, list);
  }

  public interface Delegate {
    public void receivedList(String caregoryGuid, List<TopSellerWrapper> topSellerList);
  }
}

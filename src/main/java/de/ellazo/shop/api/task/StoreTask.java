/*
 * Loads the list of stores, then fetches each store's detail with its own DetailsTask and swaps it
 * into the list at the same index. When every index has reported, the listener set through
 * setOnCollectionListener receives the list, so it must be set before the summary list arrives. A
 * WebView, if given, starts loading its map URL before the request. On failure either task hands a
 * copy of itself to the parent's ActivityCommunicator.
 */
package de.ellazo.shop.api.task;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;
import de.ellazo.shop.api.response.StoreDetail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoreTask extends ApiTask<Void, List<StoreDetail>> {

	private final Activity      parent;
	private       WebView       mapView;
	private       String        urlToLoadMapFrom;
	private       OnStoreListener storeListener;

	/**
	 * The summary list, whose entries are replaced in place by details.
	 */
	private List<StoreDetail> list;
	/**
	 * Number of distinct positions reported so far; compared with size to detect completion.
	 */
	private int count = 0;
	private int size  = 0;
	/**
	 * Positions already reported, so a repeated report is not counted twice; a copy of this task
	 * starts with an empty set.
	 */
	private final Set<Integer> reported = new HashSet<Integer>();

	public StoreTask(final Activity parent, final WebView mapView, final String urlToLoadMapFrom) {
		super(parent);
		this.parent = parent;
		this.mapView = mapView;
		this.urlToLoadMapFrom = urlToLoadMapFrom;
	}

	public StoreTask(final Activity parent) {
		this(parent, null, "");
	}

	public StoreTask(StoreTask task) {
		this(task.parent, task.mapView, task.urlToLoadMapFrom);
		this.storeListener = task.storeListener;
		this.list = task.list;
		this.count = task.count;
		this.size = task.size;


	}

	public void setMapView(WebView mapView) {
		this.mapView = mapView;
	}

	public void setUrlToLoadMapFrom(String urlToLoadMapFrom) {
		this.urlToLoadMapFrom = urlToLoadMapFrom;
	}

	@Override
	protected void onPreExecute() {
		// The one-argument constructor passes a null view and an empty URL, so no map load starts
		// then.
		if (mapView != null && !"".equals(urlToLoadMapFrom)) {
			mapView.loadUrl(urlToLoadMapFrom);
		}
	}

	@Override
	protected List<StoreDetail> backgroundRequest(ApiClient client) throws ApiException {
		return client.getStores();
	}

	@Override
	protected void onError(ApiException exception, Context baseContex) {
		exception.printStackTrace();
		final ActivityCommunicator communicator = (ActivityCommunicator) parent;
		// The summary load is handed over with HIGH priority, detail loads with MEDIUM.
		communicator.handleConnectionProblem(new StoreTask(this), null, exception, ActivityCommunicator.Priority.HIGH);
	}

	@Override
	protected void onPostExecute(List<StoreDetail> list) {
		// Without a listener, no details are fetched. An empty list starts no detail tasks, so the
		// listener is called at once.
		if (list != null && storeListener != null) {
			this.list = list;
			this.size = list.size();
			for (int i = 0, len = list.size(); i < len; ++i) {
				// Each detail task gets its index as position, so its result lands on the entry it
				// was made for.
				new DetailsTask(this, parent, list.get(i).getId(), i).execute();
			}
			if (size == 0) {
				storeListener.onLoadFinish(list);
			}
		}
	}

	public void setOnCollectionListener(OnStoreListener listener) {
		storeListener = listener;
	}


	/**
	 * A simple callback that is invoked during loading
	 */
	public static interface OnStoreListener {
		/**
		 * Called when all resources are loaded
		 */
		void onLoadFinish(final List<StoreDetail> stores);
	}

	/**
	 * Called once per finished detail task. A null detail keeps the summary entry at that
	 * position. count tracks the positions reported so far (a retried detail reports its position
	 * again and counts once), so with size 3 the third position notifies the listener.
	 */
	final void updateListAtPosition(StoreDetail detail, int position) {
		if (detail != null) {
			// Removing and inserting at the same index replaces the entry while keeping the list
			// size and all other indexes unchanged.
			list.remove(position);
			list.add(position, detail);
		}

		if (reported.add(position)) {
			++count;
		}
		if (count == size) {
			storeListener.onLoadFinish(list);
		}

	}

	class DetailsTask extends ApiTask<Void, StoreDetail> {

		private final Activity parent;
		final StoreTask storeTask;
		private String storeId;
		private int    position;

		public DetailsTask(StoreTask storeTask, Activity parent, String id, int position) {
			super(parent);
			this.storeTask = storeTask;
			this.parent = parent;
			this.storeId = id;
			this.position = position;
		}

		/**
		 * The copy keeps parent, store id and position, so its result fills the same index.
		 */
		public DetailsTask(StoreTask storeTask, DetailsTask detailsTask) {
			this(storeTask, detailsTask.parent, detailsTask.storeId, detailsTask.position);
		}

		@Override
		protected StoreDetail backgroundRequest(ApiClient client) throws ApiException {
			return client.getStoreDetail(storeId);
		}

		@Override
		protected void onError(ApiException exception, Context baseContex) {
			exception.printStackTrace();
			final ActivityCommunicator communicator = (ActivityCommunicator) parent;
			// The copy reports to the same StoreTask, whose reported set keeps its position from
			// counting twice.
			communicator.handleConnectionProblem(new DetailsTask(storeTask, this), null, exception, ActivityCommunicator.Priority.MEDIUM);

		}

		@Override
		protected void onPostExecute(StoreDetail result) {
			storeTask.updateListAtPosition(result, position);
		}

	}


}

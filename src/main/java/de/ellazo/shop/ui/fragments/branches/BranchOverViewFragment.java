/*
 * Lists stores under a header that holds a web map, ordered by distance when a device location is
 * known and by name otherwise. A background StoreTask loads the stores. Both its result and the
 * location callbacks run onReceivedInformation, which sorts the shared stores list, refills the
 * list adapter and redraws the map markers through JavaScript calls. The map page can call back
 * through a JavaScript bridge to open a store's details, matched against the adapter by
 * coordinates. Once stores have been shown, the task field is cleared; later view creations then
 * load the map page directly and draw the markers when it finishes loading.
 */
package de.ellazo.shop.ui.fragments.branches;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.StoreDetail;
import de.ellazo.shop.api.task.StoreTask;
import de.ellazo.shop.api.task.StoreTask.OnStoreListener;
import de.ellazo.shop.ui.adapter.branches.BranchLocationListAdapter;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.views.BranchListView;
import de.ellazo.shop.util.ApplicationLocationManager;
import de.ellazo.shop.util.ApplicationLocationManager.LocationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BranchOverViewFragment extends BaseFragment implements
		OnItemClickListener, OnStoreListener, LocationCallback {

	Location currentLocation = null;
	/**
	 * Set on every location callback, even one with a null location, so on its own it does not
	 * mean currentLocation is usable.
	 */
	boolean locationReceived = false;
	private boolean storeInformationLoaded = false;
	/**
	 * Null once stores have been shown; onCreateView and StoreWebClient check this to choose
	 * between running the task and drawing markers after the page loads.
	 */
	StoreTask task;

	private ApplicationLocationManager locationManager;
	BranchLocationListAdapter adapter;
	private List<StoreDetail> stores;

	private WebView map_view;
	private LinearLayout header;

	public static BranchOverViewFragment newInstance() {
		return new BranchOverViewFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getCommunicator() != null)
			locationManager = getCommunicator().getLocationManager();
		initStoreTask();
		adapter = new BranchLocationListAdapter(getActivity(),
				new ArrayList<StoreDetail>(), locationManager);
	}

	private void initStoreTask() {
		task = new StoreTask(getActivity());
		task.setOnCollectionListener(this);
	}

	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.branches_overview, container, false);

		BranchListView listView = (BranchListView) v
				.findViewById(R.id.list_branches);
		header = (LinearLayout) inflater.inflate(R.layout.branch_head, listView,
				false);

		map_view = (WebView) header.findViewById(R.id.map_overview);
		WebSettings settings = map_view.getSettings();
		settings.setJavaScriptEnabled(true);

		map_view.addJavascriptInterface(new WebAppInterface(), "Android");
		map_view.setWebViewClient(new StoreWebClient());

		if (task != null) {
			// An AsyncTask can be executed only once, so a finished task is replaced before it
			// runs again.
			if (task.getStatus() == Status.FINISHED)
				initStoreTask();
			if (task.getStatus() != Status.RUNNING) {
				task.setMapView(map_view);
				task.setUrlToLoadMapFrom("file:///android_asset/map.html");
				task.execute();
			}
		} else {
			// Stores are already known on this path, so the loading overlay is hidden and
			// StoreWebClient adds the markers after the page loads.
			header.findViewById(R.id.overlay).setVisibility(View.GONE);
			map_view.loadUrl("file:///android_asset/map.html");
		}
		if (locationManager != null)

			locationManager.requestLocationUpdates(this);

		v.findViewById(R.id.text_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});
		listView.addHeaderView(header);
		listView.setOnItemClickListener(this);

		listView.setAdapter(adapter);

		return v;
	}

	@Override
	public void onDestroyView() {
		if (locationManager != null)
			locationManager.stopLocationUpdates();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header -> no interaction
		if (position > 0 && id >= 0) {
			StoreDetail s = (StoreDetail) parent.getAdapter()
					.getItem(position);
			if (getCommunicator() != null)
				getCommunicator().showNextFragment(
						BranchDetailFragment.newInstance(s));
		}
	}

	@Override
	public void onLoadFinish(List<StoreDetail> collection) {
		if (collection != null) {
			stores = collection;
			storeInformationLoaded = true;
			onReceivedInformation();
		}
	}

	private class StoreWebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs only when the stores were already loaded; while the task is pending,
			// onReceivedInformation draws the markers once loading finishes.
			if (task == null)
				updateMarkers(locationReceived && currentLocation != null);

		}

	}

	private void onReceivedInformation() {

		// Does nothing until stores have arrived, so a location that comes first is only stored
		// and used later.
		if (storeInformationLoaded) {

			header.findViewById(R.id.overlay).setVisibility(View.GONE);
			if (stores == null)
				return;
			if (locationReceived && currentLocation != null) {

				for (StoreDetail myStore : stores) {
					if (myStore != null) {
						try {
							myStore.setCurrentDistance(ApplicationLocationManager
									.getDistanceFromGeoCord(myStore.getAddress()
											.getLatitude(), myStore
											.getAddress().getLongitude(),
											currentLocation));
						} catch (NullPointerException e) {
							// A store without usable address data gets distance 0, so the distance
							// sort puts it at the front.
							myStore.setCurrentDistance(0);
						}
					}

				}

				Collections.sort(stores, distanceComparator);

				// Finds the first store after index 0 that lies beyond MAX_DISTANCE_HOME_TILE. For
				// distances 5, 20, 80 and 120 that is index 2, which gets the separator, and the
				// header switches to the other-stores text. Index 0 is skipped, so the nearest
				// store never starts the separated part.
				for (int i = 0; i < stores.size(); i++) {
					if (stores.get(i).getCurrentDistance() > MAX_DISTANCE_HOME_TILE
							&& i != 0) {
						stores.get(i).setContainsListSeparator();
						((TextView) header.findViewById(R.id.text_header_list))
								.setText(R.string.branch_list_others);
						break;
					}
				}

				updateMarkers(true);
			} else {
				Collections.sort(stores, new Comparator<StoreDetail>() {

					@Override
					public int compare(StoreDetail lhs, StoreDetail rhs) {
						return lhs.getName().compareToIgnoreCase(rhs.getName());
					}
				});
				((TextView) header.findViewById(R.id.text_header_list))
						.setText(R.string.branch_all_stores);
				updateMarkers(false);
			}
			// Refilling from the sorted list keeps the list order the same as the marker order
			// drawn by updateMarkers.
			adapter.clear();
			adapter.addAll(stores);
			// Clearing the task marks the stores as loaded for later onCreateView and
			// StoreWebClient calls.
			task = null;
		}
	}

	private static final double MAX_DISTANCE_HOME_TILE = 50;

	/**
	 * Clears the map, then adds one marker per store in list order. When sorted is true, the first
	 * store (the nearest after a distance sort) gets the home marker and all others get other
	 * markers. Coordinates are concatenated into the JavaScript call string.
	 */
	final void updateMarkers(boolean sorted) {

		map_view.loadUrl("javascript:removeAllMarkers()");

		boolean isHome = sorted;
		for (StoreDetail store : stores) {
			if (isHome) {
				map_view.loadUrl("javascript:addHomeMarker("
						+ store.getAddress().getLatitude() + ","
						+ store.getAddress().getLongitude() + ")");
				isHome = false;
			} else
				map_view.loadUrl("javascript:addOtherMarker("
						+ store.getAddress().getLatitude() + ","
						+ store.getAddress().getLongitude() + ")");
		}

	}

	@Override
	public void updateLocationFailed() {
	}

	private class WebAppInterface {

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void openDetails(double lat, double lng) {

			// WebView calls this from a background thread, hence runOnUiThread. A store matches
			// when both of its coordinates lie within 0.0001 of the given point, and each match
			// opens a detail fragment.
			for (int i = 0; i < adapter.getCount(); i++)
				if (adapter.getItem(i).getAddress().getLatitude() - 0.0001 <= lat
						&& adapter.getItem(i).getAddress().getLatitude() + 0.0001 >= lat
						&& adapter.getItem(i).getAddress().getLongitude() - 0.0001 <= lng
						&& adapter.getItem(i).getAddress().getLongitude() + 0.0001 >= lng) {
					final int j = i;
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (getCommunicator() != null)
								getCommunicator().showNextFragment(
										BranchDetailFragment
												.newInstance(adapter.getItem(j)));
						}
					});
				}
		}
	}

	@Override
	public void onReceivedLastKnownLocation(Location location) {
		locationReceived = true;
		// An identical repeated location is ignored, which avoids a needless re-sort and marker
		// redraw.
		if (location == null || location.equals(currentLocation))
			return;
		currentLocation = location;
		onReceivedInformation();
	}

	/**
	 * Near stores come first, ordered by distance, and far ones follow, ordered by name. For 10
	 * against 60 the minimum is 10, so distances decide and 10 goes first. For 70 against 60 the
	 * minimum of 60 exceeds 50, so the names decide.
	 */
	private Comparator<StoreDetail> distanceComparator = new Comparator<StoreDetail>() {

		@Override
		public int compare(StoreDetail object1, StoreDetail object2) {
			if (Math.min(object1.getCurrentDistance(),
					object2.getCurrentDistance()) > MAX_DISTANCE_HOME_TILE)
				return object1.getName().compareToIgnoreCase(object2.getName());
			return Double.compare(object1.getCurrentDistance(), object2
					.getCurrentDistance());
		}
	};

}

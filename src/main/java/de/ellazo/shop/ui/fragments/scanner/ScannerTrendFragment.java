/*
 * Shows the user's scanner history as a list of catalog pages, newest first, and opens a result
 * screen for a tapped page. onCreateView builds the list with an empty TrendAdapter, then each
 * onResume starts an ApiAsyncTask that loads the history in the background. The task reports back
 * to this fragment through onApiResultReturned or onApiError. A result replaces the adapter
 * contents and toggles the "no items" placeholder. onResume follows onCreateView in the fragment
 * lifecycle, so trend_list and noElementsTextView are set before any result can arrive.
 */
package de.ellazo.shop.ui.fragments.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiAsyncTask;
import de.ellazo.shop.api.ApiAsyncTask.Callback;
import de.ellazo.shop.api.ApiAsyncTask.Request;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.response.CatalogPage;
import de.ellazo.shop.ui.adapter.scanner.TrendAdapter;
import de.ellazo.shop.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScannerTrendFragment extends BaseFragment implements
    View.OnClickListener, AdapterView.OnItemClickListener,
    ApiAsyncTask.Callback<List<CatalogPage>, Void> {

  private ListView trend_list;
  private View noElementsTextView;

  public static ScannerTrendFragment newInstance() {
    return new ScannerTrendFragment();
  }

  public ScannerTrendFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_scanner_trend_layout,
        container, false);
    view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    noElementsTextView = view.findViewById(R.id.historyNoItemsPlaceholder);

    // The adapter starts empty and is filled only when a load succeeds.
    List<CatalogPage> list = new ArrayList<CatalogPage>();
    TrendAdapter trendAdapter = new TrendAdapter(getActivity(), list);

    trend_list = (ListView) view.findViewById(R.id.trend_list);
    trend_list.setAdapter(trendAdapter);
    trend_list.setOnItemClickListener(this);

    return view;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        getActivity().onBackPressed();
        break;
      default:
        AppLogger.log("No click action for this View");
        break;
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // Because this runs on every resume, the history reloads each time the fragment comes back to
    // the front, not just the first time.
    new ApiAsyncTask<Void, Void, List<CatalogPage>>(getActivity(), this,
        new ApiAsyncTask.Request<Void, Void, List<CatalogPage>>() {

          @Override
          public List<CatalogPage> backgroundRequest(
              ApiAsyncTask<Void, Void, List<CatalogPage>> task,
              ApiClient client, Void... params) throws ApiException {
            return client.loadScannerHistory(getActivity());
          }

        }).execute();

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    // The page is read from the adapter at the tapped position, so it follows the sorted order set
    // in onApiResultReturned.
    getCommunicator().showNextFragment(
        ScannerResultFragment.newInstance(((CatalogPage) trend_list
            .getAdapter().getItem(position))));
  }

  @Override
  public void onProgressUpdate(Void... progress) {
  }

  @Override
  public void onApiResultReturned(List<CatalogPage> pages) {
    // perform reverse sort to show newer pages at the top of the list
    Collections.sort(pages, new Comparator<CatalogPage>() {
      public int compare(CatalogPage lhs, CatalogPage rhs) {
        // Negating the comparison flips the order: if lhs has the smaller timestamp, compareTo is
        // negative and becomes positive, so rhs sorts ahead of lhs.
        return (lhs.getTimestamp().compareTo(rhs.getTimestamp()) * -1);
      }
    });

    ((TrendAdapter) trend_list.getAdapter()).clear();
    ((TrendAdapter) trend_list.getAdapter()).addAll(pages);

    // The placeholder shows only for an empty result and is hidden again once a later load returns
    // pages.
    if (pages.isEmpty()) {
      noElementsTextView.setVisibility(View.VISIBLE);
    } else {
      noElementsTextView.setVisibility(View.GONE);
    }

  }

  @Override
  public void onApiError(ApiException ex) {
    // On failure the stack trace is printed and nothing else happens, so the list and placeholder
    // keep whatever the last successful load set.
    ex.printStackTrace();
  }

}

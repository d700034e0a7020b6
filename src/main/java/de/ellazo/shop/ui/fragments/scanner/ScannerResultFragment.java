/*
 * Shows the products of one catalogue page. newInstance stores the page as JSON text, and
 * onCreateView parses it back, fills a list header with the page's thumbnail, name and number, and
 * starts the inherited ProductCollectionFragment loading for the page's product order numbers. The
 * loaded styles arrive in addStylesFromContentWrapper and go into the ProductAdapter, and a tap on
 * a product opens its detail page.
 */
package de.ellazo.shop.ui.fragments.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.CatalogPage;
import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.ui.adapter.ProductAdapter;
import de.ellazo.shop.ui.adapter.ProductAdapter.OnProductItemClickListener;
import de.ellazo.shop.ui.fragments.productcollection.ProductCollectionFragment;
import de.ellazo.shop.ui.views.ImageViewProgress;
import de.ellazo.shop.util.PhoneService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of a scanned catalogue page, below the page's thumbnail, name and number and the
 * ordering hotline.
 */
public class ScannerResultFragment extends ProductCollectionFragment implements
    View.OnClickListener, OnProductItemClickListener {

  private static final String KEY_CATALOG_PAGE = "KEY_CATALOG_PAGE";

  private ProductAdapter currentAdapter;

  public static ScannerResultFragment newInstance(CatalogPage page) {
    ScannerResultFragment fragment = new ScannerResultFragment();
    Bundle args = new Bundle();
    // The page travels as its toString text, which has to be JSON that CatalogPage.parse reads
    // back in onCreateView.
    args.putString(KEY_CATALOG_PAGE, page.toString());
    fragment.setArguments(args);
    return fragment;
  }

  public ScannerResultFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.scanner_result_fragment_list, container, false);
    ListView listView = (ListView) view.findViewById(R.id.scanner_result_list_view);

    View header = inflater.inflate(R.layout.scanner_result_fragment_header, listView, false);
    header.findViewById(R.id.scanner_result_btn_back).setOnClickListener(this);
    header.findViewById(R.id.scanner_result_call_container).setOnClickListener(this);
    // Passing false for isSelectable keeps the header from being clicked or selected as a list
    // item.
    listView.addHeaderView(header, null, false);

    // Kept in a field because the inherited loading reports back through
    // addStylesFromContentWrapper, which fills this adapter.
    currentAdapter = new ProductAdapter(this, R.layout.collection_item_product_list_view);
    currentAdapter.setScrollViewDelegate(this);
    currentAdapter.setOnProductItemClickListener(this);
    currentAdapter.setListView(listView);

    try {
      CatalogPage page = CatalogPage.parse(new JSONObject(getArguments().getString(KEY_CATALOG_PAGE)));
      ((ImageViewProgress) header.findViewById(R.id.scanner_result_img_preview)).loadUrl(page.getThumbNailUrl());
      ((TextView) header.findViewById(R.id.scanner_result_txt_catalog)).setText(page.getName());
      ((TextView) header.findViewById(R.id.scanner_result_txt_details)).setText(
          getString(R.string.trend_listlabel_page) + page.getPageNumber());

      resetPagination();
      loadScannerCollectionBy(false, page.getProductOrderNumbers());
    } catch (JSONException e) {
      // If the argument is not valid JSON, the error is only logged, and the header and list stay
      // unfilled.
      AppLogger.e("ScannerResultFragment", e);
    }
    return view;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.scanner_result_btn_back:
        getActivity().onBackPressed();
        break;
      case R.id.scanner_result_call_container:
        // The hotline number is a fixed PhoneService constant, not a value taken from the page.
        PhoneService.startCall(getActivity(), PhoneService.SPORT_SCHECK_NUMBER);
        break;
      default:
        AppLogger.log("No click action for this View");
        break;
    }
  }

  @Override
  protected void addStylesFromContentWrapper(ContentWrapper wrapper, boolean add) {
    // With add false the new styles replace the list; with add true they are appended to the
    // styles already shown.
    if (!add) {
      currentAdapter.clear();
    }
    currentAdapter.addAll(wrapper.lsStyles());
    currentAdapter.notifyDataSetChanged();
  }

  @Override
  protected void collectionDidReachEnd() {
  }

  /**
   * A catalogue page comes in one answer, so there is no next page to load.
   */
  @Override
  protected void collectionUpdateNecessary() {
  }

  @Override
  public void onTab(int position) {
    // Opens the detail page of the tapped style by its style id.
    getCommunicator().showDetailPage(currentAdapter.getItem(position).getStyleId());
  }

  @Override
  public void onDetach() {
    // The adapter is null when the view was never created. Otherwise it is told of the detach and
    // then dropped, so no later callback uses it.
    if (currentAdapter != null) {
      currentAdapter.onDetach();
      currentAdapter = null;
    }
    super.onDetach();
  }

}

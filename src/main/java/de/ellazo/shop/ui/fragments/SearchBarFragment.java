/*
 * Provides a search field that starts a product search from the keyboard's search action. The text
 * is URL-encoded as UTF-8, the product filter is reset, and the communicator is asked to show a
 * product collection for the encoded term. The keyboard is raised once the view is created and
 * lowered on pause, on abort and on search. The fragment also holds its own result list and
 * adapter, and tapping one of its items opens that product's detail page.
 */
package de.ellazo.shop.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.adapter.ProductAdapter;
import de.ellazo.shop.ui.adapter.ProductAdapter.OnProductItemClickListener;
import de.ellazo.shop.ui.views.ProductCollectionListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchBarFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnProductItemClickListener {

	EditText txtInput;
	private Button btnAbort;
	ProductCollectionListView productResultCollection;
	private ProductAdapter productListAdapter;
	String currentSearchTerm;
	/**
	 * Only ever set to false, after a search has been started.
	 */
	boolean isInUpdate;
	private TextView txtResultCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View searchbarLayout = inflater.inflate(R.layout.fragment_offline_searchbar, container, false);

		txtInput = (EditText) searchbarLayout.findViewById(R.id.searchbarEditText);
		btnAbort = (Button) searchbarLayout.findViewById(R.id.searchbarBtnAbort);
		// Abort empties the field, hides the keyboard and asks the communicator to close the
		// search bar.
		btnAbort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtInput.setText("");
				resignInputFocus();
				getCommunicator().closeSearchBar();
			}
		});

		txtResultCount = (TextView) searchbarLayout.findViewById(R.id.productCollectionTxtNumResults);

		// product results
		productResultCollection = (ProductCollectionListView) searchbarLayout.findViewById(R.id.productResultCollection);
		// The result list gets its own adapter with the list item layout; this fragment receives
		// its item taps, scrolls and clicks.
		productListAdapter = new ProductAdapter(this, R.layout.collection_item_product_list_view);
		productListAdapter.setOnProductItemClickListener(this);
		productResultCollection.setAdapter(productListAdapter);
		productResultCollection.setOnScrollListener(this);
		productResultCollection.setOnItemClickListener(this);

		txtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		txtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed. Any other action returns false, so the
				// default editor handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// here we need to start the product collection for the term
					// entered, replacing the current one
					resignInputFocus();

					// send search term to activity
					try {
						Editable editableText = txtInput.getText();
						if (editableText != null) {
							// URL-encoding turns, for example, "rote schuhe" into "rote+schuhe".
							// Every Java platform supports UTF-8, so the catch block only logs.
							currentSearchTerm = URLEncoder.encode(editableText.toString(), "utf-8");
							initSearchWithTerm(currentSearchTerm);
							isInUpdate = false;
							productResultCollection.setVisibility(View.VISIBLE);
						}
					} catch (UnsupportedEncodingException e) {
						AppLogger.error( "onEditorActionListener", e);
					}
					handled = true;
				}
				return handled;
			}
		});

		return searchbarLayout;
	}

	/**
	 * Resets the shared product filter before showing the results, so a new search is not narrowed
	 * by an earlier selection.
	 */
	final void initSearchWithTerm(@SuppressWarnings("SameParameterValue") String searchTerm) {
		ProductFilterFragment.resetFilter(); // Reset filter, we are search new items
		getCommunicator().showProductCollectionFromSearch(searchTerm);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The keyboard is requested once the view exists, because becomeInputFocus needs the field
		// attached.
		super.onViewCreated(view,savedInstanceState);

		becomeInputFocus();
	}

	/**
	 * Clears the field's focus and hides the keyboard through the field's window token; it needs
	 * an attached activity for getSystemService.
	 */
	final void resignInputFocus() {
		txtInput.clearFocus();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtInput.getWindowToken(), 0);
	}

	private void becomeInputFocus() {
		// Makes the field focusable in touch mode before requesting focus, so the request can
		// succeed; the keyboard is then shown implicitly.
		txtInput.setFocusableInTouchMode(true);
		txtInput.requestFocus();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txtInput, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onPause() {
		super.onPause();
		resignInputFocus();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLogger.debug(String.format("onItemClick position %d", position));
	}

	@Override
	public void onTab(int position) {
		AppLogger.debug(String.format("%s %d", "onTap position", position));

		getCommunicator().showDetailPage(productListAdapter.getItem(position).getStyleId());

	}

	@Override
	public NavOverlayDisplay navOverlayDisplay() {
		return NavOverlayDisplay.SHOW_NONE;
	}
}

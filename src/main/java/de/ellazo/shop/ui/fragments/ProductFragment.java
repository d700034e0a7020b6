/*
 * Shows a paged list or grid of products, either for a search term or for the current category
 * collection. onCreateView takes the filters from the communicator, wires the views, resets
 * pagination and requests the first page. Each loaded page arrives in addStylesFromContentWrapper,
 * which replaces or appends the contents of the single ProductAdapter and updates the count, the
 * category button and the empty message. Switching layout resets pagination and moves the adapter
 * to the other view of the ViewSwitcher. A delayed runnable later tells the adapter that scrolling
 * is idle, and onDetach clears the communicator filters and releases the adapter.
 */
package de.ellazo.shop.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.api.response.StyleWrapper;
import de.ellazo.shop.ui.adapter.ProductAdapter;
import de.ellazo.shop.ui.adapter.ProductAdapter.OnProductItemClickListener;
import de.ellazo.shop.ui.font.Font;
import de.ellazo.shop.ui.fragments.productcollection.ProductCollectionFragment;
import de.ellazo.shop.ui.fragments.productcollection.ScrollViewDelegate;
import de.ellazo.shop.ui.views.ProductCollectionGridView;
import de.ellazo.shop.ui.views.ProductCollectionListView;

import java.net.URLDecoder;
import java.util.List;

public class ProductFragment extends ProductCollectionFragment
		implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnProductItemClickListener, ScrollViewDelegate {

    private static final String CATEGORY_KEY = "category";

	private final Handler uiHandler = new Handler();
	/**
	 * Runs 200 ms after being posted, so the adapter hears that scrolling is idle once the new
	 * views are laid out. It checks for null because onDetach nulls the adapter while a post may
	 * still be pending.
	 */
	private final Runnable updateUI = new Runnable() {
		@Override
		public void run() {
			if (currentAdapter != null) {
				currentAdapter.onScrollStateIdle();
			}
		}
	};
	private View rootView;

	private TextView txtResultCount;
	private ImageButton btnSwitcher;
	private ImageButton btnCategoriesFilter;
	private View btnFilter;
	private ViewSwitcher viewSwitcher;
    private RelativeLayout product_collection_load_new;
    private ProgressBar progressBar;

    private AbsListView currentListView;
    /**
     * Package-visible and set to null in onDetach, so any code that can run afterwards must check
     * it.
     */
    ProductAdapter currentAdapter;

	/**
	 * Null means collection mode. A non-null value selects the search loaders in onCreateView,
	 * collectionUpdateNecessary and the empty-message logic.
	 */
	String searchTerm = null;
	/**
	 * Lets the first updateUI call post the idle callback even when override is false; the first
	 * post clears it.
	 */
	private boolean isInitial = true;
	static final String KEY_SEARCH_TERM = "KEY_SEARCH_TERM";
	private static final String KEY_FILTER = "KEY_FILTER";

    /**
     * Creates a fragment without arguments, so onCreateView loads the collection instead of a
     * search.
     */
    public static ProductFragment newInstance() {
		return new ProductFragment();
	}

	/**
	 * The term stored under KEY_SEARCH_TERM is read back in onCreateView and switches the fragment
	 * into search mode.
	 */
	public static ProductFragment newInstance(String search_term) {
		ProductFragment fragment = new ProductFragment();
		Bundle args = new Bundle();
		args.putString(KEY_SEARCH_TERM, search_term);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void reset() {
		super.reset();

		if (currentAdapter != null) {
			currentAdapter.clear();
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (txtResultCount != null) {
			txtResultCount.setText("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_collection, container, false);

        // The filter state is read from the communicator on every view creation, so a recreated
        // view keeps the selection made on the filter screens.
        filter = getCommunicator().getCurrentFilter();
        categoryId = getCommunicator().getCategoryId();

        // mFilter keeps its previous value when the communicator holds no selection filter.
        if(getCommunicator().getSelectionFilter() != null){
            mFilter = getCommunicator().getSelectionFilter();
        }

        product_collection_load_new = (RelativeLayout) rootView.findViewById(R.id.product_collection_load_new);
        progressBar = (ProgressBar) rootView.findViewById(R.id.product_collection_load_new_progress_bar);
        txtResultCount = (TextView) rootView.findViewById(R.id.productCollectionTxtNumResults);

        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.productCollectionSwitcher);

        // The adapter starts with the list item layout; the switcher button swaps it to the grid
        // layout and back.
        currentAdapter = new ProductAdapter(this, R.layout.collection_item_product_list_view);
        currentAdapter.setScrollViewDelegate(this);
		currentAdapter.setOnProductItemClickListener(this);

        currentListView = (AbsListView) rootView.findViewById(R.id.productCollectionListView);
		if (currentListView != null) {
            currentListView.setScrollContainer(false);
        }
		currentAdapter.setListView(currentListView);

        Bundle args = getArguments();
		// When present, the argument overrides any term already set, for example one stored by
		// SearchResultFragment.storeSearchTerm.
		if (args != null && args.containsKey(KEY_SEARCH_TERM)) {
            searchTerm = args.getString(KEY_SEARCH_TERM);
        }

		// on the first fragment start load first data page
		resetPagination();

        if (searchTerm != null) {
			loadFirstPageFromSearchTerm(searchTerm, mFilter, true);
		} else {
			loadCollectionFirstPage(true);
		}

		btnSwitcher = (ImageButton) rootView.findViewById(R.id.productCollectionBtnSwitcher);
		btnSwitcher.setOnClickListener(this);

		final View btnBack = rootView.findViewById(R.id.productCollectionBtnBack);
		btnBack.setOnClickListener(this);

		btnFilter = rootView.findViewById(R.id.productCollectionBtnFilter);
		btnFilter.setOnClickListener(this);

        btnCategoriesFilter = (ImageButton) rootView.findViewById(R.id.productCollectionBtnCategory);
        btnCategoriesFilter.setOnClickListener(this);

        // Registers this fragment as the scroll delegate both on the adapter and on the base
        // class.
        setScrollViewDelegate(this);

        // category filter stays disabled until the loaded content contains categories
        btnCategoriesFilter.setEnabled(false);
        btnCategoriesFilter.setAlpha(0.5f);

        // The attribute filter is always usable, unlike the category button, which waits for
        // content.
        btnFilter.setEnabled(true);
        btnFilter.setAlpha(1.0f);

        return rootView;
	}

	@Override
	public void onClick(View view) {
		// The buttons are told apart by view id; any other id falls through and does nothing.
		switch (view.getId()) {
		case R.id.productCollectionBtnBack:
			getActivity().onBackPressed();
			break;

		case R.id.productCollectionBtnSwitcher:
			// reset the pagination for switched views
			resetPagination();

			// The button tag holds the layout now shown: "list" switches to the grid, and any
			// other tag switches back to the list.
			if (((String) btnSwitcher.getTag()).equalsIgnoreCase("list")) {
                // Assumes the switcher's next view is the grid view; the cast fails for any other
                // type.
                currentListView = (ProductCollectionGridView) viewSwitcher.getNextView();
                if (currentListView != null) {
                    currentListView.setScrollContainer(false);
                }
				currentAdapter.setLayout(R.layout.collection_item_product_grid_view);
                currentAdapter.setListView(currentListView);
				viewSwitcher.showNext();
				// reinit tag in button
				btnSwitcher.setTag("grid");
				btnSwitcher.setImageResource(R.drawable.btn_product_collection_switch_to_list);
				uiHandler.postDelayed(updateUI, 200);
				// Makes the adapter refresh the items in the newly shown view once scrolling is
				// idle.
				updateUI(true);
			} else {
                // The reverse switch: the list view becomes current again and the adapter is
                // rebound to it with the list item layout.
                currentListView = (ProductCollectionListView) viewSwitcher.getNextView();
                currentAdapter.setLayout(R.layout.collection_item_product_list_view);
                currentAdapter.setListView(currentListView);
				viewSwitcher.getNextView();
				viewSwitcher.showPrevious();
				// reinit tag in button
				btnSwitcher.setTag("list");
				btnSwitcher.setImageResource(R.drawable.btn_product_collection_switch_to_grid);
				updateUI(true);
			}
			break;

		case R.id.productCollectionBtnFilter:
            // Both filter screens need the last loaded content. Before the first page arrives the
            // press is only logged.
            if (contentWrapper != null) {
                getCommunicator().showProductFilter(contentWrapper, filter);
            } else {
                AppLogger.debug( "ContentWrapper is null");
            }
			break;

		case R.id.productCollectionBtnCategory:
            if (contentWrapper != null) {
                // The category filter gets the loaded content as a JSON string, together with the
                // category id and the current filter.
                getCommunicator().showCategoryFilter(categoryId, contentWrapper.toJsonString(), filter);
            } else {
                AppLogger.debug( "ContentWrapper is null");
            }
            break;
		}
	}

	/**
	 * Posts the idle callback only when forced or on the very first call. For example, an appended
	 * page passes false after the initial load, so nothing is posted.
	 */
	private void updateUI(boolean override) {
		if (override || isInitial) {
            isInitial = false;
            // not in first Frame
            uiHandler.postDelayed(updateUI, 200);
        }
    }

	@Override
	protected void addStylesFromContentWrapper(ContentWrapper wrapper, boolean appendData) {
        // The category button becomes active only when the loaded content has categories.
        if(!wrapper.containsCategories()) {
            btnCategoriesFilter.setEnabled(false);
            btnCategoriesFilter.setAlpha(0.5f);
        } else {
            btnCategoriesFilter.setEnabled(true);
            btnCategoriesFilter.setAlpha(1.0f);
        }

		txtResultCount.setText(String.format("%d Artikel", wrapper.count()));
        // A page has arrived, so the loading row for the next page is hidden.
        product_collection_load_new.setVisibility(View.GONE);

        final List<StyleWrapper> lsStyles = wrapper.lsStyles();

		if (!appendData) {
			currentAdapter.clear();
		}

		if (currentAdapter != null) {
			currentAdapter.addAll(lsStyles);
			currentAdapter.notifyDataSetChanged();
		}

		// Forces the visible rows to rebind after their contents were replaced.
		if (!appendData) {
			currentListView.invalidateViews();
		}

		final Context context = getActivity();
		final SharedPreferences prefs =
					context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		// The flag defaults to true, so the favourite hint is shown on the first load only.
		// Setting it to false with apply() writes it in the background.
		if (prefs.getBoolean("PREFERENCES_KEY_SWIPE_TO_ADD_TO_MERKZETTEL", true)) {

			if (getCommunicator() != null) {
                getCommunicator().showUserClue(R.drawable.instruction_favorite);
            }
			// note already started
			prefs.edit().putBoolean("PREFERENCES_KEY_SWIPE_TO_ADD_TO_MERKZETTEL", false).apply();
		}

		// A first page always forces the idle callback; an appended page posts it only while
		// isInitial is still set.
		updateUI(!appendData);

		final TextView emptyMessage = (TextView) rootView.findViewById(R.id.productCollectionEmptyMessage);

		// The empty message is shown only for searches with a count of zero or less. The term is
		// URL-decoded because SearchBarFragment URL-encodes it before passing it on.
		if((searchTerm != null) && (wrapper.count() <= 0)) {
			emptyMessage.setTypeface(Font.manager().getFargo());
			emptyMessage.setVisibility(View.VISIBLE);
			String text = getResources().getText(R.string.offline_product_collection_search_text).toString();
			emptyMessage.setText(String.format(text, URLDecoder.decode(searchTerm)));
		} else {
			emptyMessage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void collectionUpdateNecessary() {
		// reload next page of products
        product_collection_load_new.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

		// if search term was supplied load the next page of the search
		if (searchTerm != null) {
			loadNextFromSearchTerm(searchTerm);
		} else {
			loadNextCollection();
		}
	}

	@Override
	protected void collectionDidReachEnd() {
        product_collection_load_new.setVisibility(View.GONE);
        product_collection_load_new.postInvalidate();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onTab(int position) {
        if(getCommunicator() != null) {
            getCommunicator().showDetailPage(currentAdapter.getItem(position).getStyleId());
        }
	}

    @Override
    public void onDetach() {
        if (getCommunicator() != null) {
            getCommunicator().setCurrentFilter(null);
            getCommunicator().setSelectionFilter(null);
        }
        if (currentAdapter != null) {
            currentAdapter.onDetach();
            currentAdapter = null;
        }
        super.onDetach();
    }

}

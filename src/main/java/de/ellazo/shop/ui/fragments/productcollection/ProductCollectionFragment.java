/*
 * Loads product collections page by page from the backend, by category, search term or scanner
 * codes, and hands each result to subclasses for display. Each load method writes paging
 * parameters into a filter map, sets the in-progress flag and starts a backend request whose
 * callback runs onReceiveJson, which updates the counters, rebuilds the filter state and then
 * clears the flag. Scroll callbacks start further loading only while the user is touch-scrolling
 * or flinging, no request is pending, and the last list item is on screen. Subclasses supply the
 * display and end-of-list handling.
 */
package de.ellazo.shop.ui.fragments.productcollection;

import android.util.Pair;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import app.log.AppLogger;

import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.api.response.Filter;
import de.ellazo.shop.api.task.BackendData;
import de.ellazo.shop.api.task.BackendData.Delegate;
import de.ellazo.shop.ui.fragments.BaseFragment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base-Fragment um Artikel zu laden.
 *
 */
public abstract class ProductCollectionFragment extends BaseFragment implements ScrollViewDelegate {

    /////////////////////////////////////////////
    // MARK: - (private) Constants
    /////////////////////////////////////////////

    private static final String RESULTS_PER_PAGE = "25";

    /////////////////////////////////////////////
    // MARK: - Variables
    /////////////////////////////////////////////

    protected int pageIndex = -1;
    /**
     * Sum of deliveredCount over all responses since the last pagination reset; compared with
     * expectedItems to decide whether more pages exist.
     */
    protected int receivedItems;
    /**
     * Total item count reported by the latest response's content wrapper.
     */
    protected int expectedItems;
    public ContentWrapper contentWrapper;
    public String categoryId;
    public Filter filter;
    /**
     * Request parameters for category loads and next search pages; fieldsValues writes the paging
     * keys into this map, so it always carries the last page requested.
     */
    public Map<String, String> mFilter = new TreeMap<String, String>();

    private ScrollViewDelegate scrollViewDelegate;

    /**
     * Set when a request starts and cleared in onReceiveJson, so at most one category or search
     * request runs at a time and scrolling triggers nothing meanwhile.
     */
    private boolean inProgress = false;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /////////////////////////////////////////////
    // MARK: - (public) Methods
    /////////////////////////////////////////////

    public void setScrollViewDelegate(ScrollViewDelegate delegate) {
        scrollViewDelegate = delegate;
    }

    /////////////////////////////////////////////
    // MARK: - (protected) Methods
    /////////////////////////////////////////////

    /**
     * Optionen zum Paging der Artikelabfrage aufbereiten
     *
     * @param cur_page Index der Seite die geladen werden soll
     * @return Map mit den Parameternamen, die die Backend-Schnittstelle erwartet und deren Werte
     */
    protected Map<String, String> fieldsValues(int cur_page) {
        return fieldsValues(cur_page, this.mFilter);
    }

    /**
     * Writes the paging keys into the given map and returns that same map; for page 2 it gains
     * resultsPerPage=25 and page=2, overwriting earlier values.
     */
    protected Map<String, String> fieldsValues(int cur_page, Map<String, String> mFilter) {
        mFilter.put("resultsPerPage", RESULTS_PER_PAGE);
        mFilter.put("page", String.format("%d", cur_page));
        return mFilter;
    }

    /**
     * Also drops the in-progress flag, so the next load is accepted even while an earlier request
     * is still outstanding.
     */
    public void reset() {
        resetPagination();

        expectedItems = 0;

        categoryId = null;
        filter = null;
        if (mFilter != null)
            mFilter.clear();

        inProgress = false;
        // Back to idle, so onScroll ignores events until the user scrolls again.
        scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    }

    /**
     * Keeps category and filters, so the same query can be paged again from the start.
     */
    public void resetPagination() {
        receivedItems = 0;
        pageIndex = 0;
    }

    /**
     * For example, 50 received of 60 expected means another page is due, while 0 of 0 after a
     * reset means none.
     */
    protected boolean hasMoreStyles() {
        return receivedItems < expectedItems;
    }

    protected boolean isInProgress() {
        return inProgress;
    }

    /**
     * Handles every backend response. A null response leaves counters and filter untouched and
     * only clears the in-progress flag.
     */
    final void onReceiveJson(final JSONObject json, final boolean add) {
        ContentWrapper cWrapper = null;

        if (json != null) {

            // content wrapper for the collection items
            cWrapper = new ContentWrapper(json);
            contentWrapper = cWrapper;

            // The total is replaced on each response while receivedItems accumulates, so a total
            // that shrinks between pages can end paging early.
            expectedItems = cWrapper.count();
            receivedItems += json.optInt("deliveredCount");
            // The first-page loads set pageIndex to -1 and request page 0; this response moves it
            // to 0, so the next request asks for page 1.
            pageIndex += 1;

            // filter

            try {
                final JSONArray collection = json.optJSONArray("filters");
                if (collection != null) {
                    final JSONArray rangeCollection = json.optJSONArray("rangeFilters");
                    if (rangeCollection != null) {
                        for (int i = 0; i < rangeCollection.length(); i++) {
                            // Range filters are appended after the plain filters so Filter.parse
                            // sees both in one array.
                            collection.put(collection.length(), rangeCollection.get(i));
                        }
                    }
                    final Filter filter = Filter.parse(collection);
                    filter.setResultCount(cWrapper.count());
                    // The user's selections are carried into the new filter, but it replaces the
                    // current one only if it reports more results, so a narrowed result keeps the
                    // earlier, broader filter.
                    if (this.filter != null) {
                        filter.copySelectionsFrom(this.filter);
                        // replace filter with collected data only if current filter is smaller
                        if (filter.getResultCount() > this.filter.getResultCount()) {
                            this.filter = filter;
                        }
                    } else {
                        // Only the first filter gets a price range, taken from the first range
                        // entry: minValue is floored and maxValue ceiled, so 9.99 to 120.5 becomes
                        // 9 to 121, and the same pair starts as the current selection.
                        if (rangeCollection != null && rangeCollection.length() > 0) {
                            final JSONObject jsonPriceRange = (JSONObject) rangeCollection.get(0);
                            filter.setPriceRangePair(new Pair<>((int) Math.floor(jsonPriceRange
                                            .optDouble("minValue")),
                                    (int) Math.ceil(jsonPriceRange.optDouble("maxValue"))));
                            filter.setCurrentPriceRangePair(new Pair<>((int) Math.floor(jsonPriceRange
                                            .optDouble("minValue")),
                                    (int) Math.ceil(jsonPriceRange.optDouble("maxValue"))));
                        }
                        this.filter = filter;
                    }
                }
            } catch (JSONException e) {
                // A parse error skips the filter update only; the counters above are already
                // updated and the items are still shown.
                AppLogger.error(e.getMessage(), e.getCause());
            }

            // A response arriving while the fragment is not visible still updates counters and
            // filter, but its items are not added.
            if (isVisible()) {
                addStylesFromContentWrapper(cWrapper, add);

                // Subclasses learn of the end right away instead of waiting for the next scroll to
                // the bottom.
                if (!hasMoreStyles())
                    collectionDidReachEnd();
            }
        }
        // Cleared outside the null check so a null response does not block further loads.
        inProgress = false;
    }

    /////////////////////////////////////////////
    // MARK: - (public) Load-Methods
    /////////////////////////////////////////////


    public void loadCollectionFirstPage(final boolean add) {
        pageIndex = -1;
        AppLogger.info("loadCollectionFirstPage, pageIndex: " + pageIndex);
        loadCollectionWithFilter(fieldsValues(pageIndex + 1), add);
    }

    public void loadNextCollection() {
        AppLogger.info("loadNextCollection, pageIndex: " + pageIndex);
        loadCollectionWithFilter(fieldsValues(pageIndex + 1), true);
    }

    protected void loadCollectionWithFilter(final Map<String, String> filter, final boolean add) {
        // A call made while a request is pending is dropped, not queued, so its parameters are not
        // sent.
        if (!inProgress) {
            inProgress = true;

            new BackendData().loadCategoryCollection(getActivity(), categoryId,
                    filter,
                    new Delegate() {

                        @Override
                        public void callback(final JSONObject json) {
                            onReceiveJson(json, add);
                        }
                    });
        }
    }

    /**
     * Paging keys go into the caller's map for this first page; later pages through
     * loadNextFromSearchTerm use the mFilter field instead.
     */
    public void loadFirstPageFromSearchTerm(final String searchTerm, Map<String, String> mFilter, final boolean add) {
        pageIndex = -1;
        loadCollectionBySearchTerm(searchTerm, fieldsValues(pageIndex + 1, mFilter), add);
    }

    public void loadNextFromSearchTerm(final String searchTerm) {
        loadCollectionBySearchTerm(searchTerm, fieldsValues(pageIndex + 1), true);
    }

    private void loadCollectionBySearchTerm(final String searchTerm, final Map<String, String> filter, final boolean add) {
        if (!inProgress) {
            inProgress = true;
            AppLogger.info("loadCollectionBySearchTerm, pageIndex: " + pageIndex);
            AppLogger.info("loadCollectionBySearchTerm: " + filter.keySet().toString());
            AppLogger.info("loadCollectionBySearchTerm: " + filter.values().toString());
            new BackendData().loadCollectionBySearchTerm(getActivity(), searchTerm, filter,
                    new Delegate() {

                        @Override
                        public void callback(final JSONObject json) {
                            onReceiveJson(json, add);
                        }
                    });
        }
    }

    /**
     * The flag is set so scroll-driven loads wait until onReceiveJson handles this result.
     */
    public void loadScannerCollectionBy(final boolean add, List<String> codes) {
        if (!inProgress) {
            inProgress = true;
        }
        new BackendData().loadFromKooabaResult(getActivity(), codes, new Delegate() {

            @Override
            public void callback(final JSONObject json) {
                onReceiveJson(json, add);
            }
        });
    }

    /////////////////////////////////////////////
    // MARK: - ScrollViewDelegate
    /////////////////////////////////////////////

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {

        if (isUserScroll() && !isInProgress()) {

            // True once the last item is visible, e.g. first item 20 with 5 visible against 25 in
            // total.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {

                if (hasMoreStyles()) {
                    // No load starts here itself; the next page arrives only if the subclass
                    // requests it.
                    collectionUpdateNecessary();
                } else {
                    collectionDidReachEnd();
                }
            }
        }
    }

    /**
     * An idle state counts as not scrolling, so onScroll calls arriving while the list rests
     * trigger nothing.
     */
    private boolean isUserScroll() {
        return scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == OnScrollListener.SCROLL_STATE_FLING;

    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Stored for isUserScroll, which gates loading in onScroll.
        this.scrollState = scrollState;

        if (scrollViewDelegate != null && isUserScroll()) {
        }
    }

    /////////////////////////////////////////////
    // MARK: - Abstract-Methods
    /////////////////////////////////////////////

    protected abstract void addStylesFromContentWrapper(ContentWrapper wrapper, boolean add);

    /**
     * Called from onReceiveJson and from onScroll at the bottom, so it can run more than once for
     * the same list.
     */
    protected abstract void collectionDidReachEnd();

    protected abstract void collectionUpdateNecessary();


}

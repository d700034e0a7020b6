/*
 * Base list adapter that keeps its items in a list and also listens to the list's scrolling.
 * onScroll stores the latest visible range, and when the scroll state turns idle, the items in
 * that range go to the subclass's onScrollStateIdle. Both callbacks are also passed to an optional
 * delegate. add, addAll and clear do not notify the list. After onDetach the item list is null, so
 * the adapter can no longer be used.
 */
package de.ellazo.shop.ui.adapter.listgrid;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import de.ellazo.shop.ui.fragments.productcollection.ScrollViewDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbsProductAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Same value as AbsListView.OnScrollListener.SCROLL_STATE_IDLE.
     */
    protected static final int SCROLL_STATE_IDLE = 0;

    protected List<T> objects = new ArrayList<T>(100);

    private ScrollViewDelegate scrollViewDelegate;

    /**
     * These fields cache the state from the most recent scroll callbacks; visibleObjects reads the
     * range.
     */
    private int scrollViewState = SCROLL_STATE_IDLE;

    private int firstVisibleItem = 0;

    private int visibleItemCount = 0;

    private int totalItemCount = 0;

    public void setScrollViewDelegate(ScrollViewDelegate scrollViewDelegate) {
        this.scrollViewDelegate = scrollViewDelegate;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T model) {
        objects.add(model);
    }

    public void addAll(Collection<T> models) {
        objects.addAll(models);
    }

    public void clear() {
        objects.clear();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding so that a later idle callback sees the current range.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

        if (scrollViewDelegate != null) {
            scrollViewDelegate.onScroll(view, this.firstVisibleItem, this.visibleItemCount, this.totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollViewState = scrollState;

        // The subclass's idle handling runs before the delegate hears of the state change.
        if (scrollViewState == SCROLL_STATE_IDLE) {
            onScrollStateIdle(visibleObjects());
        }

        if (scrollViewDelegate != null) {
            scrollViewDelegate.onScrollStateChanged(view, scrollViewState);
        }
    }

    private List<T> visibleObjects() {
        List<T> objects = new ArrayList<T>();

        // The range is clipped to the item count. For example, first 5, visible 3 and count 7 give
        // items 5 and 6.
        for (int i = firstVisibleItem; i < getCount(); i++) {
            if (i < firstVisibleItem + visibleItemCount) {
                objects.add(getItem(i));
            }
        }

        return objects;
    }

    abstract protected void onScrollStateIdle(List<T> objects);

    /**
     * Lets callers rerun the idle handling for the range from the last onScroll without a scroll
     * event.
     */
    public void onScrollStateIdle() {
        this.onScrollStateIdle(visibleObjects());
    }

    public void onDetach() {
        if (this.objects != null) {
            this.objects.clear();
            this.objects = null;
        }
    }
}

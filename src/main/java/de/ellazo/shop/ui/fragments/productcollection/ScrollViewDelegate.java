/*
 * Declares the two list scroll callbacks, for state changes and position updates, that
 * ProductCollectionFragment implements.
 */
package de.ellazo.shop.ui.fragments.productcollection;

import android.widget.AbsListView;

public interface ScrollViewDelegate {

    public abstract void onScrollStateChanged(AbsListView absListView, int scrollState);

    public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}

/*
 * Binds StyleWrapper products into ProductListItem rows for a grid or list layout and turns row
 * taps, favorite-box taps and swipes into actions. Favorite state is read from DAOFavorites on
 * every bind and changed there when the box is tapped. When a wrapper has no loaded Style,
 * StyleDetailsTask fetches it first and the toggle runs in its callback. The adapter also acts as
 * its list's scroll listener and pauses the shared ImageLoader during a fling.
 */
package de.ellazo.shop.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.api.response.StyleWrapper;
import de.ellazo.shop.api.task.StyleDetailsTask;
import de.ellazo.shop.ui.adapter.listgrid.AbsProductAdapter;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.productcollection.AbsListItem;
import de.ellazo.shop.ui.fragments.productcollection.OnProductTabListener;
import de.ellazo.shop.ui.views.ProductListItem;
import de.ellazo.shop.util.cache.ImageLoader;
import de.ellazo.shop.util.dao.DAOFavorites;
import de.ellazo.shop.util.dao.Product;

import java.util.List;

public class ProductAdapter extends AbsProductAdapter<StyleWrapper>
        implements OnProductTabListener {

    public static final int GRID = R.layout.products_grid_item;
    public static final int LIST = R.layout.products_list_item;
    private Activity context;
    private OnProductItemClickListener onProductItemClickListener;
    /**
     * Layout id used only when a new row is created.
     */
    private int currentLayoutID;
    private DAOFavorites dao;

    public ProductAdapter(BaseFragment baseFragment, int currentLayoutID) {
        this.context = baseFragment.getActivity();
        this.currentLayoutID = currentLayoutID;
        this.dao = baseFragment.getCommunicator().daoFavorites();
    }

    /**
     * Affects only rows created afterwards; recycled rows keep the layout they were built with.
     */
    public void setLayout(int currentLayoutID) {
        this.currentLayoutID = currentLayoutID;
    }

    /**
     * Registers this adapter both as the data source and as the scroll listener, so the
     * image-loader pausing in onScrollStateChanged takes effect.
     */
    public void setListView(AbsListView listView) {
        listView.setAdapter(this);
        listView.setOnScrollListener(this);
    }

    /**
     * Only a fling, the state that is neither idle nor touch scrolling, pauses image loading; idle
     * and finger scrolling resume it before the base class handles the state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // activate/deactivate ImageLoader according to scroll state
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            ImageLoader.INSTANCE.pause();
        else
            ImageLoader.INSTANCE.resume();
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    protected void onScrollStateIdle(List<StyleWrapper> visibleItems) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StyleWrapper item = getItem(position);

        View draw_view;

        ProductListItem product_item;

        // The tap listener is set only on new rows, since recycled rows already have it.
        if (convertView == null) {
            product_item = new ProductListItem(context, currentLayoutID);
            product_item.setOnProductTabListener(this);
            draw_view = product_item;
        } else {
            draw_view = convertView;
        }
        product_item = (ProductListItem) draw_view;

        product_item.setPositionAndContent(position, item);
        // The swipe offset is reapplied from the wrapper's flag because a recycled row keeps the
        // previous item's offset.
        if (item.isSwipe()) {
            product_item.onSwipeRight(0);
        } else {
            product_item.onSwipeLeft(0);
        }
        product_item.ivPreview().setVisibility(View.VISIBLE);
        product_item.ivPreview().loadUrl(item.imgMain());
        // The favorite box reflects storage for this style id on every bind.
        product_item.setFavoritesState(dao.isStyleInFavorites(item.getStyleId()));

        // Links the wrapper to the row that now shows it.
        item.assignView(draw_view);

        return draw_view;
    }

    /**
     * setOnProductItemClickListener must have been called before a tap arrives, since the listener
     * is used without a null check.
     */
    @Override
    public void onTab(AbsListItem item) {
        onProductItemClickListener.onTab(item.position());
    }

    /**
     * Looks the converted product up in storage and flips it, also setting the wrapper's fav flag;
     * a null style does nothing.
     */
    final void toggleProductFavState(Style resp, StyleWrapper item) {
        if (resp != null) {
            Product productToAdd = resp.convertToProduct();

            if (dao.isFavorites(productToAdd)) {
                removeFavorites(productToAdd, item);
            } else {
                addFavorite(productToAdd, item);
            }
        }
    }

    private void removeStyleFromFavs(StyleWrapper item) {
        dao.removeStyle(item);
    }

    private void addFavorite(Product product, StyleWrapper item) {
        dao.addProduct(product);
        item.setFav(true);
    }

    private void removeFavorites(Product product, StyleWrapper item) {
        dao.removeProduct(product);
        item.setFav(false);
    }

    /**
     * A check toggles at once with the loaded Style, or first loads it asynchronously, in which
     * case the callback ignores a null response. Because it toggles, a product already stored is
     * removed. An uncheck removes by style through the DAO without loading details.
     */
    @Override
    public void onFavBoxTab(final boolean isChecked, AbsListItem item) {
        final StyleWrapper styleWrapper = getItem(item.position());

        final Style style = styleWrapper.getStyle();

        if (isChecked) {
            if (style == null) {
                new StyleDetailsTask(context, styleWrapper.getStyleId(), new StyleDetailsTask.Delegate() {
                    @Override
                    public void callback(Style resp) {
                        if (resp != null) {
                            toggleProductFavState(resp, styleWrapper);
                        }
                    }
                }).execute();
            } else {
                toggleProductFavState(style, styleWrapper);
            }
        } else {
            removeStyleFromFavs(styleWrapper);
        }
    }


    /**
     * Flips the wrapper's swipe flag, which getView reapplies on the next bind.
     */
    @Override
    public void swipeItem(AbsListItem item) {
        StyleWrapper styleWrapper = getItem(item.position());
        styleWrapper.setSwipe(!styleWrapper.isSwipe());
    }

    public void setOnProductItemClickListener(
            OnProductItemClickListener onProductItemClickListener) {
        this.onProductItemClickListener = onProductItemClickListener;
    }

    /**
     * Drops the click listener and resumes the ImageLoader so that a pause from a fling does not
     * stay in effect after detach.
     */
    @Override
    public void onDetach() {
        if (this.onProductItemClickListener != null) {
            this.onProductItemClickListener = null;
        }
        ImageLoader.INSTANCE.resume();
        super.onDetach();
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnProductItemClickListener {

	    public abstract void onTab(int position);
    }
}

package de.ellazo.shop.ui.fragments.productcollection;

/**
 * Interface which has to be implemented by event listener in order to use it with AbsListItem
 */
public interface OnProductTabListener {
    /**
     * AbsListItem.onClick calls swipeItem after the row starts closing. onFavBoxTab then receives
     * the checkbox state after the click has toggled it.
     */
    public void swipeItem(AbsListItem item);
    public void onTab(AbsListItem item);
    public void onFavBoxTab(boolean isChecked, AbsListItem item);
}

package de.ellazo.shop.inc.endless;

/**
 * Hears which of the EndlessViewPager's views is shown: page is the view's index in the list
 * given to setViews, not the pager's position.
 */
public interface OnEndlessPageChangeDelegate {

    /**
     * page runs from 0 to size - 1. It is never called while the list is empty.
     */
    void onPageChanged(int page);
}

/*
 * Scroll listener attached to the tab strip's view tree; each scroll change repaints the
 * fragment's toolbar filter button.
 */
package de.ellazo.shop.ui.fragments;

import android.view.ViewTreeObserver;

class ToolbarScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

  final ProductFilterFragment fragment;

  ToolbarScrollChangedListener(ProductFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollChanged() {
    fragment.product_filter_toolbar_btn_filter.invalidate();
  }
}

/*
 * Click handler for the tab widget whose only effect is to repaint the fragment's toolbar filter
 * button.
 */
package de.ellazo.shop.ui.fragments;

import android.view.View;

class TabWidgetClickListener implements View.OnClickListener {

  final ProductFilterFragment fragment;

  TabWidgetClickListener(ProductFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.product_filter_toolbar_btn_filter.invalidate();
  }
}

/*
 * Click handler that asks the fragment's communicator to open the category filter, passing the
 * wrapper's category id, the wrapper's JSON and the current filter.
 */
package de.ellazo.shop.ui.fragments;

import android.view.View;

class CategoriesClickListener implements View.OnClickListener {

  final ProductFilterFragment fragment;

  CategoriesClickListener(ProductFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getCommunicator().showCategoryFilter(
        fragment.contentWrapper.categoryId(),
        fragment.contentWrapper.toJsonString(),
        fragment.current_filter
    );
  }
}

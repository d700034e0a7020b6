/*
 * Holds one filter tab's label, which also serves as its tab tag and lookup key, together with the
 * filter fragment class shown in that tab.
 */
package de.ellazo.shop.ui.fragments;

import de.ellazo.shop.ui.fragments.filters.BaseFilterFragment;

class FilterTab {

  final ProductFilterFragment fragment;
  String key;
  Class<? extends BaseFilterFragment> baseFilterFragmentClass;

  public FilterTab(ProductFilterFragment productFilterFragment, String key, Class baseFragmentClass) {
    this.fragment = productFilterFragment;
    this.key = key;
    this.baseFilterFragmentClass = baseFragmentClass;
  }
}

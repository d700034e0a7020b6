/*
 * A WebFragment built from only a URI and a title. It never stores the extract-header flag, so the
 * parent treats it as false and loads no query string. It hides the navigation overlay completely.
 */
package de.ellazo.shop.ui.fragments.webfragment;

import android.os.Bundle;

import de.ellazo.shop.ui.fragments.BaseFragment.NavOverlayDisplay;

public class BasketWebFragment extends WebFragment {

  public static BasketWebFragment newInstance(String uri, String title) {
    Bundle b = new Bundle(1);
    b.putString(KEY_URI, uri);
    b.putString(WebFragment.KEY_TITLE, title);

    BasketWebFragment bwf = new BasketWebFragment();
    bwf.setArguments(b);

    return bwf;
  }

  @Override
  protected void onCreateView(Bundle savedInstanceState, Bundle arguments) {
    super.onCreateView(savedInstanceState, arguments);
  }

  @Override
  public NavOverlayDisplay navOverlayDisplay() {
    // Compare with SHOW_BOTH in WebFragment, which shows the overlay.
    return NavOverlayDisplay.SHOW_NONE;
  }
}

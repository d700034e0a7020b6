/*
 * Shows a web page inside a CustomWebView that is added to this fragment's layout at runtime. The
 * URL comes from the fragment arguments, with an optional query string appended. The web view
 * calls back through the Delegate methods. openSchema decides whether a URL is handled natively,
 * by the dialer, Play Store, an in-app fragment or the home screen, instead of loading in the
 * page. webViewDidReceiveToken stores a club token and leaves the screen. Back presses first step
 * back through web history, until a token has been received.
 */
package de.ellazo.shop.ui.fragments.webfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubToken;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.views.CustomWebView;
import de.ellazo.shop.ui.views.CustomWebView.Delegate;

public class WebFragment extends AbsFragment implements
    View.OnClickListener, CustomWebView.Delegate {

  protected static final String KEY_TITLE = "KEY_TITLE";
  /**
   * Subclasses use this constant too, so every page loads from the same argument key.
   */
  protected static final String KEY_URI = "URL";
  protected static final String KEY_SHOULD_EXTRACT_HEADER = "KEY_SHOULD_EXTRACT_HEADER";
  protected static final String KEY_GET_STRING_PARAMS = "KEY_GET_STRING_PARAMS";

  private CustomWebView webView;

  private boolean mDidReceiveToken = false;

  public static WebFragment newInstance(String uri, String title) {
    return newInstance(uri, null, title, false);
  }

  /**
   * params is appended verbatim to uri, so it must carry its own separator: uri "/search" with
   * params "?q=tv" loads "/search?q=tv".
   */
  public static WebFragment newInstance(String uri, String params, String title,
                                        boolean extractHeader) {
    Bundle b = new Bundle(1);
    b.putString(KEY_URI, uri);
    b.putString(KEY_TITLE, title);
    b.putBoolean(KEY_SHOULD_EXTRACT_HEADER, extractHeader);
    // The key is stored only for non-null params, so the containsKey check in onCreateView decides
    // whether anything is appended.
    if (params != null) {
      b.putString(KEY_GET_STRING_PARAMS, params);
    }

    WebFragment wf = new WebFragment();
    wf.setArguments(b);

    return wf;
  }

  @Override
  protected int layoutId(Bundle arguments) {
    return R.layout.fragment_web_layout;
  }

  @Override
  protected void onCreateView(Bundle savedInstanceState, Bundle arguments) {

    ((TextView) viewById(R.id.web_fragment_title)).setText(getArguments()
        .getString(KEY_TITLE));
    viewById(R.id.btn_back).setOnClickListener(this);

    // The containsKey guard makes a missing flag count as false.
    boolean extractHeader = getArguments().containsKey(
        KEY_SHOULD_EXTRACT_HEADER)
        && getArguments().getBoolean(KEY_SHOULD_EXTRACT_HEADER);

    RelativeLayout rl = viewById(R.id.webfragment_root);
    ProgressBar pbar = viewById(R.id.progressbar);
    webView = new CustomWebView(getActivity(), this, pbar, extractHeader);
    // The web view is created in code and fills the root layout, with the layout's progress bar
    // handed to it.
    rl.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    String loadurl = getArguments().containsKey(KEY_GET_STRING_PARAMS) ?
        getArguments().getString(KEY_URI) + getArguments().getString(KEY_GET_STRING_PARAMS) : getArguments()
        .getString(KEY_URI);

    webView.loadUrl(loadurl);
  }

  @Override
  public void receivedTitle(String title) {
  }

  @Override
  public boolean openSchema(String url) {

    // True means the URL was consumed by one of the branches below. Only an unmatched URL returns
    // false.
    boolean returnIntercepted = true;

    Uri uri = Uri.parse(url);
    String host = uri.getHost();

    // Branches are tested in order and the first match wins. "tel:" opens the dialer with the
    // number filled in rather than placing the call.
    if (url.startsWith("tel:")) {

      Intent intent = new Intent(
          Intent.ACTION_DIAL, uri);
      startActivity(intent);

    } else if (url.startsWith("https://play.google.com")) {

      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);

    } else if (url.startsWith("spsa:")) {

      if (getCommunicator() != null) {
        getCommunicator().openFragmentBySchema(host, uri);
      }

    } else if (url.equals(BaseUrl.current() + "/")) {

      if (getCommunicator() != null) {
        getCommunicator().backToHome();
      }

    } else if (url.equals(BaseUrl.current() + "/?From=IPhoneApp")) {

      if (getCommunicator() != null) {
        getCommunicator().backToHome();
      }

    } else if (url.contains("DisplayWelcomePage")) {

      if (getCommunicator() != null) {
        getCommunicator().backToHome();
      }

    } else {

      returnIntercepted = false;
    }

    return returnIntercepted;
  }

  /**
   * Uses the same three home-page tests as openSchema, but ignores every other URL and reports
   * nothing back.
   */
  @Override
  public void openHomeScreen(String url) {

    if (getCommunicator() == null) {
      return;
    }

    if (url.equals(BaseUrl.current() + "/")) {

      getCommunicator().backToHome();

    } else if (url.equals(BaseUrl.current() + "/?From=IPhoneApp")) {

      getCommunicator().backToHome();

    } else if (url.contains("DisplayWelcomePage")) {

      getCommunicator().backToHome();
    }
  }

  @Override
  public void webViewDidReceiveToken(ClubToken token) {
    // The flag is set before leaving, so shouldInterruptOnBackpressed returns false and the back
    // press closes this fragment instead of stepping back in web history.
    mDidReceiveToken = true;
    getCommunicator().storeToken(token);
    // Posting to the UI thread lets onBackPressed run there whatever thread delivered the token.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        getActivity().onBackPressed();
      }
    });

  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.btn_back:
        getActivity().onBackPressed();
        break;
      default:
        break;
    }

  }

  @Override
  public boolean shouldInterruptOnBackpressed() {

    if (mDidReceiveToken) {
      return false;
    }

    // Without a token, a back press is consumed by moving one page back in the web view while it
    // has history. Only when history is empty does the base class decide.
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    return super.shouldInterruptOnBackpressed();
  }

  @Override
  public BaseFragment.NavOverlayDisplay navOverlayDisplay() {
    return BaseFragment.NavOverlayDisplay.SHOW_BOTH;
  }

}

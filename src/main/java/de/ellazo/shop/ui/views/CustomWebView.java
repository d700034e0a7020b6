/*
 * A WebView that turns on JavaScript, DOM storage and file access, and passes page titles, link
 * navigations and each intercepted resource request to a Delegate. When built with
 * shouldExtractHeader, it also fetches a club token. onPageStarted records whether the page lies
 * under the club base URL. onPageFinished then runs a script that requests the page again by XHR
 * and passes the raw response headers through the "HTMLOUT" bridge to processHTML, which parses
 * them and hands a ClubToken to the delegate.
 */
package de.ellazo.shop.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.log.AppLogger;

import de.ellazo.shop.api.ClubToken;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.constants.BasicAuthCredentials;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomWebView extends WebView {

    /**
     * Shared prefix of the token header names; processHTML looks for it in the raw header text
     * before parsing anything.
     */
    public static final String kTOKEN_FRAGMENT = "x-spsa-token-";
    final Delegate delegate;
    final ProgressBar progressWeb;

    /**
     * Field initializers, including both client objects, run after super(context) and before this
     * body. So initWebView finds the clients already built, and the shouldExtractHeader value set
     * here is not overwritten by its false initializer.
     */
    public CustomWebView(Context context, Delegate delegate, ProgressBar progressWeb, boolean shouldExtractHeader) {
        super(context);
        this.delegate = delegate;
        this.progressWeb = progressWeb;
        this.shouldExtractHeader = shouldExtractHeader;
        initWebView(context);
    }

    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            delegate.receivedTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            String logMsg = String.format("onConsoleMessage %s", consoleMessage);
            AppLogger.debug(logMsg);

            return super.onConsoleMessage(consoleMessage);
        }

    };
    boolean shouldExtractHeader = false;
    // Whether the main page last started is on the club's origin, the only one whose headers may
    // hand over a token
    volatile boolean isClubPage = false;

    public void initWebView(Context context) {
        getSettings().setAllowFileAccess(true);
        getSettings().setSaveFormData(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The bridge name must match window.HTMLOUT in the injected script. Without the flag,
        // neither the bridge nor the script is used, because onPageFinished checks the same field.
        if (shouldExtractHeader) {
            addJavascriptInterface(this, "HTMLOUT");
        }
        setWebChromeClient(webChromeClient);
        setWebViewClient(webViewClient);
        // Remote debugging of page content is turned on only on KitKat or later, and only when the
        // app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // Logging after super means every javascript: URL sent through this view is logged too,
        // including the header script from onPageFinished.
        super.loadUrl(url);
        String logMsg = String.format("loadUrl: %s", url);
        AppLogger.info(logMsg);
    }

    /**
     * Syncs the cookie store and logs the cookies for the URL; nothing is returned or changed.
     */
    protected void loadCookie(String url) {
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        String logMsg = String.format("loadCookie URL: %s Cookie: %s", url, cookie);
        AppLogger.debug(logMsg);
    }

    /**
     * Works on a new thread so the network call stays off the caller's thread. It sends the given
     * headers as request properties, then logs the content length (-1 when unknown) and each
     * response header value. Any exception, including one from a null map, is caught and logged.
     */
    protected void loadHttpHeader(final String url, final Map<String, String> headers) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int contentSize;
                System.setProperty("http.keepAlive", "false");
                System.setProperty("https.keepAlive", "false");

                try {
                    URL url2 = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
                    String key;
                    for (Iterator<?> iter = headers.keySet().iterator(); iter.hasNext(); ) {
                        key = (String) iter.next();
                        urlConnection.setRequestProperty(key, headers.get(key));
                    }
                    urlConnection.setConnectTimeout(3000);
                    urlConnection.connect();
                    contentSize = urlConnection.getContentLength();
                    Map<String, List<String>> map = urlConnection.getHeaderFields();

                    String message = String.format("loadHttpHeader ContentSize: %d HEADER: %s ", contentSize,
                            map);
                    AppLogger.debug(message);

                    for (String headerKey : map.keySet()) {
                        List<String> headerValues = map.get(headerKey);
                        for (String headerValue : headerValues) {
                            String logMsg = String.format("HEADER: %s %s", headerKey, headerValue);
                            AppLogger.debug(logMsg);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.error("loadHttpHeader", e);
                }
            }
        });
        t.start();
    }

    private final WebViewClient webViewClient = new WebViewClient() {

        // Reads the response headers of the current page via XHR and hands them to processHTML
        public synchronized String generateHeaderJavascript() {
            StringBuilder jsb = new StringBuilder();
            jsb.append("javascript:(function() {");
            jsb.append("var req = new XMLHttpRequest();");
            jsb.append("req.open('GET', document.location, false);");
            jsb.append("req.send(null);");
            jsb.append("var headers = req.getAllResponseHeaders();");
            jsb.append("window.HTMLOUT.processHTML(headers);");
            jsb.append("})();");
            return jsb.toString();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String logMsg = String.format("loadHttpHeaderFailed open %s reason: %s", failingUrl, description);
            AppLogger.error(logMsg);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String logMsg = String.format("onReceivedSslError ERROR: %s Handler: ", error.toString());
            AppLogger.error(logMsg);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The credentials go only to the app's own shop and club hosts; other hosts are refused
            if (host.equals(Uri.parse(BaseUrl.current()).getHost()) || host.equals(Uri.parse(BaseUrl.club()).getHost())) {
                handler.proceed(BasicAuthCredentials.user(), BasicAuthCredentials.pass());
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The trailing slash matters. The club base followed by a path matches, but a host
            // that only starts with the club host's text does not, and neither does the bare base
            // with no slash. The result gates processHTML.
            isClubPage = url.startsWith(BaseUrl.club() + "/");
            progressWeb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (shouldExtractHeader) {
                AppLogger.info("onPageFinished load Header by Javascript");
                // Goes through this view's loadUrl, so the script runs inside the finished page
                // and calls back into processHTML over the bridge.
                view.loadUrl(generateHeaderJavascript());
            }

            String logMsg = "Finished loading of: " + url;
            AppLogger.info(logMsg);
            progressWeb.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself, leaving it to the
            // delegate.
            return delegate.openSchema(url);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Called for each resource the page requests, off the UI thread. Returning super's
            // null response lets the WebView load the resource normally.
            delegate.openHomeScreen(url);
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            delegate.openHomeScreen(request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }
    };

    /**
     * True only when the status header is present and its single, trimmed value is exactly "OK" or
     * "ok"; a value such as "Ok" fails.
     */
    private boolean isTokenAvailable(Map<String, List<String>> headers) {
        if (headers.keySet().contains("x-spsa-token-status")) {
            List<String> listStatus = headers.get("x-spsa-token-status");
            if (listStatus.contains("OK") || listStatus.contains("ok")) {
                return true;
            }
        }

        return false;
    }

    @JavascriptInterface
    public void processHTML(String headerFields) {

        if (isClubPage && headerFields.contains(kTOKEN_FRAGMENT)) {
            Map<String, List<String>> parsedHeaderFields = new HashMap<String, List<String>>();

            // Each line is split at its first colon only, so values that contain colons stay
            // whole. Names are kept untrimmed, values are trimmed, and a repeated name keeps only
            // its last value. For example, "x-spsa-token-alias: abc" gives key
            // "x-spsa-token-alias" with value ["abc"].
            for (String line : headerFields.split("\\r?\\n")) {
                String[] keyAndValue = line.split(":", 2);
                if (keyAndValue.length > 1) {
                    List<String> value = new ArrayList<String>();
                    value.add(keyAndValue[1].trim());
                    parsedHeaderFields.put(keyAndValue[0], value);
                }
            }

            // The lookups below are case-sensitive, so the header names must arrive in lower case.
            if (isTokenAvailable(parsedHeaderFields)) {

                String status = null;
                if (parsedHeaderFields.get("x-spsa-token-status") != null) {
                    status = parsedHeaderFields.get("x-spsa-token-status").get(0);
                }

                String alias = null;
                if (parsedHeaderFields.get("x-spsa-token-alias") != null) {
                    alias = parsedHeaderFields.get("x-spsa-token-alias").get(0);
                }

                String secret = null;
                if (parsedHeaderFields.get("x-spsa-token-secret") != null) {
                    secret = parsedHeaderFields.get("x-spsa-token-secret").get(0);
                }

                // A token reaches the delegate only when both the alias and the secret headers are
                // present; otherwise nothing is reported.
                if (alias != null && secret != null) {
                    ClubToken token = new ClubToken(alias, secret);
                    delegate.webViewDidReceiveToken(token);
                }

            }

        }

    }

    /**
     * Callbacks made by the view. openSchema and openHomeScreen get raw URL strings, and
     * openHomeScreen can be called off the UI thread.
     */
    public interface Delegate {

        void openHomeScreen(String urlRaw);
        boolean openSchema(String urlRaw);
        void receivedTitle(String title);
        void webViewDidReceiveToken(ClubToken clubToken);

    }


}

/*
 * Gives content fragments a layout-driven onCreateView and four network loaders: plain JSON, user
 * info, and CMS coupon/voucher lists and details. Each loader cancels its own client's pending
 * request before starting a new one, and onDetach cancels all three clients. Results come back
 * through protected hooks that subclasses override: didReceivedJson, receivedUserInformation and
 * didReceivedJsonArray. These hooks are only called while getActivity is non-null. The CMS loaders
 * answer from a cache handler when the communicator reports no network.
 */
package de.ellazo.shop.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import timber.log.Timber;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import de.ellazo.shop.api.ClubToken;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.constants.WebViewUrl;
import de.ellazo.shop.inc.client.ICmsHttpClient;
import de.ellazo.shop.inc.client.IHttpCacheResponseHandler;
import de.ellazo.shop.inc.client.IHttpClient;
import de.ellazo.shop.inc.props.IProperties;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Der {@link AbsFragment} stellt abstrakte Methoden zur Verfügung, die entweder innerhalb der
 * anderen Fragments auszuimplementieren sind oder einfach, die nur aufgerufen werden.
 */
public abstract class AbsFragment extends BaseFragment {

    public final static String kClubUserJson = "kClubUserJson";

    public static final String kVoucherCode = "kVoucherCode";

    public static final String kVoucherId = "kVoucherId";

    public static final String kCouponId = "kCouponId";

    public AlphaAnimation clickAnimation = new AlphaAnimation(1, 0.8f);

    AsyncHttpClient mJsonDataClient;

    IHttpClient mAsyncUserDataClient;

    ICmsHttpClient mCmsHttpClient;

    /**
     * Static, so it is shared by every instance of every subclass. Once the cached-data dialog has
     * been shown offline, it is not shown again until a CMS list request is sent online.
     */
    private static boolean isShown = false;

    /**
     * Liefert die ID eines Layouts zurueck
     * 
     * @return Die ID des Layouts
     */
    protected abstract int layoutId(Bundle arguments);

    protected View root;

    protected abstract void onCreateView(Bundle savedInstanceState, Bundle arguments);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId receives the raw arguments, which may be null, while the subclass hook below
        // receives getArgs, which substitutes an empty Bundle. root must be assigned first because
        // viewById reads it.
        root = inflater.inflate(layoutId(getArguments()), container, false);
        onCreateView(savedInstanceState, getArgs());
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending requests are abandoned when the fragment leaves its activity; the hooks below
        // still check getActivity for any response that arrives anyway.
        cancelDataLoading();
    }

    private Bundle getArgs() {
        Bundle args = getArguments();
        return args == null ? new Bundle() : args;
    }

    /**
     * Unchecked cast to the caller's expected type, so a mismatch fails with ClassCastException at
     * the call site. Calling this before onCreateView fails because root is still null.
     */
    public <V extends View> V viewById(int id) {
        return (V) root.findViewById(id);
    }

    @SuppressWarnings("deprecation")
    public Drawable drawable(int id) {
        return getResources().getDrawable(id);
    }

    public String string(int id) {
        return getResources().getString(id);
    }

    public String property(String key) {
        return new IProperties(getActivity()).property(key);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // LOAD DATA
    // ///////////////////////////////////////////////////////////////////////////

    private void cancelDataLoading() {
        // Any exception during cancellation is swallowed, so detaching is never interrupted by a
        // client.
        try {
            if (mAsyncUserDataClient != null) {
                mAsyncUserDataClient.cancelRequests(true);
            }
            if (mJsonDataClient != null) {
                mJsonDataClient.cancelRequests(getActivity(), true);
            }
            if (mCmsHttpClient != null) {
                mCmsHttpClient.cancelRequests(true);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Laedt nicht gecachte JSON Daten
     * 
     * @param url
     *            Die URL die geladen werden soll
     */
    public void loadJson(String url) {
        Timber.d("loadJson: %s", url);
        // Cancelling the previous client first means only the latest loadJson call is meant to
        // reach didReceivedJson.
        if (mJsonDataClient != null) {
            mJsonDataClient.cancelRequests(getActivity(), true);
        }
        mJsonDataClient = new AsyncHttpClient();
        AsyncHttpResponseHandler h = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decodes with the platform default charset; a body that is not a JSON object
                    // is only logged, and no hook runs.
                    String responseString = new String(responseBody);
                    JSONObject root = new JSONObject(responseString);
                    if (getActivity() != null) {
                        didReceivedJson(root);
                    }
                } catch (JSONException e) {
                    Timber.d(e, "loadJson");
                }
            };

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                // Failures only reach the library's own handler; no hook is called, so subclasses
                // get no callback for a failed load.
                super.onFailure(statusCode, headers, responseBody, error);
            };
        };
        mJsonDataClient.get(url, null, h);
    }

    /**
     * Ruft die persoenlichen Benutzerdaten ab
     * 
     * @param clubToken
     *            Mit diesem Token wird die Abfrage signiert
     */
    public void loadUserInfo(ClubToken clubToken) {
        if (mAsyncUserDataClient != null) {
            mAsyncUserDataClient.cancelRequests(true);
        }
        mAsyncUserDataClient = new IHttpClient(getActivity());

        JsonHttpResponseHandler h = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Timber.d("onSuccess Response: %s", responseString);
                try {
                    JSONObject root = new JSONObject(responseString);
                    // If fromJson yields null, neither the communicator nor the hook receives
                    // anything.
                    final ClubUser clubUser = ClubUser.fromJson(root);
                    if (clubUser != null) {
                        if (getCommunicator() != null) {
                            // The user is stored on the communicator even if the fragment has
                            // detached since the request started. receivedUserInformation
                            // additionally requires an attached, non-detached fragment.
                            getCommunicator().setClubUser(clubUser);
                        }
                        if (getActivity() != null && !isDetached()) {
                            receivedUserInformation(clubUser);
                        }
                    }
                } catch (JSONException e) {
                    Timber.d(e, "onSuccess");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject response) {
                // None of the failure overloads call a hook; they only log status, headers (the
                // text "null" when absent) and the response.
                if (headers == null)
                    Timber.d(throwable, "Status: %d Header: %s RESPONSE: %s", statusCode,
                            "null", response);
                else
                    Timber.d(throwable, "Status: %d Header: %s RESPONSE: %s", statusCode,
                            Arrays.asList(headers), response);
            }

            @Override
            public void onFailure(String message, Throwable error) {
                Timber.d(error, "Error: %s ", message);
            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                Timber.d(error, "Error: %s ", response);
            }

            @Override
            protected Object parseResponse(String responseBody) throws JSONException {
                return super.parseResponse(responseBody);
            }
        };
        mAsyncUserDataClient.postUrl(WebViewUrl.buildUserInformation(), clubToken.jsonRequest(), h);
    }

    /**
     * Diese Methode wird aufgerufen, wenn die Benutzerinformation geladen worden sind
     * 
     * @param clubUser
     *            Die Clubdaten des eingeloggten Benutzers
     */
    protected void receivedUserInformation(ClubUser clubUser) {

    }

    /**
     * Laedt die Gutschein- und Couponliste
     * 
     * @param clubUser
     *            User Informationen
     * @param clubToken
     *            DAS TOKEN
     */
    public void loadCouponAndVoucherList(ClubUser clubUser, ClubToken clubToken) {
        // Wenn bereits ein Request laeuft, breche ihn ab, weil neu geladen werden
        // soll
        if (mCmsHttpClient != null) {
            mCmsHttpClient.cancelRequests(true);
        }

        if (getCommunicator() != null) {
            // getCommunicator never returns null, so this condition always holds and the client is
            // replaced on every call.
            mCmsHttpClient = new ICmsHttpClient(getActivity(), getCommunicator().cmsToken());
        }

        // The second argument names the cache entry. It is fixed here, while loadVoucherDetails
        // appends the voucher id so that each voucher gets its own entry.
        IHttpCacheResponseHandler handleResponse = new IHttpCacheResponseHandler(getActivity(),
                "loadCouponAndVoucherList") {
            @Override
            public void didReceivedJSONArray(int statusCode, Header[] headers,
                    JSONArray jsonResponse) {
                if (AbsFragment.this.getActivity() != null && !AbsFragment.this.isDetached()) {
                    AbsFragment.this.didReceivedJsonArray(jsonResponse);
                }
            }
        };

        if (getCommunicator() != null && getCommunicator().isNetworkReachable()) {
            // Sending online resets the shared flag, so the next offline load shows the dialog
            // again.
            isShown = false;
            mCmsHttpClient.cmsPost("cms.list", clubUser, clubToken.jsonRequest(), handleResponse);
        } else {

            // Example: two fragments loading offline in a row show the dialog once, and the second
            // only replays its cached response.
            if (!isShown) {
                isShown = true;
                getCommunicator().showCachedDataDialog();
            }
            handleResponse.postCachedResponse();

        }
    }

    /**
     * Diese Methode wird aufgerufen, wenn JSON-Array-Daten geladen worden sind
     * 
     * @param jsonArray
     *            Die JSON Antwort von der der JSON Request Anfrage
     */
    protected void didReceivedJsonArray(JSONArray jsonArray) {

    }

    /**
     * Diese Methode wird aufgerufen, wenn die JSON Daten geladen worden sind
     * 
     * @param root
     *            Die JSON Antwort von der der JSON Request Anfrage
     * @throws JSONException
     */
    protected void didReceivedJson(JSONObject root) throws JSONException {

    }

    /**
     * Laedt die Details eines Gutscheins oder Coupons (cms.details); die Antwort kommt wie die
     * Liste als JSON-Array in didReceivedJsonArray, offline aus dem Cache.
     *
     * @param voucherId
     *            Die ID des Gutscheins oder Coupons
     */
    public void loadVoucherDetails(ClubUser clubUser, ClubToken clubToken, String voucherId) {
        if (mCmsHttpClient != null) {
            mCmsHttpClient.cancelRequests(true);
        }
        mCmsHttpClient = new ICmsHttpClient(getActivity(), getCommunicator().cmsToken());

        IHttpCacheResponseHandler handleResponse = new IHttpCacheResponseHandler(getActivity(),
                "loadVoucherDetails" + voucherId) {
            @Override
            public void didReceivedJSONArray(int statusCode, Header[] headers,
                    JSONArray jsonResponse) {
                if (AbsFragment.this.getActivity() != null && !AbsFragment.this.isDetached()) {
                    AbsFragment.this.didReceivedJsonArray(jsonResponse);
                }
            }
        };

        if (getCommunicator().isNetworkReachable()) {
            try {
                // The token's JSON request is copied into a new object, and the voucher id is
                // added inside its "request" member. If that member is missing, the JSONException
                // is logged and neither a request nor a cached answer is delivered.
                JSONObject body = new JSONObject(clubToken.jsonRequest());
                body.getJSONObject("request").put("voucherId", voucherId);
                mCmsHttpClient.cmsPost("cms.details", clubUser, body.toString(), handleResponse);
            } catch (JSONException e) {
                Timber.d(e, "loadVoucherDetails");
            }
        } else {
            handleResponse.postCachedResponse();
        }
    }
}

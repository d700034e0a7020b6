/*
 * Runs the store and brochure lookup on an Android AsyncTask background thread and passes the
 * resulting URL to a delegate on the main thread. A failed or empty lookup is only logged, and the
 * delegate is not called.
 */
package de.ellazo.shop.api.kaufda;

import android.os.AsyncTask;

import app.log.AppLogger;

public class KaufDaBuilder extends AsyncTask<Void, Void, String> {
    public interface Delegate {
        void onKaufDaUrlCreated(String url);
    }

    private final Delegate delegate;
    private final double lat, lon;

    private KaufDaBuilder(Delegate delegate, double lat, double lon) {
        this.delegate = delegate;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Entry point: creates a single-use task and starts it.
     */
    public static void buildKaufDa(Delegate delegate, double lat, double lon) {
        new KaufDaBuilder(delegate, lat, lon).execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = null;
        // Any exception in the network and parse chain is caught here so the task still finishes,
        // with a null result.
        try {
            url = new KaufDaApi().createUrl(lat, lon);
        } catch (Exception e) {
            AppLogger.error("doInBackground error", e);
        }
        return url;
    }

    @Override
    protected void onPostExecute(String kaufDaUrl) {
        // Null means no URL was found or an error occurred; in that case the delegate hears
        // nothing.
        if (null != kaufDaUrl) delegate.onKaufDaUrlCreated(kaufDaUrl);
    }
}

/*
 * Loads a category's content collection on a plain AsyncTask, wraps the returned JSON in a
 * ContentWrapper and hands it to the Delegate on the main thread.
 */
package de.ellazo.shop.api.task.navigation;

import android.os.AsyncTask;

import app.log.AppLogger;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.response.ContentWrapper;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Loads content wrapper for given category.
 */
public class ContentWrapperTask extends AsyncTask<Void, Void, ContentWrapper> {

    private String categoryId;
    private ContentWrapperTask.Delegate delegate;

    public ContentWrapperTask(String categoryId, ContentWrapperTask.Delegate delegate) {
        this.categoryId = categoryId;
        this.delegate = delegate;
    }

    @Override
    protected ContentWrapper doInBackground(Void... params) {
        try {
            // An empty map is passed, so no extra query parameters are sent.
            JSONObject json = new ApiClient().loadCategoryCollection(categoryId, Collections.emptyMap());
            return new ContentWrapper(json);
        } catch (Exception e) {
            AppLogger.debug(e, "doInBackground");
            return null;
        }
    }

    @Override
    protected void onPostExecute(ContentWrapper contentWrapper) {
        // The delegate is called even when the result is null, so implementations must handle a
        // missing wrapper.
        delegate.didReceiveContent(contentWrapper);
    }

    public interface Delegate {
        public void didReceiveContent(ContentWrapper wrapper);
    }
}

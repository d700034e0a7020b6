package de.ellazo.shop.api;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A superclass for loader classes that make library API calls asynchronously.
 *
 * <br>Important methods are: {@link #loadInBackground()}, {@link #backgroundRequest(ApiClient)} and onError(..), which are abstract methods or methods that should be implemented.
 */
public abstract class ApiLoader<T> extends AsyncTaskLoader<T>{

    /**
     * Kept so errors can be posted to the UI thread.
     */
    final Activity parent;
    final private ApiClient client;

    public ApiLoader(Activity parent) {
        super(parent);
        this.parent = parent;

        client = new ApiClient();
    }

    /* Continue with forceLoad() */
    @Override
    protected void onStartLoading() {
        // Every start triggers a new request. No result is cached here.
        forceLoad();
    }

    /**
     * A template method; is responsible for performing the long-lasting task which takes
     * the backgroundRequest(..) as a parameter.
     */
    @Override
    public T loadInBackground() {

        try{
            return backgroundRequest(client);

        } catch( final ApiException apiException) {

            // onError runs on the UI thread while the loader still finishes.
            parent.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    onError(apiException, parent);
                }
            });
            // This null is delivered as the load result, so the loader callbacks must accept null.
            return null;
        }
    }

    public Activity getParent(){
        return parent;
    }

    /**
     * Do the actual backgroundRequest-method.
     *
     * @param client Instance of the Api-client to provide connection-methods.
     * @return An object of type T.
     */
    protected abstract T backgroundRequest( ApiClient client ) throws ApiException;

    /**
     * ApiExceptions will be published back to the caller. The withActivity is necessary for a Toast, for example.
     *
     * @param exception The ApiException that occured in backgroundRequest()
     * @param withActivity Calling activity. Reference to the activity is necessary for a Toast.
     */
    protected abstract void onError(ApiException exception, Context withActivity);
}

package de.ellazo.shop.api;

/**
 * Abstract Callback Implementation. Allows us to only implement the methods we actually use.
 *
 * @param <R> the desired return type for a request
 */
public abstract class AbsApiCallback<R> implements ApiAsyncTask.Callback<R, Void> {
    /**
     * These no-op defaults mean a subclass that does not override onApiError drops errors
     * silently.
     */
    @Override
    public void onApiResultReturned(R result) {
    }

    @Override
    public void onApiError(ApiException apiException) {
    }

    @Override
    public void onProgressUpdate(Void... progress) {
    }
}

package de.ellazo.shop.api;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.Serializable;

/**
 * Runs a Request in the background and reports results, errors and progress through Callback on
 * the UI thread.
 */
public class ApiAsyncTask<ParamsType, ProgressType, ResultType> extends AsyncTask<ParamsType, ProgressType, ResultType> {

    private final Activity parent;
    private final ApiClient client;
    final Callback<ResultType, ProgressType> callbacks;
    private final Request<ParamsType, ProgressType, ResultType> request;


    public ApiAsyncTask(final Activity parent, Callback<ResultType, ProgressType> callbackOverride, Request<ParamsType, ProgressType, ResultType> requestOverride) {

        this.parent = parent;
        // Each task gets its own ApiClient.
        this.client = new ApiClient();
        this.callbacks = callbackOverride;
        this.request = requestOverride;
    }

    /**
     * A template method, which will contain implementations of the request to an API.
     * Runs on a background thread. Can report progress using publishProgress().
     */
    @Override
    protected ResultType doInBackground(ParamsType... params) {
        try {
            return this.request.backgroundRequest(this, this.client, params);
        } catch (final ApiException apiException) {

            // Marking the task cancelled makes AsyncTask call onCancelled instead of
            // onPostExecute, so the null below never reaches onApiResultReturned.
            cancel(false);

            // ******* publish exception back to UI thread **********
            parent.runOnUiThread(new Runnable() {
                public void run() {
                    callbacks.onApiError(apiException);
                }
            });
            return null;
        }
    }


    /**
     * Runs on the UI thread and forwards the progress to the callbacks.
     */
    @Override
    protected void onProgressUpdate(ProgressType... progressTypes) {
        super.onProgressUpdate(progressTypes);
        // callbacks is used without a null check here, so a task built with null callbacks must
        // not publish progress.
        this.callbacks.onProgressUpdate(progressTypes);
    }

    /**
     * Publish the result to the UI thread, if it was a success
     */
    @Override
    protected void onPostExecute(ResultType resultType) {
        super.onPostExecute(resultType);
        // A null result counts as no result. A Request that returns null gets no success callback.
        if (this.callbacks != null && resultType != null) {
            this.callbacks.onApiResultReturned(resultType);
        }

    }

    /**
     * When an instance of ApiAsyncTask is created, pass it an instance of a class implementing this
     * interface. It receives the result, errors and progress of the request.
     * <p>
     * These three methods are called at different times: <br>
     * <li> onApiResultReturned - When the API call has finished with a result. Not called
     * if there is an error. <br>
     * <li> onApiError - When there is an APIException that requires action. <br>
     * <li> onProgressUpdate - When the developer implements the call itself, this can be used to update
     * the UI with the current progress of the called method. Analogous to the onProgressUpdate() method
     * in an AsyncTask. <br>
     * </p>
     *
     * @param <ProgressType> The type to report progres in - usually String or Integer
     * @param <ResultType>   A java representation of the JSON returned from the API.
     */
    public interface Callback<ResultType, ProgressType> {
        /**
         * The API call finished with a result. This result is always expected NOT
         * to be null, errors are handled at another point.
         *
         * @param result Expected NOT to be null at all times.
         */
        void onApiResultReturned(ResultType result);

        /**
         * An ApiException has occured. Use it to update the UI or similar.
         *
         * @param e The ApiException.
         */
        void onApiError(ApiException e);

        /**
         * Progress published by the task using publishProgress() will end up here.
         * This method is called on the UI thread.
         *
         * @param progress Progress info of type <code>Progress.class</code>
         */
        void onProgressUpdate(ProgressType... progress);
    }

    public interface Request<ParamsType, ProgressType, ResultType> extends Serializable {

        /**
         * Performs the request to an API on a background thread.
         */
        ResultType backgroundRequest(ApiAsyncTask<ParamsType, ProgressType, ResultType> task, ApiClient client, ParamsType... params) throws ApiException;

    }
}

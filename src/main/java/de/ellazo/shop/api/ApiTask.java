package de.ellazo.shop.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

/**
 * A superclass for all asynctask jobs made for this library.
 * The result will return from the asnynctask-thread for use on the UI-thread.
 */
public abstract class ApiTask<Progress, Result> extends AsyncTask<Void, Progress, Result> {


    /**
     * Stays null when the no-argument constructor is used.
     */
    Activity parent = null;

    public ApiTask(Activity parent){

        super();
        this.parent = parent;
    }

    public ApiTask(){
    }

    /**
     * Provides access to the activity from inside the task.
     * @return The activity that was used for creating the task.
     */
    public Activity getParent(){
        return this.parent;
    }

    /**
     * A template method; is responsible for performing the long-lasting task which takes
     * the backgroundRequest(..) as a parameter.
     */
    @Override
    protected Result doInBackground(Void... params) {

        try{
            // Each run gets a new ApiClient.
            return backgroundRequest( new ApiClient() );

        } catch( final ApiException apiException) {
            // Without a parent, onError is never called and the failure shows only as a null
            // result.
            if( parent != null ){
                parent.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        onError( apiException, parent );
                    }
                });
            }
            // onPostExecute receives this null after an error.
            return null;
        }
    }

    /**
     * Do the actual backgroundRequest-method.
     * @param client Instance of the Api-client to provide connectivity.
     * @return An object of type Result.
     */
    protected abstract Result backgroundRequest (ApiClient client)throws ApiException;

    /**
     * ApiExceptions will be published back to the caller. The parent is necessary
     * for a toast, for example.
     *
     * @param exception The ApiException that occured in backgroundRequest()
     * @param parent Calling activity. Reference to the activity is necessary for a Toast.
     */
    protected abstract void onError(ApiException exception, Context parent);
}

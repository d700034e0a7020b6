/*
 * Loads the bucket list from the ApiClient and passes a non-null result to the listener; a null
 * result is dropped without notice. On an ApiException it hands a copy of itself to the parent's
 * handleConnectionProblem at medium priority.
 */
package de.ellazo.shop.api.task;

import android.app.Activity;
import android.content.Context;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;

import java.util.List;

public class KooabaTask extends ApiTask<Void, List<Bucket>> {

	private KooabaBucketRespondsListener listener;

	public KooabaTask(Activity parent, KooabaBucketRespondsListener listener) {
		super(parent);
		this.listener = listener;
	}

	/**
	 * Builds an equal task from the same parent and listener; onError hands such a copy to
	 * handleConnectionProblem.
	 */
	public KooabaTask(KooabaTask kooabaTask) {
		this(kooabaTask.getParent(), kooabaTask.listener);
	}

	@Override
	protected List<Bucket> backgroundRequest(ApiClient client) {
		return client.getKooabaBucket();
	}

	@Override
	protected void onError(ApiException exception, Context baseContex) {
		// The parent Activity must implement ActivityCommunicator, else this cast throws
		// ClassCastException.
		final ActivityCommunicator communicator = (ActivityCommunicator) getParent();
		communicator.handleConnectionProblem(new KooabaTask(this), null, exception, ActivityCommunicator.Priority.MEDIUM);
	}

	@Override
	protected void onPostExecute(List<Bucket> result) {
		if (result != null) {
			listener.onLoadFinished(result);
		}
	}

}

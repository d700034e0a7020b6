/*
 * Loads the service list from the ApiClient and hands a non-null result to the ServicesResponds
 * listener. On an ApiException it passes a fresh copy of itself, with the same parent and
 * listener, to the parent's handleConnectionProblem at medium priority.
 */
package de.ellazo.shop.api.task;

import android.app.Activity;
import android.content.Context;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;
import de.ellazo.shop.api.task.services.Service;
import de.ellazo.shop.api.task.services.ServicesResponds;

import java.util.List;

public class ServiceTask extends ApiTask<Void, List<Service>> {

	public static final String SERVICE_NAME = "services";

	private ServicesResponds listener;

	public ServiceTask(Activity parent, ServicesResponds listener) {
		super(parent);
		this.listener = listener;
	}

	public ServiceTask(ServiceTask serviceTask) {
		this(serviceTask.getParent(), serviceTask.listener);
	}

	@Override
	protected List<Service> backgroundRequest(ApiClient client) {
		return client.getServices();
	}

	@Override
	protected void onError(ApiException exception, Context baseContex) {
		// The parent Activity must implement ActivityCommunicator, or the cast throws
		// ClassCastException.
		final ActivityCommunicator communicator = (ActivityCommunicator) getParent();
		communicator.handleConnectionProblem(new ServiceTask(this), null, exception, ActivityCommunicator.Priority.MEDIUM);
	}

	@Override
	protected void onPostExecute(List<Service> result) {
		// A null result reaches no listener.
		if (result != null) {
			listener.onLoadFinished(result);
		}
	}
}

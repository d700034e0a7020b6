/*
 * Callback that receives a loaded list of Service items.
 */
package de.ellazo.shop.api.task.services;

import java.util.List;

public interface ServicesResponds {
	void onLoadFinished(List<Service> items);
}

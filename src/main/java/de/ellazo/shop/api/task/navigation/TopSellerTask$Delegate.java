package de.ellazo.shop.api.task.navigation;

import de.ellazo.shop.api.response.TopSellerWrapper;

import java.util.List;

/**
 * Receives the list together with the category id it belongs to.
 */
public interface TopSellerTask$Delegate {
	public void receivedList(String caregoryGuid, List<TopSellerWrapper> topSellerList);
}

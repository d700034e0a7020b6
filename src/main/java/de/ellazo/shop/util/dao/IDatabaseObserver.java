/*
 * Callback that receives the total item count after a DAO changes its table.
 */
package de.ellazo.shop.util.dao;

public interface IDatabaseObserver {
	public void notifyDatasetChanged(int newItemCount);
}

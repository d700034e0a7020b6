/*
 * Callback interface whose one method receives a new item count.
 */
package de.ellazo.shop.util.dao;

public interface IFavoritesObserver {
	public void notifyDatasetChanged(int newItemCount);
}

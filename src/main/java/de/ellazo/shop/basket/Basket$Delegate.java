package de.ellazo.shop.basket;

/**
 * Called after a basket reload, whether or not that reload succeeded.
 */
public interface Basket$Delegate {
	public void onAddFinished(Basket basket);
}

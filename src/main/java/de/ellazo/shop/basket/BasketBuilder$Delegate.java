package de.ellazo.shop.basket;

/**
 * One of these is called for each buildBasket call.
 */
public interface BasketBuilder$Delegate {
	void onBasketCreated(Basket basket);
	void onFailedToCreateBasket();
}

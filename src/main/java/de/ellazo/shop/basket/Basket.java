package de.ellazo.shop.basket;

import android.content.Context;

import app.log.AppLogger;

import de.ellazo.shop.constants.WebViewUrl;
import de.ellazo.shop.util.dao.Product;

import org.json.JSONObject;

/**
 * Basket data object. Sends add, update and check requests in background tasks.
 */

public class Basket {

  /**
   * Holds the server's basket JSON; BasketCheckTask replaces it from a background thread.
   */
  ApiBasket apiBasket;
  JSONObject jsonBasket;

  public Basket(JSONObject jsonBasket, ApiBasket apiBasket){
    this.jsonBasket = jsonBasket;
    this.apiBasket = apiBasket;
  }

  public void addPurchase(Product product){
      addPurchase(product, null);
  }

  /**
   * With a null delegate the request is sent without reloading the basket afterwards. With a
   * delegate the basket is reloaded, then the delegate is called if the reload succeeded.
   */
  public void addPurchase(Product product, Basket.Delegate delegate) {
    new BasketAddTask(this, product, delegate).execute();
  }

  public void updatePurchase(Product product){
    updatePurchase(product, null);
  }

  public void removePurchase(Product product) {
    // Changes the caller's product; count 0 is sent as quantity "0" by the update request.
    product.setCount(0);
    updatePurchase(product, null);
  }

  public void updatePurchase(Product product, final Basket.Delegate delegate) {
    new BasketUpdateTask(this, product, delegate).execute();
  }

  public void update(Basket.Delegate delegate){
    checkBasket(basketId(), delegate);
  }

  // Reloads the basket from the server; data is only logged.
  final void checkBasket(String data, final Basket.Delegate delegate){
    AppLogger.debug(String.format("checkBasket data: %s", data));
    new BasketCheckTask(this, delegate).execute();
  }

  public String buildCheckoutUrl(Context context){
    // context is unused, and the URL comes only from the session and basket id.
    return WebViewUrl.buildCheckout(sessionId(), basketId());
  }

  protected String sessionId(){
    return jsonBasket.optString("sessionId");
  }

  protected String basketId(){
    return jsonBasket.optString("basketId");
  }

  /**
   * Count from the last loaded basket JSON, or 0 when the key is missing.
   */
  public int count(){
    return jsonBasket.optInt("itemCount");
  }

  /**
   * Called after a successful basket reload.
   */
  public interface Delegate {
    public void onAddFinished(Basket basket);
  }
}

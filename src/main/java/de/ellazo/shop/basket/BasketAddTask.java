/*
 * Posts one product to the basket add endpoint off the main thread, then reloads the basket
 * through checkBasket, but only when a delegate was given.
 */
package de.ellazo.shop.basket;

import android.os.AsyncTask;

import app.log.AppLogger;

import de.ellazo.shop.util.dao.Product;

class BasketAddTask extends AsyncTask<Void, Void, String>
{
  final Basket basket;
  final Product product;
  final Basket.Delegate delegate;

  BasketAddTask(Basket basket, Product product, Basket.Delegate delegate)
  {
    this.basket = basket;
    this.product = product;
    this.delegate = delegate;
  }

  @Override
  protected String doInBackground(Void... params)
  {
    // Starts empty, so a failed request still passes a non-null string on.
    String s = "";
    try
    {
      s = basket.apiBasket.basketAdd(product, basket.jsonBasket);
    }
    catch (Exception exception)
    {
      AppLogger.error(String.format("doInBackground failed to add product: %s", product), exception);
    }
    return s;
  }

  @Override
  protected void onPostExecute(String s)
  {
    if (delegate != null)
    {
      // checkBasket only logs this reply and fetches fresh basket data instead.
      basket.checkBasket(s, delegate);
    }
  }
}

/*
 * Sends a product's current count to the update endpoint in the background, and reloads the basket
 * afterwards when a delegate is set.
 */
package de.ellazo.shop.basket;

import android.os.AsyncTask;

import app.log.AppLogger;

import de.ellazo.shop.util.dao.Product;

class BasketUpdateTask extends AsyncTask<Void, Void, String>
{
  final Basket basket;
  final Product product;
  final Basket.Delegate delegate;

  BasketUpdateTask(Basket basket, Product product, Basket.Delegate delegate)
  {
    this.basket = basket;
    this.product = product;
    this.delegate = delegate;
  }

  @Override
  protected String doInBackground(Void... params)
  {
    // Stays empty if the request throws, and the reload still follows.
    String s = "";
    try
    {
      s = basket.apiBasket.basketUpdate(product, basket.jsonBasket);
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
      // Without a delegate nothing follows the request, so the local basket JSON keeps its old
      // item count.
      basket.checkBasket(s, delegate);
    }
  }
}

package de.ellazo.shop.basket;

import android.os.AsyncTask;

import app.log.AppLogger;

class BasketCheckTask extends AsyncTask<Void, Void, String>
{
  final Basket basket;
  final Basket.Delegate delegate;

  BasketCheckTask(Basket basket, Basket.Delegate delegate)
  {
    this.basket = basket;
    this.delegate = delegate;
  }

  @Override
  protected String doInBackground(Void... params)
  {
    try
    {
      // On failure the previous jsonBasket is kept, so the delegate receives the older basket
      // instead of an error.
      basket.jsonBasket = basket.apiBasket.basketCheckId(basket.jsonBasket.optString("basketId"));
    }
    catch (Exception exception)
    {
      AppLogger.error("doInBackground failed check basket", exception);
    }
    return basket.jsonBasket.toString();
  }

  @Override
  protected void onPostExecute(String s)
  {
    if (delegate != null)
    {
      // Called after every reload, whether it followed an add, an update or update().
      delegate.onAddFinished(basket);
    }
  }
}

package de.ellazo.shop.basket;

import android.os.AsyncTask;

import app.log.AppLogger;

import org.json.JSONObject;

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
      // On failure (an answer without a basketId) the previous jsonBasket is kept and the
      // delegate is not called, so a stale count cannot clear the local basket.
      JSONObject checked = basket.apiBasket.basketCheckId(basket.jsonBasket.optString("basketId"));
      if (!checked.has("basketId")) {
        return null;
      }
      basket.jsonBasket = checked;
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
    if (delegate != null && s != null)
    {
      // Called after every successful reload, whether it followed an add, an update or update().
      delegate.onAddFinished(basket);
    }
  }
}

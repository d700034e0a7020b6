package de.ellazo.shop.basket;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.log.AppLogger;

import de.ellazo.shop.ActivityCommunicator;

import org.json.JSONObject;

public class BasketBuilder extends AsyncTask<Void, Void, Basket> {

	private final BasketBuilder.Delegate delegate;

	/**
	 * Static and assigned in buildBasket before execute, so doInBackground reads the preferences
	 * of the latest call.
	 */
	private static SharedPreferences sharedPreferences;

	/** Reads the basket id saved in Shared Preferences and builds a {@code Basket}.
	 * If there is no valid id in Shared Preferences a new basket is created first.
	 */
	public static void buildBasket(BasketBuilder.Delegate delegate, ActivityCommunicator activity){
		sharedPreferences = activity.sharedPreferences("basket");
		new BasketBuilder(delegate).execute();
	}

	private BasketBuilder(BasketBuilder.Delegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected Basket doInBackground(Void... voids) {
		Basket basket;
		try {
			String basketId = sharedPreferences.getString("basketId", "");
			ApiBasket apiBasket = new ApiBasket();
			// An id shorter than two characters, including the missing-key default "", counts as
			// absent, and a new basket is created.
			if (basketId.length() < 2){
				JSONObject basketJson = apiBasket.basketCreate();
				basketId = basketJson.optString("basketId");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("basketId", basketId);
				// commit() writes synchronously on this background thread, so the new id is stored
				// before the basket is checked.
				editor.commit();
			}
			JSONObject basketData = apiBasket.basketCheckId(basketId);
			// Without a basketId the server did not answer with a basket: that is a failure.
			basket = (basketData.optString("basketId").length() < 2) ? null : new Basket(basketData, apiBasket);
		} catch (Exception e){
			AppLogger.error("doInBackground", e);
			basket = null;
		}
		return basket;
	}

	@Override
	protected void onPostExecute(Basket basket) {
		if (basket != null) {
			delegate.onBasketCreated(basket);
		} else {
			delegate.onFailedToCreateBasket();
		}
	}

	/**
	 * One of these is called for each buildBasket call.
	 */
	public interface Delegate {
		void onBasketCreated(Basket basket);
		void onFailedToCreateBasket();
	}
}

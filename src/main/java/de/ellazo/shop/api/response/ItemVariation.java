/*
 * Holds one variant of an article with its availability and its list of prices, built only through
 * parse from a JSON object. hasDiscount compares those prices to tell whether they differ.
 */
package de.ellazo.shop.api.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemVariation {
	
	/**
	 * Every key is required: a missing variationId, value, availability or prices entry throws
	 * JSONException, and prices are kept in array order.
	 */
	public static ItemVariation parse(JSONObject json_variation) throws JSONException {
		final String variation_id = json_variation.getString("variationId");
		final String value = json_variation.getString("value");
		final VariationAvailability availability = VariationAvailability.parse(json_variation.getJSONObject("availability"));
		final JSONArray prices_arr = json_variation.getJSONArray("prices");
		final List<VariationPrice> prices = new ArrayList<VariationPrice>(prices_arr.length());
		for (int i = 0; i < prices_arr.length(); i++) {
			final JSONObject price_item = prices_arr.getJSONObject(i);
			prices.add(VariationPrice.parse(price_item));
		}
		return new ItemVariation(variation_id, value, availability, prices);
	}
	
	private final String variation_id;
	private final String value;
	private final VariationAvailability availability;
	private final List<VariationPrice> prices;
	
	private ItemVariation(final String variation_id, 
						  final String value, 
						  final VariationAvailability availability, 
						  final List<VariationPrice> prices) {
		this.variation_id = variation_id;
		this.value = value;
		this.availability = availability;
		this.prices = prices;
	}

	/**
	 * Compares only the value strings, case-sensitively, ignoring id, availability and prices.
	 */
	public boolean valueEquals(ItemVariation obj) {
		return this.value.equals(obj.getValue());
	}
	
	/**
	 * Returns true as soon as any price differs from the first: with prices 10.0, 10.0, 8.0 the
	 * third differs, so the result is true, while an empty or single-entry list gives false.
	 */
	public boolean hasDiscount() {
		if(prices.size() > 0) {
			double firstPrice = prices.get(0).getPrice();
			for(int i = 1; i < prices.size(); i++) {
				if(prices.get(i).getPrice() != firstPrice) {
					return true;
				}
			}
		} 	
		return false;	
	}
	
	public String getVariationId() {
		return variation_id;
	}

	public String getValue() {
		return value;
	}

	public VariationAvailability getAvailability() {
		return availability;
	}

	public List<VariationPrice> getPrices() {
		return prices;
	}
	
	@Override
	public String toString() {
		return getValue() + " - " + getAvailability().getValue();
	}

}

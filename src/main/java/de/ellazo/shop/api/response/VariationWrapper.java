/*
 * Wraps one product variation object from a shop JSON response. The constructor walks the "prices"
 * array once, keeping the entry typed "current" and the one typed "old" and preformatting a base
 * price text, while the other accessors read the JSON on each call. A size text is built from the
 * first one or two "values" entries joined by a slash and matched against VariationEnum by
 * isSizeAvailable and getSize. Comparison goes by the order field, which the constructor sets to
 * UNKNOWN.
 */
package de.ellazo.shop.api.response;

import org.json.JSONArray;
import org.json.JSONObject;

public class VariationWrapper implements Comparable<VariationWrapper> {
	private JSONObject json;
	private JSONObject currentPrice;
	private String     basePrice;
	private JSONObject oldPrice;

	public VariationWrapper(JSONObject json) {
		this.json = json;

		// The JSON must carry a prices array; type matching ignores case, and a later entry of the
		// same type replaces an earlier one.
		JSONArray prices = json.optJSONArray("prices");
		for (int i = 0; i < prices.length(); i++) {
			JSONObject tmp = prices.optJSONObject(i);

			if (tmp.optString("type").equalsIgnoreCase("current")) {
				currentPrice = tmp;
				if (currentPrice.has("baseprice")) {
					// With baseprice "12.50", currency "EUR" and unit "kg" this gives "12.50 EUR/
					// kg"; without a baseprice key basePrice stays null.
					basePrice = String.format("%s %s/ %s", currentPrice.optString("baseprice"), currentPrice.optString("currency"), currentPrice.optString("basepriceUnit"));
				}
			}
			if (tmp.optString("type").equalsIgnoreCase("old")) {
				oldPrice = tmp;
			}
		}

		order = VariationEnum.UNKNOWN;
	}

	public String price() {
		// Needs a current price entry; a value of 19.9 in EUR gives "19.90 EUR", with the decimal
		// separator taken from the default locale.
		return String.format("%.2f %s", currentPrice.optDouble("value"), currentPrice.optString("currency"));
	}

	public String priceOld() {
		return (oldPrice != null ? String.format("%.2f %s", priceOldValue(), currentPrice.optString("currency")) : "");
	}

	public String variationId() {
		return json.optString("variationId");
	}

	public String sku() {
		return json.optString("SKU");
	}

	public JSONObject dAvailability() {
		return json.optJSONObject("availability");
	}

	public Integer availableCount() {
		return json.optInt("availableCount");
	}

	public JSONArray aValues() {
		return json.optJSONArray("values");
	}

	public String availability() {
		return dAvailability().optString("value");
	}

	public int availabilityCount() {
		return dAvailability().optInt("availableCount");
	}

	private String valueAtIndex(int index) {
		String result = null;
		JSONArray jsonArray = aValues();
		if (jsonArray != null && jsonArray.length() > index) {
			JSONObject jsonObject = jsonArray.optJSONObject(index);
			if (jsonObject.has("value")) {
				result = jsonObject.optString("value");
			}
		}
		return result;
	}

	public boolean isSizeAvailable(VariationEnum size) {

		String variation = (hasValue2()) ? String.format("%s/%s", value(), value2()) : String.format("%s", value());
		// Values "s" and none give "s", which matches S when the availability object reports a
		// count above zero.
		return variation.equalsIgnoreCase(size.value) && (availabilityCount() > 0);

	}

	public String value() {
		return valueAtIndex(0);
	}

	public String value2() {
		return valueAtIndex(1);
	}

	public boolean isValueDigit() {
		return isDigit(value());
	}

	public boolean isValue2Digit() {
		return isDigit(value2());
	}

	private boolean isDigit(String value) {
		// True when the first non-blank character is a digit, e.g. "38" but not "M"; a null or
		// blank value throws.
		return value.trim().substring(0, 1).replaceAll("\\D", "").length() > 0;
	}

	public boolean hasValue2() {
		return value2() != null;
	}

	public enum VariationEnum {
		XXS("xxs"),
		XS("xs"),
		S("s"),
		M("m"),
		L("l"),
		XL("xl"),
		XXL("xxl"),
		XXXL("xxxl"),
		UNKNOWN("unknown");

		final String value;

		VariationEnum(String value) {
			this.value = value;
		}

		/**
		 * Case-insensitive lookup by size text; anything unmatched, such as "s/m", yields UNKNOWN,
		 * and a null value throws.
		 */
		public static VariationEnum from(String value) {
			VariationEnum result = UNKNOWN;

			String lowerCaseValue = value.toLowerCase();

			for (VariationEnum e : VariationEnum.values()) {
				if (e.value.toLowerCase().equals(lowerCaseValue)) {
					result = e;
					break;
				}
			}
			return result;
		}
	}

	public double priceValue() {
		return currentPrice.optDouble("value");
	}

	public double priceOldValue() {
		return (oldPrice != null ? oldPrice.optDouble("value") : 0);
	}

	private VariationEnum order;

	public int compareTo(VariationWrapper variation) {
		return order.compareTo(variation.order);
	}

	public String basePrice() {
		return basePrice;
	}

	public VariationEnum getSize() {
		return VariationEnum.from((hasValue2()) ? String.format("%s/%s", value(), value2()) : String.format("%s", value()));
	}
}

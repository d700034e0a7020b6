/*
 * Holds a top seller's style id and image together with its source JSON, from which the current
 * and old prices are read on demand. It can be written to and rebuilt from a Parcel. The price
 * list, image, id and JSON text go in a fixed order that both sides must share. The VariationPrice
 * list is set only through setPrice, and the price getters do not use it.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.AppLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopSeller implements Parcelable {


    public static final Parcelable.Creator<TopSeller> CREATOR = new Parcelable.Creator<TopSeller>() {
        @Override
        public TopSeller createFromParcel(final Parcel in) {
            return new TopSeller(in);
        }

        @Override
        public TopSeller[] newArray(final int size) {
            return new TopSeller[size];
        }
    };
    /**
     * Common decimal format
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("#.00");

    private final String style_id;
    private final Image image;

    /**
     * Not final because the Parcel constructor may fail to parse it and leave it null.
     */
    private JSONObject json;

	private List<VariationPrice> prices;

	private TopSeller(final String styleId, final Image image, final JSONObject json) {
        this.json = json;
        this.style_id = styleId;
        this.image = image;
    }

    TopSeller(final Parcel parcel) {
		this.prices = new ArrayList<>();
		parcel.readTypedList(this.prices, VariationPrice.CREATOR);
        this.image = parcel.readParcelable(Image.class.getClassLoader());
        this.style_id = parcel.readString();
        // A malformed string is logged rather than thrown, and json then stays null.
        try {
            this.json = new JSONObject(parcel.readString());
        } catch (final JSONException e) {
            AppLogger.e("TopSeller", e);
        }
    }

    public static TopSeller parse(final JSONObject json) throws JSONException {
        final String style_id = json.getString("styleId");
        // Both "styleId" and "image" are required; if either is missing, JSONException is thrown.
        final Image image = Image.parse(json.getJSONObject("image"));

        return new TopSeller(style_id, image, json);
    }

    public boolean hasDiscount()
    {
        // True only for a positive old price; with no "old" entry, the value is 0.0.
        return this.getPriceOld() > 0.0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
		parcel.writeTypedList(this.prices);
        parcel.writeParcelable(this.image, i);
        parcel.writeString(this.style_id);
        // The JSON travels through the parcel as text and is parsed again on read.
        parcel.writeString(this.json.toString());
    }

    public String getStyleId() {
        return this.style_id;
    }

    public Image getImage() {
        return this.image;
    }

    public String getCurrency()
    {
        return "EUR";
    }

    private double priceValueFor(String type)
    {
        // Returns the first entry whose type matches case-insensitively, or 0.0 if there is no
        // array or no match. A matching entry without a numeric value gives NaN.
        JSONArray prices = this.json.optJSONArray("price");
        if (prices != null)
        {
            for (int i = 0; i < prices.length(); i++) {
                JSONObject pricerec = prices.optJSONObject(i);

                if (pricerec.optString("type").equalsIgnoreCase(type)) {
                    return pricerec.optDouble("value");
                }

            }

        }

        return 0.0;
    }

    public double getPriceOld() {

        return priceValueFor("old");
    }

    public double getPrice() {

        return priceValueFor("current");
    }

	public void setPrice(final List<VariationPrice> prices) {
		this.prices = prices;
	}
}

/*
 * Wraps a top-seller JSON object, or its text, and reads the style id, image url and prices from
 * it on each call. Prices are looked up in the "price" array by type, and the formatted old price
 * also serves as the discount test.
 */
package de.ellazo.shop.api.response;

import app.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopSellerWrapper {

    private final JSONObject json;

    public TopSellerWrapper(JSONObject json)
    {
        this.json = json;
    }

    public TopSellerWrapper(String strJson)
    {
        JSONObject jsonTMP;
        try {
            // Invalid text is logged, and json is left null.
            jsonTMP = new JSONObject(strJson);
        } catch (JSONException e) {
            AppLogger.e("TopSellerWrapper", e);
            jsonTMP = null;
        }
        this.json = jsonTMP;
    }

    public String toJson()
    {
        return this.json.toString();
    }

    public String styleId() {
        return json.optString("styleId");
    }

    public String imageUrl()
    {
        JSONObject oImg = this.json.optJSONObject("image");
        if ( oImg == null)
        {
            // Returns null when "image" is missing or not an object.
            return null;
        }
        return oImg.optString("url");
    }


    private JSONArray aPrice()
    {
        return this.json.optJSONArray("price");
    }

    private double priceBy( String strType )
    {
        JSONArray pricesJSON = this.aPrice();
        if (pricesJSON != null)
        {
            for (int i = 0; i < pricesJSON.length(); i++) {
                JSONObject pricerec = pricesJSON.optJSONObject(i);

                // Non-object entries are skipped and the first type match wins; 0.0 is returned if
                // nothing matches.
                if (pricerec != null && pricerec.optString("type").equalsIgnoreCase(strType)) {
                    return pricerec.optDouble("value");
                }

            }

        }

        return 0.0;
    }

    public double price()
    {
        return priceBy( "current");
    }

    public String strPrice()
    {
        return String.format("%.2f ", this.price());
    }

    public double oldPrice()
    {
        return priceBy( "old");
    }

    public String strOldPrice()
    {
        // Empty when the old price is 0 or below, or NaN, so isDiscount is true only for a
        // positive old price.
        return this.oldPrice() > 0 ? String.format("%.2f ", this.oldPrice()) : "";
    }

    public boolean isDiscount()
    {
        return strOldPrice().length() > 0;
    }

    @Override
    public int hashCode()
    {
        // Combines the style id hash times 31 with the image url hash; a missing image url counts
        // as 0.
        int iStyleId = styleId() != null ? styleId().hashCode() : 0;
        int iImageUrl = imageUrl() != null ? imageUrl().hashCode() : 0;

        return iStyleId * 31 + iImageUrl;
    }

}

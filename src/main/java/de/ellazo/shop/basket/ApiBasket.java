/*
 * Builds the basket REST requests against BaseUrl.current(): create a basket, fetch a basket by
 * id, and add or update one item. The two fetch calls send an empty POST and parse the reply with
 * jsonResultFromData. Add and update build a JSON body from a Product and the current basket JSON
 * and return the server's reply as a raw string. Their basketId and sessionId come from the basket
 * JSON passed in, so callers need a basket obtained from create or check first.
 */
package de.ellazo.shop.basket;

import de.ellazo.shop.api.AbsApi;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.util.dao.Product;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBasket extends AbsApi {

  protected JSONObject basketCreate() {
    String basketCreate = loadContentFromUrl(BaseUrl.current() + "/restapi/basket/create", "POST", null, null);
    return jsonResultFromData(basketCreate);
  }

  /**
   * This is a POST with no body even though it only reads; the id goes into the path.
   */
  protected JSONObject basketCheckId(String basketId) {
    String url = String.format("%s/restapi/basket/%s", BaseUrl.current(), basketId);
    String basketCheck = loadContentFromUrl(url, "POST", null, null);
    return jsonResultFromData(basketCheck);
  }

  /**
   * POST /{basketId}/add
   */
  protected String basketAdd(Product product, JSONObject jsonBasket) throws JSONException {
    String styleId = product.getStyleId();
    String variationId = product.getVariationId();
    // The quantity is sent as a string, so a count of 3 becomes "3".
    String quantity = String.format("%d", product.getCount());
    // optString returns an empty string for a missing key, so the URL and body then carry an empty
    // id instead of throwing.
    String basketId = jsonBasket.optString("basketId");
    String sessionId = jsonBasket.optString("sessionId");

    JSONObject basketItem = new JSONObject();
    // putOpt skips null values, so a product without a variation id leaves that key out of the
    // item.
    basketItem.putOpt("styleId", styleId);
    basketItem.putOpt("variationId", variationId);
    basketItem.putOpt("quantity", quantity);

    JSONObject resultJson = new JSONObject();
    resultJson.putOpt("sessionId", sessionId);
    resultJson.putOpt("basketId", basketId);
    resultJson.putOpt("basketItem", basketItem);

    String request = resultJson.toString();
    String url = String.format("%s/restapi/basket/%s/add", BaseUrl.current(), basketId);
    // Read as name/value pairs. Content-Length is the request's char count, so a 120-char body
    // sends "120".
    String header[] = {
        "Accept", "application/json",
        "Content-Type", "application/json",
        "Content-Length", String.format("%d", request.length())
    };
    return loadContentFromUrl(url, "POST", request, header);
  }

  //POST /*basketId*/update - Basket update item
  protected String basketUpdate(Product product, JSONObject jsonBasket) throws JSONException {
    String styleId = product.getStyleId();
    String variationId = product.getVariationId();
    String quantity = String.format("%d", product.getCount());
    String basketId = jsonBasket.optString("basketId");
    String sessionId = jsonBasket.optString("sessionId");

    JSONObject basketItem = new JSONObject();
    basketItem.putOpt("styleId", styleId);
    basketItem.putOpt("variationId", variationId);
    basketItem.putOpt("quantity", quantity);

    JSONObject resultJson = new JSONObject();
    resultJson.putOpt("sessionId", sessionId);
    resultJson.putOpt("basketId", basketId);
    resultJson.putOpt("basketItem", basketItem);

    String request = resultJson.toString();
    String url = String.format("%s/restapi/basket/%s/update", BaseUrl.current(), basketId);
    String header[] = {
        "Accept", "application/json",
        "Content-Type", "application/json",
        "Content-Length", String.format("%d", request.length())
    };
    return loadContentFromUrl(url, "POST", request, header);
  }
}

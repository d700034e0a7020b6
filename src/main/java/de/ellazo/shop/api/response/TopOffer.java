/*
 * Holds a promotional offer as a type, a value for that type and its images, parsed from JSON.
 * parse returns null for entries whose platform is "android", so callers must expect null.
 */
package de.ellazo.shop.api.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopOffer {

    private final Type type;
    private final String value;
    private final List<Image> images;

    private TopOffer(final Type type, final String value, final List<Image> images) {
        this.type = type;
        this.value = value;
        this.images = images;
    }

    public static TopOffer parse(final JSONObject json) throws JSONException {
        try {
            // A missing "platform" key makes getString throw JSONException, which is swallowed so
            // the offer is parsed as usual.
            final String platform = json.getString("platform");
            if ("android".equals(platform)) {
                return null;
            }
        } catch (final JSONException e) {
            // no platform field
        }
        // The trimmed text must match an enum constant exactly, case included; otherwise valueOf
        // throws IllegalArgumentException, not JSONException.
        final Type type = Type.valueOf(json.getString("type").trim());
        final String value = json.getString("value");
        final JSONArray imagesJson = json.getJSONArray("image");
        final List<Image> images = new ArrayList<>();
        for (int i = 0; i < imagesJson.length(); i++) {
            final Image image = Image.parse(imagesJson.getJSONObject(i));
            // Images for which Image.parse returns null are left out of the list.
            if (image != null) {
                images.add(image);
            }
        }
        final TopOffer offer = new TopOffer(type, value, images);
        return offer;
    }

    public Type getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public List<Image> getImages() {
        return this.images;
    }

    public enum Type {
        url, styleId, categoryId, searchTerm, video
    }
}

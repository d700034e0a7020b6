/*
 * Holds one item of a style (its id, name, order number, images and variations) and is built from
 * JSON by parse. parse reads the required keys and hands each array element to Image.parse or
 * ItemVariation.parse, so both lists keep the JSON order. The lookup methods then scan those
 * lists. getEqualVariation finds a variation matching another by value, getImagesOfType filters
 * images by type, and getColor turns the item name into a color resource id.
 */
package de.ellazo.shop.api.response;

import de.ellazo.shop.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleItem {

    protected String item_id;
    protected String name;
    protected String order_number;
    protected List<Image> images;
    protected List<ItemVariation> variations;
    /**
     * Only the JSONObject constructor sets this; parse never stores its source object, so it stays
     * null on parsed items.
     */
    protected JSONObject json;

    /**
     * Stores the given lists as passed, without copying them, so later changes to those lists show
     * through the getters.
     */
    protected StyleItem(String item_id, String name, String order_number, List<Image> images,
        List<ItemVariation> variations) {
        this.item_id = item_id;
        this.name = name;
        this.order_number = order_number;
        this.images = images;
        this.variations = variations;
    }

    /**
     * Only the source object is kept here; every other field stays null.
     */
    protected StyleItem(JSONObject json) {
        this.json = json;
    }

    public static StyleItem parse(JSONObject json) throws JSONException {
        // getString and getJSONArray throw JSONException on a missing key, so one absent field
        // fails the whole parse rather than giving a partial item.
        String item_id = json.getString("itemId");
        String name = json.getString("name");
        String order_number = json.getString("orderNumber");
        JSONArray imagesJson = json.getJSONArray("images");
        List<Image> images = new ArrayList<Image>(imagesJson.length());
        for (int i = 0; i < imagesJson.length(); i++) {
            images.add(Image.parse(imagesJson.getJSONObject(i)));
        }

        JSONArray variationsJson = json.getJSONArray("variations");
        List<ItemVariation> variations = new ArrayList<ItemVariation>(variationsJson.length());
        for (int i = 0; i < variationsJson.length(); i++) {
            variations.add(ItemVariation.parse(variationsJson.getJSONObject(i)));
        }

        return new StyleItem(item_id, name, order_number, images, variations);
    }

    /**
     * Returns the first variation whose valueEquals with the given one is true, and ignores any
     * later matches; returns null when none matches or the list is empty.
     */
    public ItemVariation getEqualVariation(ItemVariation another) {


        ItemVariation equalVariation = null;

        for (ItemVariation current : getVariations()) {
            if (current.valueEquals(another)) {
                equalVariation = current;
                break;
            }
        }
        return equalVariation;
    }

    /**
     * Types are compared case-insensitively, so "MAIN" matches "main". The result is a new list,
     * empty when nothing matches, in the original image order.
     */
    public List<Image> getImagesOfType(String type) {
        List<Image> ofType = new ArrayList<Image>();
        for (Image current : getImages()) {
            if (current.getType().equalsIgnoreCase(type)) {
                ofType.add(current);
            }
        }
        return ofType;
    }

    /*
     * Maps the color name to a color resource; unknown names fall back to black.
     */
    public int getColor() {

        // Names are tested in order with equalsIgnoreCase, so "Grün" and "GRÜN" both give the
        // green resource. "weiss" and "weiß" both lead to white, and "türkis" uses the mintgreen
        // resource.
        int retColor;
        try {

            if (name.equalsIgnoreCase("grün"))
            {
                retColor = R.color.stylecolor_green;
            }
            else if (name.equalsIgnoreCase("beige"))
            {
                retColor = R.color.stylecolor_beige;
            }
            else if (name.equalsIgnoreCase("gelb"))
            {
                retColor = R.color.stylecolor_yellow;
            }
            else if (name.equalsIgnoreCase("braun"))
            {
                retColor = R.color.stylecolor_brown;
            }
            else if (name.equalsIgnoreCase("grau"))
            {
                retColor = R.color.stylecolor_gray;
            }
            else if (name.equalsIgnoreCase("weiss"))
            {
                retColor = R.color.stylecolor_white;
            }
            else if (name.equalsIgnoreCase("rot"))
            {
                retColor = R.color.stylecolor_red;
            }
            else if (name.equalsIgnoreCase("lila"))
            {
                retColor = R.color.stylecolor_purple;
            }
            else if (name.equalsIgnoreCase("türkis"))
            {
                retColor = R.color.stylecolor_mintgreen;
            }
            else if (name.equalsIgnoreCase("blau"))
            {
                retColor = R.color.stylecolor_blue;
            }
            else if (name.equalsIgnoreCase("schwarz"))
            {
                retColor = R.color.stylecolor_black;
            }
            else if (name.equalsIgnoreCase("orange"))
            {
                retColor = R.color.stylecolor_orange;
            }
            else if (name.equalsIgnoreCase("pink"))
            {
                retColor = R.color.stylecolor_pink;
            }
            else if (name.equalsIgnoreCase("weiß"))
            {
                retColor = R.color.stylecolor_white;
            }
            else if (name.equalsIgnoreCase("rosa"))
            {
                retColor = R.color.stylecolor_pink2;
            }
            else if (name.equalsIgnoreCase("gold"))
            {
                retColor = R.color.stylecolor_gold;
            }
            else if (name.equalsIgnoreCase("oliv"))
            {
                retColor = R.color.stylecolor_olive;
            }
            else if (name.equalsIgnoreCase("silber"))
            {
                retColor = R.color.stylecolor_sylver;
            }
            else if (name.equalsIgnoreCase("transparent"))
            {
                retColor = R.color.stylecolor_transparent;
            }
            else
            {
                retColor = R.color.stylecolor_black;
            }

        } catch (IllegalArgumentException ignored) {
            // An IllegalArgumentException raised inside the chain also ends in the black resource.
            retColor = R.color.stylecolor_black;
        }
        return retColor;
    }

    public String getItemId() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public String getOrderNumber() {

        return order_number;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Package-private, so only classes in this package can replace the image list after parsing.
     */
    void setImages(List<Image> images) {
        this.images = images;
    }

    public List<ItemVariation> getVariations() {
        return variations;
    }
}

/*
 * Wraps one style's JSON for display. The constructor reads the id, name, manufacturer, colors,
 * prices and image urls once; the other texts are read from the stored object on each call. A view
 * can be attached through a weak reference so the wrapper does not keep it alive. Plain flags for
 * favorite, swipe and the selected color position are kept for the screen using it. Prices are
 * shown with two decimals and a fixed EUR suffix.
 */
package de.ellazo.shop.api.response;

import android.view.View;

import de.ellazo.shop.ui.fragments.productcollection.ColorWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StyleWrapper {

    /**
     * Not set while parsing; stays null until setStyle is called.
     */
    protected Style style;

    /**
     * Weak, so a view the UI drops can still be garbage-collected while the wrapper lives on.
     */
    private WeakReference<? extends View> viewRef;

    private JSONObject json;

    protected String styleId;

    protected String name;

    protected String manufacturer;

    /**
     * Created empty in the constructor and never filled here; callers add items through the list
     * that aItems returns.
     */
    private List<ItemWrapper> aItems;

    private List<ColorWrapper> aColor;

    private String strImgManufacturer;
    /**
     * Old price
     */
    private double priceOld;

    /**
     * Price
     */
    private double price;

    private boolean isFav;

    private boolean isSwipe;

    /**
     * Index into the color list. It starts at 0, and the setter does not check its range.
     */
    private int selectedColorPosition;

    /**
     * Constructor
     *
     * @param json
     */
    protected StyleWrapper(JSONObject json) {

        int i = 0;
        this.priceOld = 0.f;
        this.price = 0.f;
        this.isFav = false;
        this.isSwipe = false;
        this.selectedColorPosition = 0;

        this.json = json;

        // optString gives an empty string rather than null when a key is missing.
        this.styleId = this.json.optString("styleId");
        this.name = this.json.optString("name");
        this.manufacturer = this.json.optString("manufacturer");

        this.aItems = new ArrayList<ItemWrapper>();

        // Colors
        this.aColor = new ArrayList<ColorWrapper>();

        JSONArray aColor = this.json.optJSONArray("color");
        for (i = 0; i < aColor.length(); i++) {

            JSONObject colorJson = aColor.optJSONObject(i);

            // Each color's url gets ".jpg" appended and is paired with that color's item id,
            // keeping array order.
            ColorWrapper oColor = new ColorWrapper(String.format("%s.jpg", colorJson.optString("url")),
                colorJson.optString("itemId"));

            this.aColor.add(oColor);
        }

        /*
         * price[{type(string): old | current,}]
         */
        JSONArray aPrice = this.json.optJSONArray("price");
        // A later entry of the same type replaces an earlier one. An entry with neither type is
        // skipped, so that price stays 0, and a matching entry without a numeric "value" gives
        // NaN.
        for (i = 0; i < aPrice.length(); i++) {

            JSONObject pricerec = aPrice.optJSONObject(i);

            if (pricerec.optString("type").equalsIgnoreCase("current")) {
                this.price = pricerec.optDouble("value");
            }
            if (pricerec.optString("type").equalsIgnoreCase("old")) {
                this.priceOld = pricerec.optDouble("value");
            }

        }

        // Only the "manufacturer" and "main" image types are kept, with the last entry of each
        // winning; a type that never appears leaves its url null.
        JSONArray aImage = this.json.optJSONArray("image");
        for (i = 0; i < aImage.length(); i++) {

            JSONObject imageJson = aImage.optJSONObject(i);

            if (imageJson.optString("type").equalsIgnoreCase("manufacturer")) {
                this.strImgManufacturer = imageJson.optString("url");
            }
            if (imageJson.optString("type").equalsIgnoreCase("main")) {
                this.strImgMain = imageJson.optString("url");
            }
        }

    }

    /**
     * The main image url
     */
    private String strImgMain;

    /**
     * Parse
     *
     * @param json
     * @return
     */
    public static StyleWrapper parse(JSONObject json) {
        return new StyleWrapper(json);
    }

    /**
     * Assign view
     *
     * @param pView
     */
    public void assignView(View pView) {

        // The old reference is cleared first, so it no longer points at the previous view.
        if (this.viewRef != null) {

            this.viewRef.clear();
            this.viewRef = null;
        }

        this.viewRef = new WeakReference<View>(pView);
    }

    /**
     * Assigned view, or null
     *
     * @return
     */
    public <V extends View> V weakView() {

        // Returns null both when no view was assigned and when the view has been collected. The
        // cast is unchecked, so a wrong V fails only at the caller.
        if (this.viewRef == null) {

            return null;
        }
        return (V) this.viewRef.get();
    }

    public List<ItemWrapper> aItems() {
        return this.aItems;
    }

    /**
     * Price with currency
     *
     * @return
     */
    public String price() {
        // String.format uses the default locale, so 19.9 becomes "19.90 EUR", or "19,90 EUR" under
        // a German locale.
        return String.format("%.2f %s", this.price, "EUR");
    }

    /**
     * Old price with currency
     *
     * @return
     */
    public String priceOld() {
        return String.format("%.2f %s", this.priceOld, "EUR");
    }

    /**
     * Image
     *
     * @return
     */
    public String imgManufacturer() {
        return String.format("%s.jpg", this.strImgManufacturer);
    }

    /**
     * Image
     *
     * @return
     */
    public String imgMain() {

        // Inserts "EPD1X/" before the last path segment and appends ".jpg". For example, "a/b/c"
        // splits into [a, b, c] and becomes "a/b/EPD1X/c.jpg". A url with no slash only gets
        // ".jpg" appended at the end.
        if (this.strImgMain != null) {
            String[] astrTmp = this.strImgMain.split("/");

            if ( astrTmp != null && astrTmp.length > 1 )
            {
                int iPos = astrTmp.length - 1;

                String strLast = astrTmp[ iPos ];

                String strProductColor = astrTmp[ iPos ];

                strProductColor = strProductColor.replace( astrTmp[ iPos ], String.format( "EPD1X/%s.jpg", astrTmp[ iPos ] ) );

                // The last segment sits at the end of the url, so lastIndexOf finds it there and
                // the substring keeps everything up to and including the final slash.
                return this.strImgMain.substring( 0, this.strImgMain.lastIndexOf( strLast ) ) + strProductColor;
            }
        }

        return String.format("%s.jpg", this.strImgMain);
    }

    /**
     * Sportart
     *
     * @return
     */
    public String strSportart() {
        return this.json.optString("sportart");
    }

    /**
     * Material
     *
     * @return
     */
    public String strMaterial() {
        return this.json.optString("material");
    }

    /**
     * Name
     *
     * @return
     */
    public String strName() {
        // Read again from the JSON on each call, from the same key that filled the name field in
        // the constructor.
        return this.json.optString("name");
    }

    /**
     * Description
     *
     * @return
     */
    public String strDescription() {
        return this.json.optString("description");
    }

    /**
     * strTechnischeFunktionen
     *
     * @return
     */
    public String strTechnischeFunktionen() {
        JSONArray aJSON = this.json.optJSONArray("technischeFunktionen");
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < aJSON.length(); i++) {
            // Every entry, the last one included, is followed by ", ", so ["a","b"] gives "a, b, "
            // and an empty array gives "".
            builder.append(String.format("%s, ", aJSON.optString(i)));
        }
        return builder.toString();
    }

    /**
     * Style object
     *
     * @return
     */
    public Style getStyle() {
        return style;
    }

    /**
     * Set style
     *
     * @param style
     */
    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Is fav
     *
     * @return
     */
    public boolean isFav() {
        return this.isFav;
    }

    /**
     * Is fav
     *
     * @param isFav
     */
    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    /**
     * Get selected color
     *
     * @return
     */
    public int getSelectedColorPosition()
    {
        return selectedColorPosition;
    }

    public void setSelectedColorPosition(int pos)
    {
        this.selectedColorPosition = pos;
    }


    /**
     * Is swipe
     *
     * @return
     */
    public boolean isSwipe() {
        return this.isSwipe;
    }

    /**
     * Is swipe
     *
     * @param isSwipe
     */
    public void setSwipe(boolean isSwipe) {
        this.isSwipe = isSwipe;
    }

    /**
     * Has discount
     *
     * @return
     */
    public boolean hasDiscount() {
        // priceOld stays 0 when there is no "old" entry, so only a positive old price counts as a
        // discount; NaN also gives false.
        return this.priceOld > 0.0f;
    }

    /**
     * @return Produktfarben
     * @brief getProdukctColors
     */
    public List<ColorWrapper> getProductColors() {
        return this.aColor;
    }


    public String getStyleId()
    {
        return this.styleId;
    }
}

/*
 * Holds one row of the coupon list. A row is either an entry parsed from a JSON object or one of
 * the shared header and filler rows built by the private constructors.
 */
package de.ellazo.shop.ui.fragments.clublist;

import org.json.JSONObject;

public class ICouponItem {

    /**
     * Shared instances: the same object is inserted into every list that needs this row.
     */
    public static final ICouponItem HEADER_VOUCHER = new ICouponItem(ListItemType.TYPE_HEADER, "Meine Club-Gutscheine");
    public static final ICouponItem HEADER_COUPONS = new ICouponItem(ListItemType.TYPE_HEADER,
            "Meine Vorteils-Coupons");
    public static final ICouponItem LAST_EMPTY = new ICouponItem(ListItemType.TYPE_LAST_EMPTY);

    private final String id;
    private final ListItemType type;
    private final String name;

    private final String value;
    private final String duration;
    private final String icon;

    public ICouponItem(JSONObject jsonObject) {
        // optString yields an empty string for missing keys, so fields read here are never null.
        id = jsonObject.optString("id");

        final String typeStr = jsonObject.optString("type");
        // Only "voucher", in any letter case, gives a voucher; any other value, including a
        // missing type, gives a coupon.
        type = typeStr.equalsIgnoreCase("voucher") ? ListItemType.TYPE_VOUCHER : ListItemType.TYPE_COUPON;
        name = jsonObject.optString("name");
        value = jsonObject.optString("value");
        duration = jsonObject.optString("duration");
        icon = jsonObject.optString("icon");
    }

    /**
     * Used only for LAST_EMPTY, which has an empty title and null for every other field.
     */
    private ICouponItem(ListItemType headerType) {
        type = headerType;
        name = "";
        icon = null;
        duration = null;
        id = null;
        value = null;
    }

    private ICouponItem(ListItemType headerType, String headerName) {
        type = headerType;
        name = headerName;
        icon = null;
        duration = null;
        id = null;
        value = null;
    }

    public String id() {
        return id;
    }

    public ListItemType type() {
        return type;
    }

    public String title() {
        return name;
    }

    public String value() {
        return value;
    }

    public String iconUrl() {
        return icon;
    }

    public String duration() {
        return duration;
    }
}

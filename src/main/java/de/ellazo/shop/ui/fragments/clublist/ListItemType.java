/*
 * Row kinds the coupon adapter uses to choose layouts and click handling.
 */
package de.ellazo.shop.ui.fragments.clublist;

public enum ListItemType {
    TYPE_HEADER, TYPE_COUPON, TYPE_VOUCHER, TYPE_LAST_EMPTY
}

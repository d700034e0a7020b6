/*
 * Lets the list adapter report a tapped coupon or voucher to its owner.
 */
package de.ellazo.shop.ui.fragments.clublist;

public interface ICouponListDelegate {

    public void listDidSelectItem(ICouponItem item);

}

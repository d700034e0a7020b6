/*
 * Reuses the voucher detail screen for a coupon. It passes the coupon id in the arguments,
 * replaces the header and title with a fixed text after the inherited view setup, and reports
 * COUPON as its item type, which the base class's barcode action passes on to ClubCardFragment.
 */
package de.ellazo.shop.ui.fragments.clubdetails.coupon;

import android.os.Bundle;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.clubdetails.voucher.ClubVoucherDetailFragment;

/**
 * Detail screen for one club coupon: the voucher's screen (same layout, same detail JSON) under the
 * coupons' header, loaded by its coupon id.
 */
public class ClubCouponDetailFragment extends ClubVoucherDetailFragment {

    /* Factory */
    public static AbsFragment newInstance(ClubUser user, String couponId) {
        ClubCouponDetailFragment fragment = new ClubCouponDetailFragment();

        Bundle data = new Bundle();
        data.putString(kClubUserJson, user.toJson());
        // The same id is stored under both the voucher key and the coupon key.
        data.putString(kVoucherId, couponId);
        data.putString(kCouponId, couponId);

        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void onCreateView(Bundle state, Bundle arguments) {
        super.onCreateView(state, arguments);

        ((TextView) viewById(R.id.txtHeaderTitle)).setText("Meine Vorteils-Coupons");
        ((TextView) viewById(R.id.txtTitle)).setText("Meine Vorteils-Coupons");
    }

    @Override
    public ClubItemType getItemType() {
        return ClubItemType.COUPON;
    }
}

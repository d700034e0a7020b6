/*
 * Shows a club member's card and, when a voucher or coupon code is passed in, a second card with
 * that code as a barcode, switched by a segment control. newInstance stores the ClubUser as JSON
 * in the arguments, and onCreateView restores it, fills the club card view and sets the titles
 * from the item type. The segment control reports its choice to didSelect, which shows one card
 * and hides the other. Screen brightness is set to full in onResume and to half in onPause.
 */
package de.ellazo.shop.ui.fragments.clubcard;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.inc.BarcodeImage;
import de.ellazo.shop.inc.ClubClubcardView;
import de.ellazo.shop.inc.ISegmentControl;
import de.ellazo.shop.inc.ISegmentControl.Delegate;
import de.ellazo.shop.inc.Screen;
import de.ellazo.shop.inc.timer.ITimerTask;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.BaseFragment.NavOverlayDisplay;
import de.ellazo.shop.ui.fragments.clubdetails.AbsClubItemDetailsFragment.ClubItemType;

public class ClubCardFragment extends AbsFragment implements View.OnClickListener, Delegate {

    /**
     * No voucher key is stored, so onCreateView hides the segment control and shows only the club
     * card.
     */
    public static ClubCardFragment newInstance(final ClubUser clubUser) {
        final ClubCardFragment f = new ClubCardFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("kClubUserJson", clubUser.toJson());
        f.setArguments(bundle);
        return f;
    }

    private static final String kItemType = "item_type";

    /**
     * The item type is stored as its ordinal and turned back with values()[ordinal], so both sides
     * depend on the same order of enum constants.
     */
    public static ClubCardFragment newInstance(final ClubUser clubUser, final String voucherCode, final ClubItemType itemType) {
        final ClubCardFragment f = new ClubCardFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("kClubUserJson", clubUser.toJson());
        bundle.putString("kVoucherCode", voucherCode);
        bundle.putInt(kItemType, itemType.ordinal());
        f.setArguments(bundle);
        return f;
    }

    private FrameLayout couponCard;
    ClubClubcardView clubCard;

    private ImageView ivBarCode;
    private TextView txtCoupNumber;

    @Override
    protected int layoutId(final Bundle arguments) {
        return R.layout.f_clubcard;
    }

    @Override
    protected void onCreateView(final Bundle state, final Bundle args) {

        // The key must match the one written by both newInstance variants.
        final ClubUser clubUser = ClubUser.fromJson(args.getString("kClubUserJson"));

        viewById(R.id.btnCloseFragment).setOnClickListener(this);

        final ISegmentControl segment = viewById(R.id.clubDetailSegmentCtrl);
        segment.setDelegate(this);

        ivBarCode = viewById(R.id.ivBarCode);
        txtCoupNumber = viewById(R.id.txtCoupNumber);
        couponCard = viewById(R.id.couponCard);
        clubCard = viewById(R.id.clubCard);
        clubCard.setClubOwnerName(clubUser.name());
        clubCard.setClubCardNumber(clubUser.clubCardNumber());
        // Compared without regard to case; any other status, including null, gives a
        // non-professional card.
        clubCard.setProfessionalStatus("professional".equalsIgnoreCase(clubUser.clubStatus()));
        clubCard.setBarCode(clubUser.clubCardNumber());
        if (args.containsKey("kVoucherCode")) {
            final String voucherCode = args.getString("kVoucherCode");

            // Both stay empty strings if the item type is neither VOUCHER nor COUPON.
            String title = "";
            String voucherNumberHeadline = "";

            if (ClubItemType.values()[args.getInt(kItemType)] == ClubItemType.VOUCHER) {
                title = getResources().getString(R.string.subtitle_voucher);
                voucherNumberHeadline = this.getResources().getString(R.string.card_voucher);
            } else if (ClubItemType.values()[args.getInt(kItemType)] == ClubItemType.COUPON) {
                title = getResources().getString(R.string.subtitle_coupon);
                voucherNumberHeadline = this.getResources().getString(R.string.card_coupon);
            }

            segment.select(ISegmentControl.kVIEW_VOUCHER_CODE);

            ivBarCode.setImageBitmap(BarcodeImage.create(voucherCode));

            txtCoupNumber.setText(voucherCode);

            ((ISegmentControl) viewById(R.id.clubDetailSegmentCtrl)).setSecondaryCardTitle(voucherNumberHeadline);
            ((TextView) viewById(R.id.clubPagerTitle)).setText(title);

            clubCard.setDisplayedSide(false);
            clubCard.setToggleOnUserInteraction(false);

            // The voucher selection above runs first; the segment ends on the club card because this
            // call comes last.
            segment.select(ISegmentControl.kVIEW_CLUB_CARD);
        } else {
            // Without a code there is nothing to switch between, so the segment control is hidden
            // and the club card title is used.
            segment.setVisibility(View.GONE);
            ((TextView) viewById(R.id.clubPagerTitle)).setText(getResources().getString(R.string.subtitle_clubcard));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Full brightness while shown; onPause sets 0.5 rather than the value from before.
        Screen.setBrightness(getActivity(), 1);

        // The task is built with 1500 and its execute body flips the club card field, set in
        // onCreateView, to its back.
        new ITimerTask(1500) {

            @Override
            public void execute() {
                clubCard.flipToBack();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        Screen.setBrightness(getActivity(), 0.5f);
    }

    /*
     * * * * * * * * * * * * * * Delegates ...
     */

    @Override
    public void didSelect(final int index) {

        // Any index other than the two constants leaves both cards as they are.
        switch (index) {
            case ISegmentControl.kVIEW_CLUB_CARD:
                couponCard.setVisibility(View.GONE);
                clubCard.setVisibility(View.VISIBLE);
                break;
            case ISegmentControl.kVIEW_VOUCHER_CODE:
                couponCard.setVisibility(View.VISIBLE);
                clubCard.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnCloseFragment:
                // The close button leaves by the same path as the system back key.
                getActivity().onBackPressed();
                break;
        }

    }

    @Override
    public NavOverlayDisplay navOverlayDisplay() {
        return NavOverlayDisplay.SHOW_NONE;
    }

}

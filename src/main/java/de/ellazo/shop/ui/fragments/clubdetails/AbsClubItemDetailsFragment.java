package de.ellazo.shop.ui.fragments.clubdetails;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.clubcard.ClubCardFragment;

/**
 * Base of the voucher and coupon detail screens: looks up the detail views the subclass fills
 * from its loaded JSON, and handles the actions: copy the code, show the code's barcode or the club
 * card (ClubCardFragment), go to the shop, back.
 */
public abstract class AbsClubItemDetailsFragment extends AbsFragment implements View.OnClickListener {

    /** Travels as its ordinal (ClubCardFragment), so the order must stay. */
    public enum ClubItemType {
        VOUCHER, COUPON
    }

    protected TextView txtTitle;
    protected TextView txtValue;
    protected TextView txtCode;
    protected TextView txtDuration;
    protected TextView txtDescription;
    protected LinearLayout llTerms;

    /** The item's code, once loaded; null if it has none. */
    protected String code;

    private ClubUser clubUser;

    /**
     * Passed to ClubCardFragment together with the code.
     */
    public abstract ClubItemType getItemType();

    @Override
    protected void onCreateView(Bundle state, Bundle arguments) {
        // The subclass's factory must put the user's JSON under kClubUserJson. Both scan buttons
        // hand this user to ClubCardFragment.
        clubUser = ClubUser.fromJson(arguments.getString(kClubUserJson));

        // Subclasses fill these once their JSON is loaded, so they must call this method before
        // touching them.
        txtTitle = viewById(R.id.txtTitle);
        txtValue = viewById(R.id.txtValue);
        txtCode = viewById(R.id.txtCode);
        txtDuration = viewById(R.id.txtDuration);
        txtDescription = viewById(R.id.txtDescription);
        llTerms = viewById(R.id.llTerms);

        viewById(R.id.btnBack).setOnClickListener(this);
        viewById(R.id.btnCopy).setOnClickListener(this);
        viewById(R.id.btnScanCode).setOnClickListener(this);
        viewById(R.id.btnScanCard).setOnClickListener(this);
        viewById(R.id.btnToShop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            case R.id.btnCopy:
                // Copy and the code's barcode do nothing until code is set, and never for an item
                // without one.
                if (code != null) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
                    Toast.makeText(getActivity(), R.string.info_codeCopied, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnScanCode:
                if (code != null) {
                    getCommunicator().showNextFragment(ClubCardFragment.newInstance(clubUser, code, getItemType()));
                }
                break;
            case R.id.btnScanCard:
                // The card needs no code, so this works before the item has loaded.
                getCommunicator().showNextFragment(ClubCardFragment.newInstance(clubUser));
                break;
            case R.id.btnToShop:
                getCommunicator().backToShop();
                break;
            default:
                break;
        }
    }
}

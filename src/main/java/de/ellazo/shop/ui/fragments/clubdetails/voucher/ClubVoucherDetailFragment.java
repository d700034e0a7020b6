/*
 * Shows the details of one club voucher. newInstance stores the club user as JSON and the voucher
 * id in the fragment arguments. onCreateView reads them back, shows the loading indicator and
 * requests the voucher details with the communicator's token. didReceivedJsonArray then hides the
 * indicator and fills the title, subtitle, code, validity, description and terms views from the
 * first element of the returned array.
 */
package de.ellazo.shop.ui.fragments.clubdetails.voucher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.clubdetails.AbsClubItemDetailsFragment;
import de.ellazo.shop.ui.fragments.clubdetails.AbsClubItemDetailsFragment.ClubItemType;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubVoucherDetailFragment extends AbsClubItemDetailsFragment {

    private View mLoadingIndicator;

    /* Factory */
    public static AbsFragment newInstance(ClubUser user, String voucherId) {
        ClubVoucherDetailFragment fragment = new ClubVoucherDetailFragment();

        Bundle data = new Bundle();
        data.putString("kClubUserJson", user.toJson());
        data.putString("kVoucherId", voucherId);

        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int layoutId(Bundle arguments) {
        return R.layout.club_voucher_order_details;
    }

    @Override
    protected void onCreateView(Bundle state, Bundle arguments) {
        super.onCreateView(state, arguments);
        AppLogger.debug("onCreateView Voucher");

        ((TextView) viewById(R.id.txtHeaderTitle)).setText("Meine Club-Gutscheine");
        ((TextView) viewById(R.id.txtTitle)).setText("Meine Club-Gutscheine");

        mLoadingIndicator = viewById(R.id.loadingIndicator);

        /* Getting Items from Club API.... */
        ClubUser clubUser = ClubUser.fromJson(arguments.getString("kClubUserJson"));

        // Shown before the request starts. didReceivedJsonArray hides it again before anything
        // else, so it also disappears on an empty response.
        mLoadingIndicator.setVisibility(View.VISIBLE);
        loadVoucherDetails(clubUser, getCommunicator().intershopToken(), arguments.getString("kVoucherId"));

    }

    @Override
    public ClubItemType getItemType() {
        /* tell our parent class which type we are displaying */
        return ClubItemType.VOUCHER;
    }

    @Override
    protected void didReceivedJsonArray(JSONArray jsonArray) {

        // Hidden before the empty check, so a null or empty array still clears the spinner even
        // though no fields are filled.
        mLoadingIndicator.setVisibility(View.GONE);

        /* stop when empty */
        if (jsonArray == null || jsonArray.length() <= 0)
            return;

        /* grab the first item */
        JSONObject object = jsonArray.optJSONObject(0);

        /* icon is read but not displayed */
        object.optString("icon");

        /* load the title and set */
        String title = object.optString("title");
        txtTitle.setText(title);

        /* load the subtitle and set */
        String subTitle = object.optString("subTitle");
        txtValue.setText(subTitle);

        /* load value and set (voucher_code) */
        code = object.optString("code", null);
        if (code != null) {
            txtCode.setText(String.format(string(R.string.club_voucher_order_details_format_code), code));
            txtCode.setVisibility(View.VISIBLE);
        }

        /* set date range (validThru) */
        String validThru = object.optString("validThru");
        txtDuration.setText(validThru);

        /* date considered until is read but not displayed */
        object.optString("consideredUntil");

        /* load description (optional) */
        String description = object.optString("description", null);

        if (description != null) {
            txtDescription.setText(description);
            txtDescription.setVisibility(View.VISIBLE);
        }
        else {
            txtDescription.setVisibility(View.GONE);
        }

        /* load terms in */
        llTerms.setVisibility(View.GONE);

        JSONArray terms = object.optJSONArray("terms");
        if (terms != null) {
            // Cleared first so that a repeated response replaces the terms instead of appending a
            // second copy.
            llTerms.removeAllViews();

            int count = terms.length();

            for (int i = 0; i < count; i++) {
                TextView textView = new TextView(getActivity());
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Sizes are given in dp and converted to pixels for the current screen. For
                // example, 2 dp at a display density of 2.0 gives a 4 px gap below each term.
                llParams.setMargins(0, 0, 0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())));

                textView.setLayoutParams(llParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                textView.setTextColor(0xFF6A6A6A);
                textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), 1.0f);

                // Each term gets its own arrow icon, 16 by 16 dp, before its text.
                // setCompoundDrawables draws with the drawable's bounds, so setBounds must run
                // first.
                Drawable d = getResources().getDrawable(R.drawable.pfeil_1px);
                int iconWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                int iconHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                d.setBounds(0, 0, iconWidth, iconHeight);
                textView.setCompoundDrawables(d, null, null, null);
                textView.setText(terms.optString(i));

                llTerms.addView(textView);
            }

            if (count != 0)
                llTerms.setVisibility(View.VISIBLE);

        }


    }


}

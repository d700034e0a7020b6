/*
 * Shows a club user's vouchers and coupons as one list with section headers, and opens the
 * matching detail screen when a row is tapped. newInstance stores the user as JSON in the
 * arguments, and onCreateView restores it. Each onResume starts a load whose JSON array result
 * comes back through didReceivedJsonArray. That callback builds, sorts and decorates the item
 * list, then hands it to a CouponAdapter, which reports taps back through listDidSelectItem.
 */
package de.ellazo.shop.ui.fragments.clublist;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.clubdetails.coupon.ClubCouponDetailFragment;
import de.ellazo.shop.ui.fragments.clubdetails.voucher.ClubVoucherDetailFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubCouponListFragment extends AbsFragment implements View.OnClickListener, ICouponListDelegate {

    /**
     * Restored from the arguments in onCreateView; the reload in onResume and both detail screens
     * depend on it being set.
     */
    private ClubUser clubUser;

    private View mLoadingIndicator;

    public static BaseFragment newInstance(ClubUser clubUser) {
        final ClubCouponListFragment fragment = new ClubCouponListFragment();
        Bundle args = new Bundle();
        args.putString("kClubUserJson", clubUser.toJson());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId(Bundle args) {
        return R.layout.fragment_club_coupon_list;
    }

    @Override
    protected void onCreateView(Bundle state, Bundle data) {
        // Clear the badge value
        getCommunicator().deleteBadgeValue();

        clubUser = ClubUser.fromJson(data.getString("kClubUserJson"));

        viewById(R.id.club_coupon_list_back_button).setOnClickListener(this);
        ((TextView) viewById(R.id.fragment_title)).setText("Gutscheine");

        mLoadingIndicator = viewById(R.id.loadingIndicator);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown on every resume and hidden again only after didReceivedJsonArray has built the
        // list.
        mLoadingIndicator.setVisibility(View.VISIBLE);

        loadCouponAndVoucherList(clubUser, getCommunicator().intershopToken());
    }

    @Override
    protected void didReceivedJsonArray(JSONArray jsonArray) {
        List<ICouponItem> listItems = new ArrayList<ICouponItem>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            listItems.add(new ICouponItem(obj));
        }

        // Moves every voucher ahead of every coupon, and items of the same type compare as 0.
        // Because Collections.sort is stable, each group keeps the order it had in the array.
        Collections.sort(listItems, new Comparator<ICouponItem>() {
            @Override
            public int compare(ICouponItem lhs, ICouponItem rhs) {
                if (lhs.type() == rhs.type()) {
                    return 0;
                } else if (lhs.type() == ListItemType.TYPE_VOUCHER) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        boolean isFirstVoucher = true;
        boolean isFirstCoupon = true;

        // The size is re-read on each pass because headers are inserted while iterating. Inserting
        // at i pushes the current item to i+1, so i++ moves back onto it before the loop steps
        // past it. Example: V1, V2, C1 becomes HEADER_VOUCHER, V1, V2, HEADER_COUPONS, C1.
        for (int i = 0; i < listItems.size(); i++) {
            final ICouponItem obj = listItems.get(i);

            if (ListItemType.TYPE_COUPON == obj.type() && isFirstCoupon) {
                isFirstCoupon = false;
                listItems.add(i, ICouponItem.HEADER_COUPONS);
                i++;
            }

            if (ListItemType.TYPE_VOUCHER == obj.type() && isFirstVoucher) {
                isFirstVoucher = false;
                listItems.add(i, ICouponItem.HEADER_VOUCHER);
                i++;
            }
        }

        // An empty result gets no trailing filler row, so the list stays empty.
        if (listItems.size() > 0) {
            listItems.add(ICouponItem.LAST_EMPTY);
        }

        final CouponAdapter adapter = new CouponAdapter(getActivity(), listItems);

        final ListView listView = viewById(R.id.club_coupon_list_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        adapter.setDelegate(this);

        mLoadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.club_coupon_list_back_button:
            getActivity().onBackPressed();
            break;
        }
    }

    @Override
    public void listDidSelectItem(ICouponItem item) {
        AbsFragment nextFragment = null;

        switch (item.type()) {
        case TYPE_COUPON:
            nextFragment = ClubCouponDetailFragment.newInstance(clubUser, item.id());
            break;

        case TYPE_VOUCHER:
            nextFragment = ClubVoucherDetailFragment.newInstance(clubUser, item.id());
            break;

        default:
            break;
        }

        // Headers and the trailing filler row leave nextFragment null, so no screen is pushed.
        if (null != nextFragment) {
            getCommunicator().showNextFragment(nextFragment);
        }
    }

}

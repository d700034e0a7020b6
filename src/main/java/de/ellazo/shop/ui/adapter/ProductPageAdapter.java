/*
 * Shows top-seller entries three to a page, each page a ProductPagerFragment. The grouping comes
 * from MultipleItemsPagerAdapter's getPageSet. getItem copies each page into an ArrayList, or
 * passes null when there is no page set for that position.
 */
package de.ellazo.shop.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.ellazo.shop.api.response.TopSellerWrapper;
import de.ellazo.shop.ui.fragments.ProductPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductPageAdapter extends MultipleItemsPagerAdapter<TopSellerWrapper> {

    public static final int ITEMS_PER_PAGE = 3;

    public ProductPageAdapter(FragmentManager fm) {
        super(fm, ITEMS_PER_PAGE);
    }

    @Override
    public Fragment getItem(int position) {
        final List<TopSellerWrapper> pageSet = getPageSet(position);
        final ArrayList<TopSellerWrapper> pageItemsList = pageSet != null ? new ArrayList<>(pageSet) : null;

        return ProductPagerFragment.newInstance(pageItemsList);
    }

    @Override
    public void onDetach() {

    }

    public long getItemId(int position) {
        // The ID is the hashCode of whatever getElement from the superclass returns for this
        // position.
        return getElement(position).hashCode();
    }

}

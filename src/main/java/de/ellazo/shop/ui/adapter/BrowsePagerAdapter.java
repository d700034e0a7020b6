/*
 * Feeds a ViewPager with one BrowsePagerFragment per MetaCategory in the given list. List order is
 * page order, and each category name in upper case is the tab title. The list is held by
 * reference, not copied.
 */
package de.ellazo.shop.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.ellazo.shop.api.response.MetaCategory;
import de.ellazo.shop.ui.fragments.BrowsePagerFragment;

import java.util.List;

public class BrowsePagerAdapter extends FragmentPagerAdapter {
    private final List<MetaCategory> category_list;


    public BrowsePagerAdapter(FragmentManager fm, List<MetaCategory> category_list) {
        super(fm);
        this.category_list = category_list;
    }


    public MetaCategory getListItem(int position){
        return category_list.get(position);
    }
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment yet for the position, so
        // a new instance per call is expected.
        return BrowsePagerFragment.newInstance(category_list.get(position));
    }

    /**
     * return count of meta (CategoryGroup) item's
     *
     */
    @Override
    public int getCount() {
        return category_list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // toUpperCase without an argument uses the device's default locale.
        return category_list.get(position).getName().toUpperCase();
    }
}

/*
 * Pager adapter that turns each TopOffer element into an ImageDisplayFragment showing the offer's
 * first image together with its value.
 */
package de.ellazo.shop.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.TopOffer;
import de.ellazo.shop.ui.fragments.ImageDisplayFragment;

public class HomeAdvertisingAdapter extends ViewPageAdapter<TopOffer> {

    private FragmentManager fm;

    public HomeAdvertisingAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public void onDetach() {
        // Forwards the detach to the fragment held in the viewPager container.
        Fragment fragment = fm.findFragmentById(R.id.viewPager);
        fragment.onDetach();
    }

    @Override
    public Fragment getItem(int position) {
        TopOffer element = getElement(position);
        // Reads image index 0, so each offer needs at least one image.
        return ImageDisplayFragment.newInstance(element.getImages().get(0), element.getValue());
    }
}

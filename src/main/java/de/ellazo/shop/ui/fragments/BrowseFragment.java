/*
 * Pages through root categories in a ViewPager with a styled tab strip, starting at page 4. It
 * reports the current category's name to the activity as category index 0. Page selection only
 * records the position. Once scrolling settles, the category is reported, and pages at the edges
 * jump without animation to inner pages so that paging continues endlessly.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.R;
import de.ellazo.shop.api.response.MetaCategory;
import de.ellazo.shop.ui.adapter.BrowsePagerAdapter;
import de.ellazo.shop.ui.fragments.category.CategoryFragment;

import java.util.ArrayList;

public class BrowseFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	/** Der Pager, welcher alle Kategorie Views zusammen haelt */
	private ViewPager browsePager;
	/** Der Adapter fuer den Pager {@link #browsePager} */
	private BrowsePagerAdapter adapter;

	/**
	 * Set by onPageSelected and read when scrolling becomes idle, so the jump logic uses the last
	 * selected page.
	 */
	private int currentPage = 0;

	public BrowseFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_browse, container, false);

		CategoryFragment.clear();
		browsePager = (ViewPager) view.findViewById(R.id.browse_wrapper);
		PagerTabStrip titleStrip = (PagerTabStrip) view.findViewById(R.id.browse_title_strip);

		ArrayList<MetaCategory> rootCategories = new ArrayList<MetaCategory>();

		ActivityCommunicator communicator = getCommunicator();

		adapter = new BrowsePagerAdapter(getChildFragmentManager(), rootCategories);

		// Keeps up to four pages on each side of the current one alive.
		browsePager.setOffscreenPageLimit(4);

		titleStrip.setGravity(Gravity.CENTER_VERTICAL);
		titleStrip.setTextColor(getActivity().getResources().getColor(R.color.txt_grey));
		titleStrip.setTabIndicatorColor(getActivity().getResources().getColor(
				R.color.txt_ellazo_blue));
		titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleStrip.setTextSpacing(1);
		titleStrip.setDrawFullUnderline(false);
		titleStrip.setPadding(0, 0, 0, 0);

		browsePager.setOnPageChangeListener(this);
		browsePager.setAdapter(adapter);
		browsePager.setCurrentItem(4);

		if (communicator != null) {
			// Reports the start page's category before any scroll has happened.
			communicator.setCategoryAtIndex(0, adapter.getListItem(4).getName());
		}

		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onPageScrollStateChanged(int state) {

		if (state == ViewPager.SCROLL_STATE_IDLE) {

			int pageCount = adapter.getCount();

			MetaCategory category = adapter.getListItem(currentPage);

			if (getCommunicator() != null) {
				getCommunicator().setCategoryAtIndex(0, category.getName());
			}

			// Endlos-Blaettern: von den Randseiten auf die entsprechende Innenseite springen
			if (currentPage == 1) {
				browsePager.setCurrentItem(pageCount - 3, false);
			} else if (currentPage == pageCount - 2) {
				browsePager.setCurrentItem(2, false);
			}
		}
	}
}

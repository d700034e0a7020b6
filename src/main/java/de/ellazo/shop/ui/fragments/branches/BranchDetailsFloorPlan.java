/*
 * Shows a store's floors as a row of toggle buttons above a swipeable pager with one text page per
 * floor. The floor list is read from the parent's store detail when the view is created, and both
 * the buttons and the adapter use it, so a button's index, its tag and a pager position all point
 * to the same floor. A button click and a page swipe both go through updateIndicator, which
 * activates only the matching button. A click also moves the pager to that page.
 */
package de.ellazo.shop.ui.fragments.branches;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.StoreDetail.Floor;
import de.ellazo.shop.ui.views.FloorToggleButton;

import java.util.List;

public class BranchDetailsFloorPlan extends BaseBranchDetailFragment implements
		OnPageChangeListener, OnClickListener {

	/**
	 * Filled in onCreateView before the adapter is attached, because the adapter's page count and
	 * page contents are both read from this list.
	 */
	List<Floor> floors;
	private ViewPager pager;
	private LinearLayout container_floors;

	public static Fragment newInstance() {
		return new BranchDetailsFloorPlan();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.branch_detail_floor_plan, container,
				false);

		floors = getParent().getStoreDetail().getFloors();
		container_floors = (LinearLayout) v.findViewById(R.id.layout_floors);

		int i = 0;
		for (Floor f : floors) {
			FloorToggleButton b = (FloorToggleButton) inflater.inflate(
					R.layout.floor_indicator, container_floors, false);

			// Two known floor names get short labels, and any other name is shown unchanged.
			if (f.getName().equalsIgnoreCase("untergeschoss"))
				b.setText("UG");
			else if (f.getName().equalsIgnoreCase("erdgeschoss"))
				b.setText("EG");
			else
				b.setText(f.getName());
			// The tag holds the floor's index, which onClick and updateIndicator compare with
			// pager positions.
			b.setTag(i);
			b.setOnClickListener(this);
			container_floors.addView(b);
			i++;
		}

		((FloorToggleButton) container_floors.getChildAt(0)).setActive(true);

		pager = (ViewPager) v.findViewById(R.id.pager);

		pager.setAdapter(new FloorsAdapter());
		pager.setOnPageChangeListener(this);
		return v;

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}

	private void updateIndicator(int position) {

		for (int i = 0; i < container_floors.getChildCount(); i++) {
			// Tags equal child indices, so the child at position is the same one whose tag
			// matched.
			if (position == ((Integer) container_floors.getChildAt(i).getTag())) {
				((FloorToggleButton) container_floors.getChildAt(position))
						.setActive(true);
			} else {
				((FloorToggleButton) container_floors.getChildAt(i))
						.setActive(false);
			}
		}
	}

	@Override
	public void onClick(View view) {

		updateIndicator((Integer) view.getTag());
		pager.setCurrentItem((Integer) view.getTag());
	}

	private class FloorsAdapter extends PagerAdapter {

		private final LayoutInflater inflater;

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v.equals(o);
		}

		FloorsAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh layout is inflated for each page, but only its TextView is kept as the page
			// and the outer layout is discarded.
			View v = inflater.inflate(R.layout.page_floor_content, null);

			TextView text = (TextView) v.findViewById(R.id.branch_det_floorplan);
			for (String s : floors.get(position).getFloorItems())
				text.append(s + "\n");

			// The TextView must leave its inflated parent first, because a view may have only one
			// parent and adding it to the pager would otherwise throw.
			if (text.getParent() != null)
				((ViewGroup) text.getParent()).removeView(text);

			container.addView(text, 0);
			// The returned TextView is the page key: isViewFromObject matches it by equality, and
			// destroyItem removes it.
			return text;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return floors.size();
		}
	}
}

/*
 * Wraps a ViewPager and a row of page indicator buttons, both inflated from one layout, and relays
 * the pager's page events to any number of added listeners. Construction inflates the layout and
 * gives the inner pager its ID. showContent then sets the adapter and builds one indicator button
 * per page. As the pager reports page changes, onPageSelected moves the active image between
 * buttons and forwards each event to the listeners in the order they were added. onDetach expects
 * showContent to have set an adapter first.
 */
package de.ellazo.shop.ui.views.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentPager
	extends LinearLayout implements OnPageChangeListener {
	// Positioning
	protected ViewPager view_pager;
	private LinearLayout pageIndicator;
	// Pager ID
	private int pager_id;
	/**
	 * Every page event the inner pager reports is forwarded to these listeners in order of
	 * registration; a listener added twice is notified twice.
	 */
	private List<OnPageChangeListener> page_change_listener;
	private LayoutInflater inflater;
	/**
	 * Index of the indicator button that currently shows the active image; showContent resets it
	 * to 0.
	 */
	private int lastSelected;

	public FragmentPager(Context context, int pager_id) {
		super(context);
		this.pager_id = pager_id;
		init();
	}

	public FragmentPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = getContext().obtainStyledAttributes(attrs,
				R.styleable.FragmentPager);
		// The pager ID comes from the pager_id attribute. Without it the constructor
		// throws, because the inner ViewPager takes this ID.
		pager_id = attributes.getResourceId(R.styleable.FragmentPager_pager_id, -1);
		if (pager_id == -1) throw new IllegalStateException(
				"No ID for Pager supplied!");
		attributes.recycle();
		init();
	}

	private void init() {
		page_change_listener = new ArrayList<OnPageChangeListener>();

		// Clears any children first, so the inflated layout holds the only children.
		removeAllViews();

		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot true, so the pager and indicator become children of this view
		// and findViewById below can find them.
		inflater.inflate(R.layout.view_pager, this, true);

		view_pager = (ViewPager) findViewById(R.id.container);
		view_pager.setOnPageChangeListener(this);
		// The pager takes the ID passed to the constructor or read from the pager_id attribute.
		view_pager.setId(pager_id);

		pageIndicator = (LinearLayout) findViewById(R.id.page_indicator);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child is laid out over this view's full bounds before the superclass lays out
		// again.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(l, t, r, b);
		}
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Shows the pages of the adapter and one indicator button per page,
	 * starting with the first page.
	 */
	public void showContent(ViewPageAdapter adapter) {
		int selection = 0;
		int adapter_count = adapter.getCount();

		lastSelected = 0;

		view_pager.setAdapter(adapter);

		// With zero pages the indicator row is left as it was and no page is selected.
		if (adapter_count > 0) {

			pageIndicator.removeAllViews();
			for (int i = 0; i < adapter.getCount(); i++) {

				ImageButton button = (ImageButton) inflater.inflate(
						R.layout.pageimage, pageIndicator, false);
				pageIndicator.addView(button);
			}

			view_pager.setCurrentItem(selection);
			((ImageButton) pageIndicator.getChildAt(selection))
					.setImageResource(R.drawable.page_active);
		}
		invalidate();
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		page_change_listener.add(listener);
	}

	public void setCurrentItem(int item) {
		// Scrolls smoothly; the resulting onPageSelected updates the indicator.
		view_pager.setCurrentItem(item, true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		for (OnPageChangeListener listener : page_change_listener) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int selected) {

		// Both indices must name existing buttons, or the images and lastSelected stay unchanged;
		// listeners are still notified below.
		if (pageIndicator.getChildCount() > lastSelected
				&& pageIndicator.getChildCount() > selected) {
			((ImageButton) pageIndicator.getChildAt(lastSelected))
					.setImageResource(R.drawable.page_inactive);
			((ImageButton) pageIndicator.getChildAt(selected))
					.setImageResource(R.drawable.page_active);
			lastSelected = selected;
		}

		for (OnPageChangeListener listener : page_change_listener) {
			listener.onPageSelected(selected);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		for (OnPageChangeListener listener : page_change_listener) {
			listener.onPageScrollStateChanged(state);
		}
	}

	public void onDetach() {
		// The adapter is cast to ViewPageAdapter, so showContent must have set one before this
		// runs.
		if (view_pager != null) {
			view_pager.removeAllViews();
			view_pager.destroyDrawingCache();
			((ViewPageAdapter) view_pager.getAdapter()).onDetach();
		}
	}

	public void setOffscreenPageLimit(int limit) {
		view_pager.setOffscreenPageLimit(limit);
	}
}

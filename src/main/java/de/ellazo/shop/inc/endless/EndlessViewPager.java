package de.ellazo.shop.inc.endless;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager over a list of views that pages on past the last view to the first one again (and
 * back past the first to the last). The delegate hears the index of the view shown.
 */
public class EndlessViewPager extends ViewPager {

    /** Positions per view: the pager starts in the middle, so both directions go on. */
    private static final int kROUNDS = 1000;

    private final List<View> views = new ArrayList<View>();

    private OnEndlessPageChangeDelegate delegate;

    public EndlessViewPager(Context context) {
        super(context);
        init();
    }

    public EndlessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards against an empty list, where the modulo below would divide by zero.
                if (delegate != null && !views.isEmpty()) {
                    // The pager position maps to a view index by modulo. With 3 views, position
                    // 1501 is view 1.
                    delegate.onPageChanged(position % views.size());
                }
            }
        });
    }

    /** Shows these views, starting with the first. */
    public void setViews(List<View> newViews) {
        views.clear();
        views.addAll(newViews);
        setAdapter(new EndlessAdapter());
        // With 3 views this starts at 3 * 1000 / 2 = 1500. Since 1500 % 3 = 0, the first view
        // shows, with 1500 pages back and 1499 forward. size * 500 is always a multiple of size,
        // so any list starts on its first view.
        setCurrentItem(views.size() > 1 ? views.size() * kROUNDS / 2 : 0, false);
    }

    public void setOnEndlessPageChangeListener(OnEndlessPageChangeDelegate delegate) {
        this.delegate = delegate;
    }

    private class EndlessAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With 0 or 1 views the count equals the size, so there is no wrapping.
            return views.size() > 1 ? views.size() * kROUNDS : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One View object serves every position of its index.
            View view = views.get(position % views.size());
            // addView throws for a child that already has a parent, so the view is detached from
            // its earlier slot first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With few views one view serves two positions: it stays while another shown
            // position still uses it.
            int current = getCurrentItem();
            // This scans the positions the pager keeps around the current one. If another of them
            // maps to the same view, removing it would blank that page.
            for (int p = current - getOffscreenPageLimit(); p <= current + getOffscreenPageLimit(); p++) {
                // p >= 0 skips positions before the first.
                if (p != position && p >= 0 && p % views.size() == position % views.size()) {
                    return;
                }
            }
            container.removeView((View) object);
        }
    }
}

/*
 * Lays out one child per adapter item side by side. After a data or adapter change, the next
 * onLayout drops all children and builds them anew, then measures them and places them shifted by
 * mScrollPos. Dragging, flinging and setSelection all go through scrollTo, which clamps the
 * position to the range from zero to maxScroll and places the children again. dispatchTouchEvent
 * passes every touch to the GestureDetector, and a Scroller drives flings through computeScroll.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's rows side by side, each as tall as the list, and scrolls them
 * sideways by drag and fling; a tap on a row goes to the OnItemClickListener.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels by which the row strip is shifted left; kept between 0 and maxScroll.
     */
    private int mScrollPos;
    /**
     * Set by the data observer and by setAdapter; onLayout rebuilds the children only while it is
     * set.
     */
    private boolean mDataChanged;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            mScrollPos = 0;
            requestLayout();
        }
    };

    public HorizontialListView(Context context) {
        this(context, null);
    }

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the new x, so a drag to the left gives a
                // positive value and brings later rows into view.
                scrollTo(mScrollPos + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has a negative velocityX but
                // has to increase the scroll position. The bounds 0 and maxScroll keep the fling
                // inside the strip.
                mScroller.fling(mScrollPos, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // Every adapter item has one child, in adapter order, so the child index
                        // is the adapter position.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed, so its changes no longer trigger layouts here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollPos = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // child left plus mScrollPos is the child's offset from the start of the strip.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(getChildAt(position).getLeft() + mScrollPos);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        if (mDataChanged) {
            mDataChanged = false;
            // The InLayout variants change children without requesting another layout during this
            // one. Each row is built with a null convertView, so no views are reused.
            removeAllViewsInLayout();
            for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A positive width in the layout params is used exactly; WRAP_CONTENT or MATCH_PARENT,
            // which are negative, lets the child pick its own width. The height is always the
            // list's height.
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Clamped again, since new rows or a new list width change maxScroll.
        mScrollPos = Math.max(0, Math.min(mScrollPos, maxScroll()));
        placeChildren();
    }

    /** The rows' total width beyond the list's own width. */
    private int maxScroll() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Rows 100, 150 and 200 wide in a list 300 wide total 450, which gives 150; rows narrower
        // than the list give 0.
        return Math.max(0, total - getWidth());
    }

    private void scrollTo(int pos) {
        mScrollPos = Math.max(0, Math.min(pos, maxScroll()));
        placeChildren();
        invalidate();
    }

    private void placeChildren() {
        // With those rows and mScrollPos 150, they are placed from -150 to -50, from -50 to 100
        // and from 100 to 300.
        int x = -mScrollPos;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame applies its current x and requests the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the children do, so a drag over a row still scrolls
        // the list. The event counts as handled if either side handled it.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}

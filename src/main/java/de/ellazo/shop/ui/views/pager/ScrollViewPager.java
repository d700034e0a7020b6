/*
 * Lets the ViewPager handle every touch event, then tracks the average position of all fingers to
 * decide whether the gesture moves mostly horizontally. Once the movement leaves the touch slop,
 * each later step of at least one pixel updates that decision. The parent is asked not to
 * intercept touches while the decision is horizontal, so an enclosing scroll container keeps
 * vertical drags and leaves horizontal ones to the pager.
 */
package de.ellazo.shop.ui.views.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class ScrollViewPager
	extends ViewPager {

	private float mLastFocusY;

	private float mLastFocusX;

	private float mDownFocusY;

	private float mDownFocusX;

	private boolean mAlwaysInTapRegion;

	/**
	 * Touch slop squared, so distances can be compared without a square root; a slop of 8 px gives
	 * 64.
	 */
	private int mTouchSlopSquare;

	/**
	 * Last axis decision; ACTION_DOWN does not reset it, so it carries into the next gesture until
	 * movement updates it.
	 */
	private boolean mIsLockOnHorizontalAxis = false;

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration config = ViewConfiguration.get(context);
		final int touchSlop = config.getScaledTouchSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
	}

	/**
	 * check, if vertical or horizontal scrolling
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		final int action = ev.getAction();
		final boolean isPointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
		// On a pointer-up the lifting finger is left out, so the focus does not jump to include
		// it.
		final int skipIndex = isPointerUp ? ev.getActionIndex() : -1;

		// Determine focal point
		float sumX = 0, sumY = 0;
		final int count = ev.getPointerCount();
		for (int i = 0; i < count; i++) {
			if (skipIndex == i) {
				continue;
			}
			sumX += ev.getX(i);
			sumY += ev.getY(i);
		}
		final int div = isPointerUp ? count - 1 : count;
		final float focusX = sumX / div;
		final float focusY = sumY / div;

		// A new gesture starts in the tap region, from its own down position.
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			mDownFocusX = mLastFocusX = focusX;
			mDownFocusY = mLastFocusY = focusY;
			mAlwaysInTapRegion = true;
		}

		float scrollX = mLastFocusX - focusX;
		final float scrollY = mLastFocusY - focusY;

		if (mAlwaysInTapRegion) {
			final int deltaX = (int) (focusX - mDownFocusX);
			final int deltaY = (int) (focusY - mDownFocusY);
			// Squared distance from the down point; moving 6 px on both axes gives 72, which
			// exceeds a slop square of 64 and ends the tap region.
			int distance = (deltaX * deltaX) + (deltaY * deltaY);
			if (distance > mTouchSlopSquare) {
				mIsLockOnHorizontalAxis = handleScroll(scrollX, scrollY);
				mLastFocusX = focusX;
				mLastFocusY = focusY;
				mAlwaysInTapRegion = false;
			}
		} else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
			// Steps under one pixel on both axes keep the previous decision and the last focus.
			mIsLockOnHorizontalAxis = handleScroll(scrollX, scrollY);
			mLastFocusX = focusX;
			mLastFocusY = focusY;
		}

		ViewParent parent = getParent();
		parent.requestDisallowInterceptTouchEvent(mIsLockOnHorizontalAxis);

		// Always consumes the event.
		return true;
	}

	/**
	 * @return true if the scroll is mainly horizontal
	 */
	private boolean handleScroll(float scrollX, float scrollY) {
		return Math.abs(scrollX) > Math.abs(scrollY);
	}
}

package de.ellazo.shop.ui.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose height follows its first child unless an exact height is given.
 */
public class WrapContentHeightViewPager
	extends ViewPager {

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View view = getChildAt(0);
		if (view != null) {
			// The first child is measured again with the pager's own specs, so measureHeight can
			// read its height.
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}

		int width = getMeasuredWidth();
		int height = measureHeight(heightMeasureSpec, view);
		setMeasuredDimension(width, height);

	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec A measureSpec packed into an int
	 * @param view The base view with already measured height
	 * 
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec, View view) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY always wins. Otherwise the child's height is used, capped by AT_MOST and left as
		// is for UNSPECIFIED. With no child the result is 0.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Use the measured height of the child
			if (view != null) {
				result = view.getMeasuredHeight();
			}
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
}

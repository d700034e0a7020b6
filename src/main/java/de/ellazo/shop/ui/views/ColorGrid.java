package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, with wrap_content height, measures all rows at their full height.
 */
public class ColorGrid extends GridView {

	public ColorGrid(Context context) {
		super(context);
	}

	public ColorGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Ist die Höhe mit {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT} gesetzt, so wird die Höhe mit
	 * {@link android.view.View.MeasureSpec#AT_MOST} und dem größtmöglichen Wert gemessen.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec;

		// Layout params must be set before measuring, since they are read here without a null
		// check.
		if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

			// The two leftmost bits in the height measure spec have
			// a special meaning, hence we can't use them to describe height.
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		} else {
			// Any other height should be respected as is.
			heightSpec = heightMeasureSpec;
		}

		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}

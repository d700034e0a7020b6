/*
 * A row of ImageButton dots, one per page of an endless pager; as its OnEndlessPageChangeDelegate,
 * each page change marks the selected dot with cursor_free and every other dot with cursor.
 * setNumberOfPages must run first to create the dots.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.ellazo.shop.R;
import de.ellazo.shop.inc.endless.OnEndlessPageChangeDelegate;

public class PageIndicator extends LinearLayout implements OnEndlessPageChangeDelegate {

	private final LayoutInflater inflater;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public PageIndicator(Context context, AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rebuilds one indicator per page and marks the first with cursor_free, as setSelectedPage marks
	 * the selected page. numberOfPages must be at
	 * least 1, since child 0 is used without a check.
	 */
	public void setNumberOfPages(int numberOfPages) {
		removeAllViews();
		for (int i = 0; i < numberOfPages; ++i) {
			// Inflating with this as parent but without attaching applies the parent's layout
			// params to each dot before addView.
			ImageButton imageButton = (ImageButton) inflater.inflate(R.layout.indicator_cell, this, false);
			addView(imageButton);
		}
		((ImageButton) getChildAt(0)).setImageResource(R.drawable.cursor_free);
	}

	/**
	 * A page outside 0 to count-1 leaves every dot as cursor; with 3 dots and page 1 the images
	 * are cursor, cursor_free, cursor.
	 */
	public void setSelectedPage(int page) {
		for (int i = 0; i < getChildCount(); ++i) {
			ImageButton imageButton = (ImageButton) getChildAt(i);
			if (imageButton != null) {
				if (i == page) {
					imageButton.setImageResource(R.drawable.cursor_free);
				} else {
					imageButton.setImageResource(R.drawable.cursor);
				}
			}
		}
	}

	@Override
	public void onPageChanged(int page) {
		setSelectedPage(page);
	}

}

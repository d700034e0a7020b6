/*
 * Shows a header list three times in a row inside a horizontal scroller and jumps back to the
 * middle copy when the scroll nears either end, so scrolling appears endless. setHeader must run
 * before the first measure, because it sizes every label to the display width divided by the
 * header count and computes the widths that onMeasure and onOverScrolled use. fling records its
 * velocity so onOverScrolled can continue the fling after each jump.
 */
package de.ellazo.shop.ui.views.pager.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class CarouselPageIndicator
	extends HorizontalScrollView {

	private List<String> fake_header;
	private List<String> original_header;
	private int header_size;
	private LinearLayout child_container;
	private int element_width;
	private int content_width;
	private int main_width;
	private int scrollRange;
	private boolean isFling = false;
	private int flingX;

	public CarouselPageIndicator(Context context) {
		super(context);
		init();
	}

	public CarouselPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		child_container = new LinearLayout(getContext());
		child_container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(child_container);
	}

	public void setHeader(List<String> header) {
		this.original_header = header;
		header_size = original_header.size();
		fake_header = new ArrayList<String>(header_size * 3);
		fake_header.addAll(original_header);
		fake_header.addAll(original_header);
		fake_header.addAll(original_header);

		// A display width of 1080 with 3 headers gives element_width 360, nine labels,
		// content_width 3240 and main_width 1080; an empty list throws ArithmeticException here.
		element_width = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay().getWidth() / header_size;
		for (String string : fake_header) {
			TextView fake_header_child = new TextView(getContext());
			fake_header_child.setLayoutParams(new LinearLayout.LayoutParams(
					element_width, LayoutParams.MATCH_PARENT));
			fake_header_child.setText(string);
			fake_header_child.setGravity(Gravity.CENTER);
			fake_header_child.setTextColor(Color.BLACK);
			fake_header_child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			fake_header_child.setTypeface(Typeface.DEFAULT_BOLD);
			child_container.addView(fake_header_child);
		}
		content_width = element_width * fake_header.size();
		main_width = content_width / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// On every measure pass this scrolls to main_width minus half a label, 900 px in the
		// example above.
		scrollTo(main_width - element_width / 2, 0);
	}

	@Override
	protected int computeHorizontalScrollRange() {
		scrollRange = super.computeHorizontalScrollRange();
		return scrollRange;
	}

	@Override
	public void fling(int velocityX) {
		flingX = velocityX;
		isFling = true;
		super.fling(velocityX);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Jumps to the start of the middle copy when the position reaches the end of the middle
		// copy or comes within one pixel of the left edge.
		if (scrollX >= main_width * 2 || scrollX <= 1) {
			scrollTo(main_width, 0);
			if (isFling) {
				if (flingX > 0) {
					// Each jump takes 2 * main_width off the remaining velocity: with main_width
					// 1080, 5000 becomes 2840 and flings again, then 680, then -1480, which ends
					// the fling.
					flingX = flingX - main_width * 2;
					if (flingX > 0) {
						fling(flingX);
					} else {
						isFling = false;
					}
				} else {
					// A negative velocity is raised toward zero in the same way, and the fling
					// continues while it stays at or below zero.
					flingX = flingX + main_width * 2;
					if (flingX <= 0) {
						fling(flingX);
					} else {
						isFling = false;
					}
				}
			}
		}
		AppLogger.log("onOverScrolled: " + scrollX);
	}
}

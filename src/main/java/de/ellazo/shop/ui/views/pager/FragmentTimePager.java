/*
 * Adds to FragmentPager a Timer field that is cancelled when the view leaves the window or a touch
 * move arrives, plus a helper that switches the pager to the page at index on the UI thread.
 */
package de.ellazo.shop.ui.views.pager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.log.AppLogger;

import java.util.Timer;

public class FragmentTimePager
	extends FragmentPager
	implements View.OnTouchListener {
	private Timer timer;
	private static final int DELAY = 10000;
	int index = 0;

	public FragmentTimePager(Context context, int pager_id) {
		super(context, pager_id);
	}

	public FragmentTimePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Posts through runOnUiThread so that a caller on another thread, such as a Timer thread, does
	 * not touch the pager directly; the context must be an Activity or the cast fails.
	 */
	private synchronized void setCurrentFragment() {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				view_pager.setCurrentItem(index, true);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
		} catch (IllegalStateException e) {
			AppLogger.e("onDetachedFromWindow", e);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			try {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			} catch (IllegalStateException e) {
				AppLogger.e("onTouch", e);
			}
		}
		// Returning false leaves the event to other handlers.
		return false;
	}
}

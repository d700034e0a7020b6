/*
 * An ImageView that starts an animated spinner background as soon as it is built, and holds a
 * string-keyed map where callers can store objects and read them back.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import de.ellazo.shop.R;

public class IImageView extends ImageView {

	protected Map<String, Object> kMap = new HashMap<String, Object>();

	public IImageView(Context context) {
		super(context);
		init();
	}

	public IImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Passing false skips init, so this view gets no spinner background.
	 */
	public IImageView(Context context, boolean init) {
		super(context);
		if (init) {
			init();
		}
	}

	public void setObjectForKey(String key, Object value) {
		kMap.put(key, value);
	}

	public Object getObjectForKey(String key) {
		return kMap.get(key);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	private void init() {
		setBackgroundResource(R.drawable.spinner_anim);
		post(new Runnable() {
			@Override
			public void run() {
				// The cast needs spinner_anim to resolve to an AnimationDrawable; the start is
				// posted so it runs later from the view's queue, not inside the constructor.
				AnimationDrawable mAnimation = (AnimationDrawable) getBackground();
				mAnimation.start();
			}
		});
	}

}

package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can size its height to its width by the image's aspect ratio (own measure), and
 * that tells a listener when it is asked to draw a bitmap that was already recycled.
 */
public class ScaleImageView extends ImageView {

	public interface PrematureRecycleListener {
		void onPrematurelyRecycled();
	}

	private boolean ownMeasure;
	private PrematureRecycleListener prematureRecycleListener;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void isOwnMeasure(boolean ownMeasure) {
		this.ownMeasure = ownMeasure;
		requestLayout();
	}

	public void setPrematureRecycleListener(PrematureRecycleListener listener) {
		this.prematureRecycleListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// Falls back to the normal measure when the own measure is off, there is no drawable, or
		// the intrinsic width is 0 or less (e.g. a plain color). The last check also keeps the
		// division below from dividing by zero.
		if (!ownMeasure || drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height follows the image's aspect ratio and the height spec is ignored. For example,
		// width 600 with a 400×300 image gives 600 * 300 / 400 = 450.
		setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any RuntimeException from drawing is caught here, so that frame goes without the image.
		// The listener, when set, is the only one told.
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			// "trying to use a recycled bitmap"
			if (prematureRecycleListener != null) {
				prematureRecycleListener.onPrematurelyRecycled();
			}
		}
	}
}

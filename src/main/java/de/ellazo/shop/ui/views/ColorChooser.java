/*
 * Shows a centred grid of square colour swatches, each an image loaded from a URL, and lets the
 * user pick one by touch. setColorList lays out one ColorBox per URL in rows that wrap to the
 * measured width. It also starts bitmap loads whose callbacks fill colorBitmaps and request a
 * redraw. onTouchEvent maps a touch to a box index, and changePickedColor stores it and reports
 * the URL and index to the listener. onDraw then frames the picked box in the highlight colour, so
 * the listener must be set before any pick.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.ellazo.shop.R;
import de.ellazo.shop.util.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ColorChooser extends View {

	private int mBoxStrokeWidth;

	private int mLineStrokeWidth;

	/**
	 * Extra margin in pixels around each box that still counts as a hit; see ColorBox.isTouch.
	 */
	int mTouchOffset;

	int mBoxSize;

	/**
	 * Horizontal shift that centres the grid; box coordinates are stored without it, so both
	 * onDraw and isTouch add it.
	 */
	int mSideOffset;

	/**
	 * Index into colorBoxList of the picked box, drawn with the highlight frame.
	 */
	private int pointerPosition;

	private Paint mBoxPaint;

	private Paint mPointerPaint;

	private Paint mLinePaint;

	private List<ColorBox> colorBoxList;

	/**
	 * Loaded swatch images keyed by colour URL; a box whose key is absent is drawn as a frame
	 * only.
	 */
	protected Map<String, Bitmap> colorBitmaps = new TreeMap<String, Bitmap>();

	private OnColorChooserChanged colorChangeListener;

	public ColorChooser(Context context) {
		super(context);
		pointerPosition = 0;
		mBoxPaint = new Paint();
		mPointerPaint = new Paint();
		mLinePaint = new Paint();
		init();
	}

	public ColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		pointerPosition = 0;
		mBoxPaint = new Paint();
		mPointerPaint = new Paint();
		mLinePaint = new Paint();
		init();
	}

	public ColorChooser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pointerPosition = 0;
		mBoxPaint = new Paint();
		mPointerPaint = new Paint();
		mLinePaint = new Paint();
		init();
	}

	/**
	 * Reads box size, stroke widths and touch margin from dimension resources as whole pixels.
	 */
	private void init() {

		colorBoxList = new ArrayList<ColorBox>(12);

		int mDensity = getResources().getDisplayMetrics().densityDpi;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = mDensity;
		opts.inPreferQualityOverSpeed = true;

		mBoxSize = getResources().getDimensionPixelOffset(R.dimen.logo_top);

		mBoxStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.stroke_width);

		mLineStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.line_stroke_width);

		mTouchOffset = getResources().getDimensionPixelOffset(R.dimen.touch_offset);

	}

	/**
	 * Positions depend on getMeasuredWidth, so call after measurement; a width of zero puts every
	 * box in its own row. With padding 8, box 40 and width 150, boxes land at x 8 and 56, and
	 * startX reaches 104; because 104 + 48 exceeds 150, the third box wraps to y 56, and maxX 104
	 * gives mSideOffset (150 - 104) / 2 = 23.
	 */
	public void setColorList(List<String> values) {

		colorBitmaps.clear();
		colorBoxList.clear();

		int padding = getResources().getDimensionPixelOffset(R.dimen.color_padding);
		int startX = padding;
		int startY = padding;
		int maxX = 0;

		for (String value : values) {

			// postInvalidate may be called from any thread, so the load callback can trigger the
			// redraw wherever it arrives.
			ImageLoader.INSTANCE.loadBitmap(getContext(), value, new ImageLoader.BitmapListener() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, String key) {
					colorBitmaps.put(key, bitmap);
					postInvalidate();
				}
			});

			colorBoxList.add(new ColorBox(startX, startY, value));

			startX = startX + mBoxSize + padding;
			maxX = Math.max(maxX, startX);
			if (startX + mBoxSize + padding > getMeasuredWidth()) {
				startY = startY + mBoxSize + padding;
				startX = padding;
			}
		}

		int colorGridWidth = maxX;
		mSideOffset = (getMeasuredWidth() - colorGridWidth) / 2;

		// Covers the last row plus bottom padding. When the last box wrapped, startY already ends
		// below its row.
		setMinimumHeight(startX == padding && !values.isEmpty() ? startY : startY + mBoxSize + padding);
	}

	public void setCurrentColor(int position) {
		changePickedColor(position);
	}

	private void changePickedColor(int position) {

		// An index at or past the list size is ignored, leaving the selection and listener
		// untouched.
		if (colorBoxList.size() > position) {

			pointerPosition = position;

			colorChangeListener.colorChanged(colorBoxList.get(position).colorUrl, position);

			invalidate();

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int position = 0;

		// The first box whose hit area contains the point wins; the event still goes to
		// View.onTouchEvent either way.
		for (ColorBox box : colorBoxList) {
			if (box.isTouch(event.getX(), event.getY())) {
				changePickedColor(position);
				break;
			}

			position++;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		mBoxPaint.setAntiAlias(true);

		// With no boxes nothing is drawn, not even the top separator line.
		if (colorBoxList.size() > 0) {

			canvas.save();

			canvas.translate(mSideOffset, 0);

			for (int i = 0; i < colorBoxList.size(); i++) {

				ColorBox box = colorBoxList.get(i);

				mPointerPaint.setAntiAlias(true);
				mPointerPaint.setStrokeWidth(mBoxStrokeWidth);

				mPointerPaint.setColor(pointerPosition == i ? getResources().getColor(R.color.wheels_border) : getResources()
						.getColor(R.color.background_grey));

				// Paint defaults to fill, so this fills a square mBoxStrokeWidth larger on each
				// side; the bitmap drawn over it leaves that margin visible as the frame.
				canvas.drawRect(box.left - mBoxStrokeWidth, box.top - mBoxStrokeWidth, box.right + mBoxStrokeWidth, box.bottom
						+ mBoxStrokeWidth, mPointerPaint);

				Bitmap bitmap = colorBitmaps.get(box.colorUrl);

				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, box.getRect(), mBoxPaint);
				}

			}

			// Restoring drops the translation so the separator spans the full width at y 0.
			canvas.restore();

			mLinePaint.setAntiAlias(true);
			mLinePaint.setStrokeWidth(mLineStrokeWidth);
			mLinePaint.setColor(getResources().getColor(R.color.text_light_grey));
			canvas.drawLine(0, 0, getWidth(), 0, mLinePaint);
		}

	}

	public void setOnColorChangeListener(OnColorChooserChanged listener) {
		this.colorChangeListener = listener;

	}

	class ColorBox {
		float left;

		float top;

		float right;

		float bottom;

		String colorUrl;

		ColorBox(float left, float top, String color) {
			this.left = left;
			this.top = top;

			this.colorUrl = color;

			this.right = left + mBoxSize;
			this.bottom = top + mBoxSize;
		}

		/**
		 * mSideOffset is added here to match raw touch positions; the margin widens the area left,
		 * right and below, but not above the top edge.
		 */
		final boolean isTouch(float posX, float posY) {

			boolean overlapX = left + mSideOffset - mTouchOffset <= posX
					&& left + mSideOffset + mBoxSize + mTouchOffset >= posX;
			boolean overlapY = top <= posY && top + mBoxSize + mTouchOffset >= posY;

			return overlapX && overlapY;

		}

		public Rect getRect() {
			// Truncates the float edges to whole pixels for the drawBitmap destination.
			return new Rect((int) left, (int) top, (int) right, (int) bottom);
		}
	}

	public interface OnColorChooserChanged {

		public void colorChanged(String imageUrl, int position);

	}
}

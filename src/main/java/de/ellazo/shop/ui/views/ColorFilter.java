/*
 * Draws a four-column grid of solid colour squares, one per FilterValue, with a check icon on
 * enabled ones and the value text centred below. The static aSelectedColors list is shared by
 * every instance and by the static add, remove and reset helpers. setFilterValues copies
 * membership in that list into each value's enabled flag. onMeasure computes the gap between
 * columns and the total height, and onDraw lazily caches each square's bounds. TabDetector tests
 * taps against those cached bounds and reports the index of the square that was hit. Fill colours
 * come from matching the value text against a fixed table of colour names.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.FilterValue;

import java.util.ArrayList;
import java.util.List;

public class ColorFilter extends View implements View.OnTouchListener {

	private Paint mContextPaint = new Paint();

	private Paint mBitmapPaint = new Paint();

	private Path mPath = new Path();

	private GestureDetector colorTab;

	private List<FilterValue> filterValues;

	private int space;

	/**
	 * Cached square per filter value, filled on first draw; taps can only hit squares already
	 * drawn.
	 */
	RectF mColorBounds[];

	private Size sizeColor;

	private Bitmap selected_icon;

	OnColorTouchListener colorTouchListener;

	/**
	 * Selected value strings, kept static so selections outlive any one view and apply to the next
	 * setFilterValues.
	 */
	public static List<String> aSelectedColors = new ArrayList<String>();

	/**
	 * Codes already logged as unknown, so each is logged once per process.
	 */
	private static List<String> missing = new ArrayList<String>();

	public ColorFilter(Context context) {
		super(context);
		init();
	}

	public ColorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Empties the current list before replacing it, so any caller still holding the old list also
	 * sees it emptied.
	 */
	public static void resetColorFilter() {
		aSelectedColors.clear();
		aSelectedColors = new ArrayList<String>();
	}

	/**
	 * Skips ids already present, so this path adds no duplicates.
	 */
	public static void addColorFilter(String id) {
		if (!aSelectedColors.contains(id))
			aSelectedColors.add(id);
	}

	public static void removeColorFilter(String id) {
		if (aSelectedColors.contains(id))
			aSelectedColors.remove(id);
	}

	private void init() {
		// Each square is 45 by 45 dp, converted once to pixels.
		sizeColor = new Size(px(45), px(45));
		colorTab = new GestureDetector(getContext(), new TabDetector());
		setOnTouchListener(this);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = getResources().getDisplayMetrics().densityDpi;
		opts.outHeight = sizeColor.height;
		opts.outWidth = sizeColor.width;
		selected_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_check, opts);

		mContextPaint.setAlpha(1);
		mContextPaint.setStyle(Paint.Style.FILL);
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setFilterBitmap(true);
	}

	/**
	 * A fresh bounds array makes the next draw recompute every position; values absent from
	 * aSelectedColors are disabled.
	 */
	public void setFilterValues(List<FilterValue> values) {
		this.filterValues = values;
		mColorBounds = new RectF[this.filterValues.size()];
		for (FilterValue value : this.filterValues) {
			value.setEnabled(aSelectedColors.contains(value.getValue()));

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		int startX = px(20);
		int startY = px(20);

		if (filterValues != null) {
			int pos = 0;
			for (FilterValue value : filterValues) {
				mContextPaint.setColor(getColorValue(value.getValue()));

				// Row is pos / 4 and column pos % 4; pos 5 gives row 1, column 1, so the square
				// starts one square plus one space right and down from the 20 dp margin.
				if (mColorBounds[pos] == null) {
					int y = pos / 4;
					int x = pos % 4;
					int xStart = startX + x * (sizeColor.width + space);
					int yStart = startY + y * (sizeColor.width + space);

					mColorBounds[pos] = new RectF(xStart, yStart, xStart + sizeColor.width, yStart + sizeColor.height);

				}

				mPath.reset();
				mPath.addRect(mColorBounds[pos], Path.Direction.CW);

				canvas.drawPath(mPath, mContextPaint);

				if (value.isEnabled()) {
					canvas.drawBitmap(selected_icon, null, mColorBounds[pos], mBitmapPaint);
				}

				// The fill paint is reused for the label, which is why the swatch colour is set
				// again at the top of each pass.
				mContextPaint.setColor(Color.BLACK);
				mContextPaint.setTextSize(px(10));
				String valueName = value.getValue();
				canvas.drawText(valueName, mColorBounds[pos].left + mColorBounds[pos].width() / 2 - (mContextPaint.measureText(valueName) / 2),
						mColorBounds[pos].bottom + px(15), mContextPaint);

				pos++;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Splits what remains after a 20 dp margin on each side and four squares into three gaps;
		// at density 1 and width 360 this gives (360 - 40 - 180) / 3 = 46.
		space = (getMeasuredWidth() - px(40) - (sizeColor.width * 4)) / 3;
		int h = 0;
		if (filterValues != null) {
			// Rows are ceil(count / 4), each 50 dp plus one gap; six values give two rows, so 2 *
			// (50 + 46) = 192 at density 1. With no values the height stays zero.
			int lines = (int) Math.ceil(filterValues.size() / (double) 4);
			h = (px(50) + space) * lines;
		}

		setMeasuredDimension(getMeasuredWidth(), h);

	}

	/**
	 * Matching ignores case and stops at the first equal name; an unknown code yields fully
	 * transparent white and is logged.
	 */
	private int getColorValue(String code) {

		int color = Color.parseColor("#00FFFFFF");

		if (code.equalsIgnoreCase("beige")) {
			color = Color.rgb(206, 182, 115);
		} else if (code.equalsIgnoreCase("blau")) {
			color = Color.BLUE;
		} else if (code.equalsIgnoreCase("grau")) {
			color = Color.GRAY;
		} else if (code.equalsIgnoreCase("grün")) {
			color = Color.GREEN;
		} else if (code.equalsIgnoreCase("lila")) {
			color = Color.rgb(176, 26, 171);
		} else if (code.equalsIgnoreCase("orange")) {
			color = Color.rgb(237, 161, 38);
		} else if (code.equalsIgnoreCase("rot")) {
			color = Color.RED;
		} else if (code.equalsIgnoreCase("schwarz")) {
			color = Color.BLACK;
		} else if (code.equalsIgnoreCase("silber")) {
			color = Color.rgb(192, 192, 192);
		} else if (code.equalsIgnoreCase("braun")) {
			color = Color.parseColor("#713f00");
		} else if (code.equalsIgnoreCase("gelb")) {
			color = Color.parseColor("#ffea01");
		} else if (code.equalsIgnoreCase("mehrfarbig")) {
			color = Color.parseColor("#eaeaea");
		} else if (code.equalsIgnoreCase("oliv")) {
			color = Color.parseColor("#adbd00");
		} else if (code.equalsIgnoreCase("rosa")) {
			color = Color.parseColor("#f494ba");
		} else if (code.equalsIgnoreCase("türkis")) {
			color = Color.parseColor("#7dd8db");
		} else if (code.equalsIgnoreCase("pink")) {
			color = Color.parseColor("#f52887");
		} else if (code.equalsIgnoreCase("weiß")) {
			color = Color.WHITE;
		} else if (code.equalsIgnoreCase("gold")) {
			color = Color.parseColor("#bf9934");
		} else if (code.equalsIgnoreCase("transparent")) {
			color = Color.parseColor("#eaeaea");
		} else if (code.equalsIgnoreCase("bunt")) {
			color = Color.YELLOW;
		} else if (code.equalsIgnoreCase("silber")) {
			color = Color.parseColor("#c5c5c5");
		} else if (code.equalsIgnoreCase("orange")) {
			color = Color.parseColor("#ff9000");
		} else if (code.equalsIgnoreCase("lila")) {
			color = Color.parseColor("#a787d0");
		} else if (!missing.contains(code)) {
			AppLogger.logFormat("MISSING: %s", code);
			missing.add(code);

		}

		return color;
	}

	/**
	 * Converts dp to pixels with the display density, truncating any fraction.
	 */
	private int px(int dp) {
		Resources r = getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	public void setOnColorTouchListener(OnColorTouchListener listener) {
		this.colorTouchListener = listener;

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Every touch goes to the gesture detector, and its result decides whether the view
		// consumes the event.
		return colorTab.onTouchEvent(motionEvent);
	}

	public interface OnColorTouchListener {

		public void onTouchColor(int position);

	}

	class Size {

		int width = 0;

		int height = 0;

		Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	class TabDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			AppLogger.log("onDown");
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// Checks squares in index order and reports the first that contains the tap; a hit
			// returns false and a miss returns true.
			if (mColorBounds != null) {
				for (int i = 0; i < mColorBounds.length; i++) {
					if (mColorBounds[i] != null && mColorBounds[i].contains(e.getX(), e.getY())) {
						if (colorTouchListener != null) {
							colorTouchListener.onTouchColor(i);
						}
						return false;
					}
				}
			}
			return true;
		}
	}

}

package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import de.ellazo.shop.R;

/**
 * 
 * Class ProductFilterCircleTextview
 *
 * Implements circle layout for the refinements menu
 */
public class ProductFilterCircleTextView extends TextView {

    /**
     * Paint for the circle which sorrounds each refinement item
     */
	private Paint mCirclePaint = new Paint();

    /**
     * Standard constructor
     *
     * @param context     Context of the view
     */
	public ProductFilterCircleTextView(Context context) {
		super(context);
		init();
	}

    /**
     * Constructor
     *
     * @param context         Context of the view
     * @param attributeSet    Attributes
     */
	public ProductFilterCircleTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

    /**
     * Constructor
     *
     * @param context         Context of view
     * @param attributeSet    Attributes
     * @param defaultStyle    Style of the view
     */
	public ProductFilterCircleTextView(Context context, AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
		init();
	}

    /**
     * Set the circle paintWith for each refinement menu item
     */
	private void init() {
		mCirclePaint.setColor(getContext().getResources().getColor(R.color.product_circle_out));
		mCirclePaint.setAntiAlias(true);
		// The 2dp stroke with STROKE style draws only the outline of the circle.
		mCirclePaint.setStrokeWidth(toPX(2));
		mCirclePaint.setStyle(Paint.Style.STROKE);
	}

    /**
     * Measures the view as a square of the given height plus 5dp
     *
     * @param widthMeasureSpec       WidthMeasureSpec
     * @param heightMeasureSpec      HeightMeasureSpec
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is ignored: the view is a square of the given height plus 5dp. For
		// example, a height of 80px at density 2.0 gives 90px by 90px.
		int diameter = View.MeasureSpec.getSize(heightMeasureSpec) + toPX(5);
		setMeasuredDimension(diameter, diameter);
	}

    /**
     * Method which draws the circle around the refinement Item
     *
     * @param canvas      Canvas to paint
     */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// The radius is half the height minus 15dp: in a 90px view at density 2.0 that is 45 - 30
		// = 15px. Views shorter than 30dp get a negative radius.
		int radiusX = getHeight() / 2 - toPX(15);
		canvas.drawCircle(centerX, centerY, radiusX, mCirclePaint);
	}

    /**
     * Utilities function to convert from dp to pixel
     *
     * @param dp           Dp value
     * @return int         Int pixel value
     */
	private int toPX(int dp) {
		// The cast truncates toward zero, so 5dp at density 1.5 gives 7px rather than 7.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}

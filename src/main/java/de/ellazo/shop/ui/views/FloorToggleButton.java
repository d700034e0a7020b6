/*
 * A TextView used as a toggle: setActive stores the state and invalidates. onDraw then colours the
 * text, red from resources when active and grey otherwise, before the normal text drawing. In the
 * active state it also paints a small white triangle pointing up, centred on the bottom edge.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import de.ellazo.shop.R;

public class FloorToggleButton extends TextView {

    private boolean isActive = false;

    private Paint mTrianglePaint = new Paint();
    private Path mStripPath = new Path();

    public FloorToggleButton(Context context) {
        super(context);
        init();
    }

    public FloorToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = densityDpi;
        options.inPreferQualityOverSpeed = true;

        // Fill colour for the triangle; anti-aliasing smooths its slanted edges.
        mTrianglePaint.setColor(Color.WHITE);
        mTrianglePaint.setAntiAlias(true);
        mTrianglePaint.setFilterBitmap(true);
    }

    public void setActive(boolean active) {
        isActive = active;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (isActive) {
            setTextColor(getResources().getColor(R.color.activeRed));
        } else {
            setTextColor(Color.rgb(169, 169, 169));
        }

        super.onDraw(canvas);

        if (isActive) {
            float indicatorWidth = toPX(15);
            float indicatorHeight = toPX(10);

            // Worked example at 240 dpi: toPX(15) truncates 22.5 to 22 and toPX(10) gives 15. On a
            // 200 by 60 canvas, indicatorX is 100 - 11 = 89, so the base runs from (89, 60) to
            // (111, 60) and the apex sits at (100, 45). The canvas width is halved in integer
            // math.
            float indicatorX = (canvas.getWidth() / 2) - (indicatorWidth / 2);
            float indicatorYEnd = canvas.getHeight();
            float indicatorYStart = canvas.getHeight() - indicatorHeight;

            mStripPath.reset();
            mStripPath.moveTo(indicatorX, indicatorYEnd);
            mStripPath.lineTo(indicatorX + indicatorWidth, indicatorYEnd);
            mStripPath.lineTo(indicatorX + (indicatorWidth / 2), indicatorYStart);
            // With the paint's default FILL style, the open three-point contour is filled as a
            // closed triangle; this final moveTo adds no drawn segment.
            mStripPath.moveTo(indicatorX, indicatorYEnd);

            canvas.drawPath(mStripPath, mTrianglePaint);
        }
    }

    private int toPX(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

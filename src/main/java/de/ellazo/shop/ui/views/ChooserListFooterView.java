/*
 * Draws a small filled triangle pointing up as a list footer decoration. The path is built once in
 * init from dp values converted to pixels, and onDraw only paints it in the title text colour.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import de.ellazo.shop.R;

public class ChooserListFooterView extends View {

    Paint mPaint = new Paint();
    Path mPath = new Path();

    public ChooserListFooterView(Context context) {
        super(context);
        init();
    }

    public ChooserListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChooserListFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        int width = 65;

        // The 65dp width is used only to centre the triangle horizontally; the view's real width
        // is ignored.
        width = toPX(width);
        int spacer = 15;

        spacer = toPX(spacer);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.color_text_title));

        // At density 2.0, width is 130 px and spacer 30 px, giving an apex at (65, 40) and a base
        // from (50, 60) to (80, 60). Drawing with a FILL style closes the triangle.
        mPath.reset();
        mPath.moveTo(width/2,toPX(20));
        mPath.lineTo((width/2) - spacer / 2,toPX(30));
        mPath.lineTo((width/2) + spacer/2,toPX(30));
        mPath.moveTo(width/2,toPX(15));



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath,mPaint);
    }

    private int toPX(final int dp)
    {
        // Truncates to int, so fractional pixel results round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

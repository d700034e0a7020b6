/*
 * Draws a vertical strip of index labels, one per row, and reports which row a touch falls on to a
 * listener. Callers set the labels with setAlphabetIndex, then call sizeChange after the view is
 * measured to fix the row height. Until then the row height is 0 and every label draws at the top.
 * onTouch reads index and onScrollListener without checks, so both must be set before touches
 * arrive.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import de.ellazo.shop.R;

public class AlphabetIndexer extends View implements View.OnTouchListener {

    private boolean isScroll = false;
    private String[] index;
    private AlphabetIndexer.OnScrollIndexListener onScrollListener;
    private Paint letterPaint;
    private double scaleToListH;
    private float lastYPos;
    /**
     * Row height in pixels: 0 until sizeChange runs with a non-empty index.
     */
    private int latterSize;

    public AlphabetIndexer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphabetIndexer(Context context) {
        super(context);
        init();
    }

    private void init() {
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setColor(getContext().getResources().getColor(
                R.color.medium_grey));
        letterPaint.setTextSize(toPX(13));

        setOnTouchListener(this);
    }

    public void setAlphabetIndex(String[] index) {
        this.index = index;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (index == null || index.length <= 0) {
            return;
        }

        int w = canvas.getWidth();
        float letterWidth = letterPaint.measureText(index[0]);

        for (int i = 0; i < index.length; i++) {
            // Centres each baseline in its row. With 20 px rows and descent + ascent = -10, row 1
            // gets 20 + 10 + 5 = 35.
            int yPos = (int) (i * latterSize + latterSize / 2 - (letterPaint
                    .descent() + letterPaint.ascent()) / 2);
            // Every label starts 10 px from the left edge.
            canvas.drawText(index[i], 10, yPos, letterPaint);
        }

    }

    public void sizeChange(int targetH) {

        if (index == null || index.length <= 0) {
            return;
        }

        double thisH = getMeasuredHeight();

        // A measured height of 520 with 26 labels gives 20 px rows. Pixels lost to the floor stay
        // blank at the bottom.
        latterSize = (int) Math.floor(thisH / index.length);

        // Invalidating redraws the labels at the new row height.
        invalidate();
        scaleToListH = targetH / thisH;
    }

    public void setOnScrollListener(AlphabetIndexer.OnScrollIndexListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private int toPX(int aDP) {
        // Converts dp to pixels for the current screen density, truncating any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                aDP, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The row under the touch y, kept within the letters: y = 35 with 20 px rows gives 1. A
        // listener must be set before the first touch.
        int pos = Math.max(0, Math.min(index.length - 1, (int) Math.floor((double) event.getY() / latterSize)));
        onScrollListener.scrollToGroup(pos);

        return true;
    }

    public interface OnScrollIndexListener {

        public void scrollToGroup(int pos);

        public void scrollBy(int value);
    }
}

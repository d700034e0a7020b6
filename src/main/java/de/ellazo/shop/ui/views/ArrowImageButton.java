/*
 * A WordImageButton that also draws a filled, downward-pointing triangle centred under its bottom
 * edge. The triangle's path needs the view's width and height, so it is built in the first global
 * layout callback. That listener then removes itself, so later size changes do not move the arrow.
 * onDraw paints the stored path on top of the parent's drawing, and paints nothing before the
 * first layout.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import de.ellazo.shop.R;

public class ArrowImageButton extends WordImageButton {

  Paint mPaint = new Paint();
  Path mPath = new Path();

  public ArrowImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public ArrowImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ArrowImageButton(Context context) {
    super(context);
    init();
  }

  private void init() {
    // A listener can only be added while the observer is alive. If it is not, no path is ever
    // built.
    if (getViewTreeObserver().isAlive()) {
      getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              // removeOnGlobalLayoutListener exists from Jelly Bean on. Older versions only have
              // the removeGlobalOnLayoutListener name.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
              } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }

              // With a 100 px wide view at density 2, aW is 40: the base runs from x=30 to x=70
              // along the bottom edge and the tip is at (50, height+30). The FILL style closes the
              // triangle. The tip lies below the view's bounds, so it shows only where the parent
              // does not clip.
              int aW = toPX(20);

              mPaint.setStyle(Paint.Style.FILL);
              mPaint.setAntiAlias(true);
              mPaint.setFilterBitmap(true);
              mPaint.setDither(true);
              mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
              mPaint.setColor(ArrowImageButton.this.getResources().getColor(
                  R.color.dark_grey));

              mPath.reset();
              mPath.moveTo(getWidth() / 2,
                  getHeight() + toPX(15));
              mPath.lineTo(getWidth() / 2 - aW / 2,
                  getHeight());
              mPath.lineTo(getWidth() / 2 + aW / 2,
                  getHeight());
              mPath.moveTo(getWidth() / 2,
                  getHeight() + toPX(15));

            }
          }
      );
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawPath(mPath, mPaint);
  }

  /**
   * Converts dp to pixels, truncating any fraction.
   */
  final int toPX(int aDP) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        aDP, getResources().getDisplayMetrics());
  }
}

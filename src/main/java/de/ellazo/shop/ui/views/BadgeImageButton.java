/*
 * An ImageButton that paints a red circle holding a short white text in its top-right corner
 * whenever a badge value is set. updateBadge stores the value and requests a redraw through
 * postInvalidate, which may be called from any thread. Passing null removes the badge. The paint
 * and path are rebuilt on every draw, which the lint suppression allows.
 */
package de.ellazo.shop.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import de.ellazo.shop.R;

@SuppressLint("DrawAllocation")
public class BadgeImageButton extends ImageButton {

  private String badgeValue;

  public BadgeImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BadgeImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BadgeImageButton(Context context) {
    super(context);
  }

  public void updateBadge(String val) {

    badgeValue = val;

    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (badgeValue != null) {
      Paint mPaint = new Paint();
      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setAntiAlias(true);
      mPaint.setFilterBitmap(true);
      mPaint.setDither(true);
      mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      mPaint.setColor(this.getResources().getColor(R.color.red));

      Path mPath = new Path();

      mPath.reset();

      // The radius and the inset from the top and right edges are both 10 dp, so the circle
      // touches both edges. At density 2 on a 96 px wide view, the centre is (76, 20) with radius
      // 20.
      float distance = toPX(10);
      float centerOfCircle_x = canvas.getWidth() - distance;
      float centerOfCircle_y = distance;

      mPath.addCircle(centerOfCircle_x, centerOfCircle_y, distance, Path.Direction.CW);
      canvas.drawPath(mPath, mPaint);

      // Set the text alignment to center
      mPaint.setTextAlign(Paint.Align.CENTER);
      mPaint.setColor(this.getResources().getColor(R.color.white));
      // This size is in raw pixels, not dp. drawText places the baseline at the circle's centre,
      // so the text sits in its upper half.
      mPaint.setTextSize(12);
      mPaint.setStrokeWidth(5.0f);

      canvas.drawText(badgeValue, canvas.getWidth() - distance, distance, mPaint);

    }

  }

  private int toPX(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
        .getDisplayMetrics());
  }
}

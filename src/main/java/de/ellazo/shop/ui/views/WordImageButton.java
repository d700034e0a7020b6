package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that writes its content description over its image, so a button whose picture is
 * a plain placeholder still shows its word. It is at least as wide as the word.
 */
public class WordImageButton extends ImageButton {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public WordImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public WordImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public WordImageButton(Context context) {
    super(context);
    init();
  }

  private void init() {
    // Sizes are in scaled pixels, so the word follows the user's font size: 12sp letters with a
    // 3sp outline.
    float sp = getResources().getDisplayMetrics().scaledDensity;
    paint.setTextSize(12 * sp);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setStrokeWidth(3 * sp);
  }

  private String word() {
    // With no content description the word is empty and nothing visible is drawn over the image.
    return getContentDescription() == null ? "" : getContentDescription().toString();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The word's width plus one text size of padding, rounded up. For example, a 50.2px word at
    // 36px text needs 87px.
    int width = (int) Math.ceil(paint.measureText(word()) + paint.getTextSize());
    setMeasuredDimension(Math.max(getMeasuredWidth(), width), getMeasuredHeight());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // white letters outlined in black read on any image and background
    float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
    // The black stroke pass must come first so the white fill lands on top of it.
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(Color.BLACK);
    canvas.drawText(word(), getWidth() / 2f, y, paint);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.WHITE);
    canvas.drawText(word(), getWidth() / 2f, y, paint);
  }
}

/*
 * A horizontal progress bar that animates toward a scaled value and draws a white marker line and
 * outlined "<n> dots" text over the bar. setValue stores the raw count for the text, then clamps
 * and maps it to a percentage and prepares a one-second animation. startAnimation runs that
 * prepared animation, and each animation step calls setProgress. Paints and text size are created
 * lazily on the first draw and reused after that.
 */
package de.ellazo.shop.inc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import de.ellazo.shop.R;

public class IProgressBar extends ProgressBar {

    private Animation animation;

    private int dots = 0;

    private Paint _strokePaint;

    private int textSize = -1;

    private Paint _textPaint;
    private Paint _paint;
    private int lineSize = 4;

    public IProgressBar(Context context) {

        this(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public IProgressBar(Context context, AttributeSet attrs) {

        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * The defStyle argument is ignored; the horizontal progress-bar style attribute is always
     * passed up.
     */
    public IProgressBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init(context);
    }

    private void init(Context context) {

        setProgressDrawable(getResources().getDrawable(R.drawable.xml_progress));
    }

    public void setValue(int val_) {

        // The text shows this unclamped value, while the bar uses the clamped one.
        dots = val_;
        // Nonzero values below 200, negatives included, are raised to 200 so that any nonzero
        // count shows a visible bar; 0 stays 0.
        if (val_ < 200 && val_ != 0) {
            val_ = 200;
        }

        // Maps the value to a percentage of 700, e.g. 350 gives 50; values above 700 give more
        // than 100.
        float mapped_value = ((float) val_ / (float) 700) * 100;
        if (mapped_value >= 8.0f && mapped_value <= 32.0f) {
            // keep the bar away from the 8..32 range
            if (mapped_value < 20.0f) {
                // Below the 20 midpoint the bar drops to 3, otherwise it rises to 37. For example,
                // the clamped minimum 200 maps to about 28.6 and becomes 37.
                mapped_value = 3;
            } else {
                mapped_value = 37;
            }
        }

        final float adjustedValue = mapped_value;

        animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {

                super.applyTransformation(interpolatedTime, t);
                // Linear interpolation from 0 up to the adjusted value. The int cast truncates,
                // e.g. a target of 37 at half time sets progress 18.
                float progress = ((adjustedValue - 0) * interpolatedTime + 0);

                setProgress((int) progress);
            }
        };
        animation.setDuration(1000);
    }

    public void startAnimation() {

        if (animation != null) {
            startAnimation(animation);
        }
    }

    private synchronized int getTextSize() {

        if (textSize == -1) {
            // Computed from the view height on first use and cached. If first read before layout,
            // the height is 0 and the cached size stays 0.
            textSize = Math.round((float) getHeight() * 0.8f);
        }
        return textSize;
    }

    private synchronized Paint maxLinePaint() {

        if (_paint == null) {
            _paint = new Paint();
            _paint.setAlpha(0xFF);
            _paint.setColor(Color.WHITE);
            _paint.setAntiAlias(true);
        }
        return _paint;
    }

    private synchronized Paint strokePaint() {

        if (_strokePaint == null) {

            _strokePaint = new Paint();
            _strokePaint.setAlpha(0xFF);
            _strokePaint.setAntiAlias(true);
            _strokePaint.setColor(Color.BLACK);
            _strokePaint.setTextSize(getTextSize());
            _strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
            _strokePaint.setStyle(Paint.Style.STROKE);
            _strokePaint.setStrokeWidth(1);
        }
        return _strokePaint;
    }

    private synchronized Paint textPaint() {

        if (_textPaint == null) {

            _textPaint = new Paint();
            _textPaint.setAlpha(0xFF);
            _textPaint.setAntiAlias(true);
            _textPaint.setColor(Color.WHITE);
            _textPaint.setTextSize(getTextSize());
            _textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return _textPaint;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // draw max line
        Paint paint = maxLinePaint();
        // The integer division truncates: with width 550, 550/100*20 = 100, so the line starts at
        // 450.
        int left = getWidth() - (getWidth() / 100) * 20;
        // The marker is lineSize pixels wide (4 by default) and spans the full height.
        canvas.drawRect(left, 0, left + lineSize, getHeight(), paint);

        String text = String.format("%d dots", dots);
        // The black outline is drawn first and the white fill goes on top at the same spot, giving
        // outlined text that starts 8% in from the left with its baseline at 80% of the height.
        canvas.drawText(text, getWidth() * 0.08f,
                getHeight() * 0.8f, strokePaint());

        canvas.drawText(text, getWidth() * 0.08f,
                getHeight() * 0.8f, textPaint());
    }

}

/*
 * An ImageViewProgress that passes only non-null bitmaps on to the parent's setImageBitmap but
 * invalidates after every call.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class FiallImageViewProgress extends ImageViewProgress {

    public FiallImageViewProgress(Context context) {
        super(context);
    }

    public FiallImageViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiallImageViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap leaves whatever the view already shows; invalidate still runs in both
        // cases.
        if(bm != null) {
            super.setImageBitmap(bm);
        }
        invalidate();
    }
}

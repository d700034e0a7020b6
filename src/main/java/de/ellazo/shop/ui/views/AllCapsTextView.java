/*
 * A TextView that upper-cases every string passed to setText, using the default locale. Null is
 * passed through unchanged. toString() drops any spans, so styled text loses its styling.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AllCapsTextView extends TextView {

  public AllCapsTextView(Context context) {
    super(context);
  }

  public AllCapsTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AllCapsTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    super.setText((text != null) ? text.toString().toUpperCase() : text, type);
  }

}

/*
 * A ListView with no added behaviour, only constructors that pass straight through, so layouts can
 * name this type.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BasketList extends ListView {

  public BasketList(Context aContext) {
    super(aContext);
  }

  public BasketList(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
  }

  public BasketList(Context aContext, AttributeSet attrs, int defStyle) {
    super(aContext, attrs, defStyle);
  }
}

package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A plain ListView subclass for the services list. The attribute constructors let it be used from
 * XML.
 */
public class ServicesList extends ListView {

  public ServicesList(Context aContext) {
    super(aContext);
  }

  public ServicesList(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
  }

  public ServicesList(Context aContext, AttributeSet attrs, int defStyle) {
    super(aContext, attrs, defStyle);
  }
}

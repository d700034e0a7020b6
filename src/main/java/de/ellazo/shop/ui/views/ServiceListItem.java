package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One row of the services list: the service's name, carrying the URL it opens.
 */
public class ServiceListItem extends TextView {

  private String url;

  public ServiceListItem(Context context) {
    super(context);
    int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
    setPadding(padding, padding, padding, padding);
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getServiceUrl() {
    return url;
  }
}

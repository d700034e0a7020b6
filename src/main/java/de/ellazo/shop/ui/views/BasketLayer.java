/*
 * A LinearLayout that inflates a given layout and shows a price in it. That layout must contain
 * textBasketPrice, which updatePrice finds and rewrites.
 */
package de.ellazo.shop.ui.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ellazo.shop.R;

public class BasketLayer extends LinearLayout {

  public BasketLayer(FragmentActivity activity, int layoutId, double price) {
    super(activity);
    View v = inflate(activity, layoutId, null);
    addView(v);
    updatePrice(price);
  }

  public void updatePrice(double price) {

    View actionView = findViewById(R.id.basketPriceBadge);
    TextView t = (TextView) findViewById(R.id.textBasketPrice);

    // 12.5 becomes "12.50 EUR". format uses the default locale, so a German locale gives "12,50
    // EUR".
    t.setText(String.format("%.2f %s", price, "EUR"));

  }
}

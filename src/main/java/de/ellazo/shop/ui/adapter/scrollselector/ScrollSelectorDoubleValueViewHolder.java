/*
 * Caches the two text views of a two-column row, value and availability, and through its base
 * class the variation that row shows.
 */
package de.ellazo.shop.ui.adapter.scrollselector;

import android.view.View;
import android.widget.TextView;

import de.ellazo.shop.R;

class ScrollSelectorDoubleValueViewHolder extends ScrollSelectorBaseViewHolder {
    public TextView txtFirst;
    public TextView txtSecond;

    public ScrollSelectorDoubleValueViewHolder(View view) {
        txtFirst = (TextView) view.findViewById(R.id.firstTextView);
        txtSecond = (TextView) view.findViewById(R.id.secondTextView);
    }
}

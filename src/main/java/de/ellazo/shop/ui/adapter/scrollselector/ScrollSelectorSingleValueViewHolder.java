/*
 * Caches the single text view of a left-list row, while its base class holds that row's variation
 * for the click handler.
 */
package de.ellazo.shop.ui.adapter.scrollselector;

import android.view.View;
import android.widget.TextView;

import de.ellazo.shop.R;

class ScrollSelectorSingleValueViewHolder extends ScrollSelectorBaseViewHolder {
    public TextView txtFirst;

    public ScrollSelectorSingleValueViewHolder(View view) {
        txtFirst = (TextView) view.findViewById(R.id.single_value_row_value);
    }
}

/*
 * A ListView subclass that adds no behaviour; its three constructors pass straight to ListView, so
 * it can be built in code or inflated from layout XML.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FavoritesList extends ListView {
    public FavoritesList(Context context) {
        super(context);
    }

    public FavoritesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoritesList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A ListView subclass for the services list; each of its three constructors passes its arguments
 * straight to ListView's matching constructor and adds nothing else.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ServicesList extends ListView {
    public ServicesList(Context context) {
        super(context);
    }

    public ServicesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServicesList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

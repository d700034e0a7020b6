/*
 * Lets touches near the top of the list go to its content instead of being taken by the list.
 * onInterceptTouchEvent inspects the grandchild of the first visible row; when that view is shown
 * near the top and the touch falls in its visible band, the list does not intercept.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

public class BranchListView extends ListView {


    public BranchListView(Context context) {
        super(context);
    }

    public BranchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BranchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


            // Each level is type-checked, so a row with a different shape falls through to normal
            // interception.
            if(getChildAt(0) instanceof ViewGroup) {
                if(((ViewGroup) getChildAt(0)).getChildAt(0) instanceof ViewGroup) {
                    if (((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0)).getChildAt(0) != null) {
                        Rect visibleRect = new Rect();
                        ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0)).getChildAt(0).getLocalVisibleRect(visibleRect);
                        Rect windowRect = new Rect();
                        ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0)).getChildAt(0).getGlobalVisibleRect(windowRect);

                        // Example: a visible top of 100 and a window bottom of 500 leave
                        // intercepting off for touch y from 0 to 400.
                        if (toDp(visibleRect.top) <= 270 && ev.getY() >= 0 && ev.getY() <= windowRect.bottom - visibleRect.top) {
                            return false;
                        }
                    }
                }
            }

        return super.onInterceptTouchEvent(ev);
    }

    private int toDp(int top) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, top, getResources().getDisplayMetrics());
    }

}

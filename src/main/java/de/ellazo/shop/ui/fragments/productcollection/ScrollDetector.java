/*
 * Turns gestures on a list item into swipe and tap actions on that item. A horizontal drag longer
 * than 50 pixels and longer than its vertical distance swipes the item right or left and notifies
 * the item's listener. A single tap notifies the listener only when it lands right of a drawer
 * border view and outside a padded eye icon.
 */
package de.ellazo.shop.ui.fragments.productcollection;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.log.AppLogger;

import de.ellazo.shop.R;

public class ScrollDetector extends GestureDetector.SimpleOnGestureListener {
    private AbsListItem delegate;

    public ScrollDetector(AbsListItem delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Consuming the down event lets a touch handler that returns this result keep receiving
        // the rest of the gesture.
        return true;
    }

    private static final int SWIPE_THRESHOLD = 50;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Distances are measured from the gesture's start, so dx 60 with dy 20 counts as a
            // right swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD) {


                    if (diffX > 0) {
                        delegate.onSwipeRight(100);
                    } else {
                        delegate.onSwipeLeft(100);

                    }
                    if (delegate.onProductTabListener != null) {
                        delegate.onProductTabListener.swipeItem(delegate);
                    }
                    // Once past the threshold this runs again on every further scroll event of the
                    // same gesture.
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        AppLogger.debug("Single Tab up");
        if (delegate.onProductTabListener != null) {
            // Screen X where the tap area starts: the border view's right edge plus 5 dp converted
            // to pixels.
            float startPixelDrawerOpen = delegate.findViewById(R.id.drawer_right_border).getLeft() + delegate.findViewById(R.id.drawer_right_border).getWidth() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, +5, delegate.getContext().getResources().getDisplayMetrics());
            Rect outRect = new Rect();
            delegate.findViewById(R.id.ivDrawerEye).getGlobalVisibleRect(outRect);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, +5, delegate.getContext().getResources().getDisplayMetrics());

            // The eye icon's on-screen rect grows by 5 dp on each side, so near misses still count
            // as touching it.
            outRect.top -= padding;
            outRect.bottom += padding;
            outRect.left -= padding;
            outRect.right += padding;
            if (e.getRawX() > startPixelDrawerOpen && !outRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                delegate.onProductTabListener.onTab(delegate);
            }
        }
        return false;
    }

}

/*
 * Shows one basket row whose inner container slides 75dp to the right on a horizontal swipe,
 * revealing a favourite checkbox, and slides back on the opposite swipe or when that checkbox is
 * clicked. Touches to the right of the checkbox area go to a GestureDetector, and its
 * ScrollDetector turns horizontal drags into onSwipeRight or onSwipeLeft. The current animation
 * object also records whether the row is open. Each swipe and each checkbox click is reported to
 * the OnBasketTabListener, which must be set before either happens. The bound Product and its list
 * position are stored only for callers to read back.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.util.dao.Product;

public class BasketListItem extends RelativeLayout implements Animation.AnimationListener{

    CheckBox basket_icon_fav;
    /**
     * Called without a null check from the checkbox click handler and from
     * ScrollDetector.onScroll.
     */
    OnBasketTabListener onProductTabListener;
    private GestureDetector swipeToRight;
    /**
     * Its start offset is the open/closed state: 0 means closed and 100 means open. The
     * constructor's instance has offset 0, so the first right swipe opens the row.
     */
    private Animation animation;
    private Animation shadow_animation;
    private ImageView shadow;
    private final RelativeLayout basket_slid_container;
    /**
     * Slide distance in pixels, converted from 75dp in the constructor; at a display density of
     * 2.0 this is 150 px.
     */
    private int toXDelta;
    private Product item;
    private int position;
    /**
     * Set by dispatchTouchEvent and not cleared anywhere in this class; once true, onTouchEvent
     * consumes events without passing them to the detector.
     */
    private boolean isInDispatch;

    public BasketListItem(Context context, int resource) {
        super(context);

        // The detector is fed from both dispatchTouchEvent and onTouchEvent, so its listener sees
        // the same gesture stream whichever path delivers it.
        swipeToRight = new GestureDetector(context, new ScrollDetector(this));

        View v = inflate(context, resource, null);
        addView(v);

        basket_slid_container = (RelativeLayout) findViewById(R.id.basket_slid_container);
        shadow = (ImageView) findViewById(R.id.shadow);
        basket_icon_fav = (CheckBox) findViewById(R.id.basket_icon_fav);
        // Hidden until the row is opened; onAnimationEnd hides it again after a close.
        basket_icon_fav.setVisibility(View.GONE);
        basket_icon_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the row with a 100 ms animation before the listener hears about the swipe
                // and the new checked state.
                onSwipeLeft(100);
                onProductTabListener.swipeItem(BasketListItem.this);
                onProductTabListener.onFavBoxTap(basket_icon_fav.isChecked(),BasketListItem.this);
            }
        });

        toXDelta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getContext().getResources().getDisplayMetrics());

        animation = new TranslateAnimation(0, toXDelta, 0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float extraPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        // The checkbox's right edge plus 5dp of slack; touches at or left of this x belong to the
        // checkbox.
        float treshold = findViewById(R.id.basket_icon_fav).getLeft()+findViewById(R.id.basket_icon_fav).getWidth() + extraPixel;

        // Only touches outside the checkbox zone feed the swipe detector, so a tap on the box does
        // not start a slide. All events still go through normal dispatch.
        if(ev.getX() < 0 || ev.getX() > treshold)
        {
            swipeToRight.onTouchEvent(ev);
            isInDispatch = true;
            return super.dispatchTouchEvent(ev);

        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isInDispatch) {

            return swipeToRight.onTouchEvent(event);
        }

        return true;
    }

    public void setOnBasketTabListener(OnBasketTabListener onProductTabListener) {
        this.onProductTabListener = onProductTabListener;
    }

    public void setItemAndPosition(Product product, int position){
        this.item = product;
        this.position = position;
    }

    public int getPosition(){
        return position;
    }


    /**
     * Opens the row, but only while it is closed (offset 0); a repeat call while open does
     * nothing.
     */
    public void onSwipeRight(int duration) {
        AppLogger.log("onSwipeRight");

        if(animation.getStartOffset() == 0){
            basket_icon_fav.setVisibility(View.VISIBLE);

            animation = new TranslateAnimation(0, toXDelta, 0, 0);
            animation.setDuration(duration);
            // fillAfter keeps the container at its translated position after the animation ends,
            // because the view itself never moves.
            animation.setFillAfter(true);
            // The 100 ms offset delays the slide and marks the row as open for both swipe methods.
            animation.setStartOffset(100);

            basket_slid_container.startAnimation(animation);
            basket_slid_container.setVisibility(View.VISIBLE);

            shadow_animation = new AlphaAnimation(0, 1);
            shadow_animation.setDuration(duration);
            shadow_animation.setFillAfter(true);
            shadow.startAnimation(shadow_animation);
        }
    }

    /**
     * Closes the row only while it is open (offset 100), sliding from toXDelta back to 0 and
     * fading the shadow from 1 to 0.
     */
    public void onSwipeLeft(int duration) {
        AppLogger.log("onSwipeLeft");

        if(animation.getStartOffset() == 100){
            animation = new TranslateAnimation(toXDelta, 0, 0, 0);
            // Only the closing animation has this listener, so onAnimationEnd runs only after a
            // close.
            animation.setAnimationListener(this);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            animation.setStartOffset(0);
            basket_slid_container.startAnimation(animation);
            basket_slid_container.setVisibility(VISIBLE);

            shadow_animation = new AlphaAnimation(1, 0);
            shadow_animation.setDuration(duration);
            shadow_animation.setFillAfter(true);
            shadow.startAnimation(shadow_animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the checkbox after the container has slid back over it.
        basket_icon_fav.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public Product getProductItem() {
        return item;
    }

    public interface OnBasketTabListener {
        public void onTab(BasketListItem product);
        public void onFavBoxTap(boolean checked, BasketListItem item);
        public void swipeItem(BasketListItem product);
    }

    /**
     * Turns scroll gestures into swipes using total displacement from the down event, not the
     * per-event distanceX/distanceY arguments.
     */
    static class ScrollDetector extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 50;
        final BasketListItem listItem;

        ScrollDetector(BasketListItem listItem) {
            this.listItem = listItem;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            AppLogger.log("Down");
            // Returning true on down lets the detector report true for ACTION_DOWN, so the view
            // keeps receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            AppLogger.log("onFling");
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Horizontal must dominate: a drag of diffX 80, diffY 20 qualifies, while diffX
                // 80, diffY 90 is ignored.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // 50 pixels, not dp. A drag of +60 px opens the row and a drag of -60 px
                    // closes it.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                        if (diffX > 0) {
                            listItem.onSwipeRight(100);
                        } else {
                            listItem.onSwipeLeft(100);
                        }
                        // Runs on every scroll event past the threshold. The swipe methods ignore
                        // repeats, but the listener is notified each time.
                        listItem.onProductTabListener.swipeItem(listItem);
                        result = true;
                    }
                }
            } catch (Exception exception) {
                // Any failure, including a missing listener, is only printed and the gesture is
                // reported as unconsumed.
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            AppLogger.log("Single Tab up");
            if(listItem.onProductTabListener != null){
            }

            return false;
        }
    }
}

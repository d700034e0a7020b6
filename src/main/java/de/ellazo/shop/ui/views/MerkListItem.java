/*
 * A list row that slides its basket container right to reveal a favourites checkbox and slides it
 * back, driven by horizontal swipes and by clicks on that checkbox. dispatchTouchEvent passes
 * touches to the children and also feeds those right of the checkbox area to a GestureDetector,
 * whose ScrollDetector turns drags into onSwipeRight or onSwipeLeft and reports to the
 * OnBasketTabListener. Whether the row is open is read from the start offset of the last slide
 * animation: 0 means closed, 100 means open.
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

public class MerkListItem extends RelativeLayout implements
        Animation.AnimationListener {

    private int position;

    /**
     * Hidden until a right swipe opens the row; onAnimationEnd hides it again once the closing
     * slide ends.
     */
    CheckBox basket_icon_add;

    OnBasketTabListener onProductTabListener;

    // Animation variables
    private int toXDelta;
    private Animation animation;
    private Animation shadow_animation;

    private final RelativeLayout basket_slid_container;
    private ImageView shadow;

    private GestureDetector swipeToRight;

    // set once a touch outside the checkbox area has been passed to the swipe detector
    private boolean isInDispatch;

    /**
     * constructor
     *
     * @param context
     * @param layoutId
     */
    public MerkListItem(Context context, int layoutId) {
        super(context);

        this.swipeToRight = new GestureDetector(context, new ScrollDetector());

        addView(inflate(context, layoutId, null));
        this.basket_slid_container = (RelativeLayout) findViewById(R.id.basket_slid_container);
        this.shadow = (ImageView) findViewById(R.id.shadow_basket);

        basket_icon_add = (CheckBox) findViewById(R.id.basket_fav_check_box);
        basket_icon_add.setVisibility(View.GONE);
        basket_icon_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checkbox click closes the row with a 100 ms slide, which does nothing if it is
                // already closed, then reports the swipe and the new checked state; the listener
                // must be set first.
                onSwipeLeft(100);
                onProductTabListener.swipeItem(MerkListItem.this);
                basket_icon_add.isChecked();

                onProductTabListener.onFavBoxTab(basket_icon_add.isChecked(), MerkListItem.this);
            }
        });

        // set the offset, indicates, how far the basket btn has to be slide in
        final float offsetPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, this.getContext()
                .getResources().getDisplayMetrics());
        // 75 dp in pixels, truncated: at a density of 2.0 that is 150 px. The initial
        // TranslateAnimation below has start offset 0, so a new row counts as closed.
        this.toXDelta = (int) offsetPixel;

        // animation setup
        this.animation = new TranslateAnimation(0, this.toXDelta, 0, 0);
    }

    /**
     * Touches whose x lies from 0 to the checkbox's right edge plus 5 dp go straight to the
     * children; any other touch, including negative x, is fed to the swipe detector first. At
     * density 2.0, a checkbox with left 0 and width 60 gives a limit of 70 px, so x 50 skips the
     * detector and x 120 reaches it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // check, if childs are touched
        // indicates the number of extra pixels (in dp) to the right,
        // that should be treated as a swipe event, if this event should
        // not be sent to the child, but to the item itself
        final int WIDTH_EXTRA_DP = 5;

        final float extraPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WIDTH_EXTRA_DP, this
                .getContext().getResources().getDisplayMetrics());
        final View basket_icon_add = findViewById(R.id.basket_fav_check_box);
        final float basketAddWidth = basket_icon_add.getLeft() + basket_icon_add.getWidth();
        final float offsetPixel = basketAddWidth + extraPixel;

        if ((ev.getX() >= 0) && (ev.getX() <= offsetPixel)) {
            // just react normal to touches
            return super.dispatchTouchEvent(ev);
        } else {
            this.swipeToRight.onTouchEvent(ev);
            // From then on onTouchEvent consumes events without feeding the detector, so one event
            // is not counted twice; nothing in this class clears the flag.
            this.isInDispatch = true;
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.isInDispatch) {
            return this.swipeToRight.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Setter for the delegate
     *
     * @param onProductTabListener
     */
    public void setOnBasketTabListener(OnBasketTabListener onProductTabListener) {
        this.onProductTabListener = onProductTabListener;
    }

    /**
     * Setter for the item position
     *
     * @param position
     */
    public void setItemPosition(int position) {
        this.position = position;
    }

    /**
     * Getter for the position
     *
     * @return int
     */
    public int getPosition() {
        return this.position;
    }

    public void onSwipeRight(int duration) {
        AppLogger.debug("onSwipeRight");

        // Runs only when the row is closed. The 100 ms start offset both delays the slide and
        // marks the row as open for onSwipeLeft.
        if (this.animation.getStartOffset() == 0) {
            this.basket_icon_add.setVisibility(View.VISIBLE);

            this.animation = new TranslateAnimation(0, this.toXDelta, 0, 0);
            this.animation.setDuration(duration);
            this.animation.setFillAfter(true);
            this.animation.setStartOffset(100);

            this.basket_slid_container.startAnimation(this.animation);
            this.basket_slid_container.setVisibility(View.VISIBLE);

            this.shadow_animation = new AlphaAnimation(0.0f, 1.0f);
            this.shadow_animation.setDuration(duration);
            this.shadow_animation.setFillAfter(true);
            this.shadow.startAnimation(this.shadow_animation);
        }
    }

    public void onSwipeLeft(int duration) {
        AppLogger.debug("onSwipeLeft");

        // Runs only when the row is open, that is, after onSwipeRight set the offset to 100.
        if (this.animation.getStartOffset() == 100) {

            this.animation = new TranslateAnimation(this.toXDelta, 0, 0, 0);

            // Only this closing slide has the row as listener, so onAnimationEnd hides the
            // checkbox after closing but not after opening.
            this.animation.setAnimationListener(this);
            this.animation.setDuration(duration);
            this.animation.setFillAfter(true);
            this.animation.setStartOffset(0);

            this.basket_slid_container.startAnimation(this.animation);
            this.basket_slid_container.setVisibility(View.VISIBLE);

            this.shadow_animation = new AlphaAnimation(1.0f, 0.0f);
            this.shadow_animation.setDuration(duration);
            this.shadow_animation.setFillAfter(true);
            this.shadow.startAnimation(this.shadow_animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.basket_icon_add.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    class ScrollDetector extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            AppLogger.verbose("Down");
            // Returning true from onDown lets the detector go on to report scrolls and taps for
            // this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            AppLogger.verbose("onFling");
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // A drag counts when its horizontal distance from the down point beats the
                // vertical one and exceeds 50 px: dx 70 with dy 20 opens the row, dx -60 with dy
                // 10 closes it.
                if ((Math.abs(diffX) > Math.abs(diffY)) && (Math.abs(diffX) > SWIPE_THRESHOLD)) {

                    if (diffX > 0) {
                        onSwipeRight(100);
                    } else {
                        onSwipeLeft(100);
                    }
                    // onScroll fires repeatedly during one drag, so swipeItem can be reported
                    // several times while the state checks start each slide only once; any
                    // exception is printed and false returned.
                    onProductTabListener.swipeItem(MerkListItem.this);
                    result = true;
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            AppLogger.verbose("Single Tab up");

            try {

                if (MerkListItem.this.onProductTabListener != null) {

                    /** Ignore taps on the checkbox */
                    float basketAddWidth = (findViewById(R.id.basket_fav_check_box).getLeft() + findViewById(
                            R.id.basket_fav_check_box).getWidth())
                            + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources()
                            .getDisplayMetrics());

                    // tap outside the checkbox
                    if (e.getRawX() > basketAddWidth) {
                        // Taps whose raw screen x lies beyond the checkbox's right edge plus 5 dp
                        // count as a row tap; a null pointer during the check is swallowed and the
                        // tap dropped.
                        onProductTabListener.onTab(MerkListItem.this);
                    }
                }

            }
            catch (NullPointerException e1) {

            }

            return false;
        }
        // End onSingleTapUp
    }

    public interface OnBasketTabListener {

        /**
         * Called for a tap on the row outside the checkbox.
         */
        void onTab(final MerkListItem listItem);

        /**
         * Called after a checkbox click, with the checked state after that click.
         */
        void onFavBoxTab(boolean status, MerkListItem listItem);

        /**
         * Called for every qualifying swipe and every checkbox click, with the row that moved.
         */
        void swipeItem(MerkListItem merkListItem);
    }

}

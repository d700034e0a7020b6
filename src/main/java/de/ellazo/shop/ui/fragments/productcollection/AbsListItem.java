/*
 * Provides a product list row whose sliding container moves right by 75 dp to reveal a favourite
 * checkbox, and back to hide it. The start offset of the current animation doubles as the row's
 * state: 0 means closed and 100 means open. As a result, onSwipeRight and onSwipeLeft each act
 * only from the opposite state. Touches outside the checkbox area feed a gesture detector. A tap
 * on the checkbox closes the row, updates the orange star and reports to the OnProductTabListener,
 * which must be set before any tap.
 */
package de.ellazo.shop.ui.fragments.productcollection;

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

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.StyleWrapper;

public abstract class AbsListItem extends RelativeLayout implements View.OnClickListener,
        Animation.AnimationListener {

    protected GestureDetector swipeToRight;
    protected final RelativeLayout product_slid_container;
    protected ImageView shadow;
    protected ImageView product_collection_img_fav_star_orange;

    protected Animation shadow_animation;

    public CheckBox collection_fav_check_box;

    public OnProductTabListener onProductTabListener;

    protected int toXDelta;
    protected boolean isInDispatch;
    protected Animation animation;

    /**
     * Constructor, overriding super-class initialization and setting general non dynamic layout
     * elements for each row in ListView.
     *
     * @param context Context to be used
     * @param layout  Layout to be inflated as a dynamic part of list row
     */
    public AbsListItem(final Context context, int layout) {
        super(context);
        // Detector fed from dispatchTouchEvent and onTouchEvent.
        swipeToRight = new GestureDetector(context, new ScrollDetector(this));
        // The subclass layout must contain the slide container, shadow, star and checkbox ids
        // looked up below.
        addView(inflate(context, layout, null));
        product_slid_container = (RelativeLayout) findViewById(R.id.fragment_product_collection_box_02_slid_container);

        shadow = (ImageView) findViewById(R.id.g_shadow);

        product_collection_img_fav_star_orange = (ImageView) findViewById(R.id.fragment_product_collection_box_02_fav_star_orange);
        collection_fav_check_box = (CheckBox) findViewById(R.id.collection_fav_check_box);
        collection_fav_check_box.setVisibility(View.GONE);
        collection_fav_check_box.setOnClickListener(this);

        // 75 dp converted to pixels, e.g. 150 px at density 2.0.
        toXDelta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75.0F, getContext().getResources().getDisplayMetrics());
        // Start offset 0 marks the row as closed, so the first onSwipeRight call runs.
        animation = new TranslateAnimation(0, toXDelta, 0, 0);
    }

    /**
     * Must be called inside AdapterView#getView(int, View, ViewGroup)
     *
     * @param position int The position of the item within the adapter's data set of the item whose view we want
     * @param product  Product (not null)
     */
    public abstract void setPositionAndContent(int position, StyleWrapper product);

    /**
     * @return int position of a item in adapter.
     */
    public abstract int position();

    @Override
    public void onClick(View view) {
        // Closes the row over 100 ms before the listener calls.
        onSwipeLeft(100);
        onProductTabListener.swipeItem(this);
        if (collection_fav_check_box.isChecked()) {
            product_collection_img_fav_star_orange.setVisibility(View.VISIBLE);
        } else {
            product_collection_img_fav_star_orange.setVisibility(View.GONE);
        }
        // Schedules a redraw of the star; postInvalidate may be called from any thread.
        product_collection_img_fav_star_orange.postInvalidate();
        onProductTabListener.onFavBoxTab(collection_fav_check_box.isChecked(), this);
    }

    /**
     * Animation to collection_fav_check_box to be visible
     *
     * @param animationDuration in milliseconds
     */
    public void onSwipeRight(final int animationDuration) {
        // Runs only when closed; the new animation's offset of 100 records the open state.
        if (animation.getStartOffset() == 0) {
            collection_fav_check_box.setVisibility(View.VISIBLE);
            animation = new TranslateAnimation(0, toXDelta, 0, 0);
            animation.setDuration(animationDuration);
            // Fill-after keeps the container at its shifted position once the animation ends.
            animation.setFillAfter(true);
            animation.setStartOffset(100);
            product_slid_container.startAnimation(animation);
            product_slid_container.setVisibility(View.VISIBLE);

            shadow_animation = new AlphaAnimation(0, 1);
            shadow_animation.setDuration(animationDuration);
            shadow_animation.setFillAfter(true);
            shadow.startAnimation(shadow_animation);
        }
    }

    /**
     * Animation to collection_fav_check_box to be gone
     *
     * @param animationDuration in milliseconds
     */
    public void onSwipeLeft(final int animationDuration) {
        // Runs only when open; offset 0 records the closed state again, and the end callbacks come
        // to this class, where they are empty.
        if (animation.getStartOffset() == 100) {
            animation = new TranslateAnimation(toXDelta, 0, 0, 0);
            animation.setAnimationListener(this);
            animation.setDuration(animationDuration);
            animation.setFillAfter(true);
            animation.setStartOffset(0);
            product_slid_container.startAnimation(animation);
            product_slid_container.setVisibility(View.VISIBLE);

            shadow_animation = new AlphaAnimation(1, 0);
            shadow_animation.setDuration(animationDuration);
            shadow_animation.setFillAfter(true);
            shadow.startAnimation(shadow_animation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Right edge of the checkbox plus 5 dp, e.g. left 0, width 48 px and 10 px at density 2.0
        // give 58.
        float checkBoxClickDistanse = findViewById(R.id.collection_fav_check_box).getLeft() + findViewById(R.id.collection_fav_check_box).getWidth() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getContext().getResources().getDisplayMetrics());

        // Touches left of the view or past that edge go to the detector; touches over the checkbox
        // take only the normal dispatch, so the box gets its click.
        if (event.getX() < 0 || event.getX() > checkBoxClickDistanse) {
            swipeToRight.onTouchEvent(event);
            // Once set, this flag makes onTouchEvent stop feeding the detector, so events already
            // fed here are not fed twice; nothing clears it.
            isInDispatch = true;
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeds the detector only while no event has taken the swipe branch of dispatchTouchEvent;
        // after that, every event reaching here is consumed.
        if (!isInDispatch) {
            return swipeToRight.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // empty
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
        // empty
    }

    @Override
    public void onAnimationStart(Animation anim) {
        // empty
    }

    public void setOnProductTabListener(OnProductTabListener onProductTabListener) {
        this.onProductTabListener = onProductTabListener;
    }
}

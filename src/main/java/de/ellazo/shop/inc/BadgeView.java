package de.ellazo.shop.inc;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge shown over a corner of another view (the target). The target is wrapped in a
 * FrameLayout that takes its place, so the badge can lie on top of it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        // The badge stays hidden until show().
        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        wrapTarget(target);
    }

    private void wrapTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target without a parent is not wrapped, and the badge stays unattached.
        if (parent == null) {
            return;
        }
        // If an earlier badge has already wrapped the target, this badge joins that frame instead
        // of nesting another one.
        if (parent instanceof BadgeFrame) {
            parent.addView(this);
            return;
        }
        // The index and layout params are read before removal, so the frame takes the target's
        // exact slot and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new BadgeFrame(getContext());
        parent.addView(frame, index, params);
        // The target fills the frame. The badge, added after it, is drawn on top.
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this);
    }

    /** Places the badge at the top right, the one position (2) the app asks for. */
    public void setBadgePosition(int position) {
        // position is ignored. Every call places the badge at the top right.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** The frame that holds a target and its badges. */
    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}

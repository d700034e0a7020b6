package de.ellazo.shop.inc.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Turns a two-sided view like a card: the side shown shrinks to its vertical centre line, then
 * the other side grows from it.
 */
public class AnimationFactory {

    /** The side turns toward the right (LEFT_RIGHT) or toward the left (RIGHT_LEFT). */
    public enum FlipDirection {
        LEFT_RIGHT, RIGHT_LEFT
    }

    private static final long kHALF_FLIP_MILLIS = 250;

    /** Flips the ViewAnimator to its next child. */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
        // For LEFT_RIGHT the shown side shrinks toward its right edge (pivot x 1.0). The incoming
        // side grows from the opposite edge (1.0 - outPivot).
        float outPivot = dir == FlipDirection.LEFT_RIGHT ? 1.0f : 0.0f;

        // Only x scales, from 1 to 0. y stays at 1, so the height never changes.
        Animation out = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, outPivot,
                Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(kHALF_FLIP_MILLIS);
        // The out half accelerates and the in half decelerates, so the turn is fastest at the
        // edge-on midpoint and looks continuous.
        out.setInterpolator(new AccelerateInterpolator());

        Animation in = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f - outPivot,
                Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(kHALF_FLIP_MILLIS);
        // The in half waits 250 ms and starts as the out half ends, so a full flip takes 500 ms.
        in.setStartOffset(kHALF_FLIP_MILLIS);
        in.setInterpolator(new DecelerateInterpolator());

        // Both animations must be set before showNext(), which plays them.
        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        viewAnimator.showNext();
    }
}

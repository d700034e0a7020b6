package de.ellazo.shop;

/**
 * Type byte 0x04; load with AnimationUtils.loadAnimation. Entries follow name order.
 */
public final class R$anim {
    public static final int fade=0x7f040000;
    public static final int overlay_slide_in=0x7f040001;
    public static final int overlay_slide_out=0x7f040002;
    public static final int swipe_from_left_to_right=0x7f040003;
    public static final int swipe_from_right_to_left=0x7f040004;
}

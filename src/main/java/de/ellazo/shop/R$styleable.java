package de.ellazo.shop;

public final class R$styleable {
    public static final int FragmentPager_pager_id=0;
    /**
     * Each index is a position in the ImageViewProgress array below, not an attr id: index 2 reads
     * 0x7f010003, R$attr.adjustViewBounds. Reordering that array breaks these indexes.
     */
    public static final int ImageViewProgress_adjustViewBounds=2;
    public static final int ImageViewProgress_ownMeasure=1;
    public static final int ImageViewProgress_scaleTypes=0;
    public static final int[] FragmentPager = {
        0x7f010000
    };
    /**
     * Kept in ascending id order, which obtainStyledAttributes expects of its attribute array.
     */
    public static final int[] ImageViewProgress = {
        0x7f010001, 0x7f010002, 0x7f010003
    };
}

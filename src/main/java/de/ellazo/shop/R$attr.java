package de.ellazo.shop;

/**
 * These are not in name order: pager_id is entry 0 and adjustViewBounds is entry 3.
 */
public final class R$attr {
    public static final int pager_id=0x7f010000;
    public static final int scaleTypes=0x7f010001;
    public static final int ownMeasure=0x7f010002;
    public static final int adjustViewBounds=0x7f010003;
}

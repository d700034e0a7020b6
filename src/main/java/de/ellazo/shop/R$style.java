package de.ellazo.shop;

/**
 * Type byte 0x0d; uppercase names sort first, so appiratorButton follows ProductPagerItem.
 */
public final class R$style {
    public static final int BadgeStyle=0x7f0d0000;
    public static final int BrandsPagerItem=0x7f0d0001;
    public static final int DetailChooserButton=0x7f0d0002;
    public static final int ProductPagerItem=0x7f0d0003;
    public static final int appiratorButton=0x7f0d0004;
    public static final int clubHeaderDetail=0x7f0d0005;
    public static final int terms=0x7f0d0006;
}

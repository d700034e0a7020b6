package de.ellazo.shop;

/**
 * largeheap is entry 0 even though it is listed second, so listing order carries no meaning.
 */
public final class R$bool {
    public static final int appirator_test_mode=0x7f060001;
    public static final int largeheap=0x7f060000;
}

package de.ellazo.shop;

/**
 * Each int is a color resource id with type byte 0x08, not an ARGB value; resolve it with
 * Resources.getColor before drawing. Used raw, black (0x7f080006) reads as alpha 0x7f, about half
 * opaque, with RGB 0x080006.
 */
public final class R$color {
    public static final int appirator_button_end_color=0x7f080000;
    public static final int appirator_button_start_color=0x7f080001;
    public static final int appirator_button_text_color=0x7f080002;
    public static final int basketLayerDarkGray=0x7f080003;
    public static final int basketLayerLightGray=0x7f080004;
    public static final int beige=0x7f080005;
    public static final int black=0x7f080006;
    public static final int blue=0x7f080007;
    public static final int brown=0x7f080008;
    public static final int category_seperator=0x7f080009;
    public static final int category_text=0x7f08000a;
    public static final int gold=0x7f08000b;
    public static final int gray_41=0x7f08000c;
    public static final int gray_5c=0x7f08000d;
    public static final int gray_62=0x7f08000e;
    public static final int gray_72=0x7f08000f;
    public static final int gray_filter_bg=0x7f080010;
    public static final int gray_list_background=0x7f080011;
    public static final int gray_scanner_bg=0x7f080012;
    public static final int gray_seperator=0x7f080013;
    public static final int gray_seperator_dark=0x7f080014;
    public static final int gray_text=0x7f080015;
    public static final int green=0x7f080016;
    public static final int mint=0x7f080017;
    public static final int olive=0x7f080018;
    public static final int orange=0x7f080019;
    public static final int orange_dark=0x7f08001a;
    public static final int pink=0x7f08001b;
    public static final int price_black=0x7f08001c;
    public static final int price_red=0x7f08001d;
    public static final int purple=0x7f08001e;
    public static final int red=0x7f08001f;
    public static final int rose=0x7f080020;
    public static final int silver=0x7f080021;
    /**
     * state_available, state_out_of_stock and state_sold_out are consecutive now (0x7f080022 to
     * 0x7f080024), but a new name sorting between them would shift that.
     */
    public static final int state_available=0x7f080022;
    public static final int state_out_of_stock=0x7f080023;
    public static final int state_sold_out=0x7f080024;
    /**
     * transparent (0x7f080025) is an id too, not the color 0 that means fully transparent.
     */
    public static final int transparent=0x7f080025;
    public static final int transparent_grey=0x7f080026;
    public static final int transparent_white=0x7f080027;
    public static final int white=0x7f080028;
    public static final int yellow=0x7f080029;
}

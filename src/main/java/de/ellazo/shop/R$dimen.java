package de.ellazo.shop;

/**
 * Type byte 0x09. These are ids, not sizes; getDimensionPixelSize or getDimension turns one into
 * pixels for the current screen.
 */
public final class R$dimen {
    public static final int actionbar_button_margin=0x7f090000;
    public static final int actionbar_button_size=0x7f090001;
    public static final int actionbar_height=0x7f090002;
    public static final int brows_pager_indicator_height=0x7f090003;
    public static final int colorChooser_boxSize=0x7f090004;
    public static final int colorChooser_boxStrokeWidth=0x7f090005;
    public static final int colorChooser_gap=0x7f090006;
    public static final int colorChooser_lineStrokeWidth=0x7f090007;
    public static final int colorChooser_touchOffset=0x7f090008;
    public static final int corner=0x7f090009;
    public static final int margin_normal=0x7f09000a;
    /**
     * margin_normal_negative is its own resource at 0x7f09000b, one above margin_normal. That
     * adjacency says nothing about its size, and nothing here negates margin_normal.
     */
    public static final int margin_normal_negative=0x7f09000b;
    public static final int navigation_list_separator=0x7f09000c;
    public static final int navigation_list_separator_large=0x7f09000d;
    public static final int navigation_list_text_margin=0x7f09000e;
    public static final int product_categories_child_item_margin=0x7f09000f;
    public static final int product_categories_item_divider=0x7f090010;
    public static final int product_categories_item_height=0x7f090011;
    public static final int product_categories_item_margin=0x7f090012;
    public static final int product_collection_header=0x7f090013;
    public static final int product_collection_margin_default=0x7f090014;
    public static final int product_collection_margin_tool_bar=0x7f090015;
    public static final int product_collection_tool_bar_height=0x7f090016;
    public static final int product_details_margin_default=0x7f090017;
    public static final int product_filter_menu=0x7f090018;
    public static final int product_filter_padding_btn_filter=0x7f090019;
    public static final int product_filter_text_size_btn_filter=0x7f09001a;
    public static final int space=0x7f09001b;
    public static final int toggle_button_size=0x7f09001c;
}

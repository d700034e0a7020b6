package de.ellazo.shop;

/**
 * Type byte 0x03; these feed setContentView or LayoutInflater.inflate. A layout value never equals
 * an R$id value, so findViewById with one of these finds no view.
 */
public final class R$layout {
    /**
     * Entry 0. Entries follow sorted names, so adding a layout shifts every value that sorts after
     * it.
     */
    public static final int actionbar=0x7f030000;
    public static final int alert_view=0x7f030001;
    public static final int appirater=0x7f030002;
    public static final int badge_layout_basket=0x7f030003;
    public static final int badge_layout_favorites=0x7f030004;
    public static final int basket_fragment=0x7f030005;
    public static final int basket_layer=0x7f030006;
    public static final int basket_list_item=0x7f030007;
    public static final int branch_detail_connection_buttons=0x7f030008;
    public static final int branch_detail_connections=0x7f030009;
    public static final int branch_detail_direction=0x7f03000a;
    public static final int branch_detail_floor=0x7f03000b;
    public static final int branch_detail_floor_buttons=0x7f03000c;
    public static final int branch_detail_fragment=0x7f03000d;
    public static final int branch_detail_service_list_item=0x7f03000e;
    public static final int branch_detail_services=0x7f03000f;
    public static final int branch_details_choose_action=0x7f030010;
    public static final int branch_details_chosser_item=0x7f030011;
    public static final int branch_details_direction_text=0x7f030012;
    public static final int branch_details_floor_text=0x7f030013;
    public static final int branch_list_item=0x7f030014;
    public static final int branch_list_view_header=0x7f030015;
    public static final int branch_over_view_fragment=0x7f030016;
    public static final int brands_pager=0x7f030017;
    public static final int browse_fragment=0x7f030018;
    public static final int catalog_grid_footer=0x7f030019;
    public static final int catalog_item=0x7f03001a;
    /**
     * Same name as R$id.catalog_list_line (0x7f0a0070); inflate with this value and find the view
     * with that one.
     */
    public static final int catalog_list_line=0x7f03001b;
    /**
     * category_exp_list_chiled_item takes 0x7f03001c, ahead of category_exp_list_parent_item, and
     * a lookup by name must use that spelling exactly.
     */
    public static final int category_exp_list_chiled_item=0x7f03001c;
    public static final int category_exp_list_parent_item=0x7f03001d;
    public static final int category_fragment=0x7f03001e;
    public static final int club_card=0x7f03001f;
    public static final int club_card_back=0x7f030020;
    public static final int club_card_front=0x7f030021;
    public static final int club_clubcard=0x7f030022;
    public static final int club_coupon_details=0x7f030023;
    public static final int club_coupon_list=0x7f030024;
    /**
     * club_coupon_list_cell here differs from R$drawable.club_coupon_list_cell (0x7f02009e) and
     * R$drawable._club_coupon_list_cell (0x7f020074).
     */
    public static final int club_coupon_list_cell=0x7f030025;
    public static final int club_coupon_list_header=0x7f030026;
    public static final int club_details_control_pnl=0x7f030027;
    public static final int club_details_control_pnl_code=0x7f030028;
    public static final int club_details_desc=0x7f030029;
    public static final int club_home=0x7f03002a;
    public static final int club_home_login_area=0x7f03002b;
    public static final int club_home_navigation=0x7f03002c;
    public static final int club_home_user_area=0x7f03002d;
    public static final int club_not_implemented=0x7f03002e;
    public static final int club_subnavi=0x7f03002f;
    public static final int club_subnavi_cell=0x7f030030;
    public static final int club_terms_coupons=0x7f030031;
    public static final int club_terms_voucher=0x7f030032;
    public static final int club_voucher_details=0x7f030033;
    public static final int color_tile=0x7f030034;
    public static final int context_bar=0x7f030035;
    public static final int detail_chooser_overlay_list_item=0x7f030036;
    public static final int dialog_fragment_base_url=0x7f030037;
    public static final int double_value=0x7f030038;
    public static final int first_search_list_item=0x7f030039;
    public static final int home_screen=0x7f03003a;
    public static final int image_display_fragment=0x7f03003b;
    public static final int image_display_logo_fragment=0x7f03003c;
    /**
     * imageview_progress (0x7f03003d) sorts before imageviewtest (0x7f03003e) because '_' sorts
     * below 't'.
     */
    public static final int imageview_progress=0x7f03003d;
    public static final int imageviewtest=0x7f03003e;
    public static final int isegment_control=0x7f03003f;
    public static final int login=0x7f030040;
    /**
     * main (0x7f030041) shares no value with R$id.main_content or R$id.main_navigation.
     */
    public static final int main=0x7f030041;
    public static final int merken_fragment=0x7f030042;
    public static final int merken_list_item=0x7f030043;
    public static final int navigation_list_item=0x7f030044;
    public static final int news_feed_google_facebook_item=0x7f030045;
    public static final int news_feed_twitter_item=0x7f030046;
    public static final int news_fragment=0x7f030047;
    public static final int page_indicator_button=0x7f030048;
    /**
     * R$id.pager (0x7f0a00fb) is a different value with the same name.
     */
    public static final int pager=0x7f030049;
    public static final int product_categories_child_item=0x7f03004a;
    public static final int product_categories_group_item=0x7f03004b;
    public static final int product_collection_footer=0x7f03004c;
    public static final int product_collection_gride_item=0x7f03004d;
    public static final int product_collection_list=0x7f03004e;
    public static final int product_collection_list_item=0x7f03004f;
    public static final int product_color_filter=0x7f030050;
    public static final int product_details=0x7f030051;
    public static final int product_filter=0x7f030052;
    public static final int product_filter_brands_filter=0x7f030053;
    public static final int product_filter_brands_group_item=0x7f030054;
    public static final int product_filter_brands_list_child_bottom_item=0x7f030055;
    public static final int product_filter_brands_list_child_item=0x7f030056;
    public static final int product_filter_empty=0x7f030057;
    public static final int product_filter_price=0x7f030058;
    public static final int product_filter_size_item=0x7f030059;
    public static final int product_filter_tab_navigation_bg=0x7f03005a;
    public static final int product_gender_filter=0x7f03005b;
    public static final int product_pager=0x7f03005c;
    public static final int scanner_current_catalog=0x7f03005d;
    public static final int scanner_current_catalog_grid_item=0x7f03005e;
    public static final int scanner_fragment=0x7f03005f;
    public static final int scanner_result_fragment_header=0x7f030060;
    public static final int scanner_result_fragment_list=0x7f030061;
    public static final int scanner_trend_fragment=0x7f030062;
    public static final int scanner_trend_list_item=0x7f030063;
    public static final int scroll_selector=0x7f030064;
    public static final int searchbar=0x7f030065;
    public static final int second_search_list_item=0x7f030066;
    public static final int service_list_item=0x7f030067;
    public static final int services_fragment=0x7f030068;
    public static final int shop_fragment=0x7f030069;
    public static final int shop_home=0x7f03006a;
    public static final int shop_list_footer=0x7f03006b;
    public static final int shop_list_header=0x7f03006c;
    /**
     * Spelled singe_value; R$id.singleValue (0x7f0a018d) is unrelated.
     */
    public static final int singe_value=0x7f03006d;
    public static final int splash_screen=0x7f03006e;
    public static final int tab_host_layout=0x7f03006f;
    /**
     * This is the last and highest entry, 0x7f030070.
     */
    public static final int web_fragment=0x7f030070;
}

package de.ellazo.shop;

/**
 * Type byte 0x0a sets these apart from every layout, string or drawable value, even where the
 * names match. findViewById returns null when the current view hierarchy holds no view carrying
 * the id. Each constant is final and compile-time, so it can label a switch case, and Java copies
 * its number into the classes that use it; change one only with a full rebuild.
 */
public final class R$id {
    /**
     * The listing is by name, but the values are not: actionbar_basket_background is 0x7f0a000c,
     * between actionbar_logo (0x7f0a000b) and actionbar_btn_kasse (0x7f0a000d). Never derive one
     * id from another by arithmetic.
     */
    public static final int actionbar_basket_background=0x7f0a000c;
    public static final int actionbar_basket_btn_kasse=0x7f0a000e;
    public static final int actionbar_basket_title=0x7f0a000f;
    public static final int actionbar_btn_kasse=0x7f0a000d;
    public static final int actionbar_logo=0x7f0a000b;
    public static final int actionbar_scanner=0x7f0a000a;
    public static final int actionbar_search=0x7f0a0009;
    /**
     * back (0x7f0a008d), btn_back (0x7f0a00c4) and each screen's *_btn_back are distinct ids, so a
     * click handler matching one of them ignores the rest.
     */
    public static final int back=0x7f0a008d;
    /**
     * badgeValueBasket (0x7f0a0018) and badgeValueFavorites (0x7f0a001b) are view ids, unrelated
     * to the layouts R$layout.badge_layout_basket and R$layout.badge_layout_favorites.
     */
    public static final int badgeValueBasket=0x7f0a0018;
    public static final int badgeValueFavorites=0x7f0a001b;
    public static final int basket_btn_back=0x7f0a001d;
    public static final int basket_header=0x7f0a001c;
    public static final int basket_icon_fav=0x7f0a0027;
    public static final int basket_icon_trash=0x7f0a0037;
    public static final int basket_slid_container=0x7f0a0028;
    /**
     * Both the branch_detail_ and branch_details_ prefixes exist, each with its own values; that
     * one letter decides which view is found.
     */
    public static final int branch_detail_chooser_item_title=0x7f0a0055;
    public static final int branch_detail_connection_carousel_indicator=0x7f0a0038;
    public static final int branch_detail_connection_pager=0x7f0a0039;
    public static final int branch_detail_contact_container=0x7f0a0048;
    public static final int branch_detail_direction_care_item=0x7f0a003a;
    public static final int branch_detail_direction_parking_item=0x7f0a003c;
    public static final int branch_detail_direction_public_item=0x7f0a003b;
    public static final int branch_detail_direction_public_url=0x7f0a003d;
    public static final int branch_detail_direction_text_view=0x7f0a0056;
    public static final int branch_detail_floor_carousel_indicator=0x7f0a003e;
    public static final int branch_detail_floor_pager=0x7f0a003f;
    public static final int branch_detail_floor_text_view=0x7f0a0057;
    public static final int branch_detail_service_item=0x7f0a0051;
    public static final int branch_detail_services_description=0x7f0a0054;
    public static final int branch_details__img_store_picture=0x7f0a0044;
    public static final int branch_details_btn_back=0x7f0a0041;
    public static final int branch_details_btn_calculate_rout=0x7f0a0047;
    public static final int branch_details_btn_mail=0x7f0a0046;
    public static final int branch_details_btn_phone=0x7f0a0045;
    public static final int branch_details_container_distance=0x7f0a0049;
    public static final int branch_details_container_store_pictur=0x7f0a0043;
    public static final int branch_details_header=0x7f0a0040;
    public static final int branch_details_img_home_icon=0x7f0a004a;
    public static final int branch_details_second_headline=0x7f0a0052;
    public static final int branch_details_services_list=0x7f0a0053;
    public static final int branch_details_text_address=0x7f0a004d;
    public static final int branch_details_text_branch_name=0x7f0a004c;
    public static final int branch_details_text_opening_text=0x7f0a004e;
    public static final int branch_details_txt_distance=0x7f0a004b;
    public static final int branch_details_txt_header=0x7f0a0042;
    public static final int branch_header=0x7f0a0065;
    public static final int branch_lis_locations=0x7f0a0067;
    public static final int branch_list_header_map_view=0x7f0a0062;
    public static final int branch_list_header_progress=0x7f0a0064;
    public static final int branch_list_header_section_header=0x7f0a0063;
    public static final int branch_list_item_btn_calculate_rout=0x7f0a0061;
    public static final int branch_list_item_btn_mail=0x7f0a0060;
    public static final int branch_list_item_btn_phone=0x7f0a005f;
    public static final int branch_list_item_container_distance=0x7f0a0059;
    public static final int branch_list_item_img_home_icon=0x7f0a005a;
    public static final int branch_list_item_section=0x7f0a0058;
    public static final int branch_list_item_text_address=0x7f0a005d;
    public static final int branch_list_item_text_branch_name=0x7f0a005c;
    public static final int branch_list_item_text_opening_text=0x7f0a005e;
    public static final int branch_list_item_text_opening_times=0x7f0a004f;
    public static final int branch_list_item_txt_distance=0x7f0a005b;
    public static final int brands_details_content_fragment=0x7f0a0050;
    /**
     * Sorted by name these run first, fourth, second, third, yet their values run in ordinal
     * order: 0x7f0a0068, 0x7f0a006b, 0x7f0a0069, 0x7f0a006a. Pick by name, not by listing
     * position.
     */
    public static final int brands_img_first=0x7f0a0068;
    public static final int brands_img_fourth=0x7f0a006b;
    public static final int brands_img_second=0x7f0a0069;
    public static final int brands_img_third=0x7f0a006a;
    /**
     * browse_pager (0x7f0a006c), browse_product_pager (0x7f0a018a) and pager (0x7f0a00fb) are
     * unrelated ids despite the shared word.
     */
    public static final int browse_pager=0x7f0a006c;
    public static final int browse_pager_strip=0x7f0a006d;
    public static final int browse_product_pager=0x7f0a018a;
    public static final int btnClubCard=0x7f0a00b7;
    public static final int btnClubInfo=0x7f0a00b5;
    public static final int btnClubLogin=0x7f0a00b1;
    public static final int btnClubLoginNew=0x7f0a00b4;
    public static final int btnColor=0x7f0a0031;
    public static final int btnCopy=0x7f0a00a7;
    public static final int btnEditBasketItems=0x7f0a001e;
    public static final int btnLeft=0x7f0a00d6;
    public static final int btnLess=0x7f0a002e;
    public static final int btnLoginCustomer=0x7f0a00b3;
    public static final int btnMore=0x7f0a002d;
    public static final int btnOk=0x7f0a0011;
    public static final int btnOverlayPin=0x7f0a001a;
    public static final int btnOverlayWarenkorb=0x7f0a0017;
    public static final int btnRight=0x7f0a00d7;
    public static final int btnScanCard=0x7f0a00a4;
    public static final int btnScanCode=0x7f0a00a6;
    public static final int btnSize=0x7f0a002f;
    public static final int btnSubmit=0x7f0a0026;
    /**
     * btnToShop2 (0x7f0a00a5) is lower than btnToShop1 (0x7f0a00a8); the digit in a name says
     * nothing about its value.
     */
    public static final int btnToShop1=0x7f0a00a8;
    public static final int btnToShop2=0x7f0a00a5;
    public static final int btnVoucher=0x7f0a00b6;
    public static final int btn_back=0x7f0a00c4;
    /**
     * This is not the string R$string.cancel (0x7f0c001f): pass this one to findViewById and that
     * one to setText.
     */
    public static final int cancel=0x7f0a0015;
    public static final int cardContainer=0x7f0a0087;
    /**
     * Shares its name with the layout R$layout.catalog_list_line (0x7f03001b); inflate with that
     * one and look up the view with this one.
     */
    public static final int catalog_list_line=0x7f0a0070;
    public static final int category_crumb=0x7f0a007e;
    public static final int category_crumb_first_item=0x7f0a007f;
    public static final int category_crumb_second_item=0x7f0a0080;
    public static final int category_crumb_third_item=0x7f0a0081;
    public static final int category_divider_over_headline_bottom=0x7f0a0084;
    public static final int category_divider_over_headline_top=0x7f0a0083;
    public static final int category_exp_list_child_header=0x7f0a0076;
    public static final int category_exp_list_child_img_is_selected=0x7f0a0075;
    public static final int category_exp_list_child_main_content=0x7f0a0074;
    public static final int category_exp_list_child_occurrence=0x7f0a0077;
    public static final int category_exp_list_event_button2=0x7f0a0078;
    public static final int category_exp_list_parent_header=0x7f0a0079;
    public static final int category_toolbar=0x7f0a007a;
    /**
     * Three toolbar sets share the suffixes _btn_switcher, _btn_filter and _btn_category under the
     * category_toolbar, product_collection and product_filter_toolbar prefixes. Each set has its
     * own values (0x7f0a007b to 0x7f0a007d, 0x7f0a010c to 0x7f0a010e, 0x7f0a013a to 0x7f0a013c),
     * so a handler must check the set its layout uses.
     */
    public static final int category_toolbar_btn_category=0x7f0a007d;
    public static final int category_toolbar_btn_filter=0x7f0a007c;
    public static final int category_toolbar_btn_switcher=0x7f0a007b;
    public static final int category_tree=0x7f0a0085;
    /**
     * center through matrix take 0x7f0a0001 to 0x7f0a0008. That is one of the few adjacent runs
     * here, and it sits below every other id except imageViewProgressInternalTagValue. Like all
     * ids these are plain ints with no scale behavior of their own.
     */
    public static final int center=0x7f0a0001;
    public static final int centerCrop=0x7f0a0002;
    public static final int centerInside=0x7f0a0003;
    public static final int centerItem=0x7f0a0072;
    public static final int chb_filter_price_rebate_only=0x7f0a0148;
    public static final int clubCard=0x7f0a0088;
    public static final int club_couponDetails_progressBar_container=0x7f0a009b;
    public static final int club_couponList_progressBar_container=0x7f0a009d;
    public static final int club_home_login_area=0x7f0a00aa;
    public static final int club_home_progressBar_container=0x7f0a00af;
    public static final int club_home_slider_progressbar_container=0x7f0a00ae;
    public static final int club_home_user_area=0x7f0a00ab;
    public static final int club_subNavi_progressBar_container=0x7f0a00be;
    public static final int club_voucherDetails_progressBar_container=0x7f0a00c1;
    public static final int color_tile_button=0x7f0a00c2;
    public static final int doubleValueListView=0x7f0a017e;
    public static final int filter_price_range_seek_bar_holder=0x7f0a0147;
    public static final int firstHeaderText=0x7f0a014a;
    public static final int firstValue=0x7f0a00c7;
    public static final int fitCenter=0x7f0a0004;
    public static final int fitEnd=0x7f0a0005;
    public static final int fitStart=0x7f0a0006;
    public static final int fitXY=0x7f0a0007;
    public static final int flBasketOverlay=0x7f0a0016;
    public static final int flCouponCard=0x7f0a0089;
    public static final int flFavsOverlay=0x7f0a0019;
    public static final int front=0x7f0a0092;
    public static final int home_screen_club=0x7f0a00ce;
    public static final int home_screen_discover=0x7f0a00d1;
    public static final int home_screen_filialen=0x7f0a00d0;
    public static final int home_screen_news=0x7f0a00cf;
    public static final int home_screen_pager=0x7f0a00cb;
    public static final int home_screen_shop=0x7f0a00cd;
    /**
     * idDamen, idHerren and idKinder (0x7f0a014c, 0x7f0a014e, 0x7f0a0150) alternate with their
     * img*Checked partners (0x7f0a014d, 0x7f0a014f, 0x7f0a0151). A partner is not reliably the id
     * plus one once resources change.
     */
    public static final int idDamen=0x7f0a014c;
    public static final int idFeedItemLayout=0x7f0a00ed;
    public static final int idHerren=0x7f0a014e;
    public static final int idKinder=0x7f0a0150;
    public static final int image=0x7f0a00d2;
    public static final int imageView=0x7f0a00bc;
    /**
     * This is entry 0 of the id type, 0x7f0a0000. Any id from this class is accepted as a key by
     * View.setTag(int, Object), which throws for keys that are not resource ids.
     */
    public static final int imageViewProgressInternalTagValue=0x7f0a0000;
    public static final int imageview_progress_image=0x7f0a00d4;
    public static final int imageview_progress_progress=0x7f0a00d5;
    public static final int imgArrow=0x7f0a0184;
    public static final int imgDamenChecked=0x7f0a014d;
    public static final int imgHerrenChecked=0x7f0a014f;
    public static final int imgKinderChecked=0x7f0a0151;
    public static final int imgProduct=0x7f0a002b;
    public static final int infoView=0x7f0a016a;
    public static final int inputUrl=0x7f0a00c6;
    public static final int ivBarCode=0x7f0a008b;
    public static final int ivClubCardBack=0x7f0a008f;
    public static final int ivClubCardBarCode=0x7f0a0090;
    public static final int ivClubCardFron=0x7f0a0094;
    public static final int ivCouponCardBack=0x7f0a008a;
    public static final int ivIcon=0x7f0a009e;
    public static final int iv_scanner_ico=0x7f0a00c9;
    public static final int lblCode=0x7f0a00a2;
    public static final int lblDesc=0x7f0a00a9;
    public static final int lblDotsInfo=0x7f0a00bb;
    public static final int lblDotsMaximum=0x7f0a00ba;
    public static final int lblDuration=0x7f0a00a1;
    public static final int lblHeader=0x7f0a0098;
    public static final int lblTitle=0x7f0a009f;
    public static final int lblValue=0x7f0a00a0;
    public static final int leftItem=0x7f0a0071;
    public static final int llClubDetailsTerms=0x7f0a00c0;
    public static final int llTop=0x7f0a00a3;
    public static final int loginRegisterErrorTextView=0x7f0a00dc;
    public static final int logo=0x7f0a00d3;
    public static final int lsBasket=0x7f0a0021;
    public static final int lsCatalogs=0x7f0a0160;
    public static final int lsMerken=0x7f0a00e9;
    public static final int lsServices=0x7f0a0186;
    public static final int lsSubNavi=0x7f0a00bd;
    public static final int lvCoupons=0x7f0a009c;
    public static final int main_actionbar=0x7f0a00e0;
    public static final int main_actionbar_holder=0x7f0a00de;
    /**
     * main_content (0x7f0a00e1) and the layout R$layout.main (0x7f030041) are unrelated values.
     */
    public static final int main_content=0x7f0a00e1;
    public static final int main_navigation=0x7f0a00dd;
    public static final int main_navigation_list=0x7f0a00e7;
    public static final int main_overlay_container=0x7f0a00e3;
    public static final int main_searchbar=0x7f0a00e4;
    public static final int main_slider=0x7f0a00e5;
    public static final int main_toggle=0x7f0a00df;
    public static final int main_toggle_fake=0x7f0a00e6;
    public static final int matrix=0x7f0a0008;
    public static final int message=0x7f0a0012;
    public static final int navigation_item_container=0x7f0a00ea;
    public static final int navigation_item_icon=0x7f0a00eb;
    public static final int navigation_item_title=0x7f0a00ec;
    public static final int news_btn_back=0x7f0a00f6;
    public static final int news_feed_google_facebook_item_date=0x7f0a00f0;
    public static final int news_feed_google_facebook_item_headline=0x7f0a00f1;
    public static final int news_feed_google_facebook_item_img_content=0x7f0a00ee;
    public static final int news_feed_google_facebook_item_logo=0x7f0a00ef;
    public static final int news_feed_item_logo=0x7f0a00f2;
    public static final int news_feed_list_blog=0x7f0a00f9;
    public static final int news_feed_list_facebook=0x7f0a00f8;
    public static final int news_feed_list_twitter=0x7f0a00f7;
    public static final int news_feed_twitter_item_content=0x7f0a00f5;
    public static final int news_feed_twitter_item_date=0x7f0a00f4;
    public static final int news_feed_twitter_item_headline=0x7f0a00f3;
    public static final int news_progressBar_container=0x7f0a00fa;
    public static final int pageIndicator=0x7f0a00fc;
    public static final int pageIndicatorSlider=0x7f0a00ad;
    /**
     * This has the same name as R$layout.pager (0x7f030049) but a different value; findViewById
     * with the layout value finds no view.
     */
    public static final int pager=0x7f0a00fb;
    public static final int pager_browser_topseller=0x7f0a018b;
    public static final int pager_home_banner=0x7f0a00cc;
    /**
     * pager_product_detail (0x7f0a011d) and product_details_pager_product (0x7f0a011c) are
     * separate ids one apart; choose by name, not by neighbour.
     */
    public static final int pager_product_detail=0x7f0a011d;
    public static final int passwordEditText=0x7f0a00db;
    public static final int passwordTextView=0x7f0a00da;
    public static final int pnlMitCode=0x7f0a0099;
    public static final int pnlOhneCode=0x7f0a009a;
    public static final int productCollectionFooter=0x7f0a0102;
    public static final int productCollectionFooterProgressBar=0x7f0a0103;
    public static final int productResultList=0x7f0a0182;
    public static final int product_categories_child_shadow_holder_bottom=0x7f0a00ff;
    public static final int product_categories_child_shadow_holder_top=0x7f0a00fe;
    public static final int product_categories_child_title=0x7f0a00fd;
    public static final int product_categories_group_icon=0x7f0a0101;
    public static final int product_categories_group_title=0x7f0a0100;
    public static final int product_collection_btn_back=0x7f0a010f;
    public static final int product_collection_btn_category=0x7f0a010e;
    public static final int product_collection_btn_filter=0x7f0a010d;
    public static final int product_collection_btn_switcher=0x7f0a010c;
    public static final int product_collection_found=0x7f0a0112;
    public static final int product_collection_grid_view=0x7f0a0115;
    public static final int product_collection_img_fav_star_orange=0x7f0a010b;
    public static final int product_collection_list_view=0x7f0a0114;
    public static final int product_collection_load_new=0x7f0a0110;
    public static final int product_collection_progress_bar=0x7f0a0111;
    public static final int product_collection_switcher=0x7f0a0113;
    public static final int product_detail_btn_back=0x7f0a0119;
    public static final int product_detail_chooser_controls=0x7f0a0125;
    public static final int product_detail_item_control_layout=0x7f0a011b;
    public static final int product_detail_item_info=0x7f0a011f;
    public static final int product_detail_main_container=0x7f0a011a;
    /**
     * At 0x7f0a001f this sits among the basket ids, far from the other product_detail values;
     * values don't cluster by name prefix.
     */
    public static final int product_detail_name=0x7f0a001f;
    public static final int product_detail_navigation_bar=0x7f0a0118;
    public static final int product_details_buy_btn=0x7f0a012a;
    public static final int product_details_ckx_fav=0x7f0a011e;
    public static final int product_details_color_choose=0x7f0a0120;
    public static final int product_details_control_container=0x7f0a0128;
    public static final int product_details_pager_product=0x7f0a011c;
    public static final int product_details_size_chooser_btn=0x7f0a0129;
    public static final int product_details_size_chooser_overlay=0x7f0a0126;
    public static final int product_details_txt_base_price=0x7f0a0123;
    public static final int product_details_txt_current_color=0x7f0a0121;
    public static final int product_details_txt_description=0x7f0a012e;
    public static final int product_details_txt_material=0x7f0a0130;
    public static final int product_details_txt_order_number=0x7f0a012f;
    public static final int product_details_txt_price_first=0x7f0a0122;
    public static final int product_details_txt_sports_art=0x7f0a0131;
    public static final int product_details_txt_strike_price=0x7f0a0124;
    public static final int product_details_txt_technical_function=0x7f0a0132;
    public static final int product_details_zoom_to_fullscreen_image=0x7f0a0133;
    public static final int product_filter_brands_alphabet_indexer=0x7f0a013d;
    public static final int product_filter_brands_expan_list=0x7f0a013e;
    public static final int product_filter_brands_group_item_text=0x7f0a013f;
    public static final int product_filter_brands_list_child_img_checked=0x7f0a0140;
    public static final int product_filter_brands_list_child_text=0x7f0a0141;
    public static final int product_filter_btn_reset=0x7f0a0138;
    public static final int product_filter_btn_take=0x7f0a0139;
    public static final int product_filter_color=0x7f0a0117;
    public static final int product_filter_inner_container_bottom_result_action_btn=0x7f0a0135;
    public static final int product_filter_inner_container_result=0x7f0a0136;
    public static final int product_filter_toolbar=0x7f0a0134;
    public static final int product_filter_toolbar_btn_category=0x7f0a013c;
    public static final int product_filter_toolbar_btn_filter=0x7f0a013b;
    public static final int product_filter_toolbar_btn_switcher=0x7f0a013a;
    public static final int product_filter_txt_result=0x7f0a0137;
    public static final int product_grid_colors=0x7f0a010a;
    public static final int product_icon_fav=0x7f0a0104;
    public static final int product_img_preview=0x7f0a0106;
    /**
     * Items first to third use 0x7f0a0152 to 0x7f0a015d in groups of four: item, image, new price,
     * price (for the first item: 0x152, 0x153, 0x154, 0x155). The listing order differs, and
     * nothing keeps this pattern if resources change.
     */
    public static final int product_pager_image_first=0x7f0a0153;
    public static final int product_pager_image_second=0x7f0a0157;
    public static final int product_pager_image_third=0x7f0a015b;
    public static final int product_pager_item_first=0x7f0a0152;
    public static final int product_pager_item_second=0x7f0a0156;
    public static final int product_pager_item_third=0x7f0a015a;
    public static final int product_pager_price_first=0x7f0a0155;
    public static final int product_pager_price_new_first=0x7f0a0154;
    public static final int product_pager_price_new_second=0x7f0a0158;
    public static final int product_pager_price_new_third=0x7f0a015c;
    public static final int product_pager_price_second=0x7f0a0159;
    public static final int product_pager_price_third=0x7f0a015d;
    public static final int product_shadow=0x7f0a0029;
    public static final int product_slid_container=0x7f0a0105;
    public static final int product_text_current_price=0x7f0a0108;
    public static final int product_text_description=0x7f0a0107;
    public static final int product_text_old_price=0x7f0a0109;
    /**
     * progress, progressDots (0x7f0a00b9), progressWeb and the *_progressBar_container ids are all
     * distinct, and none of them covers the others.
     */
    public static final int progress=0x7f0a0022;
    public static final int progressDots=0x7f0a00b9;
    /**
     * 0x7f0a0192 is the highest value in this class, even though web_btn_back (0x7f0a018f) is
     * listed last.
     */
    public static final int progressWeb=0x7f0a0192;
    /**
     * rate here (0x7f0a0013) and R$string.rate (0x7f0c006b) are different values; a view lookup
     * needs this one.
     */
    public static final int rate=0x7f0a0013;
    public static final int rateLater=0x7f0a0014;
    public static final int rightItem=0x7f0a0073;
    public static final int root=0x7f0a00c5;
    public static final int scanner_btn_back=0x7f0a0066;
    public static final int scanner_btn_course=0x7f0a0167;
    public static final int scanner_btn_current_catalog=0x7f0a0168;
    public static final int scanner_btn_info=0x7f0a0165;
    public static final int scanner_camera_view=0x7f0a0169;
    public static final int scanner_current_catalog_btn_back=0x7f0a015f;
    public static final int scanner_current_catalog_call_container=0x7f0a006f;
    public static final int scanner_current_catalog_call_for_it=0x7f0a006e;
    public static final int scanner_current_catalog_grid_item_container_description=0x7f0a0162;
    public static final int scanner_current_catalog_grid_item_img_preview=0x7f0a0161;
    public static final int scanner_current_catalog_grid_item_txt_name=0x7f0a0163;
    public static final int scanner_current_catalog_header=0x7f0a015e;
    public static final int scanner_header=0x7f0a0164;
    public static final int scanner_menu_container=0x7f0a0166;
    public static final int scanner_result_btn_back=0x7f0a0171;
    public static final int scanner_result_call_container=0x7f0a016d;
    public static final int scanner_result_header=0x7f0a0170;
    public static final int scanner_result_img_preview=0x7f0a016c;
    public static final int scanner_result_list_view=0x7f0a0172;
    public static final int scanner_result_sub_header_container=0x7f0a016b;
    public static final int scanner_result_txt_catalog=0x7f0a016e;
    public static final int scanner_result_txt_details=0x7f0a016f;
    public static final int scanner_trend_btn_back=0x7f0a0174;
    public static final int scanner_trend_header=0x7f0a0173;
    public static final int scanner_trend_list_item_img_preview=0x7f0a0177;
    public static final int scanner_trend_list_item_txt_date=0x7f0a017b;
    public static final int scanner_trend_list_item_txt_details=0x7f0a0178;
    public static final int scanner_trend_list_item_txt_headline=0x7f0a0179;
    public static final int scanner_trend_list_item_txt_reference=0x7f0a017a;
    public static final int scanner_trend_list_view=0x7f0a0175;
    public static final int scanner_trend_no_elements_txt=0x7f0a0176;
    public static final int scrollSelector=0x7f0a0127;
    public static final int searchbar_btn=0x7f0a017f;
    public static final int searchbar_btn_abort=0x7f0a0181;
    public static final int searchbar_input=0x7f0a0180;
    public static final int secondHeaderText=0x7f0a014b;
    /**
     * secondValue (0x7f0a00c8) directly follows firstValue (0x7f0a00c7), while singleValue is
     * 0x7f0a018d.
     */
    public static final int secondValue=0x7f0a00c8;
    public static final int segmentControl=0x7f0a0086;
    public static final int services_btn_back=0x7f0a0185;
    public static final int shop_home_elv_categories=0x7f0a0189;
    public static final int shop_home_tab_strip=0x7f0a0188;
    public static final int shop_home_vp_list_header_image=0x7f0a018c;
    public static final int shop_home_vp_tab=0x7f0a0187;
    /**
     * The layout spelled singe_value (0x7f03006d) is a different constant, and a name lookup must
     * match the spelling exactly.
     */
    public static final int singleValue=0x7f0a018d;
    public static final int singleValueListView=0x7f0a017c;
    public static final int sliderClub=0x7f0a00ac;
    public static final int splashScreenimage=0x7f0a018e;
    public static final int tabsLayout=0x7f0a0149;
    /**
     * Unrelated to R$drawable.triangle (0x7f0200d6); passing that value to findViewById finds no
     * view.
     */
    public static final int triangle=0x7f0a012b;
    public static final int txtBarcode=0x7f0a00ca;
    public static final int txtCardNumber=0x7f0a0096;
    public static final int txtCardNumberVertical=0x7f0a0091;
    public static final int txtCardOwner=0x7f0a0095;
    public static final int txtColor=0x7f0a0032;
    public static final int txtContextBarTitle=0x7f0a00c3;
    public static final int txtCount=0x7f0a002c;
    public static final int txtCoupNumberVertical=0x7f0a008c;
    public static final int txtCurrentBreadCrumb=0x7f0a0082;
    /**
     * R$string.txtEmptyBasket (0x7f0c0094) shares this name; setText takes that one and
     * findViewById takes this one.
     */
    public static final int txtEmptyBasket=0x7f0a0020;
    /**
     * Same split as txtEmptyBasket: R$string.txtEmptyFavorites is 0x7f0c0095.
     */
    public static final int txtEmptyFavorites=0x7f0a00e8;
    public static final int txtEmptySearch=0x7f0a0116;
    public static final int txtHeaderProductName=0x7f0a012d;
    public static final int txtLayerShipping=0x7f0a0025;
    public static final int txtLayerTotal=0x7f0a0024;
    public static final int txtMessage=0x7f0a0010;
    public static final int txtNote=0x7f0a0023;
    public static final int txtOldPrice=0x7f0a0035;
    public static final int txtPrice=0x7f0a0034;
    public static final int txtProductName=0x7f0a002a;
    public static final int txtSelect=0x7f0a017d;
    public static final int txtSeparatorAlreadyMember=0x7f0a00b0;
    public static final int txtSeparatorNotAMemberYet=0x7f0a00b2;
    public static final int txtServiceName=0x7f0a0183;
    public static final int txtShippingInfo=0x7f0a012c;
    public static final int txtSize=0x7f0a0030;
    public static final int txtStatus=0x7f0a0033;
    public static final int txtSubNavi=0x7f0a00bf;
    public static final int txtSumme=0x7f0a0036;
    public static final int txtWebTitle=0x7f0a0190;
    public static final int txtWelcomeMsg=0x7f0a00b8;
    public static final int txt_filter_price_from_price=0x7f0a0142;
    public static final int txt_filter_price_from_price_currency=0x7f0a0143;
    public static final int txt_filter_price_to=0x7f0a0144;
    public static final int txt_filter_price_to_price=0x7f0a0145;
    public static final int txt_filter_price_to_price_currency=0x7f0a0146;
    public static final int userNameEditText=0x7f0a00d9;
    public static final int userNameTextView=0x7f0a00d8;
    public static final int user_clue_overlay=0x7f0a00e2;
    /**
     * view1 (0x7f0a0093) is above view2 (0x7f0a008e); the digit gives no order.
     */
    public static final int view1=0x7f0a0093;
    public static final int view2=0x7f0a008e;
    public static final int viewFlipper=0x7f0a0097;
    public static final int webViewContainer=0x7f0a0191;
    public static final int web_btn_back=0x7f0a018f;
}

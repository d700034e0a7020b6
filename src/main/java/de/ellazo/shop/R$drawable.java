package de.ellazo.shop;

/**
 * Every value has type byte 0x02 and is a reference for Resources.getDrawable or setImageResource,
 * not an image. Entry numbers follow the sorted names, so 0x7f020000 goes to the first name below.
 */
public final class R$drawable {
    /**
     * Like every constant here this is a final compile-time constant, so Java copies the number
     * into each class that uses it. Those classes must be rebuilt along with this file for a
     * changed value to reach them.
     */
    public static final int _0_0_img_splashscreen=0x7f020000;
    public static final int _10_0_img_facebook_f=0x7f020001;
    public static final int _10_0_img_news_item_background=0x7f020002;
    public static final int _10_0_img_newsflash_background=0x7f020003;
    public static final int _10_0_img_play=0x7f020004;
    public static final int _10_0_img_speachbubble=0x7f020005;
    public static final int _10_0_img_twitter_bird=0x7f020006;
    public static final int _11_0_ico_home_small=0x7f020007;
    public static final int _11_0_ico_mail=0x7f020008;
    public static final int _11_0_ico_map_pin_home_small=0x7f020009;
    public static final int _11_0_ico_map_pin_other_small=0x7f02000a;
    public static final int _11_0_ico_phone=0x7f02000b;
    public static final int _11_0_img_element_background=0x7f02000c;
    public static final int _12_0_ico_home_small=0x7f02000d;
    public static final int _12_0_ico_mail=0x7f02000e;
    public static final int _12_0_ico_phone=0x7f02000f;
    public static final int _12_0_img_mock_filial_foto=0x7f020010;
    public static final int _13_0_ico_info_small=0x7f020011;
    public static final int _13_0_ico_scanner_active=0x7f020012;
    public static final int _13_0_img_btn_aktuelle_kataloge=0x7f020013;
    public static final int _13_0_img_btn_verlauf=0x7f020014;
    public static final int _13_0_img_hinweis_whatcanidohere=0x7f020015;
    public static final int _13_0_img_hinweis_whatcanidohere_alternativ=0x7f020016;
    public static final int _13_1_img_hinweis_whatcanidohere=0x7f020017;
    public static final int _14_0_ico_phone=0x7f020018;
    public static final int _15_0_img_element_background=0x7f020019;
    public static final int _15_0_img_mock_catalog_page=0x7f02001a;
    public static final int _15_0_img_mock_qrcode=0x7f02001b;
    /**
     * _16_0_img_mock_catalog_cover (0x7f02001c) sorts before _1_0_img_club (0x7f02001d) because
     * '6' comes before '_' in character order. The number inside a name does not set its place.
     */
    public static final int _16_0_img_mock_catalog_cover=0x7f02001c;
    public static final int _1_0_img_club=0x7f02001d;
    public static final int _1_0_img_discoverallthesportscheckapps=0x7f02001e;
    public static final int _1_0_img_filialen=0x7f02001f;
    public static final int _1_0_img_news=0x7f020020;
    public static final int _1_0_img_scanner=0x7f020021;
    public static final int _1_0_img_shop=0x7f020022;
    public static final int _1_0_img_werbebanner_1=0x7f020023;
    public static final int _1_2_ico_merkzettel=0x7f020024;
    public static final int _1_2_ico_warenkorb=0x7f020025;
    public static final int _1_3_ico_club=0x7f020026;
    public static final int _1_3_ico_navigation_menu=0x7f020027;
    public static final int _1_3_ico_scanner=0x7f020028;
    public static final int _1_3_ico_suche=0x7f020029;
    public static final int _1_3_lbl_ellazo=0x7f02002a;
    public static final int _2_0_ico_club=0x7f02002b;
    public static final int _2_0_ico_filialen=0x7f02002c;
    public static final int _2_0_ico_home=0x7f02002d;
    public static final int _2_0_ico_mein_konto=0x7f02002e;
    public static final int _2_0_ico_merkzettel=0x7f02002f;
    public static final int _2_0_ico_news=0x7f020030;
    public static final int _2_0_ico_scanner=0x7f020031;
    public static final int _2_0_ico_shop=0x7f020032;
    public static final int _2_0_ico_warenkorb=0x7f020033;
    public static final int _2_0_ico_weitere_apps=0x7f020034;
    public static final int _2_0_ico_weitere_services=0x7f020035;
    public static final int _2_0_icon_favoriets=0x7f020036;
    public static final int _3_1_ico_arrow=0x7f020037;
    public static final int _3_1_ico_minus=0x7f020038;
    public static final int _3_1_ico_plus=0x7f020039;
    public static final int _3_2_img_metanavigation_background=0x7f02003a;
    public static final int _4_0_img_hinweis_swipetoaddtomerkzettel=0x7f02003b;
    public static final int _4_1_ico_drunk_star=0x7f02003c;
    /**
     * There are two gray star drawables, _4_1_ico_gray_star (0x7f02003d) and _5_0_ico_gray_star
     * (0x7f02004d); the prefix selects which one loads.
     */
    public static final int _4_1_ico_gray_star=0x7f02003d;
    public static final int _4_1_ico_orange_star=0x7f02003e;
    public static final int _4_1_img_swipe_schatten_kurz=0x7f02003f;
    public static final int _4_1_img_swipe_schatten_lang=0x7f020040;
    /**
     * Within a shared prefix the shorter name comes first: _4_2_ico_arrow is 0x7f020041 and
     * _4_2_ico_arrow_small is 0x7f020042.
     */
    public static final int _4_2_ico_arrow=0x7f020041;
    public static final int _4_2_ico_arrow_small=0x7f020042;
    public static final int _4_2_ico_filter=0x7f020043;
    public static final int _4_2_ico_kategorien=0x7f020044;
    public static final int _4_2_ico_listenansicht=0x7f020045;
    public static final int _4_2_ico_listenansicht_small=0x7f020046;
    public static final int _4_2_ico_rasteransicht=0x7f020047;
    public static final int _4_2_ico_rasteransicht_small=0x7f020048;
    public static final int _4_2_lbl_filter=0x7f020049;
    public static final int _4_2_lbl_kategorien=0x7f02004a;
    public static final int _5_0_ico_anzahl_minus=0x7f02004b;
    public static final int _5_0_ico_anzahl_plus=0x7f02004c;
    public static final int _5_0_ico_gray_star=0x7f02004d;
    public static final int _5_0_ico_orange_star=0x7f02004e;
    public static final int _5_0_ico_warenkorb=0x7f02004f;
    public static final int _5_0_img_hinweis_antippenodernachlinksziehen=0x7f020050;
    public static final int _5_0_img_white_pointer_down=0x7f020051;
    public static final int _6_0_ico_checked_circle=0x7f020052;
    public static final int _6_0_ico_checked_circle_small=0x7f020053;
    public static final int _6_0_ico_white_cross_small=0x7f020054;
    public static final int _6_0_img_result_set_background=0x7f020055;
    public static final int _6_3_ico_slider_knob=0x7f020056;
    public static final int _6_3_img_slider_background=0x7f020057;
    public static final int _6_3_img_slider_fill=0x7f020058;
    public static final int _6_4_img_letter_circle=0x7f020059;
    public static final int _7_1_img_dark_breadcrumb=0x7f02005a;
    public static final int _7_1_img_dark_breadcrumb_small=0x7f02005b;
    public static final int _7_1_img_light_breadcrumb=0x7f02005c;
    public static final int _7_2_img_rounded_rectangle=0x7f02005d;
    public static final int _8_0_ico_kataloge=0x7f02005e;
    public static final int _8_0_ico_scanner=0x7f02005f;
    public static final int _8_0_ico_textfield_magnifying_glass_light_small=0x7f020060;
    public static final int _8_0_img_search_background_no_arrow=0x7f020061;
    public static final int _8_0_img_search_background_transparent_with_arrow=0x7f020062;
    public static final int _8_0_img_textfield_background_dark=0x7f020063;
    public static final int _8_0_img_textfield_background_light=0x7f020064;
    public static final int _8_0_img_textfield_background_light_small=0x7f020065;
    public static final int _8_0_img_textfield_background_no_magnifying_glass_light_small=0x7f020066;
    public static final int _9_0_ico_pin=0x7f020067;
    public static final int _9_0_ico_trash_can=0x7f020068;
    public static final int _9_0_ico_warenkorb=0x7f020069;
    public static final int _9_0_img_subtotal_background=0x7f02006a;
    public static final int _9_0_lbl_bearbeiten=0x7f02006b;
    /**
     * Names with a letter after the underscore follow every digit-led name, since digits sort
     * below letters: _9_0_lbl_bearbeiten is 0x7f02006b and this one is 0x7f02006c.
     */
    public static final int _all_img_bereichsueberschrift_background=0x7f02006c;
    public static final int _button_clubcard=0x7f02006d;
    public static final int _button_clubinfo=0x7f02006e;
    public static final int _button_gutscheine=0x7f02006f;
    public static final int _button_white=0x7f020070;
    public static final int _button_white_with_arrow=0x7f020071;
    public static final int _cl_img_card_normal_back=0x7f020072;
    public static final int _cl_img_card_pro_back=0x7f020073;
    /**
     * _club_coupon_list_cell (0x7f020074) and club_coupon_list_cell (0x7f02009e) are separate
     * drawables. R$layout.club_coupon_list_cell (0x7f030025) is a third value, and mixing them up
     * loads the wrong resource or none.
     */
    public static final int _club_coupon_list_cell=0x7f020074;
    public static final int _club_logo=0x7f020075;
    public static final int _clubcard_active=0x7f020076;
    public static final int _clubcard_back=0x7f020077;
    public static final int _clubcard_inactive=0x7f020078;
    public static final int _clubcard_normal_front=0x7f020079;
    public static final int _clubcard_pro_front=0x7f02007a;
    public static final int _dots_sign=0x7f02007b;
    public static final int _euro_sign=0x7f02007c;
    public static final int _gutscheincode_active=0x7f02007d;
    public static final int _gutscheincode_inactive=0x7f02007e;
    public static final int _headline_grey=0x7f02007f;
    public static final int _percent_sign=0x7f020080;
    public static final int _title=0x7f020081;
    public static final int _title_with_backarrow=0x7f020082;
    /**
     * Names without a leading underscore come last, since '_' sorts below lowercase letters.
     * badge_circle at 0x7f020083 directly follows _title_with_backarrow at 0x7f020082.
     */
    public static final int badge_circle=0x7f020083;
    public static final int badge_ifaux=0x7f020084;
    public static final int basket_pin=0x7f020085;
    public static final int baustelle=0x7f020086;
    public static final int border=0x7f020087;
    public static final int border_selected=0x7f020088;
    public static final int btn_gray=0x7f020089;
    public static final int btn_minus=0x7f02008a;
    public static final int btn_orange=0x7f02008b;
    public static final int btn_pluse=0x7f02008c;
    public static final int button_appirator=0x7f02008d;
    public static final int card_professional_template_back_empty=0x7f02008e;
    public static final int card_professional_template_back_empty_targetsquare=0x7f02008f;
    public static final int card_professional_template_front=0x7f020090;
    public static final int card_template_back=0x7f020091;
    public static final int card_template_back_empty=0x7f020092;
    public static final int card_template_back_empty_targetsquare=0x7f020093;
    public static final int card_template_front=0x7f020094;
    public static final int category_tree_list_event=0x7f020095;
    public static final int circle=0x7f020096;
    public static final int circle_filled=0x7f020097;
    public static final int club_arrow=0x7f020098;
    public static final int club_btn=0x7f020099;
    public static final int club_btn_clubcard=0x7f02009a;
    public static final int club_btn_clubinfo=0x7f02009b;
    public static final int club_btn_gutscheine=0x7f02009c;
    public static final int club_coupon_details=0x7f02009d;
    public static final int club_coupon_list_cell=0x7f02009e;
    public static final int club_coupon_list_icon_1=0x7f02009f;
    public static final int club_coupon_list_icon_2=0x7f0200a0;
    public static final int club_details_btn_copy=0x7f0200a1;
    public static final int club_details_btn_scann=0x7f0200a2;
    public static final int club_details_btn_shop=0x7f0200a3;
    public static final int club_details_pnl=0x7f0200a4;
    public static final int club_home_button=0x7f0200a5;
    public static final int club_list_dot=0x7f0200a6;
    public static final int club_navi_cell=0x7f0200a7;
    public static final int club_navi_cell_empty=0x7f0200a8;
    public static final int club_slider=0x7f0200a9;
    public static final int coupon_code_template_empty=0x7f0200aa;
    public static final int demo=0x7f0200ab;
    public static final int detail_chooser_overlay_item_selector=0x7f0200ac;
    public static final int gray_clicked_color=0x7f0200ad;
    public static final int gray_color=0x7f0200ae;
    public static final int gray_overlay=0x7f0200af;
    public static final int gray_overlay_left=0x7f0200b0;
    public static final int gray_separator=0x7f0200b1;
    public static final int ic_add_box_black_24dp=0x7f0200b2;
    public static final int ic_launcher=0x7f0200b3;
    public static final int ico_nofity=0x7f0200b4;
    public static final int icon_warenkorb=0x7f0200b5;
    public static final int iprogressbar=0x7f0200b6;
    /**
     * loading_anim_1 to loading_anim_8 are consecutive now, 0x7f0200b7 to 0x7f0200be, but don't
     * compute frames as loading_anim_1 + n. A name such as loading_anim_10 would sort right after
     * loading_anim_1, take 0x7f0200b8, and push the rest up by one.
     */
    public static final int loading_anim_1=0x7f0200b7;
    public static final int loading_anim_2=0x7f0200b8;
    public static final int loading_anim_3=0x7f0200b9;
    public static final int loading_anim_4=0x7f0200ba;
    public static final int loading_anim_5=0x7f0200bb;
    public static final int loading_anim_6=0x7f0200bc;
    public static final int loading_anim_7=0x7f0200bd;
    public static final int loading_anim_8=0x7f0200be;
    public static final int loady=0x7f0200bf;
    public static final int meta_image=0x7f0200c0;
    public static final int mock_icon_jacke=0x7f0200c1;
    public static final int not_used_delete=0x7f0200c2;
    public static final int orange_clicked_color=0x7f0200c3;
    public static final int orange_color=0x7f0200c4;
    public static final int orange_color_dark=0x7f0200c5;
    public static final int product_categories_item_shadow_bottom=0x7f0200c6;
    public static final int product_categories_item_shadow_top=0x7f0200c7;
    public static final int product_collection_icon_selector_basket=0x7f0200c8;
    public static final int product_collection_icon_selector_fav=0x7f0200c9;
    public static final int product_details_fav_star=0x7f0200ca;
    public static final int product_filter_brands_list_child_bottom_bg=0x7f0200cb;
    public static final int product_filter_brands_list_chiled_bg=0x7f0200cc;
    public static final int product_filter_brands_list_header_bg=0x7f0200cd;
    public static final int product_filter_navigation=0x7f0200ce;
    public static final int scroll_selector_state=0x7f0200cf;
    public static final int segment_off=0x7f0200d0;
    public static final int segment_on=0x7f0200d1;
    public static final int tab_bg_selected=0x7f0200d2;
    public static final int tab_bg_unselected=0x7f0200d3;
    public static final int teaser=0x7f0200d4;
    public static final int test=0x7f0200d5;
    /**
     * This is not the same value as R$id.triangle (0x7f0a012b); a drawable id passed to
     * findViewById finds no view.
     */
    public static final int triangle=0x7f0200d6;
    /**
     * This is the highest entry, 0x7f0200d7. Adding or removing any name shifts the entry of every
     * name sorted after it, so never keep these ints across app updates, in saved preferences or
     * on a server.
     */
    public static final int warenkorb_on=0x7f0200d7;
}

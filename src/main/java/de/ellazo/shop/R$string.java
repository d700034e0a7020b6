package de.ellazo.shop;

/**
 * Type byte 0x0c. The ints are references, not text: resolve them with getString or
 * TextView.setText(int). Turned into text directly, aProblemOccuredDuringAuthentification shows as
 * 2131492864, the decimal of 0x7f0c0000.
 */
public final class R$string {
    /**
     * Entries follow character order, where uppercase sorts before lowercase. The two aProblem
     * names (0x7f0c0000, 0x7f0c0001) come before addedToCart (0x7f0c0002) because 'P' is below
     * 'd'.
     */
    public static final int aProblemOccuredDuringAuthentification=0x7f0c0000;
    public static final int aProblemOccuredDuringConnectionEstablishment=0x7f0c0001;
    public static final int addedToCart=0x7f0c0002;
    public static final int anUnknownErrorOccured=0x7f0c0003;
    public static final int app_name=0x7f0c0004;
    public static final int appirator_app_title=0x7f0c0005;
    public static final int appirator_market_url=0x7f0c0006;
    /**
     * A name that is a prefix of another sorts first: basket_ is 0x7f0c0007 and basket_amount is
     * 0x7f0c0008.
     */
    public static final int basket_=0x7f0c0007;
    public static final int basket_amount=0x7f0c0008;
    public static final int basket_deliveryCosts=0x7f0c0009;
    public static final int basket_go_to_checkout=0x7f0c000a;
    public static final int basket_mwst=0x7f0c000b;
    public static final int basket_subtotal=0x7f0c000c;
    public static final int basket_title=0x7f0c000d;
    public static final int basket_voucherMessage=0x7f0c000e;
    public static final int branch_detail_direction_car=0x7f0c000f;
    public static final int branch_detail_direction_headline=0x7f0c0010;
    public static final int branch_detail_direction_parking=0x7f0c0011;
    public static final int branch_detail_direction_public=0x7f0c0012;
    public static final int branch_details_direction_url_text=0x7f0c0013;
    public static final int branch_details_events_headline=0x7f0c0014;
    public static final int branch_details_opening=0x7f0c0015;
    public static final int branch_details_services_headline=0x7f0c0016;
    public static final int branch_list_section=0x7f0c0017;
    public static final int branch_list_view_header_sub_header=0x7f0c0018;
    public static final int branch_lit_item_calculate_rout=0x7f0c0019;
    public static final int branch_over_view_headline=0x7f0c001a;
    public static final int browse_top_brands=0x7f0c001b;
    public static final int browse_top_seller=0x7f0c001c;
    /**
     * cahcedDataAlertMessage and cahcedDataAlertTitle keep this spelling, so a lookup by name
     * through getIdentifier must use it exactly.
     */
    public static final int cahcedDataAlertMessage=0x7f0c001d;
    public static final int cahcedDataAlertTitle=0x7f0c001e;
    /**
     * Differs from R$id.cancel (0x7f0a0015); findViewById with this value finds no view.
     */
    public static final int cancel=0x7f0c001f;
    public static final int catalog=0x7f0c0020;
    public static final int category_exp_list_event_text=0x7f0c0021;
    public static final int checkYourConnectionOrRetryLater=0x7f0c0022;
    /**
     * clubNumber (0x7f0c0023) precedes club_bonus_info (0x7f0c0024) because 'N' sorts below '_'.
     * clubcard (0x7f0c0030) follows every club_ name because '_' sorts below 'c'.
     */
    public static final int clubNumber=0x7f0c0023;
    public static final int club_bonus_info=0x7f0c0024;
    public static final int club_card_copyVoucher=0x7f0c0025;
    public static final int club_card_gotoShop=0x7f0c0026;
    public static final int club_card_scan=0x7f0c0027;
    public static final int club_card_scanVoucher=0x7f0c0028;
    public static final int club_card_useInShop=0x7f0c0029;
    public static final int club_card_useOnline=0x7f0c002a;
    public static final int club_login_loginNow=0x7f0c002b;
    public static final int club_login_registerNow=0x7f0c002c;
    public static final int club_login_userIsClubMember=0x7f0c002d;
    public static final int club_login_userIsNew=0x7f0c002e;
    public static final int club_login_userIsEllaZoCustomer=0x7f0c002f;
    public static final int clubcard=0x7f0c0030;
    public static final int com_crashlytics_android_build_id=0x7f0c0031;
    public static final int couldNotConnectToServer=0x7f0c0032;
    public static final int couponCode=0x7f0c0033;
    public static final int descZumMerkenNachRechtsZiehen=0x7f0c0034;
    public static final int emptySearch=0x7f0c0035;
    public static final int error=0x7f0c0036;
    public static final int filialheader=0x7f0c0037;
    public static final int firstSearchCell=0x7f0c0038;
    public static final int forMembersOnly=0x7f0c0039;
    public static final int global_parse_error=0x7f0c003a;
    public static final int global_server_error=0x7f0c003b;
    public static final int home=0x7f0c003c;
    public static final int hostUnreachable=0x7f0c003d;
    public static final int info_codeCopied=0x7f0c003e;
    public static final int info_sizeSelection=0x7f0c003f;
    public static final int locationHasNoCurrentOffers=0x7f0c0040;
    public static final int login_title=0x7f0c0041;
    public static final int main_navigation_close=0x7f0c0042;
    public static final int main_navigation_open=0x7f0c0043;
    public static final int message_shippingDialog=0x7f0c0044;
    public static final int message_sizeNotAvailableDialog=0x7f0c0045;
    public static final int myClubCoupons=0x7f0c0046;
    public static final int myClubVouchers=0x7f0c0047;
    public static final int navigation_item_account=0x7f0c0048;
    public static final int navigation_item_cart=0x7f0c0049;
    public static final int navigation_item_club=0x7f0c004a;
    public static final int navigation_item_home=0x7f0c004b;
    public static final int navigation_item_more_apps=0x7f0c004c;
    public static final int navigation_item_more_services=0x7f0c004d;
    public static final int navigation_item_news=0x7f0c004e;
    public static final int navigation_item_notepad=0x7f0c004f;
    public static final int navigation_item_scanner=0x7f0c0050;
    public static final int navigation_item_shop=0x7f0c0051;
    public static final int navigation_item_stores=0x7f0c0052;
    public static final int noCatalogPageFound=0x7f0c0053;
    public static final int noElementsInHistory=0x7f0c0054;
    public static final int notAMember=0x7f0c0055;
    public static final int ok=0x7f0c0056;
    public static final int page=0x7f0c0057;
    public static final int phone_service_call=0x7f0c0058;
    public static final int phone_service_cancel=0x7f0c0059;
    public static final int phone_service_email=0x7f0c005a;
    public static final int phone_service_number=0x7f0c005b;
    public static final int product_collection_found_artikel=0x7f0c005c;
    public static final int product_details_buy_btn=0x7f0c005d;
    public static final int product_details_description_material=0x7f0c005e;
    public static final int product_details_description_order_number=0x7f0c005f;
    public static final int product_details_description_sports=0x7f0c0060;
    public static final int product_details_description_technical_function=0x7f0c0061;
    public static final int product_details_mwst=0x7f0c0062;
    public static final int product_details_shipping=0x7f0c0063;
    public static final int product_details_size_chooser=0x7f0c0064;
    public static final int product_filter_euro_sign=0x7f0c0065;
    public static final int product_filter_reset=0x7f0c0066;
    public static final int product_filter_result=0x7f0c0067;
    public static final int product_filter_showRebatedItemsOnly=0x7f0c0068;
    public static final int product_filter_take=0x7f0c0069;
    public static final int product_filter_to=0x7f0c006a;
    /**
     * This is not R$id.rate (0x7f0a0013); the same name in two resource types gives unrelated
     * values.
     */
    public static final int rate=0x7f0c006b;
    public static final int rate_cancel=0x7f0c006c;
    public static final int rate_later=0x7f0c006d;
    public static final int rate_message=0x7f0c006e;
    public static final int rate_title=0x7f0c006f;
    public static final int removedFromCart=0x7f0c0070;
    public static final int scanner_current_catalog_call=0x7f0c0071;
    public static final int scanner_current_catalog_headline=0x7f0c0072;
    public static final int scanner_result_call_text=0x7f0c0073;
    public static final int scanner_result_headline=0x7f0c0074;
    public static final int scanner_result_ordering_hotline=0x7f0c0075;
    public static final int scanner_trend_list_item_details=0x7f0c0076;
    public static final int scanner_trend_txt_headline=0x7f0c0077;
    public static final int scanner_txt_header=0x7f0c0078;
    public static final int scanner_txt_scanning=0x7f0c0079;
    public static final int search_bar_search_hint_text=0x7f0c007a;
    public static final int secondSearchCell=0x7f0c007b;
    public static final int serverAnswerInvalid=0x7f0c007c;
    public static final int serverDidNotRespondWithinAllotedTimeframe=0x7f0c007d;
    public static final int sharedPreferencesUserClues=0x7f0c007e;
    public static final int sorry=0x7f0c007f;
    public static final int sport=0x7f0c0080;
    public static final int storeDetails_events=0x7f0c0081;
    public static final int storeDetails_floorPlan=0x7f0c0082;
    public static final int storeDetails_services=0x7f0c0083;
    public static final int storeDetails_transportConnection=0x7f0c0084;
    public static final int stores_nearby=0x7f0c0085;
    public static final int strClubCellDuration=0x7f0c0086;
    public static final int strClubWelcome=0x7f0c0087;
    public static final int strCouponCode=0x7f0c0088;
    public static final int strDetailDesc=0x7f0c0089;
    public static final int strVoucherCode=0x7f0c008a;
    public static final int title_myAccount=0x7f0c008b;
    public static final int title_news=0x7f0c008c;
    public static final int title_notes=0x7f0c008d;
    public static final int title_otherApps=0x7f0c008e;
    public static final int title_services=0x7f0c008f;
    public static final int title_shippingDialog=0x7f0c0090;
    /**
     * Its message partner is spelled message_sizeNotAvailableDialog (0x7f0c0045), so the two names
     * differ beyond their prefixes.
     */
    public static final int title_sizeNotAvailybelDialog=0x7f0c0091;
    public static final int training=0x7f0c0092;
    public static final int tryAgain=0x7f0c0093;
    /**
     * R$id.txtEmptyBasket (0x7f0a0020) and R$id.txtEmptyFavorites (0x7f0a00e8) are view ids;
     * setText takes these string values instead.
     */
    public static final int txtEmptyBasket=0x7f0c0094;
    public static final int txtEmptyFavorites=0x7f0c0095;
    /**
     * Entry numbers shift when a string name is added or removed before them. Store the resolved
     * text or the name, never these ints, wherever another app version may read it back.
     */
    public static final int txt_base_url=0x7f0c0096;
    public static final int txt_message_base_url=0x7f0c0097;
    public static final int voucherCode=0x7f0c0098;
    /**
     * This is the last and highest entry, 0x7f0c0099.
     */
    public static final int women=0x7f0c0099;
}

package de.ellazo.shop.constants;

/**
 * The web pages the app shows in its WebView, on the shop's and the club's origins (BaseUrl).
 */
public enum WebViewUrl {
	/**
	 * These URLs are fixed when the enum is loaded, so a later change of ellazo.*.url doesn't
	 * reach them. The build* methods read the origin on each call.
	 */
	MY_ACCOUNT(BaseUrl.current() + "/account?From=IPhoneApp"),
	ADDITIONAL_SERVICES(BaseUrl.current() + "/services?From=IPhoneApp"),
	CLUB_LOGIN(BaseUrl.club() + "/login"),
	CLUB_NEW_CUSTOMER(BaseUrl.club() + "/register"),
	DOTS(BaseUrl.club() + "/dots");

	public final String url;

	WebViewUrl(String url) {
		this.url = url;
	}

	/** The shop's checkout page for a remote basket. */
	public static String buildCheckout(String sessionId, String basketId) {
		// basketId and sessionId are inserted as given, so they must already be URL-safe.
		return BaseUrl.current() + "/checkout?basketId=" + basketId + "&sessionId=" + sessionId + "&From=IPhoneApp";
	}

	/** Where the club user's information is posted for (ClubToken.jsonRequest). */
	public static String buildUserInformation() {
		return BaseUrl.club() + "/api/userInfo";
	}

	/** The club's menu (JSON). */
	public static String buildNavMenu() {
		return BaseUrl.club() + "/api/navigation";
	}
}

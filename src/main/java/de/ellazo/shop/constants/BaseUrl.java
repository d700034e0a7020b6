package de.ellazo.shop.constants;

/**
 * The origins the app talks to, without a trailing slash. Each is a setting
 * (system property ellazo.&lt;name&gt;.url), so a run can point it at another server.
 */
public class BaseUrl {

	/** The shop's web and REST origin. */
	public static String current() {
		// The property is read on every call, so a value set later applies to later calls. The
		// WebViewUrl constants are built once and keep the value they were built with.
		return System.getProperty("ellazo.shop.url", "http://www.shop.example");
	}

	/** The club's web and API origin. */
	public static String club() {
		return System.getProperty("ellazo.club.url", "https://clubapp.example");
	}

	/** The image host of the catalogue covers. */
	public static String images() {
		return System.getProperty("ellazo.images.url", "https://images.example");
	}

	/** The image recognition service (Kooaba) that finds the catalogue page in a picture. */
	public static String kooaba() {
		return System.getProperty("ellazo.kooaba.url", "https://query-api.kooaba.com");
	}

	/** The origin of the shop's teaser images. */
	public static String shopImages() {
		// The defaults have no trailing slash. Callers append paths that start with "/".
		return System.getProperty("ellazo.shopimages.url", "http://images.shop.example");
	}
}

package de.ellazo.shop.constants;

import android.util.Base64;

/**
 * The shop servers' basic-auth credentials: settings (ellazo.auth.user, ellazo.auth.pass), empty
 * unless set.
 */
public class BasicAuthCredentials {

	public static String user() {
		return System.getProperty("ellazo.auth.user", "");
	}

	public static String pass() {
		return System.getProperty("ellazo.auth.pass", "");
	}

	/** The Authorization header value: "Basic " and base64 of user:pass. */
	public static String getBasic() {
		// getBytes() uses the platform's default charset. NO_WRAP keeps the base64 on one line, as
		// a header value needs.
		return "Basic " + Base64.encodeToString((user() + ":" + pass()).getBytes(), Base64.NO_WRAP);
	}
}

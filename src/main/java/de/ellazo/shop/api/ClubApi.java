/*
 * Groups the club API constants: the form-post content type, the app and device names, the
 * shared-preference keys and the names of three token headers. It also declares a callback
 * interface that receives user information as JSON.
 */
package de.ellazo.shop.api;

import org.json.JSONObject;

public class ClubApi {


    /**
     * This matches the literal RalnevanActivity uses as both the preference file name and the key
     * for the stored XID.
     */
    public static final String kXIDKey = "kXIDKey";


    // Post Values
    private static final String kPOST_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String kPOST_APP_NAME = "EllaZoApp";
    private static final String kPOST_APP_USER_NAME = "";
    private static final String kPOST_APP_DEVICE_NAME = "Android";


    // Preference Keys
    public static final String kPREF_USER = "kPREF_USER";
    public static final String kPREF_TOKEN = "kPREF_TOKEN";

    // Header Keys
    public static final String kHEADER_SECRET = "x-spsa-token-secret";
    public static final String kHEADER_ALIAS = "x-spsa-token-alias";
    public static final String kHEADER_STATUS = "x-spsa-token-status";

    public interface Delegate {
        public void didReceivedUserInformation( JSONObject jsonobject );
    }
}

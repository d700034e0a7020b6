/*
 * Holds a shop club member's name, club status, card number and dots balance. It is built from a
 * JSON object reached through a "response"/"result" envelope, from a Gson-serialized string, or
 * with the fixed sample values of the no-argument constructor. The display name is joined once at
 * construction, and the status string is mapped to a LoginStatus on each call to status().
 */
package de.ellazo.shop.api;

import com.google.gson.Gson;

import de.ellazo.shop.LoginStatus;

import org.json.JSONObject;

public class ClubUser {

    public static final String CLUB_STATUS_PROFESSIONAL = "professional";

    /**
     * Keeps the source object for the JSON-based constructor; it is null for the sample-value
     * constructor.
     */
    private final JSONObject json;
    private String firstName;
    private String lastName;
    private String format;
    private String clubStatus;
    private String clubCardNumber;
    private int dotsBalance;

    public ClubUser() {
        this.json = null;
        this.firstName = "Max";
        this.lastName = "Mustermann";
        this.format = String.format("%s %s", this.firstName, this.lastName);
        this.clubStatus = "member";
        this.clubCardNumber = "12345678";
        this.dotsBalance = 798;
    }

    public ClubUser(JSONObject json) {
        this.json = json;
        this.firstName = this.json.optString("firstName", "");
        this.lastName = this.json.optString("lastName", "");
        // The name is joined once here with a single space, so a missing last name yields e.g.
        // "Max " with a trailing space.
        this.format = String.format("%s %s", this.firstName, this.lastName);
        this.clubStatus = this.json.optString("clubStatus", "");
        this.clubCardNumber = this.json.optString("clubCardNumber", "");
        // A missing or non-numeric dotsBalance falls back to 0, just as missing strings fall back
        // to the empty string.
        this.dotsBalance = this.json.optInt("dotsBalance", 0);
    }

    public static ClubUser fromJson(String json) {
        ClubUser clubUser = new Gson().fromJson(json, ClubUser.class);

        // Returns null when the decoded object lacks clubStatus or firstName, so callers must
        // check for null before calling status().
        if (clubUser.clubStatus == null || clubUser.firstName == null) {
            return null;
        }

        return clubUser;
    }

    public static ClubUser fromJson(JSONObject rootJsonObject) {
        JSONObject response = rootJsonObject.optJSONObject("response");
        if (response != null) {
            String statusKey = response.optString("statusKey", "");
            // The key is trimmed and compared ignoring case, so " ok " counts as success; any
            // other key, a missing "response" or a missing "result" yields null.
            if (statusKey.trim().equalsIgnoreCase("OK")) {

                return response.optJSONObject("result") != null ? new ClubUser(response.optJSONObject("result")) : null;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    public String clubStatus() {
        return this.clubStatus;
    }

    public String clubCardNumber() {
        return this.clubCardNumber;
    }

    public String name() {
        return this.format;
    }

    public int dots() {
        return this.dotsBalance;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * e.g. "Professional" maps to PROFESSIONAL, "member" to MEMBER and "NONE" to NONE; anything
     * else, including the empty string from a missing key, maps to NO_LOGIN.
     */
    public LoginStatus status() {
        return clubStatus.equalsIgnoreCase(CLUB_STATUS_PROFESSIONAL) ? LoginStatus.PROFESSIONAL : clubStatus.equalsIgnoreCase("member") ? LoginStatus.MEMBER : clubStatus
                .equalsIgnoreCase("none") ? LoginStatus.NONE : LoginStatus.NO_LOGIN;
    }

}

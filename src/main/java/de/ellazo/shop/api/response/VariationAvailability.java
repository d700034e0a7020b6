package de.ellazo.shop.api.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Availability of Variation Stock
 *
 */
public class VariationAvailability {

    /** Value ("S") */
    private final String value;
    /** Available count */
    private final int availability_count;

    /**
     * Constructor
     * @param value
     * @param availability_count
     */
    private VariationAvailability(final String value, final int availability_count) {
        this.value = value;
        this.availability_count = availability_count;
    }

    /**
     * Parse
     * @param json
     * @return
     * @throws JSONException
     */
    public static VariationAvailability parse(final JSONObject json) throws JSONException {
        // Both "value" and "availableCount" are required. A missing key throws JSONException.
        final String value = json.getString("value");
        final int availability_count = json.getInt("availableCount");

        return new VariationAvailability(value, availability_count);
    }

    /**
     * Value
     * @return
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Available count
     * @return
     */
    public int getAvailabilityCount() {
        return this.availability_count;
    }

}

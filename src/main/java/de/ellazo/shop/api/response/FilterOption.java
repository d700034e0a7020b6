/*
 * Describes one filter type and its list of FilterValue choices, read from JSON or from a Parcel.
 * parse is strict: a missing "type" or "filterValues", or an entry that is not a JSON object,
 * throws JSONException. The Parcel form writes type and then values, and the Parcel constructor
 * reads them back in that same order.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterOption implements Parcelable {

    private final String type;
    private final List<FilterValue> values;

    /**
     * The read order must stay the same as the write order in writeToParcel, or the type and the
     * values get mixed up.
     */
    public FilterOption(Parcel in) {
        type = in.readString();
        values = new ArrayList<>();
        in.readTypedList(values, FilterValue.CREATOR);
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list change
     * this option.
     */
    public FilterOption(String type, List<FilterValue> values) {
        this.type = type;
        this.values = values;
    }

    public static FilterOption parse(JSONObject json) throws JSONException {
        String type = json.getString("type");

        JSONArray jsonfilterValues = json.getJSONArray("filterValues");

        List<FilterValue> values = new ArrayList<>(jsonfilterValues.length());

        for (int i=0; i<jsonfilterValues.length(); ++i) {
            FilterValue value = FilterValue.parse(jsonfilterValues.getJSONObject(i));
            values.add(value);
        }

        return new FilterOption(type, values);
    }

    public String getType() {
        return type;
    }

    public List<FilterValue> getValues() {
        // Returns the live list. Filter changes the enabled state of these values in place.
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(values);
    }

    public static final Creator<FilterOption> CREATOR = new Creator<FilterOption>() {
        public FilterOption createFromParcel(Parcel in) {
            return new FilterOption(in);
        }

        public FilterOption[] newArray(int size) {
            return new FilterOption[size];
        }
    };
}

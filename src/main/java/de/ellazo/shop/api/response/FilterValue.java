/*
 * Holds one selectable filter option from a JSON response: its text, how often it occurs, and an
 * enabled flag that callers can toggle. Instances move between Android components as Parcelables,
 * written and read field by field in the same order.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterValue implements Parcelable {

	/**
	 * Parsed values start disabled, and getString and getInt throw JSONException when "value" or
	 * "occurrence" is missing.
	 */
	public static FilterValue parse(JSONObject jo) throws JSONException {
		return new FilterValue(jo.getString("value"),jo.getInt("occurrence"));
	}

	/**
	 * Builds an option that is already enabled, with its occurrence fixed at 1.
	 */
	public static FilterValue setManufacturerValue(String value) {
		return new FilterValue(value,1,true);
	}
	
	private boolean enabled = false;

	private final String value;
	private final int occurrence;

	public FilterValue(String value, int occ) {
		this.value = value;
		occurrence = occ;
	}
	
	public FilterValue(String value, int occ, boolean enabled) {
		this.value = value;
		occurrence = occ;
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean new_value) {
		enabled = new_value;
	}

	public String getValue() {
		return value;
	}

	public int getOccurrence() {
		return occurrence;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
		dest.writeInt(occurrence);
		// The flag is written as byte 1 or 0, and the Parcel constructor treats only 1 as true.
		dest.writeByte((byte) (enabled ? 1 : 0));
	}

	public FilterValue(Parcel in)
	{
		// same order as in writeToParcel
		value = in.readString();
		occurrence = in.readInt();
		enabled = in.readByte() == 1;
	}
	
	public static final Parcelable.Creator<FilterValue> CREATOR 
			= new Parcelable.Creator<FilterValue>() {
	    
		public FilterValue createFromParcel(Parcel in) {
	        return new FilterValue(in);
	    }
	    
	    public FilterValue[] newArray(int size) {
	        return new FilterValue[size];
	    }
	};
}

/*
 * Holds a numeric min/max filter range with a toggleable enabled flag, passed between Android
 * components as a Parcelable. Unlike FilterValue, ranges parsed from JSON start enabled.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RangeFilterValue implements Parcelable {

	/**
	 * Both bounds are required integers, and a missing minValue or maxValue throws JSONException.
	 */
	public static RangeFilterValue parse(JSONObject jo) throws JSONException {
		return new RangeFilterValue(jo.getInt("minValue"),jo.getInt("maxValue"));
	}

	public static RangeFilterValue setRangeValue(int min, int max) {
		return new RangeFilterValue(min, max, true);
	}
	
	private boolean enabled = false;

	private final int minValue;
	private final int maxValue;

	/**
	 * This two-argument constructor always enables the range.
	 */
	public RangeFilterValue(Integer minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		enabled = true;
	}
	
	public RangeFilterValue(Integer minValue, int maxValue, boolean enabled) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean new_value) {
		enabled = new_value;
	}

	/**
	 * Returns the lower bound, boxed; the upper bound comes from getMaxValue.
	 */
	public Integer getValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(minValue);
		dest.writeInt(maxValue);
		// The flag is written as byte 1 or 0 and read back as true only for 1, and the Parcel
		// constructor must read in the same order: min, max, flag.
		dest.writeByte((byte) (enabled ? 1 : 0));
	}

	public RangeFilterValue(Parcel in)
	{
		// same order as in writeToParcel
		minValue = in.readInt();
		maxValue = in.readInt();
		enabled = in.readByte() == 1;
	}
	
	public static final Parcelable.Creator<RangeFilterValue> CREATOR 
			= new Parcelable.Creator<RangeFilterValue>() {
	    
		public RangeFilterValue createFromParcel(Parcel in) {
	        return new RangeFilterValue(in);
	    }
	    
	    public RangeFilterValue[] newArray(int size) {
	        return new RangeFilterValue[size];
	    }
	};
}

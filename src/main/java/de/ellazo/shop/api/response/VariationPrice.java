package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Price of Variation Stock
 *
 */
public class VariationPrice implements Parcelable {

    /**
     * Type of price - current or old
     *
     */
    public static enum Type {
        /** Current price. No Discount exists */
        CURRENT,
        /** Old price. Indicates that discount exists */
        OLD
    }

    /** Common decimal format */
    private static final DecimalFormat FORMAT = new DecimalFormat("#.00");

    /** Numeric value of price */
    private final double price;
    /** Currency ("EUR") */
    private final String currency;
    /** Type of price */
    private final Type type;

    /**
     * Constructor
     * @param price
     * @param currency
     * @param type
     */
    private VariationPrice(final double price, final String currency, final Type type) {
        this.price = price;
        this.currency = currency;
        this.type = type;
    }

	/**
	 * Reads in the order writeToParcel writes: type name, currency, price.
	 */
	VariationPrice(final Parcel parcel) {
		this.type = Type.valueOf(parcel.readString());
		this.currency = parcel.readString();
		this.price = parcel.readDouble();
	}

    /**
     * Parse
     * @param json
     * @return
     * @throws JSONException
     */
    public static VariationPrice parse(final JSONObject json) throws JSONException {
        final double price = json.getDouble("value");
        final String currency = json.getString("currency");
        // The type is upper-cased, so "old" and "Old" both map to OLD. Any other value makes
        // valueOf throw IllegalArgumentException, not JSONException.
        final Type type = Type.valueOf(json.getString("type").toUpperCase());

        return new VariationPrice(price, currency, type);
    }

    /**
     * Price
     * @return
     */
    public double getPrice() {
        return this.price;
    }

    /**
     * Currency
     * @return
     */
    public String getCurrency() {
        return this.currency;
    }

    public Type getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // "#.00" always prints two decimals but no leading zero below one, e.g. 0.5 gives ".50
        // EUR" and 12.5 gives "12.50 EUR". The separator comes from the default locale.
        return FORMAT.format(this.getPrice()) + " " + this.getCurrency();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		// The constant name is written so that valueOf in the Parcel constructor can rebuild the
		// type. Renaming a constant changes what is written and read.
		parcel.writeString(this.type.name());
		parcel.writeString(this.currency);
		parcel.writeDouble(this.price);
	}

	/**
	 * Simple implementation of Parcelable
	 */
	public static final Parcelable.Creator<VariationPrice> CREATOR = new Parcelable.Creator<VariationPrice>() {
		@Override
		public VariationPrice createFromParcel(final Parcel in) {
			return new VariationPrice(in);
		}

		@Override
		public VariationPrice[] newArray(final int size) {
			return new VariationPrice[size];
		}
	};

}

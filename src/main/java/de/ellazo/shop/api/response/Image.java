/*
 * Represents a product image with id, type and URL, and can derive a zoom-view URL from it.
 * Equality and hashing ignore case on all three fields, so images can be found in lists and hash
 * collections. It is Parcelable, and its private constructor reads the fields back in write order.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Image implements Parcelable {
	public static final String TYPE_MANUFACTURER = "manufacturer";
	public static final String TYPE_SIMPLIFIED = "simplified";
	public static final String TYPE_SMALL = "small";
	public static final String TYPE_LARGE = "large";

	private static final String PROPERTY_ID = "imageId";
	private static final String PROPERTY_TYPE = "type";
	private static final String PROPERTY_URL = "url";

	private final String id;
	private final String type;
	private final String url;

	/**
	 * Images built from a bare URL get an empty id and the simplified type.
	 */
	public Image(String url) {
		this("", TYPE_SIMPLIFIED, url);
	}

	/**
	 * optString yields an empty string for a missing id or type, and the URL comes from the caller
	 * instead of the JSON, so a caller can pass a changed URL, such as one with a suffix added.
	 */
	public Image(JSONObject obj, String url) {
		id = obj.optString(PROPERTY_ID);
		type = obj.optString(PROPERTY_TYPE);
		this.url = url;
	}

	private Image(String id, String type, String url) {
		this.id = id;
		this.type = type;
		this.url = url;
	}

	/**
	 * Unlike the JSONObject constructor, this requires all three keys and throws JSONException if
	 * any is absent.
	 */
	public static Image parse(JSONObject jo) throws JSONException {
		return new Image(jo.getString(PROPERTY_ID), jo
				.getString(PROPERTY_TYPE), jo.getString(PROPERTY_URL));
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * Inserts ZoomAnsicht1X/ before the last path segment: for "a/b/c.jpg" the last segment is
	 * "c.jpg" and the result is "a/b/ZoomAnsicht1X/c.jpg"; String.replace rewrites every
	 * occurrence of that segment in the URL.
	 */
	public String getLargeUrl() {
		final String[] url_arr = url.split("/");
		final String file_name = url_arr[url_arr.length - 1];
		return url.replace(file_name, String.format("ZoomAnsicht1X/%s", file_name));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {

		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	@SuppressWarnings("boxing")
	@Override
	public boolean equals(Object obj) {
		if (this != obj) {
			if (!(obj instanceof Image)) {
				return false;
			} else {
				Image other = (Image) obj;
				if (id != null ? !id.equalsIgnoreCase(other.id)
						: other.id != null) {
					return false;
				} else if (type != null ? !type.equalsIgnoreCase(other.type)
						: other.type != null) {
					return false;
				} else if (url != null ? !url.equalsIgnoreCase(other.url)
						: other.url != null) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Each field is lowercased with Locale.ROOT so that values equals treats as equal apart
		// from case hash alike, and null fields contribute 0.
		int result = id != null ? id.toLowerCase(Locale.ROOT).hashCode() : 0;
		result = 31 * result + (type != null ? type.toLowerCase(Locale.ROOT).hashCode() : 0);
		result = 31 * result + (url != null ? url.toLowerCase(Locale.ROOT).hashCode() : 0);
		return result;
	}

	private Image(Parcel in) {
		// same order as in writeToParcel
		id = in.readString();
		type = in.readString();
		url = in.readString();
	}
}

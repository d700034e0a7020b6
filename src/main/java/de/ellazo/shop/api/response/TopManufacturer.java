/*
 * Holds a manufacturer's name, optional category id and images, built from JSON by parse or
 * rebuilt from a Parcel. All fields are final. writeToParcel and the Parcel constructor must keep
 * the same field order: images, then category id, then name.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopManufacturer implements Parcelable {

    private final String name;
    private final String categoryId;
    private final List<Image> images;

    private TopManufacturer(final String name, final String categoryId, final List<Image> images) {
        this.name = name;
        this.categoryId = categoryId;
        this.images = images;
    }

    TopManufacturer(final Parcel parcel) {
        this.images = new ArrayList<>();
        // Reads fields in exactly the order writeToParcel wrote them; changing one side without
        // the other mixes up the values.
        parcel.readTypedList(this.images, Image.CREATOR);
        this.categoryId = parcel.readString();
        this.name = parcel.readString();
    }

    public static TopManufacturer parse(final JSONObject json) throws JSONException {
        final String name = json.getString("name");
        // Defaults to null rather than an empty string when the key is missing, so getCategoryId
        // can return null.
        final String categoryId = json.optString("categoryId", null);
        // "name" and the "image" array are required; if either is missing, parse throws
        // JSONException.
        final JSONArray imagesJson = json.getJSONArray("image");
        final List<Image> images = new ArrayList<>(imagesJson.length());
        for (int i = 0; i < imagesJson.length(); i++) {
            images.add(Image.parse(imagesJson.getJSONObject(i)));
        }
        return new TopManufacturer(name, categoryId, images);
    }

    public String getName() {
        return this.name;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public List<Image> getImages() {
        return this.images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Image must itself be Parcelable for writeTypedList, and its CREATOR rebuilds each
        // element on read.
        parcel.writeTypedList(this.images);
        parcel.writeString(this.categoryId);
        parcel.writeString(this.name);
    }

    public static final Parcelable.Creator<TopManufacturer> CREATOR = new Parcelable.Creator<TopManufacturer>() {
        @Override
        public TopManufacturer createFromParcel(final Parcel in) {
            return new TopManufacturer(in);
        }

        @Override
        public TopManufacturer[] newArray(final int size) {
            return new TopManufacturer[size];
        }
    };

}

/*
 * Wraps an item JSON object and reads most fields from it on demand, while the constructor copies
 * image URLs and variations into lists up front. URLs in aImage stay raw, but allImages, getImage
 * and getImageUrl append ".jpg". allImages caches its list, and containsImage looks only at that
 * cache, so it returns false until allImages has run.
 */
package de.ellazo.shop.api.response;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemWrapper {
	
	private final JSONObject json;
	private List<Image> lsImages;
	
	private List<VariationWrapper> aVariations = new ArrayList<VariationWrapper>();
	private List<String> aImages = new ArrayList<String>();
	
	/**
	 * A missing images or variations array leaves the matching list empty instead of throwing.
	 */
	public ItemWrapper(JSONObject json) {
		this.json = json;
		
		JSONArray pictures = json.optJSONArray("images");
		for (int i = 0; pictures != null && i < pictures.length(); i++) {
			aImages.add(pictures.optJSONObject(i).optString("url"));
		}
		
		JSONArray variations = json.optJSONArray("variations");
		for (int i = 0; variations != null && i < variations.length(); i++) {
			JSONObject jo = variations.optJSONObject(i);
			aVariations.add(new VariationWrapper(jo));
		}
	}
	
	/**
	 * strColorName and colorName both read the same "name" key.
	 */
	public String	strColorName()	{ return json.optString("name"); }
	public List<String>  aImage()	{ return aImages; }
	public String	imgColor()      { return String.format("%s.jpg", json.optString("colorUrl")); }
	public List<VariationWrapper> aVariations() { return aVariations; }
		
	public String	itemId()		{ return json.optString("itemId"); }			//"2842911"
	public String	orderNumber()	{ return json.optString("orderNumber"); }		//"112138"
	public String	colorName()		{ return json.optString("name"); }				//"blueprint"
		
	/**
	 * Returns null and writes a log entry when there are no variations, so callers must check for
	 * null.
	 */
	public VariationWrapper firstVariation() {
		VariationWrapper ret = null;
		if(aVariations != null && aVariations.size() > 0) {
			ret = aVariations.get(0);
		} else {
			AppLogger.log("firstVariation ACCESS index out of bounds");
		}
		
		return ret;
	}
	
	/**
	 * Builds the list on the first call and returns that same list afterwards, so later changes to
	 * the JSON are not picked up.
	 */
	public List<Image> allImages() {
		if(lsImages != null) {
			return lsImages;
		} else {
			lsImages = new ArrayList<Image>();
			JSONArray images = json.optJSONArray("images");
			if (images != null && images.length() > 0) {
				for (int i = 0; i < images.length(); i++) {
					JSONObject jo = images.optJSONObject(i);
					String url = String.format("%s.jpg", jo.optString("url"));
					lsImages.add(new Image(jo, url));
				}
			}
			return lsImages;	
		}
	}
	
	public boolean containsImage(Image image) {
		if(lsImages == null) {
			return false;
		} else {
			return lsImages.contains(image);
		}
	}
	
	/** Es wird die Url zum ersten Bild zurückgegeben */  
	public String getImageUrl() {
		// Reads the JSON anew on each call and logs the result, which is null when the array is
		// absent or empty.
		String ret = null;
		final JSONArray images = json.optJSONArray("images");
		if (images != null && images.length() > 0) {
			// Es wird ein .jpg an die URL gehangen.
			final JSONObject item_image = images.optJSONObject(0);
			ret = String.format("%s.jpg", item_image.optString("url"));
		}
		AppLogger.log(String.format("getImageUrl URL: %s", ret));
		return ret;
	}
	
	/**
	 * Ermittelt das erste Item aus dem Arrray
	 * @return Liefert das erste Bild aus dem Array, falls nichts enthalten ist null
	 */
	public Image getImage() {
		// Builds a new Image on each call, equal to the first entry of allImages but not the same
		// object.
		Image ret = null;
		JSONArray images = json.optJSONArray("images");
		if (images != null && images.length() > 0) {
			JSONObject jo = images.optJSONObject(0);
			String url = String.format("%s.jpg", jo.optString("url"));
			ret = new Image(jo, url);
		}
		return ret;
	}
	
}

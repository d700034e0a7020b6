/*
 * Wraps a style JSON object. The constructor turns its items array into ItemWrapper objects and
 * its images array into Image objects, while most getters read straight from the kept JSON on each
 * call. Images come either from the style itself or from its items, and convertToProduct builds a
 * Product from the first item and that item's first variation.
 */
package de.ellazo.shop.api.response;

import android.text.Html;

import de.ellazo.shop.util.dao.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Style {
	/**
	 * Kept for the life of the object. Most getters read from it on each call instead of caching.
	 */
	private final JSONObject json;

	protected List<ItemWrapper> aItems;
	
	/**
	 * daten unmittelbar im style
	 */
	protected List<Image> images;

	protected Style(JSONObject json) {
		this.json = json;
		images = new ArrayList<Image>();
		aItems = new ArrayList<ItemWrapper>();
		
		// Both items and images must be present. optJSONArray returns null for a missing key, and
		// the length call would then throw NullPointerException.
		JSONArray iArray = json.optJSONArray("items");
		for (int i = 0; i < iArray.length(); i++) {
			JSONObject iObject = iArray.optJSONObject(i);
			ItemWrapper item = new ItemWrapper(iObject);

			aItems.add(item);
		}

		JSONArray imagesArray = json.optJSONArray("images");
		for (int i = 0; i < imagesArray.length(); i++) {
			JSONObject imagesObject = imagesArray.optJSONObject(i);
			// ".jpg" is appended to the URL, so "shoes/123" becomes "shoes/123.jpg".
			Image image = new Image(imagesObject, String.format("%s.jpg", imagesObject.optString("url")));
			images.add(image);
		}
		
	}

	public static Style parse(JSONObject json) {
		return new Style(json);
	}
	
	
	/**
	 * Returns the first style-level image whose type equals "manufacturer", ignoring case, or null
	 * when none matches.
	 */
	public Image getManufacturerImage() {
		Image manufacturerImage = null;
		for(Image image:getImages()) {
			if(image.getType().equalsIgnoreCase("manufacturer")){
				manufacturerImage = image;
				break;
			}
		}
		
		return manufacturerImage;
	}
	
	public List<ItemWrapper> aItems() {
		return aItems;
	}
	
	/**
	 * Gathers images from every item in item order. The style's own images are not included.
	 */
	public List<Image> allImages(){
		List<Image> allImages = new ArrayList<Image>();
		
		for(ItemWrapper item : aItems()){
			allImages.addAll(item.allImages());
		}
		
		return allImages;
	}

	public String getStyleId() {
		return json.optString("styleId");
	}

	public String getName() {
		return json.optString("name");
	}

	public String getManufacturer() {
		return json.optString("manufacturer");
	}

	public String getDescription() {
		// Html.fromHtml drops markup and decodes entities, so "<b>A &amp; B</b>" becomes "A & B".
		return Html.fromHtml(json.optString("description")).toString();
	}

	public String getMaterial() {
		return json.optString("material");
	}

	public String getSportart() {
		return json.optString("sportart");
	}

	public List<Image> getImages() {
		return images;
	}
	
	public List<String> getColorImages(){
		List<String> images = new ArrayList<String>();
		for(ItemWrapper item: aItems()){
			images.add(item.imgColor());
		}
		return images;		
	}

	/**
	 * Each entry is followed by ", ", the last one included, so ["A","B"] gives "A, B, ". A
	 * missing array gives the empty string.
	 */
	public String getTechnischeFunktionen() {
		JSONArray array = json.optJSONArray("technischeFunktionen");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; (array != null) && (i < array.length()); i++) {
			builder.append(String.format("%s, ", array.optString(i)));
		}
		return builder.toString();
	}
	
	/**
	 * Needs at least one item. With none, get(0) throws IndexOutOfBoundsException.
	 */
	public Product convertToProduct(){
		ItemWrapper iW = aItems.get(0);
		
		return Product.buildFrom(this, iW, iW.firstVariation());
	}
	
	
	/**
	 * gibt falls vorhanden, ein bild zur ItemID zurück
	 * @param itemId item-id
	 * @return ressourcenurl des bilds
	 */
	public String imageUrlByItemId(String itemId){
		// Reads the raw JSON rather than the parsed items, so the URL returned has no ".jpg"
		// suffix, unlike the Image objects. This local array hides the aItems field.
		JSONArray aItems = json.optJSONArray("items");
		for(int i=0;i<aItems.length();i++){
			JSONObject oItem = aItems.optJSONObject(i);
			if(itemId.equalsIgnoreCase(oItem.optString("itemId"))){
				JSONArray aImages = oItem.optJSONArray("images");
				if(aImages != null && aImages.length()>0)
					return aImages.optJSONObject(0).optString("url");
				// only the first matching item is considered
				break;
			}
		}
		// Reached when no item matches, or when the matching item has no images.
		return null;
	}
}

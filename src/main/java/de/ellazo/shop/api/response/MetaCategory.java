/*
 * Holds a top-level shop category parsed from JSON and orders categories by a fixed enum instead
 * of by name.
 */
package de.ellazo.shop.api.response;

import de.ellazo.shop.constants.BaseUrl;

import org.json.JSONObject;

public class MetaCategory implements Comparable<MetaCategory>{

	public static MetaCategory parse(JSONObject json) {
		return new MetaCategory(json);
	}
	
	private final String name;
	private final JSONObject json;
	private final String id;
	private final MetaEnum order;
	
	private MetaCategory(JSONObject json) {
		this.json = json;
		name = json.optString("Name");
		id 	 = json.optString("categoryId");
		// A missing "Name" gives an empty string, which maps to UNKNOWN.
		order = MetaEnum.from(name);
	}
	
	@Override
	public int compareTo(MetaCategory obj) {
		
		// Compares enum ordinals, so HOME sorts before DAMEN, KINDER and HERREN, and any unmatched
		// name sorts last as UNKNOWN.
		return order.compareTo(obj.order);
	}
	
	public String getName() {
		return name;
	}
	
	public String getId() {
		return id;
	}

    public JSONObject getJson() {
        return json;
    }

    public String getTeaserImageUrl() {
        // For the name "Herren" this yields the shop image base followed by
        // /shopping_app/herren.png.
        return String.format("%s/shopping_app/%s.png", BaseUrl.shopImages(), name.toLowerCase());
    }

	// declaration order defines the sort order of the categories
	public enum MetaEnum {
		HOME("home"),
		DAMEN("damen"),
		KINDER("kinder"),
		HERREN("herren"),
		UNKNOWN("unknown");
		
		private String value;
		
		MetaEnum(String value) {
			this.value = value;
		}
		
		/**
		 * Matching ignores case: "Damen" lowercases to "damen" and returns DAMEN.
		 */
		public static MetaEnum from(String name) {
			name = name.toLowerCase();
			for(MetaEnum meta : values()) {
				if(meta.value.equals(name)) {
					return meta;
				}
			}		
			return UNKNOWN;
		}
	}
}

package de.ellazo.shop.enumeration;

/**
 * The filter types of the product filter screen: key is the type the server names the filter by
 * (and the request parameter it is sent under), label is the tab's text.
 */
public enum FilterType {
	/**
	 * Each key must match the server's filter type exactly, because it is also the request
	 * parameter name.
	 */
	GENDER("gender", "Geschlecht"),
	PRICE("price", "Preis"),
	COLOR("color", "Farbe"),
	MANUFACTURER("manufacturer", "Marke");

	public final String key;
	public final String label;

	FilterType(String key, String label) {
		this.key = key;
		this.label = label;
	}
}

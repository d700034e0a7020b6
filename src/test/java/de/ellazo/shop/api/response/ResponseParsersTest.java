package de.ellazo.shop.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsersTest {

	@Test
	public void filterKeepsTheOptionsBeforeABadEntry() throws JSONException {
		Filter filter = Filter.parse(new JSONArray("[{\"type\":\"color\",\"filterValues\":"
				+ "[{\"value\":\"rot\",\"occurrence\":3},{\"value\":\"blau\",\"occurrence\":1}]},"
				+ "{\"type\":\"brand\"},{\"type\":\"gender\",\"filterValues\":[]}]"));

		assertEquals(1, filter.getOptions().size());
		FilterOption color = filter.getOptions().get(0);
		assertEquals("color", color.getType());
		assertEquals("blau", color.getValues().get(1).getValue());
		assertFalse(color.getValues().get(0).isEnabled());
	}

	@Test
	public void storeDetailNeedsItsCoreFieldsAndDefaultsTheRest() throws JSONException {
		JSONObject json = new JSONObject("{\"id\":\"7\",\"name\":\"City\",\"isOpen\":true,"
				+ "\"address\":{\"street\":\"Weg\",\"streetNumber\":\"1\",\"postalCode\":\"10115\","
				+ "\"city\":\"Berlin\",\"latitude\":52.5,\"longitude\":13.4}}");

		StoreDetail store = StoreDetail.parse(json);
		assertEquals("City", store.getName());
		assertEquals(52.5, store.getAddress().getLatitude(), 0);
		assertTrue(store.getFloors().isEmpty());

		json.remove("isOpen");
		try {
			StoreDetail.parse(json);
			throw new AssertionError("a store without isOpen must not parse");
		} catch (JSONException expected) {
		}
	}
}

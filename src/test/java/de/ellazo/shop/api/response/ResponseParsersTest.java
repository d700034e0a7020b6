/*
 * Tests that feed hand-written JSON to the response classes' parse methods and constructors, and
 * check what they keep, fill with defaults or reject. One test also passes a parsed Style through
 * DAOFavorites using the Robolectric application context, to check that a name with quotes
 * survives storage.
 */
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
import org.robolectric.RuntimeEnvironment;

import de.ellazo.shop.util.dao.DAOFavorites;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsersTest {

	@Test
	public void filterKeepsTheOptionsBeforeABadEntry() throws JSONException {
		// The brand entry has no filterValues, and parsing stops there, so only the colour options
		// before it are kept and the gender entry after it is dropped.
		Filter filter = Filter.parse(new JSONArray("[{\"type\":\"color\",\"filterValues\":"
				+ "[{\"value\":\"rot\",\"occurrence\":3},{\"value\":\"blau\",\"occurrence\":1}]},"
				+ "{\"type\":\"brand\"},{\"type\":\"gender\",\"filterValues\":[]}]"));

		assertEquals(1, filter.getOptions().size());
		FilterOption color = filter.getOptions().get(0);
		assertEquals("color", color.getType());
		// Values keep their JSON order, so index 1 is the second value.
		assertEquals("blau", color.getValues().get(1).getValue());
		// The first colour value, with occurrence 3, comes out with isEnabled false.
		assertFalse(color.getValues().get(0).isEnabled());
	}

	@Test
	public void storeDetailNeedsItsCoreFieldsAndDefaultsTheRest() throws JSONException {
		// Holds only id, name, isOpen and address; floors are absent.
		JSONObject json = new JSONObject("{\"id\":\"7\",\"name\":\"City\",\"isOpen\":true,"
				+ "\"address\":{\"street\":\"Weg\",\"streetNumber\":\"1\",\"postalCode\":\"10115\","
				+ "\"city\":\"Berlin\",\"latitude\":52.5,\"longitude\":13.4}}");

		StoreDetail store = StoreDetail.parse(json);
		assertEquals("City", store.getName());
		assertEquals(52.5, store.getAddress().getLatitude(), 0);
		// A missing floors array becomes an empty list rather than an error.
		assertTrue(store.getFloors().isEmpty());

		// Without isOpen the parse must throw JSONException; an AssertionError is not caught by
		// the catch below, so it fails the test if parsing succeeds.
		json.remove("isOpen");
		try {
			StoreDetail.parse(json);
			throw new AssertionError("a store without isOpen must not parse");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void contentWrapperTellsASearchByItsGenresAndStylesCarryTheirDiscount() throws JSONException {
		// A searchTerm makes this a search wrapper, and the style has a current price of 50 and an
		// old price of 80.
		ContentWrapper search = new ContentWrapper(new JSONObject("{\"searchTerm\":\"jacke\",\"count\":1,"
				+ "\"filters\":[{\"type\":\"genreAndSubGenre\",\"filterValues\":[{\"value\":\"Jacken/Ski\",\"occurrence\":1}]}],"
				+ "\"rangeFilters\":[],\"styles\":[{\"styleId\":\"S1\",\"name\":\"Ski\",\"color\":[],\"image\":[],"
				+ "\"price\":[{\"type\":\"current\",\"value\":50},{\"type\":\"old\",\"value\":80}]}]}"));

		assertTrue(search.isSearchWrapper());
		// For a search, unique returns the search term.
		assertEquals("jacke", search.unique());
		// A current price of 50 below an old price of 80 counts as a discount.
		assertTrue(search.lsStyles().get(0).hasDiscount());
		// An object with a categoryId and no searchTerm is not a search wrapper.
		assertFalse(new ContentWrapper(new JSONObject("{\"categoryId\":\"2110\",\"filters\":[]}")).isSearchWrapper());
	}

	@Test
	public void favouritesKeepANameWithQuotes() throws JSONException {
		// The name is escaped twice, once for Java and once for JSON, and decodes to Runner's "X".
		Style style = Style.parse(new JSONObject("{\"styleId\":\"S9\",\"name\":\"Runner's \\\"X\\\"\",\"images\":[],"
				+ "\"items\":[{\"itemId\":\"S9-01\",\"orderNumber\":\"1\",\"name\":\"rot\","
				+ "\"images\":[{\"imageId\":\"p\",\"type\":\"large\",\"url\":\"http://127.0.0.1/img/p\"}],"
				+ "\"variations\":[{\"variationId\":\"V9\",\"values\":[{\"value\":\"42\"}],"
				+ "\"availability\":{\"value\":\"sofort lieferbar\",\"availableCount\":1},"
				+ "\"prices\":[{\"type\":\"current\",\"value\":9.5}]}]}]}"));
		// The listener that receives count changes does nothing here.
		DAOFavorites favorites = new DAOFavorites(RuntimeEnvironment.getApplication(), count -> { });

		favorites.addProduct(style.convertToProduct());

		// The name read back keeps both the apostrophe and the double quotes.
		assertEquals("Runner's \"X\"", favorites.allProducts().get(0).getName());
		// Favourites are looked up by item id, here S9-01.
		assertTrue(favorites.isFavorites("S9-01"));
	}

	@Test
	public void anItemMayLackImagesAndVariationsAndTheMainImageGetsItsFolderOnce() throws JSONException {
		// An item that has only an itemId parses, and its images and variations are empty lists.
		ItemWrapper item = Style.parse(new JSONObject("{\"styleId\":\"S8\",\"images\":[],\"items\":[{\"itemId\":\"S8-01\"}]}")).aItems().get(0);
		assertTrue(item.aImage().isEmpty());
		assertTrue(item.aVariations().isEmpty());

		StyleWrapper style = StyleWrapper.parse(new JSONObject("{\"styleId\":\"S8\",\"color\":[],\"price\":[],"
				+ "\"image\":[{\"type\":\"main\",\"url\":\"http://127.0.0.1/img/S8/S8\"}]}"));
		// The main image url ending in /S8/S8 becomes /S8/EPD1X/S8.jpg: the folder EPD1X is
		// inserted once before the file name, and .jpg is appended.
		assertEquals("http://127.0.0.1/img/S8/EPD1X/S8.jpg", style.imgMain());
	}
}

package de.ellazo.shop.ui.adapter.category;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The genreAndSubGenre filter of a content page, grouped by genre: each genre with its sub genres
 * ({filter, value, occurrence}).
 */
public class SubGenreWrapper {

	private final HashMap<String, List<JSONObject>> genres;

	public SubGenreWrapper(HashMap<String, List<JSONObject>> genres) {
		// The map is kept, not copied, so later changes to it show here.
		this.genres = genres;
	}

	/** The genres, sorted by name. */
	public List<String> genres() {
		List<String> names = new ArrayList<String>(genres.keySet());
		// Natural String order, which is case-sensitive: uppercase names sort before lowercase
		// ones.
		Collections.sort(names);
		return names;
	}

	/** The sub genres of a genre, in the order the server sent them. */
	public List<JSONObject> subGenres(String genre) {
		List<JSONObject> list = genres.get(genre);
		// An unknown genre gives a new empty list, never null. Adding to that list doesn't change
		// the map.
		return list != null ? list : new ArrayList<JSONObject>();
	}
}

package de.ellazo.shop.ui.adapter.category;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The genreAndSubGenre filter of a content page, grouped by genre: each genre with its sub genres
 * ({filter, value, occurrence}).
 */
public class SubGenreWrapper {

	private final HashMap<String, List<JSONObject>> genres;

	public SubGenreWrapper(HashMap<String, List<JSONObject>> genres) {
		this.genres = genres;
	}
}

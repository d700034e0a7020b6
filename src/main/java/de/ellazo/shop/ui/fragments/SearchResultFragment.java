/*
 * Extends ProductFragment with a search term that can be replaced after creation. newInstance
 * stores the term in the arguments, where onCreateView finds it. setParams takes a new term, saves
 * it, clears the shown results and loads the first result page.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;

public class SearchResultFragment extends ProductFragment {

	public SearchResultFragment() {
	}

	public static SearchResultFragment newInstance() {
		return new SearchResultFragment();
	}

	public static SearchResultFragment newInstance(String search_term) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();

		fragment.setArguments(args);
		fragment.storeSearchTerm(search_term);
		return fragment;
	}

	@Override
	public void setParams(String... params) {
		// Without params the current term is kept and reloaded.
		if (params != null && params.length > 0) {
			searchTerm = params[0];
		}
		storeSearchTerm(searchTerm);
		reset();
		loadFirstPageFromSearchTerm(searchTerm, mFilter, false);
	}

	private void storeSearchTerm(String search_term) {
		if (getArguments() != null) {
			getArguments().putString(KEY_SEARCH_TERM, search_term);
		}
	}

}

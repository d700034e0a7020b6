/*
 * Callbacks a parent fragment provides to its nested filter pages. They cover adjusting the result
 * count, keeping a map from filter key to filter string, refreshing the view and showing the
 * selection text for a label.
 */
package de.ellazo.shop.ui.fragments.filters;

import de.ellazo.shop.api.response.Filter;

public interface FilterCommunicator {
	public void setResult(int count,  Filter current_filter);
	public void addResult(int count,  Filter current_filter);
	
	public void addFilterToMap(String key, String value);
	public void removeFilterFromMap(String key);
	public void resetMapFilter();
	public String getFilterFromMap(String key);
	
	public void updateView();
	public void setSelectionText(String string, String buildFilterString);
}

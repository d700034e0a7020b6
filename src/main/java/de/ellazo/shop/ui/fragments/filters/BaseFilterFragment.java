/*
 * Base for filter pages nested inside a parent fragment that implements FilterCommunicator.
 * onAttach reads the current Filter and a content wrapper from the arguments. onCreate then
 * collects the values of the option whose type matches getFilterKey, sorted by value ignoring
 * case. Subclasses flip the enabled flag on these shared values and call buildFilterString to
 * report the selection to the parent, either as a filter string or as display text.
 */
package de.ellazo.shop.ui.fragments.filters;

import android.app.Activity;
import android.os.Bundle;

import app.log.AppLogger;

import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.api.response.Filter;
import de.ellazo.shop.api.response.FilterOption;
import de.ellazo.shop.api.response.FilterValue;
import de.ellazo.shop.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseFilterFragment extends BaseFragment {
	public static final String CURRENT_FILTER = "current_filter";
	public static final String KEY_CONTENT_WRAPPER = "KEY_CONTENT_WRAPPER";
	
	/**
	 * FILTER joins values into the filter string sent to the parent, while TEXT joins them into
	 * the label shown to the user.
	 */
	public enum Seperator { 
		FILTER("_or_"), TEXT(", ");
		
		private CharSequence mSeperator;

		Seperator(CharSequence mSeperator) {
			this.mSeperator = mSeperator;
		}
		
		public final String seperate(){
			return this.mSeperator.toString();
		}
	}
	protected List<FilterValue> filterValues;
	protected Filter current_filter;
	protected ContentWrapper contentWrapper;
	
	
	public abstract String getFilterKey();
	public abstract String getFilterLabel();
	
	private FilterCommunicator parent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This relies on onAttach having run first so that current_filter is set; without a filter
		// the list stays empty.
		addFilterValuesToList(this.getFilterKey());
	}
	
	@Override
	public void onAttach(Activity activity) {		
			super.onAttach(activity);
		
		// Only the parent fragment is checked, not the activity, and attaching without such a
		// parent fails at once.
		if(this.getParentFragment() == null || !(this.getParentFragment() instanceof FilterCommunicator ) ){
			throw new IllegalStateException(String.valueOf(this.getClass())+ "must implement 'FilterCommunicator'!");
		}
		
		this.parent = (FilterCommunicator) this.getParentFragment();
		// Arguments must have been set, since getArguments() is dereferenced directly here.
		current_filter = getArguments().getParcelable(CURRENT_FILTER);
		contentWrapper = new ContentWrapper(getArguments().getString(KEY_CONTENT_WRAPPER));
	}
	protected FilterCommunicator getParent(){
		return parent;
	}
	
	
	/**
	 * returns the first filter value whose value equals the given one, or null
	 */
	public FilterValue findFilterValueByValue(String value){
		for(FilterValue filterValue:filterValues) {
			// Values are compared exactly and case-sensitively, and the first match in sorted
			// order wins.
			if(filterValue.getValue().equals(value)) {
				return filterValue;
			}
		}
			return null;
	}

	
	@Override
	public boolean isInBackstack() {
		return false;
	}
	protected void addFilterValuesToList(String key) {
		// A fresh list is created on each call, replacing any earlier one.
		this.filterValues = new ArrayList<FilterValue>(40);
		
			if (current_filter != null) {
				for (FilterOption filterOption : current_filter.getOptions()) {
					if (filterOption != null && filterOption.getType() != null && filterOption.getType().equalsIgnoreCase(key)) {
						for (FilterValue filterValue : filterOption.getValues()) {
							// Values with zero occurrences are marked enabled when loaded.
							if (filterValue.getOccurrence() == 0) {
								filterValue.setEnabled(true);
							}							
							filterValues.add(filterValue);
						}
						// Only the first option whose type matches the key is used.
						break;
					}
				}
				// Sorting happens only when a current filter exists; otherwise the list stays
				// empty.
				Collections.sort(filterValues, new Comparator<FilterValue>() {
					@Override
					public int compare(FilterValue lhs, FilterValue rhs) {
						return lhs.getValue().compareToIgnoreCase(rhs.getValue());
					}
				});
			}
	}
	
	/**
	 * Only enabled values are counted, so the separator goes before every value but the first. For
	 * example, enabled "a" and "b" with FILTER give "a_or_b", and no enabled values give an empty
	 * string.
	 */
	public String buildFilterString(Seperator seperator){
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for( FilterValue fv : filterValues ){
			if( fv.isEnabled() ){
				i++;
				builder.append(String.format("%s%s",(i > 1 ? seperator.seperate() :""), fv.getValue() ));
			}
		}
		
		AppLogger.debug(builder.toString());
		return builder.toString();
	}

}

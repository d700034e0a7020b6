/*
 * Color filter page backed by a ColorFilter view that draws the shared filterValues list. A
 * touched color flips its value's enabled flag, adjusts the parent's result count by the value's
 * occurrence and updates ColorFilter's static color set. It then sends both the display text and
 * the filter string to the parent.
 */
package de.ellazo.shop.ui.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.FilterValue;
import de.ellazo.shop.enumeration.FilterType;
import de.ellazo.shop.ui.views.ColorFilter;
import de.ellazo.shop.ui.views.ColorFilter.OnColorTouchListener;

public class ColorFilterFragment extends BaseFilterFragment implements OnColorTouchListener {
	
	private ColorFilter colorFilterView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_filter_color, container, false);
		colorFilterView = (ColorFilter) view.findViewById(R.id.cf_colors);
		// The view and this fragment share the same FilterValue objects, so flipping enabled below
		// changes what the view draws after invalidate.
		colorFilterView.setFilterValues(filterValues);
		colorFilterView.setOnColorTouchListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getParent().setSelectionText(this.getFilterLabel(), this.buildFilterString(Seperator.TEXT));
	}
	
	@Override
	public String getFilterKey() {
		return FilterType.COLOR.key;
	}

	@Override
	public String getFilterLabel() {
		return FilterType.COLOR.label;
	}
	
	@Override
	public void onTouchColor(int position) {
		// position indexes filterValues directly, so the view's positions must follow the same
		// sorted order.
		FilterValue val = filterValues.get(position);
		val.setEnabled(!val.isEnabled());
		colorFilterView.invalidate();
		
		if(val.isEnabled()) {
			getParent().addResult(val.getOccurrence(), current_filter);
			ColorFilter.addColorFilter(val.getValue());
		} else {
			ColorFilter.removeColorFilter(val.getValue());
			getParent().addResult(-val.getOccurrence(), current_filter);
		}
		
		getParent().setSelectionText(this.getFilterLabel(), this.buildFilterString(Seperator.TEXT));
		getParent().addFilterToMap(getFilterKey(), buildFilterString(Seperator.FILTER));
	}
}

/*
 * Brand filter page that shows the filter values in an always-expanded grouped list with an
 * alphabet shortcut index. A child tap flips that value's enabled flag and adjusts the parent's
 * result count by its occurrence. It also toggles the name in lsSelection and reports the new
 * filter string and selection text to the parent. onResume rebuilds lsSelection from the enabled
 * flags so it matches the values after the page returns.
 */
package de.ellazo.shop.ui.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.FilterValue;
import de.ellazo.shop.enumeration.FilterType;
import de.ellazo.shop.ui.adapter.filter.ProductFilterBrandsListAdapter;
import de.ellazo.shop.ui.views.AlphabetIndexer;
import de.ellazo.shop.ui.views.BrandsFilterExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class BrandsFilterFragment extends BaseFilterFragment implements ExpandableListView.OnChildClickListener {
	private ProductFilterBrandsListAdapter filterListAdapter;
	private List<String> lsSelection = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_product_filter_brands, container, false);

		// Any touch on the page or on the list tells the parent to refresh its view; returning
		// false leaves the touch to normal handling.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getParent().updateView();
				return false;
			}
		});
		
		BrandsFilterExpandableListView lvFilterExpandableList = (BrandsFilterExpandableListView) rootView.findViewById(R.id.lv_filter_expandable);
		
		lvFilterExpandableList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getParent().updateView();
				return false;
			}
		});

		// Consuming group clicks stops the groups from collapsing, since all of them are expanded
		// below.
		lvFilterExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		lvFilterExpandableList.setOnChildClickListener(this);
		
		// filterValues was filled in onCreate, which runs before onCreateView, so the adapter
		// receives the loaded list.
		filterListAdapter = new ProductFilterBrandsListAdapter(getActivity(), filterValues);
		lvFilterExpandableList.setAdapter(filterListAdapter);
		
		// Groups are expanded once, after the adapter is set, because getGroupCount comes from the
		// adapter.
		for(int groupPosition=0; groupPosition<filterListAdapter.getGroupCount(); groupPosition++) {
			lvFilterExpandableList.expandGroup(groupPosition);
		}
		
		AlphabetIndexer alphabetIndexer = (AlphabetIndexer) rootView.findViewById(R.id.ll_alphabet_shortcuts);
		lvFilterExpandableList.setAlphabetIndexer(alphabetIndexer);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		lsSelection.clear();
		for( FilterValue fv : filterValues){
			if( fv.isEnabled() ) lsSelection.add(fv.getValue());
		}
		getParent().setSelectionText(this.getFilterLabel(), this.buildFilterString(Seperator.TEXT));
	}
	

	private void toggle(String value) {
		if (lsSelection.contains(value)) {
			lsSelection.remove(value);
		} else {
			lsSelection.add(value);
		}
		// The filter string is built from the enabled flags of filterValues, not from lsSelection.
		getParent().addFilterToMap(getFilterKey(), buildFilterString(Seperator.FILTER));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		AppLogger.debug("onChild");
		// The adapter maps the group and child position to an index in the flat filterValues list.
		FilterValue val = filterValues.get(filterListAdapter.getChildPosInList(groupPosition, childPosition));
		val.setEnabled(!val.isEnabled());
		
		// The result count goes up by the value's occurrence on enabling and down by the same
		// amount on disabling; for example, occurrence 12 adds 12 and later removes 12.
		if(val.isEnabled()) {
			getParent().addResult(val.getOccurrence(), current_filter);
		} else {
			getParent().addResult(-val.getOccurrence(), current_filter);
		}
		
		// Invalidating the data makes the rows redraw with the changed enabled flag.
		filterListAdapter.notifyDataSetInvalidated();
		this.toggle(val.getValue());
		
		getParent().setSelectionText(this.getFilterLabel(), this.buildFilterString(Seperator.TEXT));
		
		return false;
	}
	
	@Override
	public String getFilterKey() {
		return FilterType.MANUFACTURER.key;
	}
	@Override
	public String getFilterLabel() {
		return FilterType.MANUFACTURER.label;
	}

}

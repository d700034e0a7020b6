/*
 * Gender filter page with one container per gender, each shown only if the content wrapper's
 * gender filter holds that value. A click toggles a marker view, the gender's key in a static
 * selection list and the enabled flag of the matching FilterValue. It then reports the text and
 * the filter string to the parent. Because the selection list is static, it outlives fragment
 * instances until reset() is called, and onResume uses it to show the markers again.
 */
package de.ellazo.shop.ui.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.FilterValue;
import de.ellazo.shop.enumeration.FilterType;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenderFilterFragment extends BaseFilterFragment implements View.OnClickListener {
	
	private View rootView;
	/**
	 * Static and shared by all instances; it holds gender keys such as "Damen" in click order.
	 */
	private static List<String> lsSelection = new ArrayList<String>();
	public static String getSelectionString(){
		// List.toString joins entries with ", " inside brackets, so stripping the brackets gives
		// for example "Damen, Kinder"; an empty list gives an empty string.
		return lsSelection.toString().replace("[", "").replace("]", "");
	}
	
	public static void reset(){
		lsSelection.clear();
	}

	/**
	 * Each key must equal the "value" strings in the gender JSON array and the filter values, or
	 * lookups find nothing.
	 */
	public enum Gender{
		FEMALE("Damen"),
		MALE("Herren"),
		CHILDREN("Kinder");

		String key;
		Gender(String key) {
			this.key = key;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		this.rootView = inflater.inflate(R.layout.fragment_product_filter_gender, container,false);
		
		JSONArray genderArray = contentWrapper.getFilter().get(FilterType.GENDER.key);
		// The TreeMap is used only for the membership checks below; for duplicate values, the last
		// object is kept.
		TreeMap<String, JSONObject>genderHash = new TreeMap<String, JSONObject>();
		
		if(genderArray != null){
			for( int i = 0; i < genderArray.length(); i++ ){
				JSONObject json = genderArray.optJSONObject(i);
				genderHash.put(json.optString("value"), json);
			}
		}

		View viewFilterGenderFemaleContainer = rootView.findViewById(R.id.viewFilterGenderFemaleContainer);
		// Hidden containers get no click listener, so onClick sees only genders that the data
		// offers.
		if (genderHash.containsKey(GenderFilterFragment.Gender.FEMALE.key)) {
			viewFilterGenderFemaleContainer.setOnClickListener(this);
			viewFilterGenderFemaleContainer.setVisibility(View.VISIBLE);
		} else {
			viewFilterGenderFemaleContainer.setVisibility(View.GONE);
		}

		View viewFilterGenderMaleContainer = rootView.findViewById(R.id.viewFilterGenderMaleContainer);
		if (genderHash.containsKey(GenderFilterFragment.Gender.MALE.key)) {
			viewFilterGenderMaleContainer.setOnClickListener(this);
			viewFilterGenderMaleContainer.setVisibility(View.VISIBLE);
		} else {
			viewFilterGenderMaleContainer.setVisibility(View.GONE);
		}

		View viewFilterGenderChildrenContainer = rootView.findViewById(R.id.viewFilterGenderChildrenContainer);
		if (genderHash.containsKey(GenderFilterFragment.Gender.CHILDREN.key)) {
			viewFilterGenderChildrenContainer.setOnClickListener(this);
			viewFilterGenderChildrenContainer.setVisibility(View.VISIBLE);
		} else {
			viewFilterGenderChildrenContainer.setVisibility(View.GONE);
		}

		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// This text comes from the static lsSelection, whereas toggle builds it from the enabled
		// flags.
		getParent().setSelectionText(this.getFilterLabel(), this.getSelectionString());
		
		
		// Markers are only switched on here, never off, so their starting visibility comes from
		// the layout.
		if(lsSelection.contains(GenderFilterFragment.Gender.FEMALE.key)){
			View viewFilterGenderFemale = this.rootView.findViewById(R.id.viewFilterGenderFemale);
			viewFilterGenderFemale.setVisibility(View.VISIBLE);
		}
		if(lsSelection.contains(GenderFilterFragment.Gender.MALE.key)){
			View viewFilterGenderMale = this.rootView.findViewById(R.id.viewFilterGenderMale);
			viewFilterGenderMale.setVisibility(View.VISIBLE);
		}
		if(lsSelection.contains(GenderFilterFragment.Gender.CHILDREN.key)){
			View viewFilterGenderChildren = this.rootView.findViewById(R.id.viewFilterGenderChildren);
			if( viewFilterGenderChildren.getVisibility() == View.INVISIBLE) viewFilterGenderChildren.setVisibility(View.VISIBLE);
		}
	}
		
	@Override
	public String getFilterKey() {
		return FilterType.GENDER.key;
	}
	@Override
	public String getFilterLabel() {
		return FilterType.GENDER.label;
	}
	
	
	/**
	 * toggles the marker view and the selection of the given gender after a click
	 * @param attachedView id of the marker view to show or hide
	 * @param genderKey the gender to select or deselect
	 */
	private void toggle(int attachedView, GenderFilterFragment.Gender genderKey){
		final View attachedViewFilterGender = this.rootView.findViewById(attachedView);
		FilterValue val = this.findFilterValueByValue(genderKey.key);
		// The marker's visibility is the toggle state: INVISIBLE means unselected, and any other
		// state is treated as selected.
		if (attachedViewFilterGender.getVisibility() == View.INVISIBLE) {
			attachedViewFilterGender.setVisibility(View.VISIBLE);
			lsSelection.add(genderKey.key);
			// A gender with no matching FilterValue still changes the marker and the list, but not
			// the filter string.
			if(val != null) val.setEnabled(true);
		} else {
			attachedViewFilterGender.setVisibility(View.INVISIBLE);
			lsSelection.remove(genderKey.key);
			if(val != null) val.setEnabled(false);
		}
		
		getParent().setSelectionText(this.getFilterLabel(), this.buildFilterString(Seperator.TEXT));
		getParent().addFilterToMap(getFilterKey(), buildFilterString(Seperator.FILTER));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.viewFilterGenderFemaleContainer :
				this.toggle(R.id.viewFilterGenderFemale, GenderFilterFragment.Gender.FEMALE);
				break;
			case R.id.viewFilterGenderMaleContainer :
				this.toggle(R.id.viewFilterGenderMale, GenderFilterFragment.Gender.MALE);
				break;
			case R.id.viewFilterGenderChildrenContainer:
				this.toggle(R.id.viewFilterGenderChildren, GenderFilterFragment.Gender.CHILDREN);
				break;
			default: AppLogger.warn("unknown view pressed");
		}
	}
}

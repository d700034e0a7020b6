/*
 * Minimal filter page that shows a full-size gray view and returns fixed key and label strings.
 * Its value list holds only the values of an option whose type equals that key, ignoring case.
 */
package de.ellazo.shop.ui.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.ellazo.shop.R;

public class MockTest extends BaseFilterFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = new View(getActivity());
		// MATCH_PARENT in both directions makes the gray background fill the container.
		v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		v.setBackgroundResource(R.color.gray_filter_bg);
		return v;
	}

	@Override
	public String getFilterKey() {
		return "FilterTestKey";
	}

	@Override
	public String getFilterLabel() {
		return "FilterTestLabel";
	}


}

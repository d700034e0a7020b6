/*
 * Placeholder screen that shows the title passed to newInstance and goes back to the previous
 * screen when its back button is pressed.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.ellazo.shop.R;

public class NotImplementedFragment extends AbsFragment implements View.OnClickListener
{
	public static AbsFragment newInstance(String title)
	{
		AbsFragment fragment = new NotImplementedFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected int layoutId(Bundle arguments)
	{
		return R.layout.fragment_notimplemented;
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState, Bundle arguments)
	{
		TextView titleView = viewById(R.id.title);
		// The title comes from the arguments set in newInstance, so those arguments must be
		// present.
		titleView.setText(arguments.getString("title"));

		viewById(R.id.button_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		getActivity().onBackPressed();
	}
}

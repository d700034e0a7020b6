/*
 * Lists the user's favorites with an empty view and a back button. The first time the list opens
 * with content, it shows a favorites tooltip; a shared-preferences flag, cleared once the tooltip
 * is shown, keeps it from appearing again. While the screen is resumed, the navigation overlay
 * shows only the basket.
 */
package de.ellazo.shop.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.adapter.FavoritesAdapter;
import de.ellazo.shop.ui.views.FavoritesList;

public class FavoritesFragment extends BaseFragment
{

	public static final String PREFERENCES_KEY_TOOLTIP_FAVORITES = "PREFERENCES_KEY_TOOLTIP_FAVORITES";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_favorites, container, false);
		FavoritesAdapter adapter = new FavoritesAdapter(this, view.findViewById(R.id.favorites_empty_view));
		((FavoritesList)view.findViewById(R.id.listview)).setAdapter(adapter);

		view.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().onBackPressed();
			}
		});

		// The tooltip is considered only when there are favorites; the flag defaults to true, so
		// the first such visit shows it and then writes false asynchronously with apply.
		if (adapter.hasContent())
		{
			SharedPreferences prefs = container.getContext().getSharedPreferences(
					container.getContext().getString(R.string.preferences_app),
					Context.MODE_PRIVATE);
			Boolean showToolTip = prefs.getBoolean(PREFERENCES_KEY_TOOLTIP_FAVORITES, true);

			if (showToolTip)
			{
				getCommunicator().showUserClue(R.drawable.tooltip_favorites);
				prefs.edit().putBoolean(PREFERENCES_KEY_TOOLTIP_FAVORITES, false).apply();
			}
		}

		return view;

	}


	@Override
	public void onResume()
	{
		super.onResume();

		// Keep in step with navOverlayDisplay below.
		getCommunicator().setNavigationOverlay(NavOverlayDisplay.SHOW_BASKET_ONLY);
	}

	@Override
	public NavOverlayDisplay navOverlayDisplay()
	{
		return NavOverlayDisplay.SHOW_BASKET_ONLY;
	}


}

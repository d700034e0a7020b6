/*
 * Builds the home screen. Tiles open the shop, club, branch overview and news screens through the
 * activity communicator, and an advertising pager is filled with top offers fetched by
 * BannerLoader. The loader is started in onStart and destroyed in onPause, and its result is shown
 * only while a view exists. From start/resume until pause/detach, the communicator's lowest
 * priority for triggering actions is DO_NOT_TRIGGER; it goes back to HIGH afterwards. onResume
 * adds a badge to the club tile once per view when the communicator's badgeValue asks for it.
 */
package de.ellazo.shop.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.ActivityCommunicator.Priority;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiLoader;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.api.response.TopOffer;
import de.ellazo.shop.inc.BadgeView;
import de.ellazo.shop.ui.adapter.HomeAdvertisingAdapter;
import de.ellazo.shop.ui.adapter.ViewPageAdapter;
import de.ellazo.shop.ui.fragments.branches.BranchOverViewFragment;
import de.ellazo.shop.ui.fragments.clubhome.ClubHomeFragment;
import de.ellazo.shop.ui.fragments.news.NewsFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.ui.views.ScaleImageView;
import de.ellazo.shop.ui.views.pager.FragmentPager;
import de.ellazo.shop.ui.views.pager.FragmentTimePager;

import java.util.List;

public class HomeScreenFragment extends AbsFragment implements LoaderCallbacks<List<TopOffer>>,
		View.OnClickListener
{

	private ScaleImageView btnClub;
	/** The club tile's badge, made once per view. */
	private BadgeView clubBadge;

	@Override
	protected void receivedUserInformation(ClubUser user)
	{
		if (getCommunicator() != null)
		{
			getCommunicator().setClubUser(user);
		}
	}

	@Override
	protected int layoutId(Bundle arguments)
	{
		return R.layout.fragment_homescreen;
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState, Bundle arguments)
	{
		viewById(R.id.home_screen_tile_1_shop).setOnClickListener(this);
		btnClub = viewById(R.id.home_screen_tile_2_club);
		// Reset for each new view, so onResume attaches a badge to the new club tile instead of
		// keeping one tied to an old view.
		clubBadge = null;
		btnClub.setOnClickListener(this);
		viewById(R.id.home_screen_tile_3_info).setOnClickListener(this);
		viewById(R.id.home_screen_tile_4_news).setOnClickListener(this);
		// Info tile on the home screen is hidden
		View infoView = viewById(R.id.home_screen_tile_5_info);
		infoView.setVisibility(View.GONE);
		// With the listener cleared, this tile never reaches the tile_5 branch in onClick.
		infoView.setOnClickListener(null);

		FragmentPager pager = viewById(R.id.fragment_pager);
		// The pager height is the screen width times AD_PAGER_ASPECT_RATIO, rounded up; a 1080 px
		// wide screen gives 576 px.
		int computedHeight = (int)Math.ceil(
				getActivity().getResources().getDisplayMetrics().widthPixels * AD_PAGER_ASPECT_RATIO);
		pager.getLayoutParams().height = computedHeight;
		AppLogger.log("layout width (%d) and height actual:(%d) and computed (%d)",
		            pager.getLayoutParams().width,
		            pager.getLayoutParams().height, computedHeight
		           );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (getCommunicator() != null)
		{
			getCommunicator().setLowestPriorityToTriggerAction(Priority.DO_NOT_TRIGGER);
		}
		// Marks the club tile with a badge showing "1", once per view.
		if (getCommunicator().badgeValue() && clubBadge == null)
		{
			BadgeView bv = new BadgeView(getActivity(), btnClub);
			bv.setText("1");
			bv.setTextSize(16);
			bv.setBadgePosition(2);
			bv.setBackgroundResource(R.drawable.apptile_badge);
			bv.show();
			clubBadge = bv;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (getCommunicator() != null)
		{
			getCommunicator().setLowestPriorityToTriggerAction(Priority.DO_NOT_TRIGGER);
		}

		if (getActivity() != null)
		{
			// initLoader reuses a loader already registered under BannerLoader.ID and calls
			// onCreateLoader only when none exists.
			getActivity().getSupportLoaderManager().initLoader(BannerLoader.ID, null, this);
		}
	}

	@Override
	public Loader<List<TopOffer>> onCreateLoader(int id, Bundle args)
	{
		// Any other id yields null, because this fragment creates no other loader.
		return id == BannerLoader.ID ? new BannerLoader(getActivity()) : null;
	}

	@Override
	public void onLoadFinished(Loader<List<TopOffer>> loader, final List<TopOffer> data)
	{
		// A null result leaves the pager as it was; each non-null delivery builds a new adapter on
		// the child fragment manager.
		if (data != null)
		{
			ViewPageAdapter<TopOffer> pageAdapter = new HomeAdvertisingAdapter(getChildFragmentManager());
			for (TopOffer offer : data)
			{
				pageAdapter.add(offer);
			}
			// Results that arrive after the view is gone are dropped.
			if (getView() != null)
			{
				FragmentTimePager fragmentPager = (FragmentTimePager)getView().findViewById(R.id.fragment_pager);
				fragmentPager.showContent(pageAdapter);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Because the loader is destroyed here, each onStart requests the top offers again.
		getActivity().getSupportLoaderManager().destroyLoader(BannerLoader.ID);
		if (getCommunicator() != null)
		{
			getCommunicator().setLowestPriorityToTriggerAction(Priority.HIGH);
		}
	}

	@Override
	public void onDetach()
	{
		if (getCommunicator() != null)
		{
			getCommunicator().setLowestPriorityToTriggerAction(Priority.HIGH);
		}
		super.onDetach();
	}

	@Override
	public void onLoaderReset(Loader<List<TopOffer>> loader)
	{
	}

	@Override
	public void onClick(View v)
	{
		if (getCommunicator() != null)
		{
			switch (v.getId())
			{
				case R.id.home_screen_tile_1_shop:
				{
					getCommunicator().showShop();
					break;
				}
				case R.id.home_screen_tile_2_club:
				{
					getCommunicator().showNextFragment(new ClubHomeFragment());
					break;
				}
				case R.id.home_screen_tile_3_info:
				{
					getCommunicator().showNextFragment(BranchOverViewFragment.newInstance());
					break;
				}
				case R.id.home_screen_tile_4_news:
				{
					getCommunicator().showNextFragment(NewsFragment.newInstance());
					break;
				}
				case R.id.home_screen_tile_5_info:
				{
					final String url = BaseUrl.current() + "/is-bin/INTERSHOP.enfinity/WFS/Shop-MobileDe-Site/de_DE/-/EUR/ViewStandardCatalog-Browse?CatalogCategoryID=itsKbN4Oa8QAAAE9A8gPjNVx&From=IPhoneApp";
					final WebFragment fragment = WebFragment.newInstance(url, "Weitere Shop Apps");
					getCommunicator().showNextFragment(fragment);
					break;
				}
			}
		}
	}

	/**
	 * Height-to-width ratio of the advertising pager, about 8/15.
	 */
	private static final float AD_PAGER_ASPECT_RATIO = 0.53333333f;

	/**
	 * Fetches the top offers in the background through ApiClient, registered under loader id 140.
	 */
	static class BannerLoader extends ApiLoader<List<TopOffer>>
	{

		static final int ID = 140;

		BannerLoader(Activity activity)
		{
			super(activity);
		}

		@Override
		protected List<TopOffer> backgroundRequest(ApiClient client) throws ApiException
		{
			return client.getTopOffers();
		}

		@Override
		protected void onError(ApiException exception, Context context)
		{
			exception.printStackTrace();

			// getParent is cast to ActivityCommunicator, so the loader's parent must implement it;
			// the failure is reported as a LOW priority connection problem.
			ActivityCommunicator communicator = (ActivityCommunicator)getParent();

			communicator.handleConnectionProblem(null, null, exception, ActivityCommunicator.Priority.LOW);
		}
	}

}

/*
 * Shows the club navigation menu. On view creation it shows a loading indicator and requests the
 * menu JSON. When the response arrives, it hides the indicator and hands the "navigation" array to
 * a SubNaviAdapter. Each row keeps its JSON object as the view tag, so a tap reads name, link and
 * membersOnly from that tag and then logs out, shows the not-a-member dialog or opens a
 * WebFragment for the link. The left header button goes back.
 */
package de.ellazo.shop.ui.fragments.clubnavi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.constants.WebViewUrl;
import de.ellazo.shop.ui.fragments.AbsFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubSubNaviFragment extends AbsFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lsSubNavi;
	private JSONArray aJson;
	private View mLoadingIndicator;

	/**
	 * not allowed to have arguments in here? -> use 'newInstance'
	 */
	public ClubSubNaviFragment(){}
	
	/**
	 * An empty Bundle is set so the fragment has an arguments object even though no values are
	 * passed.
	 */
	public static AbsFragment newInstance(){
		ClubSubNaviFragment fragment = new ClubSubNaviFragment();
		
		Bundle bundle = new Bundle();
		
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	protected int layoutId(Bundle arguments) {
		return R.layout.fragment_clubnavi_subnavi;
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState, Bundle arguments) {
		((TextView) viewById(R.id.tvHeadlineHeading)).setText("Clubinfo");
		viewById(R.id.bLeft).setOnClickListener(this);
		lsSubNavi = viewById(R.id.lsSubNavi);
		lsSubNavi.setOnItemClickListener(this);

		mLoadingIndicator = viewById(R.id.loading_indicator);
		mLoadingIndicator.setVisibility(View.VISIBLE);
		
		// The response comes back through didReceivedJson, which uses lsSubNavi and
		// mLoadingIndicator, so both must be assigned before this call.
		loadJson(WebViewUrl.buildNavMenu());
	}

	@Override
	protected void didReceivedJson(JSONObject json) throws JSONException {
		mLoadingIndicator.setVisibility(View.GONE);
		// getJSONArray throws JSONException if the key is missing or not an array; by then the
		// indicator is already hidden but no adapter has been set.
		aJson = json.getJSONArray("navigation");
		lsSubNavi.setAdapter(new SubNaviAdapter(getActivity(), aJson));
	}

	@Override
	public void onItemClick(AdapterView<?>parent, View view, int pos, long id) {
		// The trailing empty row of SubNaviAdapter has a null tag, so taps on it do nothing.
		if (view instanceof TextView && view.getTag() != null) {
			JSONObject json = (JSONObject)view.getTag();
			
			boolean membersOnly = json.optBoolean("membersOnly", false);
			String link = json.optString("link");
			String name = json.optString("name");
			
			// The logout entry is recognised by its name, ignoring case, not by its link.
			if(name.equalsIgnoreCase("logout")){
				getCommunicator().logout();
			}else{
				ClubUser clubUser = getCommunicator().getClubUser();
				// A missing ClubUser counts as not a member, so members-only entries show the
				// dialog when no club user is present.
				boolean isMember = clubUser != null && clubUser.status().isMember();
				
				if(membersOnly && !isMember){
					getCommunicator().showNotAMemberDialog();
				}else{
					WebFragment fragment = WebFragment.newInstance(link, name);
					getCommunicator().showNextFragment(fragment);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.bLeft : getActivity().onBackPressed(); break;
			default :break;
		}
	}
}

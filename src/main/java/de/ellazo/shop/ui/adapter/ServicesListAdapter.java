/*
 * Lists services as ServiceListItem rows inside a fragment. Tapping a row opens a WebFragment for
 * that row's URL through the fragment's communicator. The list starts empty, and setServiceList
 * replaces it as a whole and refreshes the view.
 */
package de.ellazo.shop.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.log.AppLogger;

import de.ellazo.shop.api.task.services.Service;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.webfragment.WebFragment;
import de.ellazo.shop.ui.views.ServiceListItem;

import java.util.Collections;
import java.util.List;

public class ServicesListAdapter extends BaseAdapter {
	private List<Service> listServices;
	BaseFragment fragment;

	public ServicesListAdapter(BaseFragment fragment) {
		this.fragment = fragment;
		// An empty list, so getCount returns 0 until setServiceList is called.
		listServices = Collections.emptyList();
	}

	@Override
	public int getCount() {
		return listServices.size();
	}

	@Override
	public Service getItem(int position) {
		return listServices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View result;
		// A recycled row is reused as it is; its name and URL are set again below on each bind.
		if (convertView == null)
			result = new ServiceListItem(fragment.getActivity());
		else
			result = convertView;
		((ServiceListItem) result).setText(getItem(position).getName());
		((ServiceListItem) result).setUrl(getItem(position).getUrl());
		// The listener reads the URL from the clicked view, not from position, so it follows
		// whichever service the recycled row shows now.
		result.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {

						fragment.getCommunicator().showNextFragment(
								WebFragment.newInstance(((ServiceListItem)view).getServiceUrl(),"Services"));
						AppLogger.logDebugFormat("onServiceClick Invoke Service: %s", ((ServiceListItem)view).getServiceUrl());
						
					}
				});

		return result;
	}

	public void setServiceList(List<Service> listServices) {
		this.listServices = listServices;
		notifyDataSetChanged();
	}
}

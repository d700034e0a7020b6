/*
 * Shows a list of services. onCreateView attaches an adapter to the list and starts a ServiceTask
 * with the activity and a callback. When loading finishes, the callback hands the resulting
 * services to the adapter, so the list fills in after the view has been returned. The back button
 * defers to the activity's back handling.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ellazo.shop.R;
import de.ellazo.shop.api.task.ServiceTask;
import de.ellazo.shop.api.task.services.Service;
import de.ellazo.shop.api.task.services.ServicesResponds;
import de.ellazo.shop.ui.adapter.ServicesListAdapter;
import de.ellazo.shop.ui.views.ServicesList;

import java.util.List;

public class ServicesFragment extends BaseFragment {

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_offline_services, container, false);

        final ServicesListAdapter adapter = new ServicesListAdapter(this);
        final ServicesList servicesList = (ServicesList) view.findViewById(R.id.services_list);
        servicesList.setAdapter(adapter);

		// The callback captures this view's adapter, so the results go to the list created here.
		new ServiceTask(getActivity(), new ServicesResponds() {
            @Override
            public void onLoadFinished(final List<Service> result) {
                adapter.setServiceList(result);
            }
        }).execute();

		final View btnBack = view.findViewById(R.id.serviceBtnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				getActivity().onBackPressed();
			}
		});

		return view;
	}
}

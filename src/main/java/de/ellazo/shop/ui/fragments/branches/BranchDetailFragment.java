/*
 * Builds the detail screen for one StoreDetail passed in the arguments. newInstance parcels the
 * store and onCreate unparcels it. onCreateView turns the store's fields into text; each optional
 * section is assembled in a StringBuilder with the bullet and headline helpers, then passed to
 * showSection, which hides the section when its text is empty. The floor plan is added as a child
 * fragment in onViewCreated and reads the store back through getStoreDetail. The header buttons
 * start a call, an e-mail or a map route through PhoneService.
 */
package de.ellazo.shop.ui.fragments.branches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.StoreDetail;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.util.ApplicationLocationManager;
import de.ellazo.shop.util.PhoneService;

import java.util.List;

/**
 * Shows one store: name, address, distance, opening hours, contact (call, e-mail, route), services,
 * directions, events and, as a child page, the floor plan.
 */
public class BranchDetailFragment extends BaseFragment implements OnClickListener {

	/**
	 * Bundle key under which newInstance stores the parcelled store and onCreate reads it back.
	 */
	private static final String KEY_STORE = "store";

	private StoreDetail store;

	/**
	 * The fragment has to be created here, because onCreate reads the store from the arguments and
	 * has no fallback when they are missing.
	 */
	public static BranchDetailFragment newInstance(StoreDetail store) {
		BranchDetailFragment fragment = new BranchDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_STORE, store);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, so the store is set before onCreateView and the child floor page use
		// it.
		store = getArguments().getParcelable(KEY_STORE);
	}

	/**
	 * The store shown, for the detail pages.
	 */
	public StoreDetail getStoreDetail() {
		return store;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.branch_detail_fragment, container, false);

		v.findViewById(R.id.branch_details_btn_back).setOnClickListener(this);
		((TextView) v.findViewById(R.id.branch_details_txt_header)).setText(store.getName());
		((TextView) v.findViewById(R.id.branch_details_text_branch_name)).setText(store.getName());

		StoreDetail.Address address = store.getAddress();
		// Street, number, a comma, postal code and city: "Hauptstr", "5", "12345" and
		// "Musterstadt" give "Hauptstr 5, 12345 Musterstadt". A non-empty additional line is added
		// below it.
		String addressText = address.getStreet() + " " + address.getStreetNumber() + ", "
				+ address.getPostalCode() + " " + address.getCity();
		if (!"".equals(address.getAdditional()))
			addressText += "\n" + address.getAdditional();
		((TextView) v.findViewById(R.id.branch_details_text_address)).setText(addressText);

		// As in the store list: a distance of 0.0 counts as unknown, and the nearest store gets the
		// home icon.
		String distance = "";
		// Formatted with two decimals in the device's default locale, so 3.456 shows as "3.46 km"
		// or "3,46 km".
		if (store.getCurrentDistance() != .0)
			distance = String.format("%.2f %s", store.getCurrentDistance(), "km");
		((TextView) v.findViewById(R.id.branch_details_txt_distance)).setText(distance);
		v.findViewById(R.id.branch_details_img_home_icon).setVisibility(
				store.getClosest() == 1 ? View.VISIBLE : View.GONE);

		// Opening hours: the standard hours split at commas, one per line, then the additional
		// entries.
		StringBuilder hours = new StringBuilder();
		if (!store.getBusinessHours().isEmpty()) {
			// A standard text "Mo-Fr 10-20, Sa 10-18" becomes the two lines "Mo-Fr 10-20" and "Sa
			// 10-18".
			for (String line : store.getBusinessHours().getStandard().split(","))
				hours.append(line.trim()).append("\n");
			for (String line : store.getBusinessHours().getAdditional())
				hours.append(line.trim()).append("\n");
		}
		// The trim drops the last newline; with no hours the text is empty and the section is
		// hidden.
		showSection(v, R.id.branch_details_opening_container, R.id.branch_details_text_opening_text,
				hours.toString().trim());

		v.findViewById(R.id.branch_details_btn_phone).setOnClickListener(this);
		// The phone and mail buttons are hidden for an empty string, so their click cases are only
		// reached for stores that have a number or an address.
		v.findViewById(R.id.branch_details_btn_phone).setVisibility(
				"".equals(store.getPhoneNumber()) ? View.GONE : View.VISIBLE);
		v.findViewById(R.id.branch_details_btn_mail).setOnClickListener(this);
		v.findViewById(R.id.branch_details_btn_mail).setVisibility(
				"".equals(store.geteMail()) ? View.GONE : View.VISIBLE);
		v.findViewById(R.id.branch_details_btn_calculate_rout).setOnClickListener(this);

		StringBuilder services = new StringBuilder();
		if (!"".equals(store.getServices().getDescription()))
			services.append(store.getServices().getDescription()).append("\n");
		appendItems(services, store.getServices().getServiceItem());
		showSection(v, R.id.branch_details_services_container, R.id.branch_detail_services_description,
				services.toString().trim());

		StringBuilder directions = new StringBuilder();
		StoreDetail.Directions d = store.getDirections();
		// Each travel mode that has items adds its headline, its bullet lines and a blank line,
		// and an empty mode adds nothing. A non-empty public URL comes last, under its own label.
		appendList(directions, getString(R.string.branch_detail_direction_car), d.getCarItem());
		appendList(directions, getString(R.string.branch_detail_direction_public), d.getPublicItem());
		appendList(directions, getString(R.string.branch_detail_direction_parking), d.getParkingItem());
		if (!"".equals(d.getPublicUrl()))
			directions.append(getString(R.string.branch_details_direction_url_text)).append("\n")
					.append(d.getPublicUrl());
		showSection(v, R.id.branch_details_direction_container, R.id.branch_detail_direction_text_view,
				directions.toString().trim());

		StringBuilder events = new StringBuilder();
		appendItems(events, store.getEvents());
		showSection(v, R.id.branch_details_events_container, R.id.branch_details_events_text,
				events.toString().trim());

		// Only the container is toggled here; the floor page itself is added in onViewCreated.
		v.findViewById(R.id.branch_details_floor_container).setVisibility(
				store.getFloors().isEmpty() ? View.GONE : View.VISIBLE);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The floor page is a child fragment; once added, the child manager keeps it when the view
		// comes back.
		if (!store.getFloors().isEmpty()
				&& getChildFragmentManager().findFragmentById(R.id.branch_details_floor_plan) == null)
			getChildFragmentManager().beginTransaction()
					.add(R.id.branch_details_floor_plan, BranchDetailsFloorPlan.newInstance())
					.commit();
	}

	/**
	 * The text is set even when empty. The container is shown only for non-empty text, and because
	 * callers pass trimmed text, whitespace-only content also hides it.
	 */
	private static void showSection(View v, int containerId, int textId, String text) {
		((TextView) v.findViewById(textId)).setText(text);
		v.findViewById(containerId).setVisibility("".equals(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Writes one "• item" line per entry, trimmed and ending in a newline; an empty list writes
	 * nothing.
	 */
	private static void appendItems(StringBuilder b, List<String> items) {
		for (String item : items)
			b.append("\u2022 ").append(item.trim()).append("\n");
	}

	/**
	 * An empty list is skipped, so no headline stands alone. Otherwise the blank line after the
	 * bullets separates this block from the next.
	 */
	private static void appendList(StringBuilder b, String headline, List<String> items) {
		if (items.isEmpty())
			return;
		b.append(headline).append("\n");
		appendItems(b, items);
		b.append("\n");
	}

	@Override
	public void onClick(View view) {
		// Clicks come only from the four buttons registered in onCreateView.
		switch (view.getId()) {
		case R.id.branch_details_btn_back:
			getActivity().onBackPressed();
			break;
		case R.id.branch_details_btn_phone:
			PhoneService.startCall(getActivity(), store.getPhoneNumber());
			break;
		case R.id.branch_details_btn_mail:
			PhoneService.startEmailClient(getActivity(), store.geteMail());
			break;
		case R.id.branch_details_btn_calculate_rout:
			// The route starts at the device's last known location, or has no start without one.
			ApplicationLocationManager locationManager = getCommunicator().getLocationManager();
			PhoneService.startGoogleMaps(getActivity(),
					locationManager != null ? locationManager.getLastKnownLocation() : null,
					store.getAddress());
			break;
		default:
			break;
		}
	}
}

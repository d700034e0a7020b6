/*
 * Shows store branches in a list, one row per StoreDetail with name, address, distance, opening
 * hours and call, mail and route actions. getView binds each row through a cached Holder and tags
 * each action view with the data it needs. The adapter is itself the click listener and routes
 * clicks by view ID to PhoneService. The backing list is the caller's own, so addAll, clear and
 * getAll work on it directly.
 */
package de.ellazo.shop.ui.adapter.branches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.StoreDetail;
import de.ellazo.shop.util.ApplicationLocationManager;
import de.ellazo.shop.util.PhoneService;

import java.util.List;

public class BranchLocationListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<StoreDetail> mListData;
	private Context mContext;
	private LayoutInflater inflater;
    /**
     * Read only on route clicks, to pass the last known location.
     */
    private ApplicationLocationManager locationManager;

	public BranchLocationListAdapter(Context context, List<StoreDetail> listData, ApplicationLocationManager locationManager) {
		this.mContext = context;
		this.mListData = listData;
        this.locationManager = locationManager;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public StoreDetail getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		StoreDetail e = getItem(position);

		// On first use a row is inflated and its child views are cached in a Holder stored as its
		// tag; a recycled row gets the Holder back from the tag and skips findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.branch_list_iffective_detail_item, parent, false);
			holder.img_home_icon = (ImageView) convertView.findViewById(R.id.branch_list_item_img_icon_is_home);
			holder.txt_section = (TextView) convertView.findViewById(R.id.branch_list_iffective_detail_txt_section);
			holder.txt_distance = (TextView) convertView.findViewById(R.id.branch_list_item_txt_distance);
			holder.txt_branch_name = (TextView) convertView.findViewById(R.id.branch_list_item_txt_title);
			holder.txt_address = (TextView) convertView.findViewById(R.id.branch_list_item_txt_subtitle);
			holder.txt_opening_times = (TextView) convertView.findViewById(R.id.branch_list_iffective_detail_txt_content);
			holder.btn_calculate_rout = (TextView) convertView.findViewById(R.id.branch_list_iffective_detail_txt_calculate_route);
			holder.btn_phone = (ImageButton)convertView.findViewById(R.id.btn_phone);
            holder.btn_mail = (ImageButton)convertView.findViewById(R.id.btn_mail);
            convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

        if(e != null) {
            // A distance of exactly 0.0 counts as unknown. Only row 0 with a known distance is
            // marked closest and shows the home icon: at 1.5 km it gets 1, at 0.0 it gets 0. The
            // flag is written on the StoreDetail itself.
            if ((position == 0) && (e.getCurrentDistance() != .0)) {
                e.setClosest((byte)1);
                holder.img_home_icon.setVisibility(View.VISIBLE);
            } else {
                e.setClosest((byte)0);
                holder.img_home_icon.setVisibility(View.GONE);
            }

            String sDistance = "";
            // Formatted with the default locale to two decimals, so 3.456 becomes "3.46 km"; 0.0
            // leaves the text empty.
            if (e.getCurrentDistance() != .0) {
                sDistance = String.format("%.2f %s", e.getCurrentDistance(), "km");
            }

            holder.txt_distance.setText(sDistance);

            holder.txt_branch_name.setText(e.getName());

            holder.txt_address.setText(e.getAddress().getStreet() + " " + e.getAddress().getStreetNumber() + ", " + e.getAddress().getPostalCode() + " " + e.getAddress().getCity());

            boolean firstElement = true;
            // The standard hours are one comma-separated string. Each part is trimmed and put on
            // its own line, and a blank line follows them.
            String[] standardBusniessHours = e.getBusinessHours().getStandard().split(",");
            StringBuilder opening_times = new StringBuilder();

            for (int i = 0; i < standardBusniessHours.length; i++) {
                opening_times.append(standardBusniessHours[i].trim() + "\n");
            }
            opening_times.append("\n");

            List<String> aaditionalBusniessHours = e.getBusinessHours().getAdditional();

            // Each additional entry is trimmed onto its own line; a null or empty list adds
            // nothing after the blank line.
            if (aaditionalBusniessHours != null && aaditionalBusniessHours.size() > 0) {
                for (String additioanalEntries : aaditionalBusniessHours) {
                    if (firstElement) {
                        opening_times.append(additioanalEntries.trim() + "\n");
                        firstElement = false;
                    } else {
                        opening_times.append(additioanalEntries.trim() + "\n");
                    }
                }
            }
            opening_times.trimToSize();
            holder.txt_opening_times.setText(opening_times.toString());

            // The tags hold what onClick casts them back to: the phone String, the mail String and
            // the Address object.
            holder.btn_phone.setTag(e.getPhoneNumber());
            holder.btn_mail.setTag(e.geteMail());
            holder.btn_calculate_rout.setTag(e.getAddress());
            holder.btn_phone.setOnClickListener(this);
            holder.btn_mail.setOnClickListener(this);
            holder.btn_calculate_rout.setOnClickListener(this);

            if (e.containsListSeparator()) {
                holder.txt_section.setVisibility(View.VISIBLE);
            } else {
                holder.txt_section.setVisibility(View.GONE);
            }
        }

        // Non-focusable buttons keep ListView row clicks working alongside them.
        holder.btn_phone.setFocusable(false);
        holder.btn_mail.setFocusable(false);

		return convertView;
	}

	static class Holder {

		TextView txt_branch_name;
		TextView txt_address;
		TextView txt_distance;
		ImageView img_home_icon;
		TextView txt_opening_times;
		TextView txt_section;
		ImageButton btn_phone;
		ImageButton btn_mail;
		TextView btn_calculate_rout;
	}

    public void addAll(List<StoreDetail> result) {
        this.mListData.addAll(result);
        this.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // Phone and mail start a call or mail client with the tagged string. The route text starts
        // PhoneService.startGoogleMaps from the last known location to the tagged Address. Any
        // other ID is only logged.
        switch (v.getId()) {

            case R.id.btn_phone:
                PhoneService.startCall(mContext, (String)v.getTag());
                break;
            case R.id.btn_mail:
                PhoneService.startEmailClient(mContext, (String)v.getTag());
                break;
            case R.id.branch_list_iffective_detail_txt_calculate_route:
                PhoneService.startGoogleMaps(mContext, this.locationManager.getLastKnownLocation(), (StoreDetail.Address)v.getTag());
                break;
            default:
                AppLogger.logInfo("No View to click");
                break;

        }
    }

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<StoreDetail> getAll() {

		return mListData;
	}

	public void clear() {
		this.mListData.clear();
        this.notifyDataSetChanged();
	}
}

/*
 * Renders navigation menu rows, each with an icon and a title colored by the item's category.
 * Items are expected to be grouped by category. The constructor records every index where the
 * category differs from the row before it. getView gives those rows an extra top margin so the
 * groups look separated. Rows are inflated once and their views are cached in a Holder tag.
 */
package de.ellazo.shop.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.font.Font;

import java.util.ArrayList;
import java.util.List;

public class NavigationListAdapter extends BaseAdapter{

    private final Context context;

    private final List<NavigationListItem> items;

    private final LayoutInflater inflater;

    private final List<Integer> seperator_item_positions;

    private final int BIG_SEPARATOR_HEIGHT;

	public NavigationListAdapter(Context context, List<NavigationListItem> items) {
		this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;

        this.seperator_item_positions = new ArrayList<Integer>();
        // Item 0 is read unconditionally, so the list must not be empty. For example, categories
        // NAV, NAV, ME, ME, OTHER give separator positions 2 and 4; the first row never gets one.
        NavigationListItem.Category last_section = items.get(0).getCategory();
        for (int i = 1; i < items.size(); i++) {
            if (last_section != items.get(i).getCategory()) {
                seperator_item_positions.add(i);
                last_section = items.get(i).getCategory();
            }
        }
        
        final Resources resources = context.getResources();
        // Stores only the difference between the large and small separator dimensions, in pixels.
        BIG_SEPARATOR_HEIGHT = resources.getDimensionPixelSize(R.dimen.separator_large) - resources.getDimensionPixelSize(R.dimen.separator_small);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

    public NavigationListItem getNavigationItem(int position){
        return items.get(position);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();

            convertView = inflater.inflate(R.layout.navigation_list_row, parent, false);
        	holder.icon = (ImageView) convertView.findViewById(R.id.navigation_list_row_icon);
            holder.title = (TextView) convertView.findViewById(R.id.navigation_list_row_title);
            // The typeface is set once per inflated row, since recycled rows keep it.
            holder.title.setTypeface(Font.manager().getFargo());
            holder.container = (LinearLayout) convertView.findViewById(R.id.navigation_list_row_container);
           
            convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		NavigationListItem item = (NavigationListItem) getItem(position);
		holder.icon.setImageResource(item.getIconId());
		holder.title.setText(item.getTitle());
        holder.title.setTextColor(item.getCategory().getColor(context));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        // Other rows are set back to a margin of 0 because a recycled row may still carry a
        // separator margin.
        if (seperator_item_positions.contains(position)) {
            layoutParams.topMargin = BIG_SEPARATOR_HEIGHT;
        } else {
            layoutParams.topMargin = 0;
        }
        holder.container.setLayoutParams(layoutParams);
		return convertView;

	}

    private class Holder {

        ImageView icon;

	    TextView title;
        LinearLayout container;
    }

}

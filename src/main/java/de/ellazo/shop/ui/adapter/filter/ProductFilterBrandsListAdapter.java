/*
 * Groups filter brand values into an expandable list with one group per upper-cased first letter.
 * The constructor records, for each letter, the index of the first brand starting with it, then
 * sorts those letters so that a letter's position becomes its group position. getChildrenCount
 * takes the distance between one letter's start index and the next letter's start (or the list
 * size), and getChildPosInList adds up the sizes of earlier groups to map a group and child back
 * to an index in brands. These counts are only right when brands sharing a first letter sit
 * together, in the same order as the sorted letters. Group and child rows are inflated fresh on
 * every call.
 */
package de.ellazo.shop.ui.adapter.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.FilterValue;
import de.ellazo.shop.ui.views.ProductFilterCircleTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProductFilterBrandsListAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference; children are read from it by index.
     */
    private List<FilterValue> brands;

    /**
     * Maps each upper-cased first letter to the index of the first brand that starts with it.
     */
    private HashMap<String, Integer> alphaIndexer;

    /**
     * Captured once in the constructor, so later changes to the brands list do not change the last
     * group's size.
     */
    private int listSize;

    /**
     * Sorted group letters; a letter's index here is its group position.
     */
    private List<String> map_group_position_to_hashMap;

    private Context context;

    private final LayoutInflater inflater;

    public ProductFilterBrandsListAdapter(Context context, List<FilterValue> brands) {
        this.context = context;

        this.brands = brands;
        listSize = brands.size();
        alphaIndexer = new HashMap<String, Integer>(30);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int i = 0;
        for (FilterValue key : brands) {
            // Only the first character counts, so an empty value makes substring throw.
            String alpha = key.getValue().toUpperCase().substring(0, 1);
            // Only the first occurrence is stored, which gives the start index of each letter's
            // run.
            if (!alphaIndexer.containsKey(alpha)) {
                alphaIndexer.put(alpha, i);
            }
            i++;
        }

        map_group_position_to_hashMap = new ArrayList<String>();
        map_group_position_to_hashMap.addAll(alphaIndexer.keySet());

        // Natural String order, so digit initials come before letters.
        Collections.sort(map_group_position_to_hashMap);
    }

    public int getGroupCount() {
        return alphaIndexer.size();
    }

    /*
     * Returns the group letters in the sorted group order.
     */
    public String[] getGroups() {
        String[] s = new String[getGroupCount()];
        for (int i = 0; i < map_group_position_to_hashMap.size(); i++) {
            // Keys are already upper-case, so this case-insensitive match gives the same letters
            // as the sorted list.
            for (String key : alphaIndexer.keySet()) {
                if (key.equalsIgnoreCase(map_group_position_to_hashMap.get(i))) {
                    s[i] = key;
                }
            }
        }
        return s;
    }

    public int getChildrenCount(int groupPosition) {
        String letter = map_group_position_to_hashMap.get(groupPosition);
        int groupStart = alphaIndexer.get(letter);

        int groupEnd;

        // Example: Adidas, Asics, Nike give A→0 and N→2, so group A has 2−0 = 2 children and the
        // last group N has 3−2 = 1.
        if ((groupPosition) == (getGroupCount() - 1)) {
            groupEnd = listSize;
        }
        else {
            String nextLetter = map_group_position_to_hashMap.get(groupPosition + 1);
            groupEnd = alphaIndexer.get(nextLetter);
        }
        return (Math.abs(groupEnd - groupStart));
    }

    public Object getGroup(int groupPosition) {
        return (map_group_position_to_hashMap.get(groupPosition));
    }

    public Object getChild(int groupPosition, int childPosition) {
        int childPosInList = getChildPosInList(groupPosition, childPosition);
        return brands.get(childPosInList);
    }

    // Get the position in the list from the groupPosition and ChildPosition
    public int getChildPosInList(int groupPosition, int childPosition) {
        // Example: with the list above, group 1 child 0 gives sum 2, which is index 2, Nike.
        if (groupPosition != 0) {
            int sum = 0;
            for (int i = 0; i < groupPosition; i++)
                sum += getChildrenCount(i);
            childPosition = sum + childPosition;
        }
        return childPosition;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call inflates a new group row.
        View groupView = this.inflater.inflate(R.layout.list_view_row_alphabet_group, parent, false);

        ProductFilterCircleTextView textViewGroup = (ProductFilterCircleTextView) groupView
                        .findViewById(R.id.product_filter_group_value);

        textViewGroup.setText((String) getGroup(groupPosition));

        return groupView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                    ViewGroup parent) {

        FilterValue child = (FilterValue) getChild(groupPosition, childPosition);
        View view;
        // The last child in a group uses its own row layout.
        if (!isLastChild) {
            view = this.inflater.inflate(R.layout.filter_brands_list_entry, parent, false);
        }
        else {
            view = this.inflater.inflate(R.layout.filter_brands_elist_entry_last, parent, false);
        }

        TextView textViewChild = (TextView) view.findViewById(R.id.brands_list_entry_name);
        textViewChild.setText(child.getValue());

        ImageView imgEnabled = (ImageView) view.findViewById(R.id.product_filter_item_status_on);
        // INVISIBLE hides the status image but keeps its space in the row.
        if (child.isEnabled()) {
            imgEnabled.setVisibility(View.VISIBLE);
        }
        else {
            imgEnabled.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

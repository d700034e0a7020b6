/*
 * Adapts a JSON array of navigation entries to a list of TextView rows, plus one extra empty row
 * at the end. Each real row shows the entry's name and keeps the entry JSONObject as its view tag,
 * which the fragment's click handler reads. The extra row clears its text and tag, so tapping it
 * has no effect.
 */
package de.ellazo.shop.ui.fragments.clubnavi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.font.Font;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubNaviAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final JSONArray aJson;
	
	public SubNaviAdapter(Context c, JSONArray aJson) {
		this.context = c;
		this.aJson = aJson;
		this.inflater = LayoutInflater.from(c);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public boolean isEnabled(int pos) {
		return true;
	}

	@Override
	public int getCount() {
		// +1 for an extra row without text at the end of the list
		return aJson.length()+1;
	}

	@Override
	public JSONObject getItem(int pos) {
		// optJSONObject returns null for an index at or beyond the array length, so the extra
		// trailing row yields null here.
		return aJson.optJSONObject(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView tvSubNaviItem = null;
		
		// Recycled views are reused as they are, and the typeface is set only on freshly inflated
		// rows.
		if (convertView == null) {
			tvSubNaviItem = (TextView) inflater.inflate(R.layout.list_clubnavi_subnavi_item, parent, false);
			tvSubNaviItem.setTypeface(Font.manager().getFargo());
		} else {
			tvSubNaviItem = (TextView) convertView;
		}
		
		// Example: with 3 entries, getCount is 4, positions 0 to 2 take this branch and position 3
		// becomes the empty row.
		if(pos < this.aJson.length() ){
			tvSubNaviItem.setText(this.name(pos));
			tvSubNaviItem.setTag(this.getItem(pos));
			// Text color and background alpha are set on every bind because views are recycled
			// between positions.
			tvSubNaviItem.setTextColor(Color.parseColor("#565656"));
			tvSubNaviItem.getBackground().setAlpha(0xFF);
		}else{
			// the extra trailing row: no text and no tag
			tvSubNaviItem.setBackgroundResource(R.drawable.btn_white_selector);
			tvSubNaviItem.setText(null);
			tvSubNaviItem.setTag(null);
		}
		
		return tvSubNaviItem;
	}
	
	
	/**
	 * returns the value for key: name
	 */
	private String name(int pos){
		JSONObject json = this.getItem(pos);
		// Returns an empty string rather than null when there is no entry at pos; optString also
		// gives an empty string when the key is absent.
		return ( json!=null ? json.optString("name") : "" );
	}
	
	/**
	 * returns the value for key: link
	 */
	public String link(int pos){
		JSONObject json = this.getItem(pos);
		return ( json!=null ? json.optString("link") : "" );
	}
	
	/**
	 * true if the item is for members only
	 */
	private boolean isMembersOnly(int pos){
		JSONObject json = this.getItem(pos);
		// optBoolean falls back to false when the key is absent or not a boolean.
		return json.optBoolean("membersOnly", false);
	}
	
}

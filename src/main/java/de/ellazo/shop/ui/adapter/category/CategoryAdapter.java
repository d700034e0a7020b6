package de.ellazo.shop.ui.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.ContentWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The category filter's list. For a category page: one group per sub category (a tap opens it) and,
 * when the page has a subGenreConsolidated filter, one group with its values. For a search page: one
 * group per genre with its sub genres (genreAndSubGenre). Children are toggled on and off; the
 * button on a group's last child submits the selected values.
 */
public class CategoryAdapter extends BaseExpandableListAdapter {

	public interface Delegate {
		/** A sub category was chosen: show its content. */
		void reloadWithNewContent(ContentWrapper contentWrapper);

		/** Expand the group at position. */
		void open(int position);

		/** Filter by the selected values (categoryId null: the shown category). */
		void submitSelectionFilter(List<String> selectedValues, String categoryId);
	}

	/** The group expanded last and the content it belongs to, to reopen it in a new list. */
	private static int lastOpenGroup = -1;
	/**
	 * Static, so it outlives the adapter and is shared by every category list. lastUnique tells
	 * which content lastOpenGroup belongs to.
	 */
	private static String lastUnique;

	private final LayoutInflater inflater;
	private final ContentWrapper contentWrapper;
	private final Delegate delegate;
	/**
	 * For search pages the values are sent by "filter", for category pages by "value".
	 */
	private final boolean search;

	/** Group titles, and per group the sub category (null for value groups) and the children. */
	private final List<String> titles = new ArrayList<String>();
	/**
	 * These three lists are parallel: index i in each belongs to group i. Always add to all three
	 * together.
	 */
	private final List<JSONObject> categories = new ArrayList<JSONObject>();
	private final List<List<JSONObject>> children = new ArrayList<List<JSONObject>>();

	/**
	 * JSONObject doesn't override equals, so selection matches the very child objects held in
	 * children.
	 */
	private final List<JSONObject> selection = new ArrayList<JSONObject>();

	public CategoryAdapter(Context context, ContentWrapper contentWrapper, Delegate delegate) {
		this.inflater = LayoutInflater.from(context);
		this.contentWrapper = contentWrapper;
		this.delegate = delegate;
		this.search = contentWrapper.isSearchWrapper();

		if (search) {
			SubGenreWrapper genres = contentWrapper.mGenreAndSubGenre();
			for (String genre : genres.genres()) {
				titles.add(genre);
				// A genre group has no category, so tapping it expands it.
				categories.add(null);
				children.add(genres.subGenres(genre));
			}
		} else {
			JSONArray subCategories = contentWrapper.aChildren();
			for (int i = 0; i < subCategories.length(); i++) {
				JSONObject category = subCategories.optJSONObject(i);
				// Entries in the Children array that are not objects are skipped.
				if (category != null) {
					titles.add(category.optString("Name"));
					categories.add(category);
					children.add(new ArrayList<JSONObject>());
				}
			}
			// Sub genre values are read only when the page has filters at all.
			JSONArray subGenres = contentWrapper.aFilters() != null ? contentWrapper.aSubGenre() : null;
			// A missing or empty value list adds no group.
			if (subGenres != null && subGenres.length() > 0) {
				List<JSONObject> values = new ArrayList<JSONObject>();
				for (int i = 0; i < subGenres.length(); i++) {
					if (subGenres.optJSONObject(i) != null) {
						values.add(subGenres.optJSONObject(i));
					}
				}
				// The value group is titled with the page's name and comes after all sub category
				// groups.
				titles.add(contentWrapper.name());
				categories.add(null);
				children.add(values);
			}
		}
	}

	/** Reopens the group that was open when this content was shown last. */
	public void updateLastUi() {
		// A group reopens only for the same content. The index is checked because the new list can
		// have fewer groups.
		if (contentWrapper.unique().equals(lastUnique) && lastOpenGroup >= 0 && lastOpenGroup < getGroupCount()) {
			delegate.open(lastOpenGroup);
		}
	}

	public JSONObject getCategoryChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public void toggleSelection(JSONObject child) {
		// remove() returns false if the child was not selected, and then it is added, so each call
		// flips the state.
		if (!selection.remove(child)) {
			selection.add(child);
		}
	}

	/** Deselects the children of a group (it was collapsed). */
	public void clearSelection(int groupPosition) {
		selection.removeAll(children.get(groupPosition));
		// Reset so that updateLastUi doesn't reopen a group the user collapsed.
		if (groupPosition == lastOpenGroup) {
			lastOpenGroup = -1;
		}
	}

	/** The values to send for the selected children of a group, in list order. */
	private List<String> selectedValues(int groupPosition) {
		List<String> values = new ArrayList<String>();
		for (JSONObject child : children.get(groupPosition)) {
			if (selection.contains(child)) {
				// The row shows "value" in both modes, but search children are sent by "filter".
				values.add(child.optString(search ? "filter" : "value"));
			}
		}
		return values;
	}

	@Override
	public int getGroupCount() {
		return titles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getCategoryChild(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change when the content changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so no click listener from another group carries
		// over.
		View view = inflater.inflate(R.layout.category_exp_list_parent_item, parent, false);
		TextView header = (TextView) view.findViewById(R.id.category_exp_list_parent_header);
		header.setText(titles.get(groupPosition).toUpperCase());
		if (isExpanded) {
			// Recorded as a side effect of drawing. The last expanded group drawn is the one
			// reopened.
			lastOpenGroup = groupPosition;
			lastUnique = contentWrapper.unique();
		}
		final JSONObject category = categories.get(groupPosition);
		// Only sub category groups get a click listener. Genre and value groups keep the list's
		// expand on tap.
		if (category != null) {
			// a sub category: a tap opens it instead of expanding
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delegate.reloadWithNewContent(new ContentWrapper(category));
				}
			});
		}
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.category_exp_list_chiled_item, parent, false);
		JSONObject child = getCategoryChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.category_exp_list_child_header)).setText(child.optString("value"));
		((TextView) view.findViewById(R.id.category_exp_list_child_occurrence)).setText(
				String.format("%d", child.optInt("occurrence")));
		// INVISIBLE rather than GONE keeps the tick's space, so rows line up.
		view.findViewById(R.id.category_exp_list_child_img_is_selected)
				.setVisibility(selection.contains(child) ? View.VISIBLE : View.INVISIBLE);
		Button submit = (Button) view.findViewById(R.id.category_exp_list_event_button2);
		// Only the last child shows the button, so it appears once per expanded group.
		submit.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this group's selected values are sent. Selections in other groups are
				// ignored. A null categoryId filters the shown category.
				delegate.submitSelectionFilter(selectedValues(groupPosition), null);
			}
		});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

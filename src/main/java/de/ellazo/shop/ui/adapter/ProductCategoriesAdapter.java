/*
 * Feeds an expandable list of categories whose children are loaded only when first needed.
 * getGroupView binds each header's name, colour and arrow to its expanded state and records that
 * header's progress bar under its group position. getChildrenCount, which the list calls whenever
 * it needs a group's size, starts a SubCategoryTask for a group that has no children and is not
 * marked updated, shows the bar, and returns 0. The task's callback later stores the children and
 * calls notifyDataSetChanged, so the list asks again and getChildView reads the stored children by
 * position.
 */
package de.ellazo.shop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.Category;
import de.ellazo.shop.api.response.CategoryChild;
import de.ellazo.shop.api.task.navigation.SubCategoryTask;
import de.ellazo.shop.ui.font.Font;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProductCategoriesAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so group positions index straight into the caller's list; changes to it
     * show up only after notifyDataSetChanged.
     */
    private final List<Category> categories;
    private final LayoutInflater inflater;
    private final Activity context;
    /**
     * Maps a group position to the progress bar of the view last bound for that position.
     * getGroupView fills it and getChildrenCount reads it; a recycled view's bar is kept only
     * under the position it shows now.
     */
    private Map<Integer,ProgressBar> mGroupProgress = new TreeMap<>();

    public ProductCategoriesAdapter(Activity context, List<Category> categories) {
        this.categories = categories;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A new row is inflated only when no recycled one is offered; every field below is set
        // again because a recycled row still shows its previous group.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.category_group_item, parent, false);
        }

        Category category = getCategory(groupPosition);
        TextView textView = (TextView) convertView.findViewById(R.id.commons_category_group_text_view);
        textView.setTypeface(Font.manager().getFargo());
        ImageView imageView = (ImageView) convertView.findViewById(R.id.commons_category_group_image_view);
        // Upper-cased with the device default locale for display, while the unchanged name becomes
        // the tag.
        textView.setText(category.getName().toUpperCase());
        convertView.setTag(category.getName());

        // Both branches set colour and arrow on each bind, so a recycled header never keeps the
        // state of the group it showed before.
        if(isExpanded) {
            textView.setTextColor(context.getResources().getColor(R.color.sc_grey_warm));
            imageView.setImageResource(R.drawable.ic_ui_selections_arrow_up);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.sc_grey_middle));
            imageView.setImageResource(R.drawable.ic_ui_selections_arrow_down);
        }

        //progress bar is used to load children
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.commons_progress_category_loader);
        // Stored so a later child load for this group can show and hide this bar; a recycled
        // view's bar no longer belongs to the group it showed before.
        mGroupProgress.values().remove(progressBar);
        // With the removal above, a bar sits under at most one position: a bar bound to group 2
        // and then reused for group 5 is found only under 5.
        mGroupProgress.put(groupPosition, progressBar);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.category_child_item, parent, false);
        }

        // Precondition: this group's children must be loaded and childPosition in range, because
        // getCategoryChild returns null otherwise.
        CategoryChild categoryChild = getCategoryChild(groupPosition, childPosition);
        TextView textView = (TextView) convertView.findViewById(R.id.commons_category_child_text_view);
        textView.setTypeface(Font.manager().getFargo());
        textView.setText(categoryChild.getName().toUpperCase());
        convertView.setTag(categoryChild.getName());
        // Only the first child shows the shadow drawable; other rows reset it to transparent
        // because a recycled first row would still carry it.
        if(childPosition == 0) {
            convertView.findViewById(R.id.commons_category_child_bottom_shadow).setBackgroundResource(R.drawable.ic_ui_category_selection_shadow_bonus);
        } else {
            convertView.findViewById(R.id.commons_category_child_bottom_shadow).setBackgroundResource(android.R.color.transparent);
        }

        // The last child gets the closing background and no bottom padding; every other row gets
        // bottom padding from a dimension resource, so padding is rewritten on each bind.
        if(isLastChild) {
            convertView.findViewById(R.id.commons_category_child_content).setBackgroundResource(R.drawable.ic_ui_category_selection_shadow_last);
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), 0);
        } else {
            convertView.findViewById(R.id.commons_category_child_content).setBackgroundResource(android.R.color.transparent);
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), context.getResources().getDimensionPixelSize(R.dimen.product_detail_details_description_margins));
        }

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        int childrenNum = 0;

        try {
            final Category category = categories.get(groupPosition);
            List<CategoryChild> children = category.getChildren();

            // A fetch is started only when the list is null or empty and areChildrenUpdated is
            // false. For example, null children that are not updated start a task and return 0;
            // once the callback has stored children, the next call returns their size.
            boolean isUpdate = (children == null || children.isEmpty()) && !category.areChildrenUpdated();
            if(isUpdate) {
                // The bar can be null if no header has been bound for this position yet. It is
                // captured here so that the callback hides this same bar.
                final ProgressBar progressBar = mGroupProgress.get(groupPosition);
                if (progressBar != null && progressBar.getVisibility()!= View.VISIBLE){
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The callback stores the JSON array through setChildren, hides the bar and calls
                // notifyDataSetChanged, which makes the list ask for the counts and child rows
                // again.
                new SubCategoryTask(context, category, new SubCategoryTask.Delegate() {
                    @Override
                    public void didReceiveChildren(JSONArray _children) {
                        category.setChildren(_children);
                        if(progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                }).execute();
            } else {
                childrenNum = children != null ? children.size() : 0;
            }
        } catch (Exception e) {
            AppLogger.logError(e, "getChildrenCount");
        }


        return childrenNum;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    private Category getCategory(final int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // No guard here: this throws on a null child list or a bad position, unlike
        // getCategoryChild.
        return categories.get(groupPosition).getChildren().get(childPosition);
    }

    /**
     * Returns null instead of throwing when the group or child lookup fails, and prints the stack
     * trace.
     */
    public CategoryChild getCategoryChild(final int groupPosition, final int childPosition) {
        CategoryChild categoryChild = null;

        try {
            final Category category = categories.get(groupPosition);
            categoryChild = category.getChildren().get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categoryChild;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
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
        return true;
    }
}

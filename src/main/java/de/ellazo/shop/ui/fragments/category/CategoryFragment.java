/*
 * Shows a category tree, parsed from a JSON argument, as an expandable list with breadcrumb labels
 * and a filter button, and turns the child rows the user picks into a selection filter for the
 * communicator before going back. onCreateView builds a ContentWrapper from the arguments, or
 * reuses the shared wrapper last seen with categories, and hands it to a CategoryAdapter. The
 * adapter calls back through the Delegate methods open, submitSelectionFilter and
 * reloadWithNewContent. The list listeners keep at most one group expanded at a time. mActivity is
 * set in onAttach and cleared in onDetach and onDestroy, and it is used to leave the screen once a
 * category id is set.
 */
package de.ellazo.shop.ui.fragments.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.api.response.Filter;
import de.ellazo.shop.ui.adapter.category.CategoryAdapter;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.fragments.BaseFragment.NavOverlayDisplay;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class CategoryFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, CategoryAdapter.Delegate {

    /**
     * Shared by every instance: the most recent wrapper whose JSON contained categories. Later
     * fragments fall back to it until clear() resets it to null.
     */
    private static ContentWrapper lastWorkingContentWrapper;


    public static void clear() {
        lastWorkingContentWrapper = null;
    }

    /**
     * Stores the id, the raw categories JSON and the filter in the argument bundle; onCreateView
     * reads KEY_JSON and the literal "Filter" key, so those names must stay in step.
     */
    public CategoryFragment newInstance(final String categoryId, final String jsonCategories, final Filter filter) {
        final CategoryFragment f = new CategoryFragment();
        final Bundle args = new Bundle();
        args.putString(CATEGORY_ID, categoryId);
        args.putString(KEY_JSON, jsonCategories);
        args.putParcelable("Filter", filter);
        f.setArguments(args);
        return f;
    }

    /*
     * * * * * * * * * * * * * * Attributes ...
     */

    private String CATEGORY_ID = "CATEGORY_ID";
    private String KEY_JSON = "KEY_JSON";

    private CategoryAdapter adapter;

    Filter filter;

    /**
     * The wrapper on display, which may be the shared fallback rather than one parsed from this
     * fragment's own arguments; the filter button and submitSelectionFilter read it later.
     */
    ContentWrapper contentWrapper;

    private TextView txtFirstBreadCrumb;
    private TextView txtSecondBreadCrumb;
    private TextView txtThirdBreadCrumb;
    private TextView txtCurrentBreadCrumb;

    private ExpandableListView expandableListView;
    /**
     * Null outside the attached period, so every onBackPressed call through it is guarded by a
     * null check.
     */
    private Activity mActivity;

    /*
     * * * * * * * * * * * * * * Lifecycle ...
     */

    public CategoryFragment() {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.f_category, container, false);

        if (view != null) {
            filter = getArguments().getParcelable("Filter");

            /* Categories
             */
            final String[] categories = getCommunicator().getCategories();

            /* JSON
             */
            final String jsonCategories = getArguments().getString(KEY_JSON);

            /* Content Wrapper
             */
            contentWrapper = new ContentWrapper(jsonCategories);

            // Example: if this JSON yields no categories and an earlier fragment stored a wrapper,
            // that earlier wrapper is shown; if none was stored, the wrapper without categories is
            // kept.
            if (contentWrapper.containsCategories()) {
                lastWorkingContentWrapper = contentWrapper;
            } else if (lastWorkingContentWrapper != null) {
                contentWrapper = lastWorkingContentWrapper;
            }

            // Search wrappers hide the whole filter area, including the filter button inside it.
            if (contentWrapper.isSearchWrapper()) {
                final View vFilter = view.findViewById(R.id.wrapperFilter);
                vFilter.setVisibility(View.GONE);
            }

            /* User Interface
             */
            txtFirstBreadCrumb = (TextView) view.findViewById(R.id.txtFirstBreadCrumb);
            txtSecondBreadCrumb = (TextView) view.findViewById(R.id.txtSecondBreadCrumb);
            txtThirdBreadCrumb = (TextView) view.findViewById(R.id.txtThirdBreadCrumb);
            txtCurrentBreadCrumb = (TextView) view.findViewById(R.id.txtCurrentBreadCrumb);

            /* Update UI Components
             */
            if (categories[0].length() > 1) {
                txtFirstBreadCrumb.setText(categories[0].toUpperCase());
                txtFirstBreadCrumb.setOnClickListener(this);

                txtSecondBreadCrumb.setText(categories[1].toUpperCase());
                txtSecondBreadCrumb.setOnClickListener(this);

                txtThirdBreadCrumb.setText(categories[2].toUpperCase());
                txtThirdBreadCrumb.setOnClickListener(this);

            } else {
                txtFirstBreadCrumb.setVisibility(View.GONE);
                txtSecondBreadCrumb.setVisibility(View.GONE);
                txtThirdBreadCrumb.setVisibility(View.GONE);
                txtCurrentBreadCrumb.setVisibility(View.GONE);
            }

            // Runs after the else branch above, so a non-empty wrapper name shows the current
            // label again even when the other breadcrumbs were hidden.
            setCurrentBreadCrumbControlTextAndVisibility(contentWrapper.name());

            /* Expandable List View
             */
            expandableListView = (ExpandableListView) view.findViewById(R.id.expandableLstCategories);
            expandableListView.setOnChildClickListener(this);
            expandableListView.setOnGroupExpandListener(this);
            expandableListView.setOnGroupCollapseListener(this);

            adapter = new CategoryAdapter(getActivity(), contentWrapper, this);
            expandableListView.setAdapter(adapter);
            adapter.updateLastUi();

            view.findViewById(R.id.btnFilter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the fields at click time, passing the wrapper chosen in onCreateView
                    // together with the filter from the arguments.
                    getCommunicator().showProductFilter(contentWrapper, filter);
                }
            });
        }

        return view;
    }

    /**
     * Only the first and second breadcrumbs go back to the shop; the third also has this listener
     * but falls to default and does nothing.
     */
    @Override
    public void onClick(final View view) {

        /* Which view/button has been pressed?
         */
        switch (view.getId()) {

            case R.id.txtFirstBreadCrumb:
            case R.id.txtSecondBreadCrumb:
                getCommunicator().backToShop();
                break;

            default:
                break;
        }
    }


    /*
     * * * * * * * * * * * * * * User Interface ...
     */

    /**
     * Es wird dafür gesorgt das die Beschriftungen der ui componenten und
     * deren Sichtbarkeit, richtig gesetzt werden um ein vernünftiges
     * Erscheinungsbild der ui komponenten zu bewerkstelligen.
     *
     * @param name der aktuell anzuzeigende Name
     */

    private void setCurrentBreadCrumbControlTextAndVisibility(final String name) {
        // The label is visible only for a non-null, non-empty name, and only then gets the
        // upper-cased text, so a hidden label keeps whatever text it had.
        txtCurrentBreadCrumb.setVisibility(name != null && name.length() > 0 ? View.VISIBLE : View.GONE);
        if (txtCurrentBreadCrumb.getVisibility() == View.VISIBLE) {

            if (name != null) {
                txtCurrentBreadCrumb.setText(name.toUpperCase());
            }
        }
    }


    /*
     * * * * * * * * * * * * * * Delegates ...
     */

    @Override
    public void onGroupCollapse(final int groupPosition) {
        // Collapsing a group drops the adapter's selection for that group.
        adapter.clearSelection(groupPosition);
    }

    @Override
    public void onGroupExpand(final int groupPosition) {
        // Example: group 1 is open and group 3 is expanded, so group 1 is collapsed, which also
        // clears its selection through onGroupCollapse.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (i != groupPosition && expandableListView.isGroupExpanded(i)) {
                expandableListView.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {

        // The adapter toggles the child's JSON object in its selection, and invalidating the data
        // redraws every row; returning true marks the click as handled.
        final JSONObject selectedCategory = adapter.getCategoryChild(groupPosition, childPosition);
        adapter.toggleSelection(selectedCategory);
        adapter.notifyDataSetInvalidated();
        return true;
    }


    /**
     * The selection filter is always reset to an empty map first; only a wrapper with a non-null
     * category id also sets that id and leaves the screen.
     */
    @Override
    public void reloadWithNewContent(final ContentWrapper contentWrapper) {
        AppLogger.log("reloadWithNewContent: contentWrapper: %s", contentWrapper);
        if (getCommunicator() != null) {
            getCommunicator().setSelectionFilter(new TreeMap<String, String>());
        }
        if (contentWrapper != null) {
            if (contentWrapper.categoryId() != null) {
                getCommunicator().setCategoryId(contentWrapper.categoryId());
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        }

    }

    @Override
    public void open(final int position) {
        // Expanding through the list fires onGroupExpand, which collapses any other open group.
        expandableListView.expandGroup(position);
    }

    @Override
    public void submitSelectionFilter(final List<String> selectedValues, final String categoryId) {
        // Example: ["a", "b", "c"] becomes "a_or_b_or_c"; a single value stays as it is, and an
        // empty list gives an empty string.
        final StringBuilder sb = new StringBuilder();

        /* Join all selected values with "_or_".
         */
        for (final Iterator<String> it = selectedValues.iterator(); it.hasNext(); ) {
            final String value = it.next();
            sb.append(String.format("%s", value));
            if (it.hasNext()) {
                sb.append("_or_");
            }
        }

        final TreeMap<String, String> sf = new TreeMap<String, String>();
        // The filter key depends on the wrapper type; the map always holds exactly one entry.
        if (contentWrapper.isSearchWrapper()) {
            sf.put("genreAndSubGenre", sb.toString());
        } else {
            sf.put("subGenreConsolidated", sb.toString());
        }

        if (getCommunicator() != null) {
            getCommunicator().setSelectionFilter(sf);
        }

        // A null id from the adapter falls back to the displayed wrapper's own category id.
        if (categoryId == null) {
            getCommunicator().setCategoryId(contentWrapper.categoryId());
        } else {
            getCommunicator().setCategoryId(categoryId);
        }

        // Going back only after the filter and the id are set means the previous screen can read
        // both.
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        mActivity = null;

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mActivity = null;

        super.onDetach();
    }

    /**
     * This fragment reports itself as not on the back stack and asks for no navigation overlay.
     */
    @Override
    public boolean isInBackstack() {
        return false;
    }

    @Override
    public NavOverlayDisplay navOverlayDisplay() {
        return NavOverlayDisplay.SHOW_NONE;
    }
}

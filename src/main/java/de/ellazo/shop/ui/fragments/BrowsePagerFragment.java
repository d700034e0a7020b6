/*
 * Shows one meta category as an expandable list. A header image comes from the category's teaser
 * URL, there is one group per child category parsed from the JSON in the arguments, and a footer
 * holds a pager of top sellers. newInstance packs the id, name, image URL and children JSON into
 * the arguments, and onCreate and onCreateView read them back. Clicking a group keeps at most one
 * group open and records its tag. Clicking a child passes the parent and child tags to the
 * communicator, stores the open group in the static lastOpenGroup and opens that child's product
 * collection; when a view for the same category is built again, onViewCreated reopens that group.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.Category;
import de.ellazo.shop.api.response.CategoryChild;
import de.ellazo.shop.api.response.MetaCategory;
import de.ellazo.shop.api.response.TopSellerWrapper;
import de.ellazo.shop.api.task.navigation.TopSellerTask;
import de.ellazo.shop.ui.adapter.ProductCategoriesAdapter;
import de.ellazo.shop.ui.adapter.ProductPageAdapter;
import de.ellazo.shop.ui.adapter.ViewPageAdapter;
import de.ellazo.shop.ui.views.pager.FragmentPager;
import de.ellazo.shop.util.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class BrowsePagerFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener
{
	ExpandableListView category_list;

	private static final String ID_KEY = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_IMG_URL = "imgUrl";
	private static final String KEY_CHILDREN = "children";
	private ImageView img_header;
	/**
	 * Tag of the most recently clicked group view; onChildClick passes it to the communicator as
	 * the category at index 1.
	 */
	private String currentParentCategory = "";

	/**
	 * to hold the last clicked Group before a new MetaCategory/Parent is clicked
	 */
	static Object[] lastOpenGroup = null;
	private String                    categoryId;
	private String                    category_name;
	private String                    category_img_url;
	private ProductCategoriesAdapter  category_list_adapter;
	/**
	 * Lives on the fragment rather than the view, so a recreated view can show the previous top
	 * sellers again without waiting for the task.
	 */
	ViewPageAdapter<TopSellerWrapper> productAdapter;
	FragmentPager                     product_pager;

	/**
	 * The readers of these arguments (onCreate, the top-seller task and the category list) expect
	 * them set before the fragment is attached.
	 */
	public static BrowsePagerFragment newInstance(MetaCategory category)
	{
		BrowsePagerFragment fragment = new BrowsePagerFragment();

		Bundle arguments = new Bundle();
		arguments.putString(ID_KEY, category.getId());
		arguments.putString(KEY_NAME, category.getName());
		arguments.putString(KEY_IMG_URL, category.getTeaserImageUrl());
		// optJSONArray gives null when the JSON has no children array, and String.valueOf then
		// stores the text "null"; onCreateView's JSONArray parse rejects that with a
		// JSONException, so the group list stays empty.
		arguments.putString(KEY_CHILDREN, String.valueOf(category.getJson().optJSONArray("children")));
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();

		if (arguments != null)
		{
			categoryId = arguments.getString(ID_KEY);
			category_name = arguments.getString(KEY_NAME);
			category_img_url = arguments.getString(KEY_IMG_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_browse_pager, container, false);
		category_list = (ExpandableListView)view.findViewById(R.id.browse_pager_category_list);
		category_list.setOnChildClickListener(this);
		category_list.setOnGroupClickListener(this);

		LinearLayout innerView = (LinearLayout)inflater.inflate(R.layout.list_item_browse, category_list, false);
		product_pager = (FragmentPager)innerView.findViewById(R.id.fragment_pager);

		// Each delivery builds a fresh adapter on the child fragment manager, so the pager pages
		// belong to this fragment, and replaces productAdapter before showing it.
		TopSellerTask topSellerTask = new TopSellerTask(getArguments().getString(ID_KEY),
		                                                new TopSellerTask.Delegate()
		                                                {
			                                                @Override
			                                                public void receivedList(final String parent,
			                                                                         final List<TopSellerWrapper> list)
			                                                {
				                                                productAdapter = new ProductPageAdapter(
						                                                getChildFragmentManager());
				                                                productAdapter.addAll(list);
				                                                product_pager.showContent(productAdapter);
			                                                }
		                                                }
		);

		// When no request is started, this method fills the pager only from a productAdapter left
		// by an earlier view.
		if (!topSellerTask.cacheAvailable())
		{
			topSellerTask.execute();
		}

		if (productAdapter != null && product_pager != null)
		{
			product_pager.showContent(productAdapter);
		}

		// The footer and header are both added before setAdapter below; the header takes flat
		// position 0, which is why the setSelectionFromTop calls add one.
		category_list.addFooterView(innerView);

		if (img_header == null) // only create new image header when not already created
		{
			img_header = new ImageView(getActivity());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
			                                                                     AbsListView.LayoutParams.WRAP_CONTENT);
			img_header.setLayoutParams(layoutParams);
			img_header.setAdjustViewBounds(true);
			img_header.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A minimum of 200 px keeps the header visible even before the image has loaded.
			img_header.setMinimumHeight(200);
			ImageLoader.INSTANCE.loadImageUrl(category_img_url, img_header);
		}

		// The header ImageView is kept across views, so the image is loaded once per fragment and
		// the same view is added to each new list.
		category_list.addHeaderView(img_header);

		// The groups are the meta category's children.
		List<Category> categories = new ArrayList<Category>();
		try
		{
			JSONArray children = new JSONArray(getArguments().getString(KEY_CHILDREN));
			for (int i = 0; i < children.length(); i++)
			{
				categories.add(Category.parse(children.optJSONObject(i)));
			}
		}
		catch (JSONException e)
		{
			// without children the list stays empty
		}
		category_list_adapter = new ProductCategoriesAdapter(getActivity(), categories);
		category_list.setAdapter(category_list_adapter);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// lastOpenGroup holds {category id, group position}; it applies only when it was recorded
		// for this same category, compared case-insensitively.
		if (lastOpenGroup != null && ((String)lastOpenGroup[0]).equalsIgnoreCase(categoryId))
		{
			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{
					// The TimerTask runs on the Timer's own background thread after 500 ms, so the
					// list calls are posted to the UI thread.
					category_list.post(new Runnable()
					{
						@Override
						public void run()
						{
							category_list.expandGroup((Integer)lastOpenGroup[1]);
							// Adding 1 skips the header: group 2 is scrolled to flat position 3.
							category_list.setSelectionFromTop(((Integer)lastOpenGroup[1]) + 1, 0);
						}
					});
				}
			};
			Timer t = new Timer();
			t.schedule(task, 500);
		}
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// With no communicator the click is still consumed, but nothing else happens.
		if (getCommunicator() != null)
		{
			getCommunicator().setCategoryAtIndex(1, currentParentCategory);
			getCommunicator().setCategoryAtIndex(2, (String)v.getTag());

			category_list.collapseGroup(groupPosition);

			// Recorded so that onViewCreated can reopen and scroll to this group when this
			// category's view is built again.
			lastOpenGroup = new Object[] { categoryId, groupPosition };

			CategoryChild category = category_list_adapter.getCategoryChild(groupPosition, childPosition);

			getCommunicator().showProductCollection(category.getCategoryId());
		}

		// Returning true consumes every child click.
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		currentParentCategory = (String)v.getTag();

		// Opening a group is done here by hand. All other groups are collapsed first, so with only
		// the header above it, group n sits at flat position n+1; for example, group 3 is scrolled
		// to the top at position 4.
		if (!parent.isGroupExpanded(groupPosition))
		{
			for (int a = 0; a < category_list_adapter.getGroupCount(); a++)
			{
				if (a != groupPosition)
				{
					category_list.collapseGroup(a);
				}
			}
			parent.expandGroup(groupPosition);
			parent.setSelectionFromTop(groupPosition + 1, 0);

			return true;
		}

		// Returning false for a group that is already open lets the list's default handling
		// collapse it.
		return false;
	}


}

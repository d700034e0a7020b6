package de.ellazo.shop.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.response.Category;
import de.ellazo.shop.api.response.CategoryChild;
import de.ellazo.shop.api.response.MetaCategory;
import de.ellazo.shop.api.response.TopSellerWrapper;
import de.ellazo.shop.api.task.navigation.NavigationTreeTask;
import de.ellazo.shop.api.task.navigation.TopSellerTask;
import de.ellazo.shop.ui.adapter.ProductCategoriesAdapter;
import de.ellazo.shop.ui.adapter.ProductPageAdapter;
import de.ellazo.shop.ui.views.pager.FragmentPager;
import de.ellazo.shop.util.cache.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts two pagers that both repeat the meta category list 200 times, plus an expandable category
 * list below them. Any pager position maps to a meta category as position % metas.size(), and both
 * pagers are kept on the same category through goToPage().
 */
public class ShopHomeFragment extends BaseFragment implements NavigationTreeTask.Delegate {

    /** An indicator how to scale the width-adjusted category images. */
    public static final float CATEGORY_IMAGE_ASPECT_RATIO = 0.46666667f;

    private static final String BUNDLE_KEY_SEL_PAGE = "selected_page";
    private static final String BUNDLE_KEY_SEL_GROUP = "selected_group";

    /** Whether the no-network dialog has already been shown. */
    private static boolean isDisplayed = false;

    /** The top tab strip viewpager. */
    private ViewPager tabStripViewPager;
    /** The footer layout holding the top-seller viewpager. */
    private LinearLayout topSellerPagerLayout;
    /** The header image viewpager. */
    private ViewPager imageViewPager;
    /** The categories expandable listview. */
    ExpandableListView categoriesExpListView;
    /** The top-seller viewpager. */
    FragmentPager topSellerPager;

    /** The currently selected item of the tab view pager. */
    int currentlySelectedPage = -1;
    /** The currently selected group of the categories listview. */
    int currentlySelectedGroup = -1;

    /** A list of all available meta categories. */
    List<MetaCategory> metas;

    /**
     * The arguments bundle also serves as the saved state. onSaveInstanceState() and the child
     * click handler write the current page and group back into it.
     */
    public static ShopHomeFragment newInstance(int selectedMenuItem, int selectedMenuGroupItem) {
        ShopHomeFragment fragment = new ShopHomeFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_SEL_PAGE, selectedMenuItem);
        args.putInt(BUNDLE_KEY_SEL_GROUP, selectedMenuGroupItem);
        fragment.setArguments(args);

        return fragment;
    }

    public static ShopHomeFragment newInstance() {
        return newInstance(-1, -1);
    }

    /*
     * Overridden Methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_home, container, false);

        // get references from view
        tabStripViewPager = (ViewPager) view.findViewById(R.id.sc_shop_home_pager);
        categoriesExpListView = (ExpandableListView) view.findViewById(R.id.sc_shop_home_list);
        initExpandableListView();

        // setup view pager for tabs
        PagerTabStrip pagerTabStrip = (PagerTabStrip) view.findViewById(R.id.sc_shop_home_pager_tabs_title);
        pagerTabStrip.setGravity(Gravity.CENTER_VERTICAL);
        pagerTabStrip.setTextColor(getActivity().getResources().getColor(R.color.orange));
        pagerTabStrip.setTabIndicatorColor(getActivity().getResources().getColor(R.color.caribbeangreen));
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        pagerTabStrip.setTextSpacing(1);
        pagerTabStrip.setDrawFullUnderline(false);
        pagerTabStrip.setPadding(0, 0, 0, 0);

        imageViewPager = (ViewPager) inflater.inflate(R.layout.view_shop_home_header_pager, null, false);
        topSellerPagerLayout = (LinearLayout) inflater.inflate(
                R.layout.view_shop_home_footer_products, null, false);

        // The tree arrives asynchronously, so metas is still null at the first onStart(). Nothing
        // is selected until receivedNavigationTree() runs.
        getCommunicator().getNavigationTree(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking the flag keeps the dialog from reappearing on every resume while the network
        // stays down.
        if (!isNetworkReachable() && !isDisplayed) {
            isDisplayed = true;
            getCommunicator().showNoNetworkDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The page is applied only once metas is loaded and the index is inside its range.
        // Otherwise the first page is shown, if any metas exist.
        int pagerPosition = getArguments().getInt(BUNDLE_KEY_SEL_PAGE);
        if (0 <= pagerPosition && metas != null && pagerPosition < metas.size()) {
            goToPage(pagerPosition);

            int expandedGroupPosition = getArguments().getInt(BUNDLE_KEY_SEL_GROUP);
            if (0 <= expandedGroupPosition
                    && expandedGroupPosition < categoriesExpListView.getExpandableListAdapter().getGroupCount()) {
                categoriesExpListView.expandGroup(expandedGroupPosition);
                // The flat list position is one higher than the group index because the image
                // pager is list header number 0.
                categoriesExpListView.setSelectionFromTop(expandedGroupPosition + 1, 0);
            }
        } else {
            if (metas != null) {
                goToPage(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // remove viewpager header + top-seller views
        if (categoriesExpListView != null) {
            // The header and footer are inflated once per view. They are detached here so the
            // destroyed list no longer holds them.
            if (categoriesExpListView.getHeaderViewsCount() != 0 && imageViewPager != null) {
                categoriesExpListView.removeHeaderView(imageViewPager);
                if (imageViewPager != null) {
                    // Clearing the adapter drops the header image fragments the pager holds.
                    imageViewPager.setAdapter(null);
                    imageViewPager = null;
                }

                imageViewPager = null;
            }

            if (categoriesExpListView.getFooterViewsCount() != 0 && topSellerPager != null) {
                categoriesExpListView.removeFooterView(topSellerPagerLayout);

                topSellerPager = null;
                topSellerPagerLayout = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // The values go into the arguments rather than into the state bundle. The fragment manager
        // keeps the arguments, and onStart() reads them back.
        Bundle args = getArguments();
        args.putInt(BUNDLE_KEY_SEL_PAGE, currentlySelectedPage);
        args.putInt(BUNDLE_KEY_SEL_GROUP, currentlySelectedGroup);
    }

    @Override
    public void receivedNavigationTree(JSONObject json) {
        if (json != null) {
            // JSONObject key order is undefined. Sorting the parsed metas gives a fixed page
            // order, and headlines and images are collected only after the sort so their indices
            // match metas.
            JSONArray categoryNames = json.names();
            int categoryCount = categoryNames.length();
            ArrayList<String> headlines = new ArrayList<String>(categoryCount);
            ArrayList<String> images = new ArrayList<String>(categoryCount);

            metas = new ArrayList<MetaCategory>(categoryCount);
            for (int i = 0; i < categoryCount; i++) {
                MetaCategory meta = MetaCategory.parse(json.optJSONObject(categoryNames.optString(i)));
                metas.add(meta);
            }
            Collections.sort(metas);

            for (MetaCategory meta : metas) {
                headlines.add(meta.getName());
                images.add(meta.getTeaserImageUrl());
            }

            initTabViewPager(headlines, categoryCount);
            initImageViewPager(images, 1);

            topSellerPager = (FragmentPager) topSellerPagerLayout.findViewById(R.id.sc_shop_home_top_seller_pager);
            topSellerPager.setOffscreenPageLimit(1);
            // The footer is added only after the tree has arrived. Top-seller results that come in
            // before then are dropped by the null check on topSellerPager.
            categoriesExpListView.addFooterView(topSellerPagerLayout);

            // events after everything is loaded when needed
            if (!isHidden()) {
                // A tree that arrives after onStart() applies the saved page and group as onStart()
                // does; without a page in range the first page is shown.
                int pagerPosition = getArguments().getInt(BUNDLE_KEY_SEL_PAGE);
                goToPage(pagerPosition < metas.size() ? Math.max(pagerPosition, 0) : 0);
                int expandedGroupPosition = getArguments().getInt(BUNDLE_KEY_SEL_GROUP);
                if (0 <= pagerPosition && pagerPosition < metas.size() && 0 <= expandedGroupPosition
                        && expandedGroupPosition < categoriesExpListView.getExpandableListAdapter().getGroupCount()) {
                    categoriesExpListView.expandGroup(expandedGroupPosition);
                    categoriesExpListView.setSelectionFromTop(expandedGroupPosition + 1, 0);
                }
            }
        }
    }

    @Override
    public void failedToLoad(ApiException apiException) {
    }

    /*
     * Private Methods
     */

    /**
     * Initializes the expandable list view for the categories.
     */
    private void initExpandableListView() {
        // on child click: show the product collection of the selected item
        categoriesExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                                        int childPosition, long id) {
                // save state parameters for return
                Bundle args = getArguments();
                // The state is stored before leaving for the product collection, so coming back
                // reopens the same page and group.
                args.putInt(BUNDLE_KEY_SEL_PAGE, currentlySelectedPage);
                args.putInt(BUNDLE_KEY_SEL_GROUP, currentlySelectedGroup);

                MetaCategory meta = metas.get(currentlySelectedPage);
                JSONArray subJson = meta.getJson().optJSONArray("children");
                // The clicked child's own group (currentlySelectedGroup is still -1 when onStart()
                // re-expanded a saved group).
                Category subCategory = Category.parse(subJson.optJSONObject(groupPosition));

                // set the action bar navigation parameters
                getCommunicator().setCategoryAtIndex(0, meta.getName());
                // The breadcrumb runs meta category (0), sub category (1), clicked child (2).
                getCommunicator().setCategoryAtIndex(1, subCategory.getName());
                getCommunicator().setCategoryAtIndex(2,
                        subCategory.getChildren().get(childPosition).getName());

                categoriesExpListView.collapseGroup(groupPosition);

                CategoryChild category = ((ProductCategoriesAdapter) categoriesExpListView.getExpandableListAdapter()).
                        getCategoryChild(groupPosition, childPosition);
                getCommunicator().showProductCollection(category.getCategoryId());

                return true;
            }
        });

        // on group click: smooth scrolling for grouped items
        categoriesExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // Only one group is kept expanded at a time. Returning true consumes the click, so
                // the list does not also expand the group by itself.
                if (!categoriesExpListView.isGroupExpanded(groupPosition)) {
                    int groupCount = categoriesExpListView.getExpandableListAdapter().getGroupCount();

                    // check each group -> if another group is expanded: collapse first
                    for (int i = 0; i < groupCount; ++i) {
                        if (i != groupPosition && categoriesExpListView.isGroupExpanded(i)) {
                            // set a listener to expand the group when collapsed
                            categoriesExpListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                                @Override
                                public void onGroupCollapse(int collapsedGroupPosition) {
                                    // remove the collapse listener after scroll
                                    categoriesExpListView.setOnGroupCollapseListener(null);
                                    expandAndScrollToGroup(groupPosition);
                                }
                            });

                            categoriesExpListView.collapseGroup(i);
                            break;

                        } else if (i == groupCount - 1) {
                            // no other group expanded: expand and scroll to this group
                            expandAndScrollToGroup(groupPosition);
                        }
                    }

                    currentlySelectedGroup = groupPosition;
                    return true;

                } else {
                    currentlySelectedGroup = -1;
                    // Returning false lets the list collapse the already expanded group in its
                    // default way.
                    return false;
                }
            }
        });
    }

    /**
     * Sets up the tab view pager.
     *
     * @param headlines The categories list
     * @param adapterSize The pagerAdapter count
     */
    private void initTabViewPager(ArrayList<String> headlines, int adapterSize) {
        TabStripViewPageAdapter tabPagerAdapter = new TabStripViewPageAdapter(getChildFragmentManager(), headlines);
        // With the limit set to the category count, all real headlines stay instantiated.
        tabStripViewPager.setOffscreenPageLimit(adapterSize);
        tabStripViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both pager listeners call goToPage(). The getCurrentItem() checks there stop the
                // two pagers from re-triggering each other endlessly.
                goToPage(position);
            }
        });

        tabStripViewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * Sets up the category image view pager.
     *
     * @param images The images list
     * @param adapterSize The pagerAdapter count
     */
    private void initImageViewPager(ArrayList<String> images, int adapterSize) {
        HeaderImageViewPageAdapter pagerAdapter = new HeaderImageViewPageAdapter(getChildFragmentManager(), images);
        imageViewPager.setAdapter(pagerAdapter);

        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int viewHeight = (int) Math.ceil(CATEGORY_IMAGE_ASPECT_RATIO * screenWidth);

        imageViewPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight));
        imageViewPager.setOffscreenPageLimit(adapterSize);
        categoriesExpListView.addHeaderView(imageViewPager);

        imageViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                goToPage(position);
            }
        });
    }

    /**
     * Keeps the tab strip and header image viewpagers on the same page and loads the categories
     * and top sellers of that page.
     *
     * @param position The scrolled page
     * @return The new active page
     */
    final int goToPage(int position) {
        // This returns 0 when metas is still null.
        int normalizedPosition = 0;

        if (metas != null) {
            // set the listview contents
            int metaSize = metas.size();
            normalizedPosition = position % metaSize;
            // The list and the top sellers are rebuilt only on a category change, or on the first
            // call when the list has no adapter yet.
            if (normalizedPosition != currentlySelectedPage
                    || categoriesExpListView.getExpandableListAdapter() == null) {
                currentlySelectedPage = normalizedPosition;

                List<Category> categories = new ArrayList<Category>();
                JSONArray subListJson = metas.get(normalizedPosition).getJson().optJSONArray("children");
                for (int i = 0; i < subListJson.length(); i++) {
                    Category category = Category.parse(subListJson.optJSONObject(i));
                    categories.add(category);
                }

                categoriesExpListView.setAdapter(new ProductCategoriesAdapter(getActivity(), categories));

                // request top-seller articles for the new category
                TopSellerTask topSellerTask = new TopSellerTask(metas.get(normalizedPosition).getId(),
                        new TopSellerTask.Delegate() {
                            @Override
                            public void receivedList(String categoryID, List<TopSellerWrapper> topSellers) {
                                // check if Fragment is attached to an activity
                                if (isAdded()) {
                                    final ProductPageAdapter pageAdapter = new ProductPageAdapter(
                                            getChildFragmentManager());
                                    pageAdapter.addAll(topSellers);

                                    if (topSellerPager != null) {
                                        try {
                                            topSellerPager.showContent(pageAdapter);
                                        } catch (Exception e) {
                                            // failures while showing the top sellers are ignored
                                        }
                                    }
                                }
                            }
                        });
                topSellerTask.execute();
            }

            // normalize view pager indices (comparing the normalized index also moves a fresh pager
            // off index 0)
            int normalizedViewPagerPosition = normalizeViewPagerIndex(position, metaSize,
                    tabStripViewPager.getAdapter().getCount());
            if (normalizedViewPagerPosition != tabStripViewPager.getCurrentItem()) {
                // When normalization moves far from the requested index, the jump is made without
                // animation so no long scroll across hundreds of pages is shown.
                if (normalizedViewPagerPosition != position) {
                    // just adjust silently
                    tabStripViewPager.setCurrentItem(normalizedViewPagerPosition, false);

                } else {
                    // animate to adjusted position
                    tabStripViewPager.setCurrentItem(normalizedViewPagerPosition, true);
                }
            }

            if (position != imageViewPager.getCurrentItem()) {
                // just adjust silently
                int adapterSize = imageViewPager.getAdapter().getCount();
                int normalizedImagePosition = normalizeViewPagerIndex(position, metaSize, adapterSize);
                imageViewPager.setCurrentItem(normalizedImagePosition, false);
            }

            // This is assigned again because the branch above runs only on a change.
            currentlySelectedPage = normalizedPosition;
        }

        return normalizedPosition;
    }

    /**
     * Normalizes the current view pager index based on the total viewpager size.
     *
     * @param index The actual view pager index
     * @param categorySize The category size
     * @param totalSize The headers' fragment size
     * @return The normalized index
     */
    private int normalizeViewPagerIndex(int index, int categorySize, int totalSize) {
        // The index is moved back toward the middle when it nears either end, keeping the same
        // category (index % categorySize). The jump is always a multiple of categorySize. For
        // example, with 5 categories and 1000 pages, index 999 becomes 999 % 5 + 1000/5/2*5 - 5 =
        // 4 + 500 - 5 = 499, and index 0 becomes 500.
        int normalizedPosition = index;
        if (normalizedPosition > totalSize - 2) {
            // reset to an early view pager index
            normalizedPosition = normalizedPosition % categorySize + totalSize / categorySize / 2
                    * categorySize - categorySize;

        } else if (normalizedPosition <= 0) {
            // reset to a later view pager index
            normalizedPosition += totalSize / categorySize / 2 * categorySize;
        }

        return normalizedPosition;
    }

    /**
     * Private utility method for expanding and scrolling to an item.
     *
     * @param groupPosition The group position to expand and scroll to
     */
    final void expandAndScrollToGroup(final int groupPosition) {
        // This is a one-shot listener, so later manual expands do not scroll.
        categoriesExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int newExpandedGroupPosition) {
                // unregister listener after toggle
                categoriesExpListView.setOnGroupExpandListener(null);

                // scroll after a delay, once the expanded group is laid out
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        categoriesExpListView.post(new Runnable() {
                            public void run() {
                                // check if Fragment is attached to an activity
                                if (isAdded()) {
                                    categoriesExpListView.setSelectionFromTop(newExpandedGroupPosition + 1, 0);
                                }
                            }
                        });
                    }
                }, 300);
            }
        });

        categoriesExpListView.expandGroup(groupPosition);
    }

    /*
     * Inner Classes
     */

    /**
     * The pager adapter which provides the pager views for a given adapter position.
     */
    public static class TabStripViewPageAdapter extends PagerAdapter {

        /**
         * The count is the number of headlines times 200 so the strip appears endless. For
         * example, 5 headlines give 1000 pages, and page 723 shows headline 723 % 5 = 3.
         */
        private static final int MULTIPLIER = 200;

        private List<String> headlines;

        public TabStripViewPageAdapter(FragmentManager fm, List<String> headlines) {
            this.headlines = headlines;
        }

        @Override
        public int getCount() {
            return headlines.size() * MULTIPLIER;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem() returns the headline, never a view
            return true;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return headlines.get(position % headlines.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // nothing to do
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return headlines.get(position % headlines.size()).toUpperCase();
        }

    }

    /**
     * View pager adapter for providing images to a view pager (header of the categories
     * list).
     */
    public static class HeaderImageViewPageAdapter extends FragmentStatePagerAdapter {

        /**
         * This repeats the images the same way as the tab strip adapter, so both pagers have equal
         * counts and matching positions.
         */
        private static final int MULTIPLIER = 200;

        private List<String> imageUrls;

        public HeaderImageViewPageAdapter(FragmentManager fm, List<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size() * MULTIPLIER;
        }

        @Override
        public Fragment getItem(int position) {
            return HeaderImageFragment.newInstance(imageUrls.get(position % imageUrls.size()));
        }

    }

    /**
     * Fragment used for displaying category teaser images as headers of the
     * categories list.
     */
    public static class HeaderImageFragment extends BaseFragment {

        public static final String BUNDLE_KEY_IMAGE_URL = "image_url";

        private WeakReference<Bitmap> image;

        public static HeaderImageFragment newInstance(String imageUrl) {
            Bundle args = new Bundle();
            args.putString(BUNDLE_KEY_IMAGE_URL, imageUrl);
            HeaderImageFragment fragment = new HeaderImageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /*
         * Overridden Methods
         */

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            // The image fills the header pager, whose height is set from
            // CATEGORY_IMAGE_ASPECT_RATIO. CENTER_CROP fills that area without distortion.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(View.VISIBLE);

            if (getArguments().containsKey(BUNDLE_KEY_IMAGE_URL)) {
                AppLogger.debug("image URL: " + getArguments().getString(BUNDLE_KEY_IMAGE_URL));
                ImageLoader.INSTANCE.loadImageUrl(getArguments().getString(BUNDLE_KEY_IMAGE_URL), imageView);
            }

            return imageView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            if (image != null && image.get() != null) {
                if (!image.get().isRecycled()) {
                    image.get().recycle();
                }

                image.clear();
                image = null;
            }
        }

    }

}

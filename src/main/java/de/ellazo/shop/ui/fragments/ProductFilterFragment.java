/*
 * Screen for choosing product filters: it builds one tab per filter type found in the current
 * Filter or in the content wrapper, and each tab hosts a filter fragment that reports back through
 * the FilterCommunicator methods. Selected values live in a static sorted map shared by every
 * instance until resetFilter clears it. OK or Cancel hands that map to the communicator and closes
 * the screen. Tab labels double as tab tags and as keys for setSelectionText. Touch, click and
 * scroll events mostly repaint the toolbar filter button, and a tab change scrolls the tab strip
 * so the active tab is visible.
 */
package de.ellazo.shop.ui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.ContentWrapper;
import de.ellazo.shop.api.response.Filter;
import de.ellazo.shop.api.response.FilterOption;
import de.ellazo.shop.api.response.FilterValue;
import de.ellazo.shop.enumeration.FilterType;
import de.ellazo.shop.ui.fragments.filters.BaseFilterFragment;
import de.ellazo.shop.ui.fragments.filters.BrandsFilterFragment;
import de.ellazo.shop.ui.fragments.filters.ColorFilterFragment;
import de.ellazo.shop.ui.fragments.filters.FilterCommunicator;
import de.ellazo.shop.ui.fragments.filters.GenderFilterFragment;
import de.ellazo.shop.ui.fragments.filters.PriceFilterFragment;
import de.ellazo.shop.ui.views.ArrowImageButton;
import de.ellazo.shop.ui.views.ColorFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

public class ProductFilterFragment extends BaseFragment implements View.OnClickListener,
    View.OnTouchListener, TabHost.OnTabChangeListener, FilterCommunicator {

  /**
   * Argument keys: the wrapper travels as a JSON string and the filter as a Parcelable.
   */
  private static final String KEY_CONTENT_WRAPPER = "contentWrapper";
  private static final String FILTER_KEY = "categoryfilter";

  /**
   * May be null; it is set from the arguments, replaced by setResult and read by
   * CategoriesClickListener.
   */
  Filter current_filter;
  private FragmentTabHost filterTabNavigation;
  private ArrayList<FilterTab> tabKeyList;
  /**
   * Static, so selections outlive this fragment and are shared by all instances until resetFilter
   * or resetMapFilter clears them; entries are kept sorted by key.
   */
  private static final TreeMap<String, String> mSelectedFilter = new TreeMap<String, String>();
  private TextView product_filter_txt_result;
  /**
   * Running total that addResult adds to; a value of zero or less makes setResult show the
   * filter's own count instead.
   */
  private int result_count;

  /**
   * Package-visible so the listener classes can repaint it.
   */
  ArrowImageButton product_filter_toolbar_btn_filter;
  private TabWidget tw;
  private HorizontalScrollView hs;
  ContentWrapper contentWrapper;

  private View btnCategories;

  /**
   * Puts the filter and the wrapper's JSON into the arguments; onCreate reads both back from
   * there.
   */
  public static Fragment newInstance(ContentWrapper _contentWrapper, Filter _filter) {
    Bundle bundle = new Bundle(1);
    bundle.putParcelable(FILTER_KEY, _filter);
    bundle.putString(KEY_CONTENT_WRAPPER, _contentWrapper.toJsonString());
    ProductFilterFragment f = new ProductFilterFragment();
    f.setArguments(bundle);
    return f;
  }

  /**
   * Clears all static selection state: the selected colors, the shared map and the gender
   * fragment's selection.
   */
  public static void resetFilter() {
    ColorFilter.aSelectedColors.clear();
    mSelectedFilter.clear();
    GenderFilterFragment.reset();
  }

  @Override
  public boolean isInBackstack() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    current_filter = getArguments().getParcelable(FILTER_KEY);
    String wrapperJson = getArguments().getString(KEY_CONTENT_WRAPPER);
    // The wrapper is rebuilt from its JSON string rather than passed along as an object.
    contentWrapper = new ContentWrapper(wrapperJson);

  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view;
    JSONArray aFilters = contentWrapper.aFilters();

    // With no filter and no wrapper filters there is nothing to show in tabs, so the simpler
    // layout holding only the buttons is used; the tab host, tab widget, scroll view and result
    // text then stay null.
    if (current_filter == null && aFilters.length() <= 0) {
      view = inflater.inflate(R.layout.fragment_product_nofilter, container, false);
      product_filter_toolbar_btn_filter = (ArrowImageButton) view.findViewById(
          R.id.product_filter_toolbar_btn_filter);

      Button btnCancel = (Button) view.findViewById(R.id.product_filter_btn_cancel);
      Button btnOk = (Button) view.findViewById(R.id.product_filter_btn_ok);

      btnCancel.setOnClickListener(this);
      btnOk.setOnClickListener(this);
    } else {
      view = inflater.inflate(R.layout.fragment_product, container, false);
      view.setOnClickListener(this);
      product_filter_txt_result = (TextView) view.findViewById(R.id.product_filter_txt_result);
      // Shows the filter's count straight away, for example the result label followed by 42 for a
      // count of 42.
      if (current_filter != null) {
        product_filter_txt_result.setText(
            String.format("%s %d", getString(R.string.filter_result),
                current_filter.getResultCount()));
      }
      // initialize buttons
      Button btnCancel = (Button) view.findViewById(R.id.product_filter_btn_cancel);
      Button btnOk = (Button) view.findViewById(R.id.product_filter_btn_ok);
      product_filter_toolbar_btn_filter = (ArrowImageButton) view.findViewById(
          R.id.product_filter_toolbar_btn_filter);

      btnCancel.setOnClickListener(this);
      btnOk.setOnClickListener(this);

      view.setOnTouchListener(this);

      filterTabNavigation = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
      // setup has to run before setTabs adds any tab.
      filterTabNavigation.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
      filterTabNavigation.setOnTabChangedListener(this);
      filterTabNavigation.setOnTouchListener(this);
      filterTabNavigation.getTabWidget().setDividerDrawable(null);

      tw = (TabWidget) view.findViewById(android.R.id.tabs);
      // setTabs reads tw, so tw must be looked up first.
      setTabs();

      tw.setOnClickListener(new TabWidgetClickListener(this));

      // wrap the tab widget in a horizontal scroll view
      LinearLayout ll = (LinearLayout) tw.getParent();
      ll.setOnTouchListener(this);
      hs = new HorizontalScrollView(getActivity());
      hs.setLayoutParams(new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // Index 0 places the scroll view ahead of the tab content in the parent layout.
      int tabwidgetIndex = 0;

      ll.addView(hs, tabwidgetIndex);
      // The tab widget has to leave its old parent before the scroll view can take it, because a
      // view can have only one parent.
      ll.removeView(tw);
      hs.addView(tw);
      hs.setHorizontalScrollBarEnabled(false);
      hs.setSmoothScrollingEnabled(false);
      hs.setDrawingCacheEnabled(true);
      hs.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
      hs.setOnTouchListener(this);
      tw.setOnTouchListener(this);
    }

    // Both layouts must contain this button; it opens the category filter.
    btnCategories = view.findViewById(R.id.product_filter_category_button);
    btnCategories.setOnClickListener(new CategoriesClickListener(this));

    return view;
  }

  private String genderFilter() {
    return GenderFilterFragment.getSelectionString();
  }

  private String priceFilter() {
    // Returns an empty string when no price has been selected.
    return mSelectedFilter.containsKey(FilterType.PRICE.key) ?
        mSelectedFilter.get(FilterType.PRICE.key) : "";
  }

  /**
   * Turns the collection's text, such as [a, b], into a, b for the tab caption.
   */
  public String colorFilter() {
    return ColorFilter.aSelectedColors.toString().replace("[", "").replace("]", "");
  }

  /**
   * Joins the enabled values of the first manufacturer option with no separator; returns an empty
   * string when there is no filter or no such option.
   */
  public String manufactureFilter() {
    StringBuilder manufacturer = new StringBuilder();
    if (current_filter != null) {
      for (FilterOption option : current_filter.getOptions()) {
        if (option.getType().equals(FilterType.MANUFACTURER.key)) {
          for (FilterValue value : option.getValues()) {
            if (value.isEnabled()) {
              manufacturer.append(value.getValue());
            }
          }
          return manufacturer.toString();
        }
      }
    }
    return "";
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes each tab caption from the current selections every time the screen resumes.
    setSelectionText(FilterType.MANUFACTURER.label, manufactureFilter());
    setSelectionText(FilterType.GENDER.label, genderFilter());
    setSelectionText(FilterType.PRICE.label, priceFilter());
    setSelectionText(FilterType.COLOR.label, colorFilter());

    // The category button is disabled and dimmed to half opacity when the wrapper has no
    // categories.
    if (contentWrapper.containsCategories()) {
      btnCategories.setEnabled(true);
      btnCategories.setAlpha(1.0f);
    } else {
      btnCategories.setEnabled(false);
      btnCategories.setAlpha(0.5f);
    }
  }

  @Override
  public NavOverlayDisplay navOverlayDisplay() {
    return NavOverlayDisplay.SHOW_NONE;
  }


  @Override
  public void resetMapFilter() {
    // Besides clearing the static selections, this restores the current price range to the
    // filter's full range.
    resetFilter();
    if (current_filter != null) {
      current_filter.setCurrentPriceRangePair(current_filter.getPriceRangePair());
    }
  }

  @Override
  public void addFilterToMap(String key, String value) {

    mSelectedFilter.put(key, value);
  }

  @Override
  public void removeFilterFromMap(String key) {

    mSelectedFilter.remove(key);
  }

  @Override
  public String getFilterFromMap(String key) {
    return mSelectedFilter.get(key);
  }

  private void setTabs() {
    tabKeyList = new ArrayList<>();
    Map<String, JSONArray> filters = contentWrapper.getFilter();
    List<String> aFilterTypes = new ArrayList<>();

    // Types come from the filter's options, plus price when the filter has a price range; without
    // a filter they come from the wrapper's filter keys.
    if (current_filter != null) {
      for (int i = 0; i < current_filter.getOptions().size(); i++) {
        aFilterTypes.add(current_filter.getOptions().get(i).getType());
      }
      if (current_filter.getPriceRangePair() != null) {
        aFilterTypes.add(FilterType.PRICE.key);
      }
    } else {
      for (String key : filters.keySet()) {
        aFilterTypes.add(key);
      }
    }

    // Tabs always appear in the order gender, price, color, manufacturer, whatever order the types
    // arrived in, and each type gets at most one tab.
    if (aFilterTypes.contains(FilterType.GENDER.key)) {
      tabKeyList.add(
          new FilterTab(this, FilterType.GENDER.label, GenderFilterFragment.class));
    }
    if (aFilterTypes.contains(FilterType.PRICE.key)) {
      tabKeyList.add(new FilterTab(this, FilterType.PRICE.label, PriceFilterFragment.class));
    }
    if (aFilterTypes.contains(FilterType.COLOR.key)) {
      tabKeyList.add(new FilterTab(this, FilterType.COLOR.label, ColorFilterFragment.class));
    }
    if (aFilterTypes.contains(FilterType.MANUFACTURER.key)) {
      tabKeyList.add(
          new FilterTab(this, FilterType.MANUFACTURER.label, BrandsFilterFragment.class));
    }

    for (FilterTab tab : tabKeyList) {
      addTab(tab.key, tab.baseFilterFragmentClass);
    }

    for (int i = 0; i < tabKeyList.size(); i++) {
      filterTabNavigation.setCurrentTab(i);
    }

    filterTabNavigation.setCurrentTab(0);

    for (int i = 0; i < tw.getChildCount(); i++) {
      tw.getChildAt(i).setOnTouchListener(this);
    }
  }

  //Add Tab to Tabwidget
  private void addTab(String type, Class<? extends BaseFilterFragment> _class) {
    // The label becomes the tab tag and the indicator text, and getIndexFromTab later uses it as
    // the key for setSelectionText.
    TabHost.TabSpec spec = filterTabNavigation.newTabSpec(type);

    View tabIndicator = LayoutInflater.from(getActivity())
        .inflate(R.layout.tab_indicator_filter, tw, false);
    TextView txtView = (TextView) tabIndicator.findViewById(R.id.textview);
    txtView.setText(type);

    spec.setIndicator(tabIndicator);
    tabIndicator.setOnTouchListener(this);

    // Each tab fragment receives the filter, if there is one, and the wrapper JSON as its
    // arguments.
    Bundle b = new Bundle(1);

    if (current_filter != null) {
      b.putParcelable("current_filter", current_filter);
    }
    b.putString("KEY_CONTENT_WRAPPER", contentWrapper.toJsonString());
    filterTabNavigation.addTab(spec, _class, b);
  }

  @Override
  public void onTabChanged(String tabname) {
    getChildFragmentManager().findFragmentByTag(tabname);
    product_filter_toolbar_btn_filter.invalidate();

    // Measures how much of the active tab is visible inside the scroll view, in the tab's own
    // coordinates.
    View tabWidgetActiveChild = filterTabNavigation.getTabWidget()
        .getChildAt(filterTabNavigation.getCurrentTab());
    Rect scrollBounds = new Rect();
    tabWidgetActiveChild.getLocalVisibleRect(scrollBounds);

    // When the left edge is clipped, scrolls left by the hidden amount.
    if (scrollBounds.left != 0) {
      hs.scrollBy(-scrollBounds.left, 0);
    }

    // When the right edge is clipped, scrolls right by the hidden part plus half a tab; for
    // example, a width of 200 with a visible right of 120 scrolls 80 + 100 = 180 pixels.
    if (scrollBounds.right != tabWidgetActiveChild.getWidth()) {
      hs.scrollBy(
          tabWidgetActiveChild.getWidth() - scrollBounds.right + tabWidgetActiveChild.getWidth()
              / 2, 0);
    }

    product_filter_toolbar_btn_filter.invalidate();
  }

  @Override
  public void setSelectionText(String _type, String _selectedValue) {
    // In the no-filter layout the tab host is null, so only the button gets repainted.
    if (filterTabNavigation != null && filterTabNavigation.getTabWidget() != null) {
      // getIndexFromTab returns -1 for an unknown label, and getChildAt then returns null, so the
      // caption is skipped.
      View tabChild = filterTabNavigation.getTabWidget().getChildAt(getIndexFromTab(_type));
      if (tabChild != null) {
        TextView textView = (TextView) tabChild.findViewById(R.id.textview_selection);
        textView.setText(_selectedValue);
      }
    }
    product_filter_toolbar_btn_filter.invalidate();
  }

  @Override
  public void addResult(int _resultCount, Filter _filter) {
    // Adds to the running total; for example, a total of 10 followed by addResult(5) shows 15.
    setResult(result_count + _resultCount, _filter);
  }

  @Override
  public void setResult(int _resultCount, Filter _filter) {
    current_filter = _filter;
    result_count = _resultCount;
    // A total of zero or less falls back to the filter's own count, so _filter must be non-null in
    // that case.
    int displayCount = result_count <= 0 ? current_filter.getResultCount() : _resultCount;

    product_filter_txt_result.setText(
        String.format("%s %d", getString(R.string.filter_result), displayCount));
  }

  @Override
  public void updateView() {
    product_filter_toolbar_btn_filter.invalidate();
  }

  /**
   * Compares labels case-insensitively and returns the first match, or -1 when none matches.
   */
  private int getIndexFromTab(String _type) {
    for (int i = 0; i < tabKeyList.size(); i++) {
      FilterTab curKey = tabKeyList.get(i);
      if (curKey.key.equalsIgnoreCase(_type)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    product_filter_toolbar_btn_filter.invalidate();

    // Only touches on the scroll view register the scroll listener.
    if (v.getId() == hs.getId()) {
      ViewTreeObserver vto = hs.getViewTreeObserver();
      // registered once: a repeated touch replaces the earlier registration
      vto.removeOnScrollChangedListener(onScrollChangedListener);
      vto.addOnScrollChangedListener(
          onScrollChangedListener);

    }

    product_filter_toolbar_btn_filter.invalidate();
    // Returning false leaves the touch unconsumed, so scrolling and tab taps carry on normally.
    return false;
  }

  /**
   * Field initialisers run when the fragment is constructed, so this is already set before any
   * touch arrives.
   */
  final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ToolbarScrollChangedListener(
      this);

  @Override
  public void onDetach() {
    // Zeroes the filter's result count before handing the filter back to the communicator.
    if (current_filter != null) {
      current_filter.setResultCount(0);
    }
    getCommunicator().setCurrentFilter(current_filter);
    super.onDetach();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Cancel has no break: after clearing everything it falls through to the OK path, so the
      // cleared map is sent back and the screen closes.
      case R.id.product_filter_btn_cancel:
        resetAllFilter();
      case R.id.product_filter_btn_ok:
        getCommunicator().setSelectionFilter(mSelectedFilter);
        getActivity().onBackPressed();
        break;
    }
    product_filter_toolbar_btn_filter.invalidate();
  }

  /**
   * Clears the map and the colors, disables every value of every option and restores the full
   * price range.
   */
  private void resetAllFilter() {
    resetMapFilter();
    ColorFilter.resetColorFilter();
    if (current_filter != null) {
      for (FilterOption option : current_filter.getOptions()) {
        for (FilterValue value : option.getValues()) {
          value.setEnabled(false);
        }
      }
      current_filter.setCurrentPriceRangePair(current_filter.getPriceRangePair());
    }
  }
}

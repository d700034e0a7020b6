/*
 * Robolectric tests that drive MainActivity's product-list screens through their own views. They
 * cover a category collection opened from a home banner, search results, a row's detail page,
 * swipe-to-favourite, the filter tabs, and the category filter of a search. The static helpers are
 * shared, and ShopTest calls loaded as well. openCollection and loaded find the current content
 * fragment via AppRun.content and wait until it has a view. row, text, touch, tab and brand read
 * views or press them as a user would. Each test starts its own activity with AppRun.start, so
 * only state the app itself keeps, such as preferences, carries between tests.
 */
package de.ellazo.shop.ui.fragments;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.api.response.FilterValue;
import de.ellazo.shop.ui.fragments.category.CategoryFragment;
import de.ellazo.shop.ui.adapter.filter.ProductFilterBrandsListAdapter;
import de.ellazo.shop.ui.fragments.filters.ColorFilterFragment;
import de.ellazo.shop.ui.views.AlphabetIndexer;
import de.ellazo.shop.ui.views.ProductListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * RealTabHost and RealTabSpec take the place of the default TabHost shadows; as they declare no
 * shadow methods, calls reach the framework TabHost code, so the filter fragment builds real tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ListsTest.RealTabHost.class, ListsTest.RealTabSpec.class})
public class ListsTest {
	/** Robolectric's ShadowTabHost finds the TabWidget only in an attached activity and keeps tabs out of it; the real TabHost runs instead. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Paired with RealTabHost so the tab specs built by the filter fragment also run unshadowed.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Taps the collection's filter button and waits until the content fragment is a
	// ProductFilterFragment with a view; settle lets pending work run before the caller reads its
	// tabs.
	static ProductFilterFragment openFilter(MainActivity a, ProductFragment f) throws Exception {
		f.getView().findViewById(R.id.productCollectionBtnFilter).performClick();
		AppRun.waitFor(() -> AppRun.content(a) instanceof ProductFilterFragment && AppRun.content(a).getView() != null);
		AppRun.settle();
		return (ProductFilterFragment) AppRun.content(a);
	}

	/** Selects a tab as the user does and returns its page. */
	static View tab(ProductFilterFragment p, int index) throws Exception {
		((TabWidget) p.getView().findViewById(android.R.id.tabs)).getChildAt(index).performClick();
		AppRun.settle();
		// The page is read from the filter's child fragment manager at the tabcontent container,
		// so it is whatever fragment the click just put there; settle above lets that transaction
		// run first.
		return p.getChildFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
	}

	// Clicks each flat row whose item is a FilterValue whose value equals name; group rows fail
	// the instanceof check and are skipped, and a name found in no row clicks nothing.
	static void brand(View page, String name) {
		ExpandableListView list = page.findViewById(R.id.lv_filter_expandable);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof FilterValue && name.equals(((FilterValue) list.getItemAtPosition(i)).getValue())) {
				list.performItemClick(null, i, 0);
			}
		}
	}

	/** The home banner of category 2110 (Damen/Laufschuhe, 31 products) opens its collection. */
	static ProductFragment openCollection(MainActivity a) throws Exception {
		// The banner lives among the child fragments of the home content fragment and may be added
		// later, hence the wait.
		FragmentManager fm = AppRun.content(a).getChildFragmentManager();
		AppRun.waitFor(() -> banner(fm) != null);
		// If the banner's root has no click listener, its first child is clicked instead, which
		// requires the root to be a ViewGroup.
		View v = banner(fm).getView();
		(v.hasOnClickListeners() ? v : ((ViewGroup) v).getChildAt(0)).performClick();
		return loaded(a, ProductFragment.class);
	}

	// Returns the content fragment once it is of the requested type, has a view and has a non-null
	// contentWrapper; the short-circuit && makes the cast in the lambda run only after isInstance
	// held.
	static <T extends ProductFragment> T loaded(MainActivity a, Class<T> type) throws Exception {
		AppRun.waitFor(() -> type.isInstance(AppRun.content(a)) && AppRun.content(a).getView() != null
				&& ((ProductFragment) AppRun.content(a)).contentWrapper != null);
		return type.cast(AppRun.content(a));
	}

	private static Fragment banner(FragmentManager fm) {
		// getFragments is treated as possibly null; the empty list then lets the method return
		// null so the waitFor in openCollection keeps polling.
		for (Fragment f : fm.getFragments() == null ? List.<Fragment>of() : fm.getFragments()) {
			if (f instanceof ImageDisplayFragment && "2110".equals(f.getArguments().getString(ImageDisplayFragment.KEY_CATEGORY_ID))) {
				return f;
			}
		}
		return null;
	}

	// Throws ClassCastException if the view is not a TextView and NullPointerException if id is
	// absent under root.
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// Builds a fresh row from the adapter with no convertView, so each call reflects the adapter's
	// current data rather than an on-screen row; the swipe test relies on this to see a row bound
	// anew.
	static ProductListItem row(ProductFragment f, int position) {
		AbsListView list = f.getView().findViewById(R.id.productCollectionListView);
		return (ProductListItem) f.currentAdapter.getView(position, null, list);
	}

	// Sends DOWN, two MOVEs and UP at y 20 over 120 ms of event time; the MOVEs go through the
	// midpoint, e.g. 150 to 300 passes x 225, and equal fromX and toX send only DOWN and UP, a
	// tap.
	static void touch(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		if (fromX != toX) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	@Test
	public void categoryCollectionPagesAndSwitches() throws Exception {
		MainActivity a = AppRun.start().get();
		ProductFragment f = openCollection(a);
		View root = f.getView();
		// The category holds 31 products but the first page shows 25 of them.
		assertEquals("31 Artikel", text(root, R.id.productCollectionTxtNumResults));
		assertEquals(25, f.currentAdapter.getCount());
		ProductListItem row = row(f, 0);
		assertEquals("Glide Laufschuh 101", text(row, R.id.collection_merkliste_text_manufacturer));
		assertTrue(text(row, R.id.collection_merkliste_text_current_price).startsWith("74"));
		assertEquals(2, ((AbsListView) row.findViewById(R.id.collection_merkliste_all_colors_scroll_layout)).getAdapter().getCount());

		// scrolling to the end loads page 2
		AbsListView list = root.findViewById(R.id.productCollectionListView);
		// The adapter's scroll callbacks are called directly: a touch-scroll state first, then
		// first visible 20 with 5 visible of 25 total, so 20 + 5 reaches the end and page 2 brings
		// the count to 25 + 6 = 31.
		f.currentAdapter.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		f.currentAdapter.onScroll(list, 20, 5, 25);
		AppRun.waitFor(() -> f.currentAdapter.getCount() == 31);

		// One press switches to grid; the tag says so and the ViewSwitcher's current list uses the
		// same adapter instance.
		root.findViewById(R.id.productCollectionBtnSwitcher).performClick();
		assertEquals("grid", root.findViewById(R.id.productCollectionBtnSwitcher).getTag());
		assertSame(f.currentAdapter, ((AbsListView) ((ViewSwitcher) root.findViewById(R.id.productCollectionSwitcher)).getCurrentView()).getAdapter());
	}

	/** Types term into the action bar's search and submits it with the keyboard's search action. */
	private static void search(MainActivity a, String term) throws InterruptedException {
		// Opens the search bar and settles so the EditText exists; onEditorAction with
		// IME_ACTION_SEARCH submits without a key event.
		a.toggleSearchBar(null);
		AppRun.settle();
		EditText input = a.findViewById(R.id.searchbarEditText);
		input.setText(term);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchShowsResultsOrTheEmptyMessage() throws Exception {
		MainActivity a = AppRun.start().get();
		search(a, "jacke nordkap");
		SearchResultFragment f = loaded(a, SearchResultFragment.class);
		assertTrue(f.currentAdapter.getCount() > 0);
		// The count line must match the adapter's size, and the empty message stays hidden when
		// there are hits.
		assertEquals(f.currentAdapter.getCount() + " Artikel", text(f.getView(), R.id.productCollectionTxtNumResults));
		assertEquals(View.GONE, f.getView().findViewById(R.id.productCollectionEmptyMessage).getVisibility());

		// A term with no hits; the wait holds until the new SearchResultFragment shows its empty
		// message, which must quote the term.
		search(a, "Zylinder Ü");
		AppRun.waitFor(() -> AppRun.content(a) instanceof SearchResultFragment && AppRun.content(a).getView() != null
				&& AppRun.content(a).getView().findViewById(R.id.productCollectionEmptyMessage).getVisibility() == View.VISIBLE);
		assertTrue(text(AppRun.content(a).getView(), R.id.productCollectionEmptyMessage).contains("Zylinder Ü"));
		// no hits: no range filters, and the filter is kept all the same
		assertEquals(0, ((SearchResultFragment) AppRun.content(a)).filter.getResultCount());

		// Toggling the bar open again and pressing abort must remove the searchBar fragment.
		a.toggleSearchBar(null);
		AppRun.settle();
		a.findViewById(R.id.searchbarBtnAbort).performClick();
		AppRun.settle();
		assertNull(a.getSupportFragmentManager().findFragmentById(R.id.searchBar));
	}

	@Test
	public void rowTapOpensTheDetailPage() throws Exception {
		MainActivity a = AppRun.start().get();
		ProductFragment f = openCollection(a);
		// The style id and the first space-separated token of the row's price are taken before the
		// tap, to compare with the detail page.
		String styleId = f.currentAdapter.getItem(1).getStyleId();
		String price = text(row(f, 1), R.id.collection_merkliste_text_current_price).split(" ")[0];
		// Equal start and end x makes this a tap at x 200.
		touch(row(f, 1), 200, 200);
		AppRun.waitFor(() -> AppRun.content(a) instanceof ProductDetailsFragment && AppRun.content(a).getView() != null
				&& text(AppRun.content(a).getView(), R.id.txt_prod_detail_product_name).length() > 0);
		assertEquals(styleId, AppRun.content(a).getArguments().getString("style_id"));
		// the row and its detail page show the same price
		assertTrue(price, text(AppRun.content(a).getView(), R.id.txt_prod_detail_dynamic_price).contains(price));
	}

	@Test
	public void swipeAddsToFavouritesWithTheOneTimeClue() throws Exception {
		MainActivity a = AppRun.start().get();
		// Clearing the preferences makes the one-time swipe clue due again; opening the collection
		// shows it and stores the flag as false.
		a.getSharedPreferences(a.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit().clear().commit();
		ProductFragment f = openCollection(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.userClue).getVisibility());
		assertFalse(a.getSharedPreferences(a.getString(R.string.preferences_name), Context.MODE_PRIVATE)
				.getBoolean("PREFERENCES_KEY_SWIPE_TO_ADD_TO_MERKZETTEL", true));

		ProductListItem row = row(f, 2);
		// A rightward swipe from 150 to 300 reveals the favourite check box; ticking it adds the
		// style through daoFavorites, which is polled.
		touch(row, 150, 300);
		assertEquals(View.VISIBLE, row.collection_fav_check_box.getVisibility());
		row.collection_fav_check_box.performClick();
		String styleId = row.getStyleId();
		AppRun.waitFor(() -> a.daoFavorites().isStyleInFavorites(styleId));
		assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_product_collection_box_02_fav_star_orange).getVisibility());

		// shown again, the row carries the star and the ticked box; unticking takes it off the favourites
		row = row(f, 2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_product_collection_box_02_fav_star_orange).getVisibility());
		assertTrue(row.collection_fav_check_box.isChecked());
		touch(row, 150, 300);
		row.collection_fav_check_box.performClick();
		AppRun.waitFor(() -> !a.daoFavorites().isStyleInFavorites(styleId));
		row = row(f, 2);
		assertEquals(View.GONE, row.findViewById(R.id.fragment_product_collection_box_02_fav_star_orange).getVisibility());
		assertFalse(row.collection_fav_check_box.isChecked());
	}

	@Test
	public void filterTabsNarrowTheCollectionAndCancelClearsThem() throws Exception {
		MainActivity a = AppRun.start().get();
		ProductFragment f = openCollection(a);
		ProductFilterFragment p = openFilter(a, f);
		TabWidget tabs = p.getView().findViewById(android.R.id.tabs);
		// The filter has four tabs, Geschlecht first, and each tab's textview_selection echoes
		// what was chosen on its page.
		assertEquals(4, tabs.getTabCount());
		assertEquals("Geschlecht", text(tabs.getChildAt(0), R.id.textview));

		tab(p, 0).findViewById(R.id.viewFilterGenderFemaleContainer).performClick();
		assertEquals("Damen", text(tabs.getChildAt(0), R.id.textview_selection));

		View page = tab(p, 3);
		View decor = a.getWindow().getDecorView();
		// The decor is measured and laid out at 480 by 800 so the brand list and the letter strip
		// get real heights.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ExpandableListView brands = page.findViewById(R.id.lv_filter_expandable);
		assertTrue(brands.getChildAt(0).getHeight() * 5 < brands.getHeight());
		// a touch picks the letter row under it, and below the strip the last letter
		AlphabetIndexer letters = page.findViewById(R.id.ll_alphabet_shortcuts);
		// rows is the number of brand groups; the strip's height is split into that many equal
		// bands.
		int rows = ((ProductFilterBrandsListAdapter) brands.getExpandableListAdapter()).getGroups().length;
		List<Integer> picked = new ArrayList<>();
		letters.setOnScrollListener(new AlphabetIndexer.OnScrollIndexListener() {
			public void scrollToGroup(int pos) {
				picked.add(pos);
			}

			public void scrollBy(int value) {
			}
		});
		// For example, a 400 px strip with 20 groups gives 20 px bands; y 16 (0.8 of the first
		// band) picks group 0, and a move 30 px below the strip picks the last group, rows - 1.
		float row = (float) letters.getHeight() / rows;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, row * 0.8f, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, letters.getHeight() + 30, 0));
		assertEquals(List.of(0, rows - 1), picked);
		// settle between the two brand clicks lets the first selection be handled before the list
		// is walked again.
		brand(page, "Kobold");
		AppRun.settle();
		brand(page, "Nordkap");
		assertEquals("Kobold, Nordkap", text(tabs.getChildAt(3), R.id.textview_selection));
		assertEquals("Ergebnisse: 10", text(p.getView(), R.id.product_filter_txt_result));

		tab(p, 2);
		((ColorFilterFragment) p.getChildFragmentManager().findFragmentById(android.R.id.tabcontent)).onTouchColor(4);
		assertEquals("rot", text(tabs.getChildAt(2), R.id.textview_selection));

		page = tab(p, 1);
		((EditText) page.findViewById(R.id.fragment_filter_price_from_text)).setText("50");
		EditText to = page.findViewById(R.id.fragment_filter_price_to_text);
		to.setText("150");
		page.findViewById(R.id.fragment_filter_price_cb_rebate_only).performClick();
		// The DONE action applies the price range, which the tab then shows as "50 - 150".
		to.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("50 - 150", text(tabs.getChildAt(1), R.id.textview_selection));

		// OK reloads the collection with all four filters, leaving 2 products with S104 first.
		p.getView().findViewById(R.id.product_filter_btn_ok).performClick();
		ProductFragment g = loaded(a, ProductFragment.class);
		AppRun.waitFor(() -> "2 Artikel".equals(text(g.getView(), R.id.productCollectionTxtNumResults)));
		assertEquals("S104", g.currentAdapter.getItem(0).getStyleId());

		// Cancel on a fresh filter screen clears the filters, and the collection returns to all
		// 31.
		openFilter(a, g).getView().findViewById(R.id.product_filter_btn_cancel).performClick();
		ProductFragment h = loaded(a, ProductFragment.class);
		AppRun.waitFor(() -> "31 Artikel".equals(text(h.getView(), R.id.productCollectionTxtNumResults)));
	}

	@Test
	public void categoryFilterReloadsWithTheChosenSubGenre() throws Exception {
		MainActivity a = AppRun.start().get();
		search(a, "nordkap");
		SearchResultFragment f = loaded(a, SearchResultFragment.class);
		// The unfiltered count, so the reload below can be told apart by having fewer.
		int all = f.contentWrapper.count();
		f.getView().findViewById(R.id.productCollectionBtnCategory).performClick();
		AppRun.waitFor(() -> AppRun.content(a) instanceof CategoryFragment && AppRun.content(a).getView() != null);
		ExpandableListView list = AppRun.content(a).getView().findViewById(R.id.expandableLstCategories);
		// After expanding group 0, flat position 1 is its first child.
		list.expandGroup(0);
		AppRun.settle();
		list.performItemClick(null, 1, 0);
		// getChildView builds a fresh view of child (0, 0); its occurrence text is the expected
		// new count and its second button applies the sub-genre.
		View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		String occurrence = text(child, R.id.category_exp_list_child_occurrence);
		child.findViewById(R.id.category_exp_list_event_button2).performClick();
		SearchResultFragment g = loaded(a, SearchResultFragment.class);
		// The wait holds until the reloaded search has fewer results; the filter map must then
		// carry genreAndSubGenre.
		AppRun.waitFor(() -> g.contentWrapper != null && g.contentWrapper.count() < all);
		assertEquals(occurrence + " Artikel", text(g.getView(), R.id.productCollectionTxtNumResults));
		assertTrue(g.mFilter.containsKey("genreAndSubGenre"));
	}
}

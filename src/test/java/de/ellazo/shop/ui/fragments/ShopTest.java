/*
 * Robolectric tests of the shop home reached from the drawer or the home tile. They cover the tab
 * pager and header-image pager, which wrap round the meta categories and move in step, plus the
 * expandable category list, lazily loaded groups, top-seller pages, saved page and group, the
 * offline dialog, and an ApiClient call to an https origin. openShop sets the fields activity,
 * shop, tabs, images and list, which every helper reads, so each test runs it first. layout()
 * measures the decor at 480 by 3000 and settles, and it is called after each page or group change
 * so rows and pager children exist to be read.
 */
package de.ellazo.shop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.response.Category;
import de.ellazo.shop.api.response.CategoryChild;
import de.ellazo.shop.ui.adapter.ProductCategoriesAdapter;
import de.ellazo.shop.ui.adapter.ProductPageAdapter;
import de.ellazo.standin.StandInServer;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop home (drawer SHOP): category tabs, header images, category list, top sellers. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Set by openShop for the current test; null before it runs.
	 */
	private MainActivity activity;
	private ShopHomeFragment shop;
	private ViewPager tabs;
	private ViewPager images;
	private ExpandableListView list;

	private void openShop() throws Exception {
		openShop(false);
	}

	/** Opens the shop from the drawer's SHOP row (or the home Shop tile) and waits until the tree shows. */
	private void openShop(boolean tile) throws Exception {
		activity = AppRun.start().get();
		if (tile) {
			AppRun.content(activity).getView().findViewById(R.id.home_screen_tile_1_shop).performClick();
		} else {
			ListView drawer = (ListView) activity.findViewById(R.id.navigation_items);
			// Position 1 of the drawer list is the SHOP row.
			drawer.performItemClick(null, 1, 1);
		}
		// The wait holds until shop.metas is set, which signals the navigation tree has arrived.
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ShopHomeFragment
				&& ((ShopHomeFragment) AppRun.content(activity)).metas != null);
		shop = (ShopHomeFragment) AppRun.content(activity);
		tabs = (ViewPager) shop.getView().findViewById(R.id.sc_shop_home_pager);
		images = (ViewPager) shop.getView().findViewById(R.id.sc_shop_home_header_pager);
		list = shop.categoriesExpListView;
		layout();
	}

	/** Lays the screen out tall enough that the list shows its header and footer. */
	private void layout() throws Exception {
		// The 3000 px height lets the list lay out every group row plus its header and footer.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 3000);
		AppRun.settle();
	}

	/**
	 * Name of group i in the list's current adapter; throws if the group is not a Category.
	 */
	private String group(int i) {
		return ((Category) list.getExpandableListAdapter().getGroup(i)).getName();
	}

	/** Swipes the tab strip one page on, to Damen when Home shows. */
	private void swipeToDamen() throws Exception {
		// setCurrentItem without smooth scrolling switches at once; Damen's first group is Schuhe.
		tabs.setCurrentItem(tabs.getCurrentItem() + 1, false);
		layout();
		assertEquals("Schuhe", group(0));
	}

	/**
	 * Waits until the top-seller pager exists with an adapter, then lays out so its pages have
	 * children.
	 */
	private ViewPager topSellerPages() throws Exception {
		AppRun.waitFor(() -> {
			ViewPager p = (ViewPager) shop.getView().findViewById(R.id.sc_shop_home_top_seller_view_pager);
			return p != null && p.getAdapter() != null;
		});
		layout();
		return (ViewPager) shop.getView().findViewById(R.id.sc_shop_home_top_seller_view_pager);
	}

	/** The page the pager shows (its children are not kept in page order). */
	private static View shown(ViewPager pages) {
		// A page is shown when its left edge equals the pager's scrollX; with no match the result
		// is null.
		View page = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				page = pages.getChildAt(i);
			}
		}
		return page;
	}

	private void clickGroup(int g) throws Exception {
		// performItemClick needs the group's flat position, found from its packed position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
		layout();
	}

	@Test
	public void openShowsMetaCategoriesAsTabsWithImagesInStep() throws Exception {
		openShop();
		// 4 meta categories times 200 gives 800 pages, so the pager can wrap round by index.
		assertEquals(4 * 200, tabs.getAdapter().getCount());
		String[] order = {"HOME", "DAMEN", "KINDER", "HERREN"};
		for (int i = 0; i < 4; i++) {
			assertEquals(order[i], tabs.getAdapter().getPageTitle(i));
		}
		// onStart, after the tree arrived, shows the first meta category.
		assertEquals(0, shop.currentlySelectedPage);
		// Current item mod 4 is 0 (HOME), and the image pager sits on the same index.
		assertEquals(0, tabs.getCurrentItem() % 4);
		assertEquals(tabs.getCurrentItem(), images.getCurrentItem());
		assertEquals("Neuheiten", group(0));
		Fragment header = ((ShopHomeFragment.HeaderImageViewPageAdapter) images.getAdapter()).getItem(images.getCurrentItem());
		assertEquals(StandInServer.start().url() + "/shopping_app/home.png",
				header.getArguments().getString(ShopHomeFragment.HeaderImageFragment.BUNDLE_KEY_IMAGE_URL));
	}

	@Test
	public void switchingPageShowsItsCategoriesAndLoadsItsTopSellers() throws Exception {
		openShop();
		swipeToDamen();
		assertEquals(1, shop.currentlySelectedPage);
		assertEquals(tabs.getCurrentItem(), images.getCurrentItem());
		assertEquals("Bekleidung", group(1));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("S100", ((ProductPageAdapter) topSellerPages().getAdapter()).getElement(0).styleId());

		// Moving the image pager two on from Damen (1) gives page 3, and the tab pager must
		// follow.
		images.setCurrentItem(images.getCurrentItem() + 2, false);
		layout();
		assertEquals(3, shop.currentlySelectedPage);
		assertEquals(images.getCurrentItem(), tabs.getCurrentItem());
	}

	@Test
	public void onePageBackFromHomeGoesRoundToHerren() throws Exception {
		openShop();
		// One back from HOME: 0 - 1 wraps to meta 3, HERREN, whose first group has id 4100.
		tabs.setCurrentItem(tabs.getCurrentItem() - 1, false);
		layout();
		assertEquals(3, shop.currentlySelectedPage);
		assertEquals("HERREN", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
		assertEquals(tabs.getCurrentItem(), images.getCurrentItem());
		assertEquals("4100", ((Category) list.getExpandableListAdapter().getGroup(0)).getCategoryId());
		assertEquals("Bekleidung", group(1));
	}

	@Test
	public void expandingGroupShowsChildrenAndKeepsOneGroupExpanded() throws Exception {
		openShop();
		swipeToDamen();
		clickGroup(0);
		assertTrue(list.isGroupExpanded(0));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("Laufschuhe", ((CategoryChild) list.getExpandableListAdapter().getChild(0, 0)).getName());

		// Group 1's children load later, so the wait comes first; then only group 1 stays
		// expanded.
		clickGroup(1);
		AppRun.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) > 0);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
		assertEquals(1, shop.currentlySelectedGroup);
	}

	@Test
	public void treeArrivingAfterStartShowsTheSavedPageAndGroup() throws Exception {
		openShop();
		swipeToDamen();
		clickGroup(0);
		// State is saved with Damen and group 0 expanded; moving on collapses it, and the
		// redelivered tree must restore page 1 with group 0 expanded.
		shop.onSaveInstanceState(new Bundle());
		tabs.setCurrentItem(tabs.getCurrentItem() + 1, false);
		assertFalse(list.isGroupExpanded(0));
		activity.getNavigationTree(shop);
		assertEquals(1, shop.currentlySelectedPage);
		assertEquals("Schuhe", group(0));
		assertTrue(list.isGroupExpanded(0));
	}

	@Test
	public void browsePageListsItsMetaCategorysGroups() throws Exception {
		openShop();
		// metas.get(1) is Damen, so its browse page lists Schuhe and Bekleidung.
		BrowsePagerFragment page = BrowsePagerFragment.newInstance(shop.metas.get(1));
		activity.showNextFragment(page);
		AppRun.waitFor(() -> page.getView() != null);
		assertEquals(2, page.category_list.getExpandableListAdapter().getGroupCount());
		assertEquals("Schuhe", ((Category) page.category_list.getExpandableListAdapter().getGroup(0)).getName());
	}

	@Test
	public void groupWithoutChildrenLoadsThemOnceFromTheServer() throws Exception {
		openShop();
		swipeToDamen();
		ProductCategoriesAdapter adapter = (ProductCategoriesAdapter) list.getExpandableListAdapter();
		// The Bekleidung row is found by its tag; its loader shows while the group has no children
		// and hides once 3 arrive.
		View bar = list.findViewWithTag("Bekleidung").findViewById(R.id.commons_progress_category_loader);
		assertEquals(0, adapter.getChildrenCount(1));
		assertEquals(View.VISIBLE, bar.getVisibility());
		AppRun.waitFor(() -> adapter.getChildrenCount(1) == 3);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("2210", adapter.getCategoryChild(1, 0).getCategoryId());
		assertEquals("Hosen", adapter.getCategoryChild(1, 1).getName());

		// a loaded child opens a collection of its own kind
		clickGroup(1);
		// Child (1, 1) is Hosen; every product in the opened collection must have "Hose" in its
		// name.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
		ProductFragment hosen = ListsTest.loaded(activity, ProductFragment.class);
		assertTrue(hosen.currentAdapter.getCount() > 0);
		for (int i = 0; i < hosen.currentAdapter.getCount(); i++) {
			assertTrue(hosen.currentAdapter.getItem(i).strName().contains("Hose"));
		}
	}

	@Test
	public void tappingChildSetsBreadcrumbAndOpensItsCollection() throws Exception {
		openShop();
		swipeToDamen();
		clickGroup(0);
		// Child (0, 1) is Trailschuhe; the breadcrumb becomes Damen, Schuhe, Trailschuhe with
		// category id 2120.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ProductFragment);
		assertEquals("Damen", activity.getCategories()[0]);
		assertEquals("Schuhe", activity.getCategories()[1]);
		assertEquals("Trailschuhe", activity.getCategories()[2]);
		assertEquals("2120", activity.getCategoryId());
	}

	@Test
	public void topSellersShowThreePerPageWithPricesAndOpenTheirDetail() throws Exception {
		openShop();
		swipeToDamen();
		ViewPager pages = topSellerPages();
		View page = shown(pages);
		TextView price = (TextView) page.findViewById(R.id.topSellerPriceText1);
		TextView old = (TextView) page.findViewById(R.id.topSellerOldPriceText1);
		// Expected prices are formatted with two decimals and a trailing space; an old price is
		// struck through, and an item without one has empty text.
		assertEquals(String.format("%.2f ", 89.95), price.getText().toString());
		assertEquals(String.format("%.2f ", 119.95), old.getText().toString());
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("", ((TextView) page.findViewById(R.id.topSellerOldPriceText2)).getText().toString());

		// Damen has six marked products, best sold first: the second page holds the last three.
		pages.setCurrentItem(1, false);
		layout();
		View second = shown(pages);
		assertEquals(String.format("%.2f ", 44.95), ((TextView) second.findViewById(R.id.topSellerPriceText3)).getText().toString());

		page.findViewById(R.id.topSellerImage1).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ProductDetailsFragment);
	}

	@Test
	public void goToPageKeepsBothPagersOnTheCategoryAwayFromTheEnds() throws Exception {
		// goToPage returns the meta index: 799 gives 3 with both pagers at 399 (399 mod 4 = 3), 0
		// gives 0 at 400, and 6 gives 2 and stays at 6.
		openShop(true);
		assertEquals(3, shop.goToPage(799));
		assertEquals(399, tabs.getCurrentItem());
		assertEquals(399, images.getCurrentItem());
		assertEquals("Schuhe", group(0));
		assertEquals(0, shop.goToPage(0));
		assertEquals(400, tabs.getCurrentItem());
		assertEquals(400, images.getCurrentItem());
		assertEquals(2, shop.goToPage(6));
		assertEquals(6, tabs.getCurrentItem());
	}

	@Test
	public void offlineShowsNoNetworkDialogOnce() throws Exception {
		activity = AppRun.start().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening the shop shows the couldNotConnectToServer dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_items);
		drawer.performItemClick(null, 1, 1);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ShopHomeFragment);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.couldNotConnectToServer),
				shadowOf(dialog).getTitle().toString());
		dialog.dismiss();
		// reset clears the recorded dialog, so the null check below sees only a second open, which
		// must show none.
		ShadowAlertDialog.reset();

		drawer.performItemClick(null, 1, 1);
		AppRun.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anHttpsShopOriginIsDialled() throws Exception {
		// port 9 refuses: the request goes out over https instead of being turned away for its scheme
		System.setProperty("ellazo.shop.url", "https://127.0.0.1:9");
		try {
			new ApiClient().loadHomeNavigation();
			fail();
		} catch (ApiException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ConnectException);
		} finally {
			// StandInServer.start() runs in finally, so it happens even when fail() or the
			// assertion throws.
			StandInServer.start();
		}
	}
}

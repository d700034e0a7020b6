/*
 * Tests that drive MainActivity's basket, its remote basket and the checkout page. Before each
 * test the app is started, and the test waits until daoBasket reports a connection, so a basket id
 * is stored in the basket preferences. addJacket adds a product along the same path a user takes
 * on the detail page. remoteCount asks the server for the item count of the stored basket id, so
 * tests compare the local list, the badge and the remote count. Remote changes are checked inside
 * AppRun.waitFor, because the server catches up after the click.
 */
package de.ellazo.shop.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.response.ItemWrapper;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.ui.adapter.NavigationListItem.Destination;
import de.ellazo.shop.ui.fragments.BasketFragment;
import de.ellazo.shop.ui.fragments.ProductDetailsFragment;
import de.ellazo.shop.ui.fragments.webfragment.BasketWebFragment;
import de.ellazo.shop.util.dao.Product;
import de.ellazo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The basket, its remote basket and the checkout, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {

	/**
	 * Replaced by a freshly built activity in the server-down test.
	 */
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = AppRun.start().get();
		// Waiting for the connection ensures the basketId preference exists before any test reads
		// it.
		AppRun.waitFor(() -> activity.daoBasket().isConnected());
	}

	@After
	public void up() throws Exception {
		// Runs after every test, including the one that points ellazo.shop.url at an unreachable
		// port.
		StandInServer.start();
	}

	/** Puts S200 in size S (colour green) into the basket from its detail page, as a user does. */
	private void addJacket() throws Exception {
		activity.showDetailPage("S200");
		// The detail page loads asynchronously, so the wait lasts until the product name is filled
		// in.
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ProductDetailsFragment
				&& text(AppRun.content(activity).getView(), R.id.txt_prod_detail_product_name).length() > 0);
		View root = AppRun.content(activity).getView();
		// Opens the size selector; row 0 of its list is the size that gets added.
		root.findViewById(R.id.size_and_ready_to_buy_choose_size).performClick();
		ListView sizes = root.findViewById(R.id.doubleValueListView);
		// Clicks a freshly built row for position 0 with id 0.
		sizes.performItemClick(sizes.getAdapter().getView(0, null, sizes), 0, 0);
		root.findViewById(R.id.btn_add_to_basket_v2).performClick();
		AppRun.settle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private ListView openBasket() throws Exception {
		AppRun.drawer(activity, Destination.BASKET);
		AppRun.settle();
		assertTrue(AppRun.content(activity) instanceof BasketFragment);
		return AppRun.content(activity).getView().findViewById(R.id.basket_lvbasketitems);
	}

	private View row(ListView list, int position) {
		// Builds a new row from the adapter with no recycled view, so it shows the adapter's
		// current data; the basket list's last row is the total row.
		return list.getAdapter().getView(position, null, list);
	}

	private String badge() {
		View badge = activity.findViewById(R.id.centerCount);
		// Returns an empty string while the badge is hidden, so an empty basket compares against
		// "".
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	private int remoteCount() {
		String id = activity.sharedPreferences("basket").getString("basketId", "");
		// Yields -1 when the server's answer has no itemCount; tests poll this through waitFor.
		return new ApiBasket().basketCheckId(id).optInt("itemCount", -1);
	}

	@Test
	public void basketListShowsItemsTotalAndEmptyNote() throws Exception {
		openBasket();
		View empty = AppRun.content(activity).getView().findViewById(R.id.basket_btnnavbuyandlogin);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// buying from an empty basket leaves the screen usable
		((BasketFragment) AppRun.content(activity)).invokePurchase(null);
		assertEquals(View.GONE, AppRun.content(activity).getView().findViewById(R.id.basket_progress_layer).getVisibility());

		addJacket();
		ListView list = openBasket();
		assertEquals(View.GONE, AppRun.content(activity).getView().findViewById(R.id.basket_btnnavbuyandlogin).getVisibility());
		// One item row plus the total row.
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Trail Jacke", text(row, R.id.txtProductName));
		assertTrue(text(row, R.id.txtColor).contains("grün"));
		assertTrue(text(row, R.id.txtSize).contains("S"));
		assertTrue(text(row, R.id.txtPrice).contains("149"));
		assertTrue(text(row, R.id.txtCount).contains("1"));
		assertTrue(text(row(list, 1), R.id.textBasketPrice).contains("149"));
		View total = row(list, 1);
		// The total row is measured at an exact width of 480 px and an unspecified height, then
		// laid out, so the child positions below are real.
		total.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		total.layout(0, 0, 480, total.getMeasuredHeight());
		ViewGroup badge = total.findViewById(R.id.basketPriceBadge);
		// The badge's two children are more than 100 px apart.
		assertTrue(badge.getChildAt(1).getLeft() - badge.getChildAt(0).getRight() > 100);
		View buy = total.findViewById(R.id.btnKauf);
		assertEquals(badge.getWidth(), buy.getWidth());
		// The buy button is as wide as the badge and fills its parent's width minus the parent's
		// left and right padding.
		assertEquals(480 - ((View) buy.getParent()).getPaddingLeft() - ((View) buy.getParent()).getPaddingRight(), buy.getWidth());
	}

	@Test
	public void amountAndRemoveFollowListTotalBadgeAndRemote() throws Exception {
		addJacket();
		ListView list = openBasket();
		View row = row(list, 0);
		// btnMore raises the amount to 2 on the server, and the badge and total follow: the total
		// becomes 298, twice 149.
		row.findViewById(R.id.btnMore).performClick();
		AppRun.waitFor(() -> remoteCount() == 2);
		assertEquals(" 2", badge());
		assertTrue(text(row(list, 0), R.id.txtCount).contains("2"));
		assertTrue(text(row(list, 1), R.id.textBasketPrice).contains("298"));
		// The row built before the increase is reused, and btnLess brings every count back to 1.
		row.findViewById(R.id.btnLess).performClick();
		AppRun.waitFor(() -> remoteCount() == 1);
		assertEquals(" 1", badge());

		// A freshly built row is used, and removing the item leaves only the total row, with the
		// empty note shown again.
		row(list, 0).findViewById(R.id.btnRemove).performClick();
		AppRun.waitFor(() -> remoteCount() == 0);
		assertEquals("", badge());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, AppRun.content(activity).getView().findViewById(R.id.basket_btnnavbuyandlogin).getVisibility());
	}

	@Test
	public void favouriteBoxAndNameOnBasketRow() throws Exception {
		addJacket();
		ListView list = openBasket();
		CheckBox fav = row(list, 0).findViewById(R.id.basket_icon_fav);
		assertFalse(fav.isChecked());
		// Each click on the row's box adds or removes item S200-01 from the favourites; the row is
		// rebuilt to read the checked state back.
		fav.performClick();
		assertTrue(activity.daoFavorites().isFavorites("S200-01"));
		fav = row(list, 0).findViewById(R.id.basket_icon_fav);
		assertTrue(fav.isChecked());
		fav.performClick();
		assertFalse(activity.daoFavorites().isFavorites("S200-01"));

		// The product name opens that item's detail page, identified by its order number 213001.
		row(list, 0).findViewById(R.id.txtProductName).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ProductDetailsFragment
				&& "213001".equals(text(AppRun.content(activity).getView(), R.id.product_details_tab2_orderno_outernr)));
	}

	@Test
	public void amountAndRemoveLeaveTheSameItemOfAnotherStyle() throws Exception {
		Style style = new ApiClient().getStyle("S200");
		ItemWrapper item = style.aItems().get(0);
		// Two products from the same item and variation, different only in style id, with the
		// second set to S201.
		Product jacket = Product.buildFrom(style, item, item.firstVariation());
		Product other = Product.buildFrom(style, item, item.firstVariation());
		other.setStyleId("S201");
		activity.daoBasket().addProduct(jacket);
		activity.daoBasket().addProduct(other);
		activity.daoBasket().addProduct(jacket);
		assertEquals(3, activity.daoBasket().itemCount());
		// Adding gave 2 jackets and 1 other, a count of 3; removing the jacket drops both of its
		// units and leaves only the other style's one.
		activity.daoBasket().removeProduct(jacket);
		assertEquals(1, activity.daoBasket().itemCount());
	}

	@Test
	public void remoteBasketIsKeptAndFollowsAdds() throws Exception {
		String id = activity.sharedPreferences("basket").getString("basketId", "");
		// The stored basket id starts with B, and the remote basket starts empty.
		assertTrue(id, id.startsWith("B"));
		assertEquals(0, remoteCount());
		// Each add of the same size raises the remote count by one, to 1 and then to 2.
		addJacket();
		AppRun.waitFor(() -> remoteCount() == 1);
		addJacket();
		AppRun.waitFor(() -> remoteCount() == 2);
		assertEquals(" 2", badge());
	}

	@Test
	public void checkoutOpensTheRemoteBasketsPage() throws Exception {
		addJacket();
		openBasket();
		ListView list = AppRun.content(activity).getView().findViewById(R.id.basket_lvbasketitems);
		assertTrue(activity.findViewById(R.id.actionbar_btn_kasse).getVisibility() == View.VISIBLE);
		// The total row's buy button opens the checkout web page.
		row(list, 1).findViewById(R.id.btnKauf).performClick();
		AppRun.settle();
		assertTrue(AppRun.content(activity) instanceof BasketWebFragment);
		String id = activity.sharedPreferences("basket").getString("basketId", "");
		WebView web = AppRun.webView(AppRun.content(activity).getView());
		String url = shadowOf(web).getLastLoadedUrl();
		// The checkout url is built from the current server url, the stored basket id and a
		// session id starting with S.
		assertTrue(url, url.startsWith(System.getProperty("ellazo.shop.url") + "/checkout?basketId=" + id + "&sessionId=S"));
		assertEquals(View.GONE, activity.findViewById(R.id.actionbar_btn_kasse).getVisibility());

		// After going back, the action bar's basket checkout button opens the same page again.
		activity.onBackPressed();
		AppRun.settle();
		activity.findViewById(R.id.actionbar_basket_btn_kasse).performClick();
		AppRun.settle();
		assertTrue(AppRun.content(activity) instanceof BasketWebFragment);
	}

	@Test
	public void serverDownKeepsLocalBasketAndNetworkReturnResyncs() throws Exception {
		addJacket();
		AppRun.waitFor(() -> remoteCount() == 1);
		// The activity is finished and rebuilt while the server url points at an unreachable port,
		// so checking the kept basket id fails.
		activity.finish();
		System.setProperty("ellazo.shop.url", "http://127.0.0.1:9");
		// at check: the kept basket id cannot be checked
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle();
		assertFalse(activity.daoBasket().isConnected());
		// The local basket and its badge still keep the one item.
		assertEquals(1, activity.daoBasket().itemCount());
		assertEquals(" 1", badge());
		// at create: no basket id, and the new basket cannot be made
		String id = activity.sharedPreferences("basket").getString("basketId", "");
		// Removing the id makes notifyNetworkAvailable try to create a new basket, which fails as
		// well.
		activity.sharedPreferences("basket").edit().remove("basketId").commit();
		activity.daoBasket().notifyNetworkAvailable(activity);
		AppRun.settle();
		assertFalse(activity.daoBasket().isConnected());
		assertEquals(" 1", badge());
		openBasket();
		assertEquals(1, activity.daoBasket().itemCount());

		// the network returns
		activity.sharedPreferences("basket").edit().putString("basketId", id).commit();
		StandInServer.start();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.waitFor(() -> activity.daoBasket().isConnected());
		AppRun.settle();
		// After the resync the item is counted once, not twice.
		assertEquals(1, activity.daoBasket().itemCount());
		assertEquals(" 1", badge());
	}
}

/*
 * Tests that open product detail pages through MainActivity.showDetailPage, wait until the product
 * name loads, then use the colour chooser, size lists, favourites box and basket button while
 * checking texts, colours and image urls. The favourites screen is tested too: its rows, its
 * basket box and deleting a favourite. After each test every favourite is removed, so each test
 * starts with no favourites; the basket is not cleared, so basket counts are compared with the
 * count measured before the action.
 */
package de.ellazo.shop.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.api.response.StyleWrapper;
import de.ellazo.shop.ui.adapter.NavigationListItem.Destination;
import de.ellazo.shop.ui.views.ColorChooser;
import de.ellazo.shop.ui.views.ImageViewProgress;
import de.ellazo.shop.ui.views.pager.FragmentPager;
import de.ellazo.shop.util.dao.DAOFavorites;
import de.ellazo.shop.util.dao.Product;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product detail page and the favourites list, through MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = AppRun.start().get();
	}

	@After
	public void clear() {
		// Each test then starts with no favourites, which the empty-view check in the favourites
		// list test relies on.
		for (Product each : activity.daoFavorites().allProducts()) {
			activity.daoFavorites().removeProduct(each);
		}
	}

	/** Opens a style's detail page as a product row does and waits for it to load. */
	private View detail(String styleId, String itemId) throws Exception {
		// Waits for the fragment, its view and a filled product name; with a null itemId the page
		// shows the style's first item, S100-01 for S100.
		activity.showDetailPage(styleId, itemId);
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ProductDetailsFragment
				&& AppRun.content(activity).getView() != null
				&& text(AppRun.content(activity).getView(), R.id.txt_prod_detail_product_name).length() > 0);
		return AppRun.content(activity).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The url of the first image page and of its logo. */
	private String[] page() {
		// Looks for a visible logo page that has a view, and returns the image url first and the
		// logo url second; it returns null until one exists, so callers wait on it.
		for (Fragment f : AppRun.content(activity).getChildFragmentManager().getFragments()) {
			if (f instanceof ImageDetailLogoPageFragment && f.getView() != null && f.isVisible()) {
				return new String[] {((ImageViewProgress) f.getView().findViewById(R.id.image)).getUrl(),
						((ImageViewProgress) f.getView().findViewById(R.id.manufacturer_image)).getUrl()};
			}
		}
		return null;
	}

	private void chooseSize(View root, int position) throws Exception {
		root.findViewById(R.id.size_and_ready_to_buy_choose_size).performClick();
		ListView sizes = root.findViewById(R.id.doubleValueListView);
		// Settles before the click so the list is filled once the selector has opened.
		AppRun.settle();
		sizes.performItemClick(sizes.getAdapter().getView(position, null, sizes), position, position);
		AppRun.settle();
	}

	private void drawer(Destination destination) throws Exception {
		AppRun.drawer(activity, destination);
		AppRun.settle();
	}

	@Test
	public void detailPageShowsStyleAndZooms() throws Exception {
		View root = detail("S100", null);
		assertEquals("Runner X", text(root, R.id.txt_prod_detail_product_name));
		assertEquals("112138", text(root, R.id.product_details_tab2_orderno_outernr));
		assertEquals("Mesh", text(root, R.id.product_details_tab2_material));
		assertEquals("Laufen", text(root, R.id.product_details_tab2_sportsart));
		assertTrue(text(root, R.id.txt_prod_detail_static_description_inner).contains("Laufschuh"));
		TextView current = root.findViewById(R.id.txt_prod_detail_dynamic_price);
		TextView old = root.findViewById(R.id.txt_prod_detail_dynamic_pre_price);
		assertTrue(current.getText().toString(), current.getText().toString().contains("89.95"));
		// With an old price present, the current price is drawn in the red price colour.
		assertEquals(activity.getResources().getColor(R.color.red_detailscreen_price), current.getCurrentTextColor());
		assertTrue(old.getText().toString().contains("119.95"));
		// The old price is struck through through the paint flag.
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		AppRun.waitFor(() -> page() != null);
		assertTrue(page()[0], page()[0].contains("/img/p/S100-01-a"));
		assertTrue(page()[1].contains("/img/brand/acme"));
		// a page past the indicator buttons (the adapter grew) leaves the buttons as they are
		FragmentPager pager = root.findViewById(R.id.pagerProductDetailImages);
		// Selects the index one past the last indicator button; the test only needs this call not
		// to fail.
		pager.onPageSelected(((ViewGroup) pager.findViewById(R.id.page_indicator)).getChildCount());

		Fragment first = AppRun.content(activity).getChildFragmentManager().getFragments().get(0);
		// A click on the first image shows the zoom overlay with the zoom image url, and a click
		// on the overlay hides it again.
		first.getView().findViewById(R.id.image).performClick();
		ImageViewProgress zoom = root.findViewById(R.id.product_details_overlay_zoomInView);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		assertTrue(zoom.getUrl().contains("ZoomAnsicht1X/S100-01-a"));
		zoom.performClick();
		assertEquals(View.GONE, zoom.getVisibility());
	}

	@Test
	public void colourChoiceFollowsItem() throws Exception {
		View root = detail("S100", null);
		((ColorChooser) root.findViewById(R.id.colorChooser)).setCurrentColor(1);
		AppRun.settle();
		assertTrue(text(root, R.id.txt_prod_detail_dynamic_color).contains("rot"));
		assertEquals("112139", text(root, R.id.product_details_tab2_orderno_outernr));
		assertTrue(text(root, R.id.txt_prod_detail_dynamic_price).contains("99.95"));
		// Without an old price, the price is black and no old price is shown.
		assertEquals(activity.getResources().getColor(R.color.black),
				((TextView) root.findViewById(R.id.txt_prod_detail_dynamic_price)).getCurrentTextColor());
		assertEquals(View.GONE, root.findViewById(R.id.txt_prod_detail_dynamic_pre_price).getVisibility());
		AppRun.waitFor(() -> page() != null && page()[0].contains("/img/p/S100-02-a"));
	}

	@Test
	public void sizeChoiceSkipsSoldOutAndHintsWithoutSize() throws Exception {
		View root = detail("S200", null);
		// Adding with no size chosen shows a dialog with the size hint.
		root.findViewById(R.id.btn_add_to_basket_v2).performClick();
		View hint = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alertview_txtmessage);
		assertEquals(activity.getString(R.string.you_have_to_choose_a_size_first), ((TextView) hint).getText().toString());

		// Row 2 is sold out, so choosing it leaves the label at its choose-size text.
		chooseSize(root, 2);
		assertEquals(activity.getString(R.string.choose_size), text(root, R.id.size_and_ready_to_buy_choose_size));
		ListView sizes = root.findViewById(R.id.doubleValueListView);
		View soldOutRow = sizes.getAdapter().getView(2, null, sizes);
		TextView soldOut = soldOutRow.findViewById(R.id.firstTextView);
		// The sold-out row's text uses the colour 0xFF848484.
		assertEquals(0xFF848484, soldOut.getCurrentTextColor());
		// Rebinding the same row view for row 1 sets the colour back to black, so a recycled row
		// does not stay grey.
		sizes.getAdapter().getView(1, soldOutRow, sizes);
		assertEquals(activity.getResources().getColor(R.color.black), soldOut.getCurrentTextColor());
		chooseSize(root, 1);
		assertEquals("M", text(root, R.id.size_and_ready_to_buy_choose_size));
	}

	@Test
	public void singleSizeIsChosenByItself() throws Exception {
		// A style with one size shows that size already chosen.
		View root = detail("S400", null);
		assertEquals("39-42", text(root, R.id.size_and_ready_to_buy_choose_size));
	}

	@Test
	public void twoValueListsChooseBothValues() throws Exception {
		View root = detail("S300", null);
		root.findViewById(R.id.size_and_ready_to_buy_choose_size).performClick();
		// S300 first offers a single-value list; choosing row 0 there fills the second list with
		// two rows.
		ListView widths = root.findViewById(R.id.singleValueListView);
		AppRun.settle();
		widths.performItemClick(widths.getAdapter().getView(0, null, widths), 0, 0);
		ListView lengths = root.findViewById(R.id.doubleValueListView);
		assertEquals(2, lengths.getAdapter().getCount());
		// the selector is as tall as the taller of its side-by-side lists, from the first layout on
		View left = widths.getAdapter().getView(0, null, widths);
		View right = lengths.getAdapter().getView(0, null, lengths);
		// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, which gives each row its natural
		// height.
		left.measure(0, 0);
		right.measure(0, 0);
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		// The selector's height is two rows of the taller list, each row counted with its divider.
		assertEquals(2 * Math.max(left.getMeasuredHeight() + widths.getDividerHeight(), right.getMeasuredHeight() + lengths.getDividerHeight()),
				root.findViewById(R.id.product_details_scroll_selector).getMeasuredHeight());
		lengths.performItemClick(lengths.getAdapter().getView(0, null, lengths), 0, 0);
		AppRun.settle();
		// The label joins both chosen values, and the base price follows the chosen variation.
		assertEquals("32/30", text(root, R.id.size_and_ready_to_buy_choose_size));
		assertTrue(text(root, R.id.txt_prod_detail_base_price).contains("79.90"));
	}

	@Test
	public void addToBasketRaisesTheCount() throws Exception {
		View root = detail("S200", null);
		// The basket is not cleared between tests, so the count before the add is taken as the
		// baseline.
		int before = activity.daoBasket().itemCount();
		chooseSize(root, 0);
		root.findViewById(R.id.btn_add_to_basket_v2).performClick();
		AppRun.settle();
		assertEquals(activity.getString(R.string.added_to_cart), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, activity.daoBasket().itemCount());
		// The badge formats the count with %2d, so a count of 1 shows as " 1".
		assertEquals(String.format("%2d", before + 1), ((TextView) activity.findViewById(R.id.centerCount)).getText().toString());
		boolean found = false;
		for (Product each : activity.daoBasket().allProducts()) {
			// Variation V2001 is the one behind size row 0.
			found |= "V2001".equals(each.getVariationId());
		}
		assertTrue(found);
	}

	@Test
	public void favouriteToggleAddsRemovesAndStartsChecked() throws Exception {
		View root = detail("S100", null);
		CheckBox box = root.findViewById(R.id.checkBox_fav);
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(activity.daoFavorites().isFavorites("S100-01"));
		assertEquals(" 1", ((TextView) activity.findViewById(R.id.rightCount)).getText().toString());

		// Reopening the page reads the favourite back, so the box starts out checked.
		root = detail("S100", null);
		box = root.findViewById(R.id.checkBox_fav);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(activity.daoFavorites().isFavorites("S100-01"));
	}

	@Test
	public void unknownStyleGoesBackAndItsRetryLeavesThatScreen() throws Exception {
		drawer(Destination.FAVORITES);
		activity.showDetailPage("S999");
		// The unknown style S999 brings up an error dialog, and the content returns to the
		// favourites screen.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AppRun.settle();
		assertTrue(AppRun.content(activity) instanceof FavoritesFragment);
		// The positive button does not leave the favourites screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertTrue(AppRun.content(activity) instanceof FavoritesFragment);
	}

	@Test
	public void shippingLinkOpensDialog() throws Exception {
		View root = detail("S200", null);
		TextView info = root.findViewById(R.id.textView2);
		// The shipping text holds exactly one ClickableSpan; calling its onClick directly opens
		// the shipping info dialog.
		ClickableSpan[] spans = ((Spanned) info.getText()).getSpans(0, info.getText().length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(info);
		assertEquals(activity.getString(R.string.shipping_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void favouritesListShowsOpensDeletesAndBaskets() throws Exception {
		drawer(Destination.FAVORITES);
		assertTrue(AppRun.content(activity) instanceof FavoritesFragment);
		assertEquals(View.VISIBLE, AppRun.content(activity).getView().findViewById(R.id.favorites_empty_view).getVisibility());

		View root = detail("S100", null);
		root.findViewById(R.id.checkBox_fav).performClick();
		// Opening the favourites with items shows the user clue.
		activity.openFavorites(null);
		AppRun.settle();
		View fav = AppRun.content(activity).getView();
		assertEquals(View.GONE, fav.findViewById(R.id.favorites_empty_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.userClue).getVisibility());
		ListView list = fav.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Runner X", text(row, R.id.txtProductName));
		assertTrue(text(row, R.id.txtColor).contains("blau"));
		assertTrue(text(row, R.id.txtSize).contains("41"));
		assertTrue(text(row, R.id.txtPrice).contains("89"));
		assertTrue(((ImageViewProgress) row.findViewById(R.id.imgProduct)).getUrl().contains("/img/p/S100-01-a"));

		int before = activity.daoBasket().itemCount();
		((CheckBox) row.findViewById(R.id.basket_fav_check_box)).setChecked(true);
		assertEquals(before + 1, activity.daoBasket().itemCount());
		((CheckBox) row.findViewById(R.id.basket_fav_check_box)).setChecked(false);
		assertEquals(before, activity.daoBasket().itemCount());

		// a recycled row takes the colour of the status it now shows
		((Product) list.getAdapter().getItem(0)).setStatus("ausverkauft");
		View again = list.getAdapter().getView(0, row, list);
		assertEquals(activity.getResources().getColor(R.color.red), ((TextView) again.findViewById(R.id.txtStatus)).getCurrentTextColor());

		// Deleting the only favourite empties the list and shows the empty view again.
		row.findViewById(R.id.btnDelete).performClick();
		assertEquals(0, activity.daoFavorites().allProducts().size());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.favorites_empty_view).getVisibility());
	}

	@Test
	public void favouriteRowOpensItsDetail() throws Exception {
		// Item S100-02 is stored as a favourite, so its row opens that item, with order number
		// 112139, not the style's first item.
		detail("S100", "S100-02").findViewById(R.id.checkBox_fav).performClick();
		activity.openFavorites(null);
		AppRun.settle();
		ListView list = AppRun.content(activity).getView().findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.txtProductName).performClick();
		AppRun.waitFor(() -> AppRun.content(activity) instanceof ProductDetailsFragment
				&& text(AppRun.content(activity).getView(), R.id.txt_prod_detail_product_name).length() > 0);
		assertEquals("112139", text(AppRun.content(activity).getView(), R.id.product_details_tab2_orderno_outernr));
	}

	@Test
	public void favouritesLookupsByItemAndStyle() throws Exception {
		// Item S100-01 is stored, then colour 1 switches to S100-02 and that item is stored too,
		// for two entries.
		detail("S100", null).findViewById(R.id.checkBox_fav).performClick();
		((ColorChooser) AppRun.content(activity).getView().findViewById(R.id.colorChooser)).setCurrentColor(1);
		AppRun.content(activity).getView().findViewById(R.id.checkBox_fav).performClick();
		DAOFavorites favorites = activity.daoFavorites();
		assertEquals(2, favorites.allProducts().size());
		// Item lookup ignores case, takes only item ids, and does not match the style id.
		assertTrue(favorites.isFavorites("s100-02"));
		assertFalse(favorites.isFavorites("S100"));
		// Style lookup takes only style ids, and does not match an item id.
		assertTrue(favorites.isStyleInFavorites("S100"));
		assertFalse(favorites.isStyleInFavorites("S100-01"));
		// A StyleWrapper holding only the style id S100 is enough to remove both of its items.
		favorites.removeStyle(StyleWrapper.parse(new JSONObject("{\"styleId\":\"S100\",\"color\":[],\"price\":[],\"image\":[]}")));
		assertFalse(favorites.isStyleInFavorites("S100"));
		assertEquals(0, favorites.allProducts().size());
	}
}

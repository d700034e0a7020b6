/*
 * Drives the catalogue scanner through MainActivity under Robolectric. Each test starts the app,
 * enters the scanner through openScanner, feeds it a picture or taps its buttons, and then waits
 * with AppRun.waitFor until the expected fragment becomes the content. openScanner is the first
 * step in every flow because it also hands the camera view a surface, and that surface is what
 * starts the preview. The helpers scan, products and history build on it. The tests check camera
 * preview and release, stored scans, the result list, failure feedback, and the current-catalogue
 * grid with its dial footer.
 */
package de.ellazo.shop.ui.fragments.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.AppRun;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.R;
import de.ellazo.shop.ui.views.CameraSurfaceView;
import de.ellazo.shop.ui.views.ImageViewProgress;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The catalogue scanner, reached from the action bar's scan button. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	/** Opens the scanner from the action bar; the device then creates the preview's surface. */
	private static ScannerFragment openScanner(MainActivity a) throws Exception {
		a.openScanner(a.findViewById(R.id.actionbar_btn_scan));
		AppRun.waitFor(() -> AppRun.content(a) instanceof ScannerFragment);
		// the device's surface (the shadow's holder has no frame)
		SurfaceHolder holder = camera(a).getHolder();
		// The proxy forwards every method except getSurfaceFrame to the real holder by reflection,
		// so only the frame changes: it becomes 480 by 800.
		camera(a).surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (p, m, args) -> "getSurfaceFrame".equals(m.getName())
						? new Rect(0, 0, 480, 800) : m.invoke(holder, args)));
		// The cast cannot fail here, because the waitFor above only returns once the content is a
		// ScannerFragment.
		return (ScannerFragment) AppRun.content(a);
	}

	private static CameraSurfaceView camera(MainActivity a) {
		// The view is looked up again on each call, so it follows whichever fragment is current.
		// If the content has no scanner_camera_view, findViewById returns null and the chained
		// call throws a NullPointerException.
		return (CameraSurfaceView) ((ViewGroup) AppRun.content(a).getView().findViewById(R.id.scanner_camera_view)).getChildAt(0);
	}

	/** The camera's picture of a catalogue page (the camera shadow itself gives an empty one). */
	private static void scan(MainActivity a, String page) throws Exception {
		ScannerFragment scanner = openScanner(a);
		// onPictureTaken is called directly with the bytes of stubs/data/scanner/pages/<page>,
		// read relative to the working directory. This skips the camera's own capture.
		scanner.onPictureTaken(Files.readAllBytes(Paths.get("stubs/data/scanner/pages", page)), camera(a).getActiveCamera());
		AppRun.waitFor(() -> AppRun.content(a) instanceof ScannerResultFragment);
	}

	private static ListView products(MainActivity a) throws Exception {
		ListView list = AppRun.content(a).getView().findViewById(R.id.scanner_result_list_view);
		// The wait needs more than one row, meaning the header plus at least one product. A result
		// holding only its header would never satisfy it.
		AppRun.waitFor(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	/** Opens the scan history from the scanner; returns its empty-history placeholder once loaded. */
	private static View history(MainActivity a) throws Exception {
		openScanner(a).getView().findViewById(R.id.scanner_btn_course).performClick();
		AppRun.waitFor(() -> AppRun.content(a) instanceof ScannerTrendFragment);
		// Settling lets the history finish loading before the caller reads the placeholder's
		// visibility.
		AppRun.settle();
		return AppRun.content(a).getView().findViewById(R.id.historyNoItemsPlaceholder);
	}

	private static int drawable(ImageButton button) {
		// Returns the resource id the button's current drawable was built from, so icon states can
		// be compared as R.drawable ids.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void openScannerPreviewsAndLeavingReleasesTheCamera() throws Exception {
		MainActivity a = AppRun.start().get();
		ImageButton scan = a.findViewById(R.id.actionbar_btn_scan);
		openScanner(a);
		Camera camera = camera(a).getActiveCamera();
		assertTrue(shadowOf(camera).isPreviewing());
		// Entering the scanner switches the action bar's scan icon to its active picture.
		assertEquals(R.drawable.picture_scanner, drawable(scan));

		// The camera is captured before leaving, so the same instance can be checked for release
		// after the scanner is gone.
		a.openHome(null);
		AppRun.waitFor(() -> !(AppRun.content(a) instanceof ScannerFragment));
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(R.drawable.picture_scanner_gray, drawable(scan));
	}

	@Test
	public void scannedPageIsStoredAndItsProductsShown() throws Exception {
		MainActivity a = AppRun.start().get();
		// Before any scan, the history shows its placeholder. history opens the scanner, so
		// openHome returns to start before scanning.
		assertEquals(View.VISIBLE, history(a).getVisibility());
		a.openHome(null);
		scan(a, "fs2014-12.png");
		ListView list = products(a);
		// the header plus Runner X (112138) and Trail Pro (113500)
		assertEquals(3, list.getAdapter().getCount());
		// The header row carries the catalogue's season name.
		assertEquals("Fr\u00fchjahr/Sommer 2014", ((TextView) list.findViewById(R.id.scanner_result_txt_catalog)).getText().toString());

		a.openHome(null);
		// After one scan, the placeholder is hidden and the trend list holds exactly one entry.
		assertEquals(View.GONE, history(a).getVisibility());
		AppRun.waitFor(() -> ((ListView) AppRun.content(a).getView().findViewById(R.id.trend_list)).getAdapter().getCount() == 1);
	}

	@Test
	public void pictureMatchingNothingOrNoServerKeepsScanning() throws Exception {
		MainActivity a = AppRun.start().get();
		openScanner(a);
		// the camera shadow's picture is empty, so it matches no page
		AppRun.content(a).getView().findViewById(R.id.scanner_camera_view).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A page that matches nothing gives a toast, not a dialog. The scanner stays open and
		// keeps previewing.
		assertEquals(a.getString(R.string.noCatalogPageFound), ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.content(a) instanceof ScannerFragment);
		assertTrue(shadowOf(camera(a).getActiveCamera()).isPreviewing());

		// The property is saved so the finally block can restore it. Pointing ellazo.kooaba.url at
		// port 1 on the loopback address makes the request fail to connect.
		String kooaba = System.getProperty("ellazo.kooaba.url");
		System.setProperty("ellazo.kooaba.url", "http://127.0.0.1:1");
		try {
			AppRun.content(a).getView().findViewById(R.id.scanner_camera_view).performClick();
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			System.setProperty("ellazo.kooaba.url", kooaba);
		}
		// A failed connection gives an alert titled couldNotConnectToServer, and the preview keeps
		// running.
		assertEquals(a.getString(R.string.couldNotConnectToServer),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(shadowOf(camera(a).getActiveCamera()).isPreviewing());
	}

	@Test
	public void historyListsPagesNewestFirstAndReopensOne() throws Exception {
		MainActivity a = AppRun.start().get();
		scan(a, "fs2014-12.png");
		a.openHome(null);
		// The second scan is the newer one, so lauf2014-4 is expected as the first history row.
		scan(a, "lauf2014-4.png");
		a.openHome(null);
		history(a);
		ListView history = AppRun.content(a).getView().findViewById(R.id.trend_list);
		assertEquals(2, history.getAdapter().getCount());
		// Measuring and laying out create the ListView's child rows; without this, getChildAt(0)
		// would return null.
		history.measure(0, 0);
		history.layout(0, 0, 480, 800);
		TextView name = history.getChildAt(0).findViewById(R.id.scanner_catalog_overview_item_caption_headline);
		assertEquals("Katalog: Laufen 2014", name.getText().toString());
		View row = history.getChildAt(0);
		assertEquals("Seite 4", ((TextView) row.findViewById(R.id.scanner_catalog_overview_item_caption_reference)).getText());
		// The date must be shaped like 2014-05-01 12:30:00.
		assertTrue(((TextView) row.findViewById(R.id.scanner_catalog_overview_item_caption_date)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(((ImageViewProgress) row.findViewById(R.id.scanner_catalog_overview_trend_item_image)).getUrl()
				.endsWith("/scanner/pages/lauf2014-4.png"));

		// Row 1 is the older fs2014-12 scan. Reopening it shows the header plus the same two
		// products, giving 3 rows.
		history.performItemClick(history.getChildAt(1), 1, 0);
		AppRun.waitFor(() -> AppRun.content(a) instanceof ScannerResultFragment);
		assertEquals(3, products(a).getAdapter().getCount());
	}

	@Test
	public void currentCataloguesShowCoversThreeToARowAndTheFooterDials() throws Exception {
		MainActivity a = AppRun.start().get();
		openScanner(a).getView().findViewById(R.id.scanner_btn_current_catalog).performClick();
		AppRun.waitFor(() -> AppRun.content(a) instanceof ActualCatalogFragment);
		ListView list = AppRun.content(a).getView().findViewById(R.id.lsCatalogs);
		AppRun.waitFor(() -> list.getAdapter() != null);
		// four catalogues: a full row, a row of one, the footer
		assertEquals(3, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		ImageViewProgress cover = row.findViewById(R.id.scanner_e_flyers_overview_item_one).findViewById(R.id.sco_e_flyer_catalog_image);
		// The cover view keeps its image URL as its tag.
		assertTrue(((String) cover.getTag()).endsWith("/cover_fs2014.png"));
		View second = list.getAdapter().getView(1, null, list);
		// The second row holds the fourth catalogue alone, so its second slot is hidden.
		assertEquals(View.VISIBLE, second.findViewById(R.id.scanner_e_flyers_overview_item_one).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.scanner_e_flyers_overview_item_two).getVisibility());

		// Clicking the footer row opens a confirmation dialog. Its positive button starts the dial
		// intent, which becomes visible after settling.
		list.getAdapter().getView(2, null, list).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals("tel:01234-56 78 90", dial.getDataString());
	}
}

package de.ellazo.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import de.ellazo.shop.ui.adapter.NavigationListAdapter;
import de.ellazo.shop.ui.adapter.NavigationListItem;
import de.ellazo.shop.ui.fragments.HomeScreenFragment;
import de.ellazo.standin.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user does (the stand-in server, then MainActivity up to its first screen) and
 * waits for the app's background work, for the tests of every area.
 */
public final class AppRun {

	/** How far each step moves Robolectric's clock, so that delayed work (Picasso's batches) comes due. */
	private static final Duration STEP = Duration.ofMillis(50);

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private AppRun() {
	}

	/** The stand-in server, then MainActivity until the home screen shows. */
	public static ActivityController<MainActivity> start() throws Exception {
		// The server must be up before setup(), since setup() runs MainActivity through onResume
		// and the first load asks the shop server.
		StandInServer.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> content(controller.get()) instanceof HomeScreenFragment);
		return controller;
	}

	/** The fragment in the content frame. */
	public static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Taps the drawer row of destination. */
	public static void drawer(MainActivity activity, NavigationListItem.Destination destination) {
		ListView list = activity.findViewById(R.id.navigation_items);
		NavigationListAdapter adapter = (NavigationListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getNavigationItem(i).getDestination() == destination) {
				// Calls the activity's listener directly with no row view, passing the row index
				// as both position and id.
				activity.onItemClick(list, null, i, i);
			}
		}
	}

	/** The first WebView in v or its children, or null. */
	public static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// Searches depth-first with children in order. For a view that is not a ViewGroup the
		// instanceof test ends the loop before its first round.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** Runs the main looper (and lets background tasks finish) until condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms move Robolectric's clock 10 s and also sleep at least 10 s of real
		// time.
		for (int i = 0; i < 200; i++) {
			// Moving the clock before the check lets work posted with a delay run before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idleFor(STEP);
			if (condition.getAsBoolean()) {
				return;
			}
			// Real sleep gives threads outside the main looper (network, Picasso) time to run,
			// which idleFor alone does not give them.
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Runs the main looper until background work has had a chance to finish (about 0.5 s). */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(STEP);
			Thread.sleep(50);
		}
		// Runs what those threads posted during the last sleep, without moving the clock further.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Base for the app's fragments. It binds the hosting activity as an ActivityCommunicator on attach
 * and drops it on detach. It also gives subclasses overridable defaults for back stack, navigation
 * overlay and back-press handling. getCommunicator never yields null, so callers can use it while
 * detached.
 */
package de.ellazo.shop.ui.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import timber.log.Timber;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.util.fragment.GracefulActivityCommunicator;

import java.lang.reflect.Field;

/**
 * Base fragment.
 * 
 */
public abstract class BaseFragment extends Fragment {

	public enum NavOverlayDisplay {
		SHOW_NONE, 
		SHOW_BASKET_ONLY, 
		SHOW_FAVS_ONLY, 
		SHOW_BOTH;
	}

	/**
	 * Looked up once by reflection. It stays null if the support Fragment class has no such field,
	 * and onDetach then skips the reset.
	 */
	private static final Field sChildFragmentManagerField;

	private ActivityCommunicator communicator;

	static {
		Field f = null;
		try {
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		} catch (NoSuchFieldException e) {
			Timber.d(e, "Error getting mChildFragmentManager field");
		}
		sChildFragmentManagerField = f;
	}

	public void setParams(String... params) {

	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (sChildFragmentManagerField != null) {
			try {
				// Clearing the child manager makes the support library create a new one on the
				// next attach instead of reusing the previous instance.
				sChildFragmentManagerField.set(this, null);
			} catch (Exception e) {
				Timber.d(e, "Error setting mChildFragmentManager field");
			}
		}

		communicator = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// If the activity does not implement ActivityCommunicator, the cast failure is only
			// logged, and getCommunicator falls back.
			communicator = (ActivityCommunicator) activity;
		} catch (ClassCastException e) {
			Timber.d(e, "must implement ActivityCommunicator");
		}
	}

	/**
	 * Diese Methode gibt die Kommunikation zur Activity zurueck, ohne Activity einen
	 * {@link GracefulActivityCommunicator}
	 */
	public ActivityCommunicator getCommunicator() {
		// A new fallback object is created on every call while no activity is bound.
		return communicator != null ? communicator : new GracefulActivityCommunicator();
	}

	public void sliderMenuStateChanged(boolean isOpen) {
		
	}

	public boolean isInBackstack() {
		return true;
	}

	public NavOverlayDisplay navOverlayDisplay() {
		return NavOverlayDisplay.SHOW_BOTH;
	}
	
	/**
	 * Convenience method for ask if we are connected to network.
	 * @return boolean
	 */
	public boolean isNetworkReachable() {
		return getCommunicator()
				.isNetworkReachable();
	}
	
	public boolean shouldInterruptOnBackpressed() {
		return false;
	}
	
}

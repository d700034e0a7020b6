package de.ellazo.shop.ui.fragments.branches;

import android.support.v4.app.Fragment;

/**
 * A page of the store detail: a child fragment of {@link BranchDetailFragment}, from which it takes
 * the store it shows.
 */
public class BaseBranchDetailFragment extends Fragment {

	/**
	 * The detail screen this page is shown in.
	 */
	protected BranchDetailFragment getParent() {
		// Null when not attached as a child fragment; a parent of another type throws
		// ClassCastException on the cast.
		return (BranchDetailFragment) getParentFragment();
	}
}

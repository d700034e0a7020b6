package de.ellazo.shop.ui.views.listener;

/**
 * Called as callback from Views to notify the current state e.g. after
 * requesting a measurement of another view.
 */
public interface OnViewCallBackListener {
	/**
	 * callback that the view is drawn finally.
	 */
	public void drawFinished();
}

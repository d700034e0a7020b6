/*
 * A GridView that calls drawFinished on an optional OnViewCallBackListener each time its onDraw
 * runs, and offers an addFooter that discards its view.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import de.ellazo.shop.ui.views.listener.OnViewCallBackListener;

/**
 * 
 * Class ProductCollectionGridView
 *
 * Implements a Gridview which extends the basic android Gridview
 */
@SuppressWarnings("javadoc")
public class ProductCollectionGridView extends GridView {

	/**
	 * Null until set; while null, drawing fires no callback.
	 */
	private OnViewCallBackListener viewCallBackListener;
	
	public ProductCollectionGridView(Context context) {
		super(context);
	}
	
	public ProductCollectionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProductCollectionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnViewCallBackListener(OnViewCallBackListener listener) {
		this.viewCallBackListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The callback follows the grid's own onDraw on every redraw, not only the first.
		super.onDraw(canvas);
		if(this.viewCallBackListener != null) {
			this.viewCallBackListener.drawFinished();
		}
	}
	
	public void addFooter(View v) {
	    //ignored
	}

}

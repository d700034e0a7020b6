/*
 * A ListView that calls drawFinished on an optional OnViewCallBackListener each time its onDraw
 * runs, so callers are told whenever it redraws.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import de.ellazo.shop.ui.views.listener.OnViewCallBackListener;

/**
 * 
 * Class ProductCollectionListView
 *
 * Implements a ListView which extends the basic android ListView
 */
@SuppressWarnings("javadoc")
public class ProductCollectionListView extends ListView {
	
/**
 * Null until setOnViewCallBackListener is called; while null, drawing triggers nothing.
 */
private OnViewCallBackListener viewCallBackListener;
	
	public ProductCollectionListView(Context context) {
		super(context);
	}
	
	public ProductCollectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProductCollectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnViewCallBackListener(OnViewCallBackListener listener) {
		this.viewCallBackListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// super runs first, so the callback follows the list's own onDraw on every redraw.
		super.onDraw(canvas);
		if(this.viewCallBackListener != null) {
			this.viewCallBackListener.drawFinished();
		}
	}
}

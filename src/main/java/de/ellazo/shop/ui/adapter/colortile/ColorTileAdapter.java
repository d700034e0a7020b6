/*
 * Fills one product row with colour tiles, at most as many as the layout allows. setColors
 * replaces the list and refreshes the row; getCount and getItem decide which slots hold colours
 * and whether the last slot is the "+" tile. A tap on a tile goes to the delegate, as the colour's
 * item id or as a request for the further colours.
 */
package de.ellazo.shop.ui.adapter.colortile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.fragments.productcollection.ColorWrapper;
import de.ellazo.shop.util.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour tiles of one product row. The row's layout decides how many tiles fit (fewer in the
 * grid than in the list); a style with more colours shows the ones that fit less one, then a "+"
 * tile.
 */
public class ColorTileAdapter extends BaseAdapter {

	private static final int MAX_TILES_LIST = 6;
	private static final int MAX_TILES_GRID = 4;

	private final Context context;
	private final int maxTiles;
	private List<ColorWrapper> colors = new ArrayList<ColorWrapper>();
	private IColorTileDelegate delegate;

	public ColorTileAdapter(Context context, int layoutId) {
		this.context = context;
		// Every layout other than the grid item gets the list's limit.
		this.maxTiles = layoutId == R.layout.collection_item_product_grid_view ? MAX_TILES_GRID : MAX_TILES_LIST;
	}

	public void setDelegate(IColorTileDelegate delegate) {
		this.delegate = delegate;
	}

	public void setColors(List<ColorWrapper> colors) {
		// A null list becomes an empty one, so getCount and getItem never meet null.
		this.colors = colors != null ? colors : new ArrayList<ColorWrapper>();
		notifyDataSetChanged();
	}

	private boolean hasMore() {
		return colors.size() > maxTiles;
	}

	@Override
	public int getCount() {
		// For example, 8 colours in the grid (limit 4) give 4 tiles, while exactly 4 colours give
		// 4 colour tiles and no "+".
		return hasMore() ? maxTiles : colors.size();
	}

	/** The colour at position, or null for the "+" tile. */
	@Override
	public ColorWrapper getItem(int position) {
		// With 8 colours in the grid, positions 0 to 2 show colours 0 to 2 and position 3 is the
		// "+" tile.
		return hasMore() && position == maxTiles - 1 ? null : colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tile = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.color_tile, parent, false);
		ImageView image = (ImageView) tile.findViewById(R.id.color_tile_button);
		TextView more = (TextView) tile.findViewById(R.id.color_tile_more);
		final ColorWrapper color = getItem(position);
		if (color == null) {
			ImageLoader.INSTANCE.cancelImageLoading(image);
			// A recycled tile may have shown a colour, so its image is cleared.
			image.setImageDrawable(null);
			more.setVisibility(View.VISIBLE);
		} else {
			more.setVisibility(View.GONE);
			color.assignView(image);
			ImageLoader.INSTANCE.loadImageUrl(color.url(), image);
		}
		// The listener is set on every bind, so a recycled tile acts on its current item; the
		// delegate is read at tap time.
		tile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate == null) {
					return;
				}
				if (color == null) {
					delegate.additionalColorsClicked();
				} else {
					delegate.selectItemId(color.itemId());
				}
			}
		});
		return tile;
	}
}

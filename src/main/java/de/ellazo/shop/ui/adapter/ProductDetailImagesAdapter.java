/*
 * Pages through an item's images, with one ImageDetailLogoPageFragment per image. The constructor
 * reads the image list once from the ItemWrapper. Every page gets the style's manufacturer image
 * and the shared preview click listener. getCount and getElement use that list instead of the base
 * class's items.
 */
package de.ellazo.shop.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import app.log.AppLogger;

import de.ellazo.shop.api.response.Image;
import de.ellazo.shop.api.response.ItemWrapper;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.ui.fragments.ImageDetailLogoPageFragment;
import de.ellazo.shop.ui.fragments.ImageDetailLogoPageFragment.PreviewClickListener;

import java.util.List;

public class ProductDetailImagesAdapter extends ViewPageAdapter<Image> {

	private Style style;
	private ItemWrapper item;
	private List<Image> lsImages;
	private Image manufacturerImage;
    private PreviewClickListener pcl;

    public ProductDetailImagesAdapter(FragmentManager supportFragmentManager, Style currentStyle,
			ItemWrapper currentItem, PreviewClickListener pcl) {
		super(supportFragmentManager);
        style = currentStyle;
		item = currentItem;
		// The base class's add, addAll and clear act on items, which this adapter's getCount and
		// getElement do not read.
		lsImages = item.allImages();
		manufacturerImage = style.getManufacturerImage();
        this.pcl = pcl;
	}

	@Override
	public Fragment getItem(int position) {
		Image element = getElement(position);
		AppLogger.logDebug(String.format("ProductDetailsImagesAdapter Position: %d URL %s", position,
				element.getUrl()));
		ImageDetailLogoPageFragment result = ImageDetailLogoPageFragment.newInstance(element,
				ImageView.ScaleType.CENTER, manufacturerImage);
        result.setPcl(pcl);
		return result;
	}

    @Override
    public void onDetach() {

    }

	public long getItemId(int position) {
		// The ID is the image's hashCode, so two equal images get the same ID.
		return getElement(position).hashCode();
	}

	@Override
	public Image getElement(int position) {
		return lsImages.get(position);
	}

	@Override
	public int getCount() {
		return lsImages.size();
	}

}

package de.ellazo.shop.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;

import de.ellazo.shop.R;
import de.ellazo.shop.util.cache.ImageLoader;

/**
 * Class ImageViewProgress.
 *
 * This is a layout wrapper, which displays a "loading..." bar or a image
 */
@SuppressWarnings("unused")
public class ImageViewProgress extends RelativeLayout implements ScaleImageView.PrematureRecycleListener {

    /**
     * ScaleTypeArray from the View
     */
	private static final ScaleType[] sScaleTypeArray = {ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START,
			ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};

    /**
     * Indicator if the image view adjusts its bounds
     */
	boolean adjustViewBounds;

    /**
     * Reference to the scaleImageView
     */
    ScaleImageView image;

    /**
     * The current bitmap
     */
	protected Bitmap currentBitmap;

    /**
     * Reference to the progress bar
     */
	private ProgressBar progress;

    /**
     * Url to the image
     */
	private String url = "";

    /**
     * Standard constructor
     *
     * @param context Context
     */
	public ImageViewProgress(Context context) {
		super(context);
		init(context, null, 0);
	}

    /**
     * Constructor
     *
     * @param context        Context
     * @param attributeSet   AttributSet
     */
	public ImageViewProgress(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context, attributeSet, 0);
	}

    /**
     * Constructor
     *
     * @param context         Context
     * @param attributeSet    AttributSet
     * @param defaultStyle    Style
     */
	public ImageViewProgress(Context context, AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
		init(context, attributeSet, defaultStyle);
	}

    /**
     * Return to the Url of the image
     *
     * @return url      String
     */
	public String getUrl() {
		return url;
	}

    /**
     * Sets the url
     * 
     * @param url       URL of the image
     */
	public void setUrl(String url) {
		// This only stores the url; nothing is loaded.
		this.url = url;
	}

    /**
     * Inits the view view its customs attributes and some other configuration before displays the image
     * 
     * @param context        Context
     * @param attributeSet   AttributSet
     * @param defaultStyle   Style
     */
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attributeSet, int defaultStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_image_progress, this, true);
		image = (ScaleImageView) findViewById(R.id.view_img);
		progress = (ProgressBar) findViewById(R.id.view_progress);
		// Without attributes, the scale type and own-measure flag are left as they are, and
		// adjustViewBounds stays false.
		if (attributeSet != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ImageViewProgress, defaultStyle, 0);
			// The scaleTypes value picks a scale type from sScaleTypeArray by position,
			// so the array order must match the attribute values. The default 3 gives FIT_CENTER,
			// and a value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
			int index = typedArray.getInt(R.styleable.ImageViewProgress_scaleTypes, 3);
			boolean artificialSize = typedArray.getBoolean(R.styleable.ImageViewProgress_ownMeasure, false);
			adjustViewBounds = typedArray.getBoolean(R.styleable.ImageViewProgress_adjustViewBounds, false);
			image.isOwnMeasure(artificialSize);
			image.setScaleType(sScaleTypeArray[index]);
			typedArray.recycle();
		}
		// Every constructor registers the listener, so a premature recycle always leads to
		// onPrematurelyRecycled.
		image.setPrematureRecycleListener(this);
	}

    /**
     * Sets the scale type of the image
     *
     * @param scaleType     ScaleType
     */
	public void setScaleType(ScaleType scaleType) {
		image.setScaleType(scaleType);
	}

    /**
     * Set the progress visibility
     *
     * @param visible       Flag for the visibility status
     */
	public void setProgressVisibility(boolean visible) {
		progress.setVisibility(visible ? VISIBLE : GONE);
		// Showing the spinner hides the image and recycles the held bitmap; currentBitmap still
		// refers to the recycled bitmap afterwards.
		if (visible) {
			image.setVisibility(INVISIBLE);
			// Delete bitmap and memory
			if(currentBitmap != null) {
                currentBitmap.recycle(); 
            }
		}
	}

    /**
     * Shows the given image resource
     * 
     * @param resId     Resource ID of the image
     */
	public void setImageResource(int resId) {
		setProgressVisibility(false);
		image.setImageResource(resId);
		image.setVisibility(VISIBLE);
	}

    /**
     * Set the default image as bitmap
     * 
     * @param bitmap        Bitmap to display
     */
	public void setImageBitmap(Bitmap bitmap) {
		setProgressVisibility(false);
        // Delete bitmap and memory, unless it is shown again; the image view lets go of it first
		if (currentBitmap != null && currentBitmap != bitmap) {
			image.setImageBitmap(null);
			currentBitmap.recycle();
		}
		currentBitmap = bitmap;
		// A null bitmap only clears currentBitmap; the image view keeps its visibility.
		if (currentBitmap != null) {
			image.setImageBitmap(currentBitmap);
			image.setVisibility(VISIBLE);
			image.setAdjustViewBounds(adjustViewBounds);
		}
	}

    /**
     * Sets the url for a image resource
     * 
     * @param url
     */
	public void setImageResourceUrl(String url) {
		// This is stored as a view tag, separate from url.
		setTag(R.id.app_tag, url);
	}

    /**
     * This methods is called when the image is detached from view
     * Enable the progress bar and display loading
     */
	public void onDetachFromView() {
		// This also recycles the current bitmap, through setProgressVisibility.
		setProgressVisibility(true);
	}

    /**
     * This method is called when the image was recycled prematurely; reloads the stored url
     */
	@Override
	public void onPrematurelyRecycled() {
		loadUrl(url);
	}

    /**
     * Sets the url and displays the progress bar
     * 
     * @param url       Valid url to display
     */
	public void loadUrl(String url) {
		// A null url is ignored and leaves the current state unchanged.
		if (url != null) {
			this.url = url;
			setProgressVisibility(true);
			// This is in raw pixels, not dp.
			setMinimumHeight(156);
			ImageLoader.INSTANCE.cancelImageLoading(image);
			ImageLoader.INSTANCE.loadImageUrl(url, image, new Callback() {
				@Override
				public void onSuccess() {
					image.setVisibility(VISIBLE);
					image.setAdjustViewBounds(adjustViewBounds);
					setProgressVisibility(false);
				}

				@Override
				public void onError() {
					// On error the image stays INVISIBLE from the earlier
					// setProgressVisibility(true), so neither spinner nor image is shown.
					setProgressVisibility(false);
				}
			});
		}
	}

}

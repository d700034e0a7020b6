/*
 * Shows one image from its arguments in an ImageViewProgress and opens the product collection for
 * the stored category id when tapped. newInstance writes the image, the category id and an
 * optional scale type into the arguments. loadImage, which the logo page subclass also uses, reads
 * them back and starts the download, and onDetach notifies the image view.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.Image;
import de.ellazo.shop.ui.views.ImageViewProgress;

public class ImageDisplayFragment extends BaseFragment
{

	public static final String IMAGE_KEY    = "image";
	public static final String SCALE_TYPE   = "scale_type";
	public static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";

	protected ImageViewProgress image_view;
	protected Image             image;

	public static ImageDisplayFragment newInstance(Image image, String categoryId)
	{
		return newInstance(image, categoryId, null);
	}

	public static ImageDisplayFragment newInstance(Image image, String categoryId, ImageView.ScaleType scaleType)
	{
		Bundle args = new Bundle(1);
		args.putParcelable(IMAGE_KEY, image);
		args.putString(KEY_CATEGORY_ID, categoryId);
		// A null scale type leaves the key out, so the layout's own scale type stays in effect.
		if (scaleType != null)
		{
			args.putString(SCALE_TYPE, scaleType.name());
		}

		ImageDisplayFragment fragment = new ImageDisplayFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		image_view = (ImageViewProgress)inflater.inflate(R.layout.list_item_image, container, false);
		loadImage();
		// Read once here; the click handler opens the collection for this id, which is null if
		// none was stored.
		final String categoryId = getArguments().getString(KEY_CATEGORY_ID);

		image_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getCommunicator().showProductCollection(categoryId);
			}
		});

		return image_view;
	}

	protected void loadImage()
	{
		Bundle arguments = getArguments();
		// Arguments are required, so a fragment created without newInstance or setArguments fails
		// here when its view is built.
		if (arguments == null)
		{
			throw new IllegalStateException(
					"No Image-instance supplied! Use setArguments() to supply it BEFORE adding it to the Activity!");
		}

		image = arguments.getParcelable(IMAGE_KEY);

		try
		{
			if (arguments.containsKey(SCALE_TYPE))
			{
				ImageView.ScaleType scaleType = ImageView.ScaleType.valueOf(arguments.getString(SCALE_TYPE));
				image_view.setScaleType(scaleType);
			}
		}
		catch (IllegalArgumentException ex)
		{
			// An unknown scale name is logged and the layout's scale type is kept; the image still
			// loads.
			AppLogger.warn(String.format("No or invalid scale type specified: %s", arguments.getString(SCALE_TYPE)));
		}

		// With no image in the arguments, nothing is loaded.
		if (image != null)
		{
			image_view.loadUrl(image.getUrl());
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		if (image_view != null)
		{
			image_view.onDetachFromView();
		}
	}
}

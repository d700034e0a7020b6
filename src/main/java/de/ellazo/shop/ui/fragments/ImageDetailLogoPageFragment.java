/*
 * Shows a product image page with a manufacturer logo. It reuses ImageDisplayFragment's argument
 * keys and loadImage and adds the logo under LOGO_KEY. A tap on the main image goes to an optional
 * PreviewClickListener instead of opening a product collection.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.Image;
import de.ellazo.shop.ui.views.ImageViewProgress;

public class ImageDetailLogoPageFragment extends ImageDisplayFragment
{

	public static final String LOGO_KEY = "logo";
	private ImageViewProgress manufacturer_logo;

	/**
	 * Set by the host after creation through setPcl; it is not kept in the arguments.
	 */
	private PreviewClickListener pcl;

	/**
	 * scaleType must not be null, since its name is stored directly; unlike the parent's
	 * newInstance, no category id is stored.
	 */
	public static ImageDetailLogoPageFragment newInstance(Image image, ImageView.ScaleType scaleType,
	                                                      Image manufacturerLogo
	                                                     )
	{
		Bundle args = new Bundle(1);
		args.putParcelable(IMAGE_KEY, image);
		args.putString(SCALE_TYPE, scaleType.name());
		args.putParcelable(LOGO_KEY, manufacturerLogo);

		ImageDetailLogoPageFragment fragment = new ImageDetailLogoPageFragment();
		fragment.setArguments(args);

		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_image_detail_logo, container, false);
		image_view = (ImageViewProgress)root.findViewById(R.id.image);
		manufacturer_logo = (ImageViewProgress)root.findViewById(R.id.manufacturer_image);
		image_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (getPcl() != null)
				{
					// The listener gets the Image read from the arguments, not the image field.
					getPcl().onPreviewImageClick(getArguments().getParcelable(IMAGE_KEY));
				}
			}
		}
		);

		loadImage();

		return root;
	}

	public PreviewClickListener getPcl()
	{
		return pcl;
	}

	public void setPcl(PreviewClickListener pcl)
	{
		this.pcl = pcl;
	}

	@Override
	public void onDetach()
	{
		if (image_view != null)
		{
			image_view.onDetachFromView();
		}
		super.onDetach();
	}

	@Override
	protected void loadImage()
	{
		// The parent loads the main image and scale type first; the logo is handled afterwards.
		super.loadImage();

		Image logo = getArguments().getParcelable(LOGO_KEY);

		if (logo != null)
		{

			manufacturer_logo.loadUrl(logo.getUrl());
		}
		else
		{
			// Without a logo, the logo view's progress indicator is hidden and nothing is loaded.
			manufacturer_logo.setProgressVisibility(false);
		}
	}

	public interface PreviewClickListener
	{
		void onPreviewImageClick(Image image);
	}
}

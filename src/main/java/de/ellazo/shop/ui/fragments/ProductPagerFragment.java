/*
 * Shows up to three top-selling products in fixed slots, each with an image, a current price and
 * an old price. newInstance turns every TopSellerWrapper into a JSON string and stores the list in
 * the arguments. onCreateView builds an Item for each of the three slots, rebuilds the wrappers
 * from the JSON and fills the slots in order, hiding the image of any slot without a seller.
 * Tapping an image opens that product's detail page, and onDestroyView drops the bitmaps and the
 * slot list.
 */
package de.ellazo.shop.ui.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.TopSellerWrapper;
import de.ellazo.shop.ui.views.ImageViewProgress;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerFragment extends BaseFragment {


	/**
	 * Holds the views of one slot; its position in items matches the index of the seller shown
	 * there.
	 */
	public static class Item {
		final ImageViewProgress image;
		final TextView old_price;
		final TextView current_price;

		Item(final ImageViewProgress image, final TextView old_price, final TextView current_price) {
			this.image = image;
			this.old_price = old_price;
			this.current_price = current_price;
		}
	}

    private static final String SELLERS_KEY = "sellers";

    private List<Item> items;

	/**
	 * Null sellers are stored as an empty list, so every slot image ends up invisible.
	 */
	public static ProductPagerFragment newInstance(final ArrayList<TopSellerWrapper> sellers) {
		final ProductPagerFragment fragment = new ProductPagerFragment();
		final Bundle args = new Bundle(1);

        final ArrayList<String> topSellerStrings = new ArrayList<String>();
        if (sellers != null) {
            for (final TopSellerWrapper topSellerWrapper : sellers) {
                topSellerStrings.add(topSellerWrapper.toJson());
            }
        }

        // The JSON strings travel in an ArrayList, which is Serializable, and are turned back into
        // wrappers in onCreateView.
        args.putSerializable(ProductPagerFragment.SELLERS_KEY, topSellerStrings);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_offline_product_carousel, container, false);

        items = new ArrayList<>(3);
		final ImageViewProgress image1 = (ImageViewProgress) root.findViewById(R.id.topSellerImage1);
		final TextView current_price1 = (TextView) root.findViewById(R.id.topSellerPriceText1);
		final TextView old_price1 = (TextView) root.findViewById(R.id.topSellerOldPriceText1);
        items.add(new Item(image1, old_price1, current_price1));

		final ImageViewProgress image2 = (ImageViewProgress) root.findViewById(R.id.topSellerImage2);
		final TextView current_price2 = (TextView) root.findViewById(R.id.topSellerPriceText2);
		final TextView old_price2 = (TextView) root.findViewById(R.id.topSellerOldPriceText2);
        items.add(new Item(image2, old_price2, current_price2));

		final ImageViewProgress image3 = (ImageViewProgress) root.findViewById(R.id.topSellerImage3);
		final TextView current_price3 = (TextView) root.findViewById(R.id.topSellerPriceText3);
		final TextView old_price3 = (TextView) root.findViewById(R.id.topSellerOldPriceText3);
        items.add(new Item(image3, old_price3, current_price3));

        final Bundle bundle = getArguments();
        // Without arguments or a sellers list, the layout is returned with its slots unfilled.
        if (bundle == null) {
            return root;
        }

        @SuppressWarnings("unchecked")
        final ArrayList<String> sellers = (ArrayList<String>) bundle.getSerializable(SELLERS_KEY);
        if (sellers == null) {
            return root;
        }

        // Exactly three slots are filled in seller order. For example, two sellers fill slots 0
        // and 1 and hide the image of slot 2, while a fourth seller is ignored.
        for (int i = 0; i < 3; i++) {
            final Item item = items.get(i);
            if (sellers.size() > i) {
                final TopSellerWrapper topSeller = new TopSellerWrapper(sellers.get(i));
                item.current_price.setText(topSeller.strPrice());
                item.old_price.setText(topSeller.strOldPrice());

				// A discounted item gets its old price struck through; otherwise the current price
				// is drawn in black.
				if(topSeller.isDiscount()) {
                    item.old_price.setPaintFlags(item.current_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else {
                    item.current_price.setTextColor(Color.BLACK);
                }

                item.image.loadUrl(topSeller.imageUrl());

                // Each listener captures its own slot's topSeller, so a tap opens the matching
                // style.
                item.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCommunicator().showDetailPage(topSeller.styleId());
                    }
                });
            } else {
                item.image.setVisibility(View.INVISIBLE);
            }
		}


		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (items == null || items.isEmpty()) {
			return;
		}

		for (final Item item : items) {
			item.image.setImageBitmap(null);
		}

		items.clear();
	}

}

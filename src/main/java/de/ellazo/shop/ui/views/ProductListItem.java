/*
 * A product row that fills its views from a StyleWrapper and, when a colour is picked in its
 * colour grid, fetches the Style and loads that colour's preview image. setPositionAndContent
 * binds name, prices and colours and records the position; selectItemId compares the position at
 * request time with the current one, so a row reused for another product ignores late answers. The
 * grid's ColorTileAdapter reports back through IColorTileDelegate, and taps on extra colours reach
 * the listener as a row tap.
 */
package de.ellazo.shop.ui.views;

import android.app.Activity;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.AbsApiCallback;
import de.ellazo.shop.api.ApiAsyncTask;
import de.ellazo.shop.api.ApiAsyncTask.Request;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.api.response.StyleWrapper;
import de.ellazo.shop.ui.adapter.colortile.ColorTileAdapter;
import de.ellazo.shop.ui.adapter.colortile.IColorTileDelegate;
import de.ellazo.shop.ui.fragments.productcollection.AbsListItem;

/**
 * ProductCollection ListItem
 */
public class ProductListItem extends AbsListItem implements IColorTileDelegate {

    /** Tag */
    protected String tag = "";

    /** Position */
    protected int currentLayout, position = -1;

    /** Activity */
    private Activity context;

    /** Views */
    protected RelativeLayout slideContainer;
    protected ImageViewProgress ivPreview;
    protected TextView txtDescription;
    protected ColorGrid gridColors;
    protected TextView txtOldPrice;
    protected TextView txtCurrentPrice;
    protected ImageView ivFavStarOrange;

    /** Merklist Item */
    protected CheckBox checkBoxIconFav;
    /**
     * Built once per row with the row's layout id and refilled with each style's colours.
     */
    protected ColorTileAdapter colorAdapter;

    /** Style Id */
    private String styleId;


    /**
     * Cntr
     *
     * @param context
     * @param layoutId
     */
    public ProductListItem(Activity context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.currentLayout = layoutId;

        // product_slid_container, product_collection_img_fav_star_orange and
        // collection_fav_check_box come from the base class.
        slideContainer = product_slid_container;
        ivPreview = (ImageViewProgress) findViewById(R.id.collection_merkliste_img);
        txtDescription = (TextView) findViewById(R.id.collection_merkliste_text_manufacturer);
        gridColors = (ColorGrid) findViewById(R.id.collection_merkliste_all_colors_scroll_layout);
        txtOldPrice = (TextView) findViewById(R.id.collection_merkliste_text_old_price);
        txtCurrentPrice = (TextView) findViewById(R.id.collection_merkliste_text_current_price);
        ivFavStarOrange = product_collection_img_fav_star_orange;
        checkBoxIconFav = collection_fav_check_box;

        colorAdapter = new ColorTileAdapter(getContext(), this.currentLayout);
        colorAdapter.setDelegate(this);

        gridColors.setAdapter(colorAdapter);
    }

    /**
     * Loads the preview image for the selected item id
     *
     * @param itemId the selected color's itemId can be a normal or modified itemId
     */
    @Override
    public void selectItemId(final String itemId) {

        // The style id is the part before the first dash: "1234-56" gives "1234", and an id
        // without a dash is used whole.
        final String styleIdPart = itemId.contains("-") ? itemId.substring(0, itemId.indexOf("-")) : itemId;
        // Captured so the callback can check that this row still shows the same position; if it
        // was rebound from 4 to 9 before the answer, the answer is dropped.
        final int requestedPosition = position;
        AbsApiCallback<Style> callback = new AbsApiCallback<Style>() {
            @SuppressWarnings("hiding")
            @Override
            public void onApiResultReturned(final Style style) {
                // A null style, or a row recycled for another position meanwhile, leaves the
                // preview unchanged.
                if (style != null && requestedPosition == position) {
                    String imageUrl = style.imageUrlByItemId(itemId);
                    if (imageUrl != null) {
                        // The last path segment is the image name, replaced with EPD1X/name.jpg:
                        // .../img/abc becomes .../img/EPD1X/abc.jpg.
                        String[] urlParts = imageUrl.split("/");
                        String imageName = urlParts[urlParts.length - 1];
                        String updatedUrl = imageUrl.replace(imageName, String.format("EPD1X/%s.jpg", imageName));
                        ProductListItem.this.ivPreview.loadUrl(updatedUrl);
                    } else {
                        // A style with no image for this item id shows the default background
                        // instead.
                        ProductListItem.this.ivPreview.setImageResource(R.drawable.productcollection_merkliste_default_background);
                    }
                }
            }
        };

        // The request runs through ApiAsyncTask with this activity, and its result goes to the
        // callback above.
        new ApiAsyncTask<Void, Void, Style>(context, callback, new Request<Void, Void, Style>() {
            @Override
            public Style backgroundRequest(ApiAsyncTask<Void, Void, Style> handler, ApiClient client, Void... params) throws ApiException {
                return client.getStyle(styleIdPart);
            }
        }).execute();
    }

    /**
     * Method is called from the ColorAdapter when the additional
     * colors of the style are clicked.
     */
    @Override
    public void additionalColorsClicked() {
        // Treated like a tap on the row itself; the listener comes from the base class and must be
        // set.
        this.onProductTabListener.onTab(this);
    }

    /** (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the favourites checkbox once a slide animation this row listens to has ended.
        collection_fav_check_box.setVisibility(GONE);
    }

    /**
     * Sets the position and content of the item
     *
     * @param position position of the item
     * @param style    StyleWrapper
     */
    @Override
    public void setPositionAndContent(final int position, final StyleWrapper style) {
        // tag keeps the main image reference from the style.
        tag = style.imgMain();
        this.position = position;
        this.styleId = style.getStyleId();

        colorAdapter.setColors(style.getProductColors());

        // The grid carries the row position as an Integer tag.
        gridColors.setTag(Integer.valueOf(this.position));
        txtDescription.setText(style.strName());
        txtCurrentPrice.setText(style.price());

        // if sowing both article prices
        if (style.hasDiscount()) {
            // With a discount the old price is struck through and the current price gets the
            // discount colour; without one the old price text is emptied and the normal colour
            // restored.
            txtOldPrice.setText(style.priceOld());
            txtCurrentPrice.setTextColor(getResources().getColor(R.color.class_148601173));
            txtOldPrice.setPaintFlags(txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            txtOldPrice.setText("");
            txtCurrentPrice.setTextColor(getResources().getColor(R.color.class_025025025));
        }

    }

    /**
     * Adjustment of the favorite checkboxes
     *
     * @param inList - whether the style is on the favorites list
     */
    public void setFavoritesState(boolean inList) {
        // The orange star and the checkbox move together: shown and checked, or gone and
        // unchecked.
        if (inList) {
            ivFavStarOrange.setVisibility(VISIBLE);
            checkBoxIconFav.setChecked(true);
        } else {
            ivFavStarOrange.setVisibility(GONE);
            checkBoxIconFav.setChecked(false);
        }
    }

    /**
     * return the Image Preview
     *
     * @return ImageViewProgress
     */
    public ImageViewProgress ivPreview() {
        return this.ivPreview;
    }

    /**
     * return the position
     *
     * @return int
     */
    @Override
    public int position() {
        return this.position;
    }

    /**
     * Getter der Produktnummer
     *
     * @return String
     */
    public String getStyleId() {
        return this.styleId;
    }
}

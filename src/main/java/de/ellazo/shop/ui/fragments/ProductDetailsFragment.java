/*
 * Shows one product style loaded from the backend and lets the user pick a colour and size, mark
 * it as a favourite and add it to the basket. A loader is restarted on each resume with the
 * fragment's arguments. onLoadFinished fills the image pager, texts, colour chooser and size
 * selector, then hands the chosen item to setItemInfo. setItemInfo sets prices, the favourite box
 * and the basket product, and keeps or resets an earlier size choice; a later colour choice goes
 * through colorChanged to the same method, and a size choice goes through setSelectedVariation.
 * The fields style, selectedItem, selectedVariation and selectedProductForBasket carry this state
 * between callbacks. The add-to-basket button reads the size toggle's label to tell whether a size
 * has been chosen.
 */
package de.ellazo.shop.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.log.AppLogger;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.R;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiLoader;
import de.ellazo.shop.api.response.Image;
import de.ellazo.shop.api.response.ItemWrapper;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.api.response.VariationWrapper;
import de.ellazo.shop.ui.adapter.ProductDetailImagesAdapter;
import de.ellazo.shop.ui.adapter.scrollselector.ScrollSelector;
import de.ellazo.shop.ui.dialog.AlertView;
import de.ellazo.shop.ui.fragments.ImageDetailLogoPageFragment.PreviewClickListener;
import de.ellazo.shop.ui.views.ColorChooser;
import de.ellazo.shop.ui.views.ImageViewProgress;
import de.ellazo.shop.ui.views.pager.FragmentPager;
import de.ellazo.shop.util.Loca;
import de.ellazo.shop.util.dao.DAOBasket;
import de.ellazo.shop.util.dao.DAOFavorites;
import de.ellazo.shop.util.dao.Product;

import java.util.List;

/**
 * One instance serves as loader callbacks, pager listener, click listener for several views,
 * preview listener and colour listener; onItemClick and the two page-scroll callbacks do nothing.
 */
public class ProductDetailsFragment extends BaseFragment implements
        LoaderCallbacks<Style>, OnPageChangeListener, OnClickListener,
        OnItemClickListener, PreviewClickListener, ColorChooser.OnColorChooserChanged {

    /**
     * The same bundle is passed to restartLoader, so onCreateLoader reads the style id under this
     * key.
     */
    private static final String KEY_STYLE_ID = "style_id";
    /**
     * Present only when newInstance received a non-null item id.
     */
    private static final String KEY_PRE_SELECTED_ITEM_ID = "KEY_PRE_SELECTED_ITEM_ID";
    /**
     * Defaults to true when missing and is set to false after the size hint has been shown once.
     */
    private static final String PREFERENCES_KEY_TOUCH_OR_SWIPE_TO_LEFT = "PREFERENCES_KEY_TOUCH_OR_SWIPE_TO_LEFT";
    // UI Elements
    Product selectedProductForBasket;
    /**
     * Its off-text doubles as state: while it equals the localized choose_size text, no size
     * counts as chosen.
     */
    ToggleButton size_overlay_toggle;
    private View rootView;
    private FragmentPager pagerProductImages;
    private ColorChooser colorChooser;
    private TextView txtProductName, txtColorName, priceBase,
            priceCurrent, priceOld, txtDescription, txtHeaderProductName;
    private ImageViewProgress zoomInView;
    // Backend request values
    private VariationWrapper selectedVariation = null;
    /**
     * Null until the first successful load; colorChanged and setSelectedVariation read it.
     */
    private Style style;
    /**
     * Written only by setItemInfo; setSelectedVariation builds the basket product from it.
     */
    private ItemWrapper selectedItem;
    /**
     * Case-insensitively matched against item ids in onLoadFinished to choose the starting colour.
     */
    private String preSelectedItemId;
    // Addition item datas
    private TextView orderNumber, txtMaterial, txtSportsArt,
            txtTechnicalFunction;
    // Checkbox
    private CheckBox product_details_ckx_fav;
    private DAOFavorites daoFavorites;
    /**
     * Created during field initialisation with this; the span only stores the reference and
     * resolves the activity and resources when it is clicked or drawn.
     */
    private ClickableSpan shippingClickable = new ShippingInfoSpan(this);
    private TextView txtShippingInfo;

    /**
     * Factory Methode for other Activities / Fragments
     *
     * @param style_id passes style_id to bundle and allows the Fragments to set the style_id
     * @return new instance of ProductDetailsFragment
     */
    public static ProductDetailsFragment newInstance(String style_id) {
        // Passing null means the item-id key is never written, so no colour is preselected.
        return newInstance(style_id, null);
    }

    public static ProductDetailsFragment newInstance(String style_id, String item_id) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        // Capacity 2 covers the style id and the optional item id.
        Bundle extras = new Bundle(2);
        extras.putString(KEY_STYLE_ID, style_id);
        if (item_id != null) {
            extras.putString(KEY_PRE_SELECTED_ITEM_ID, item_id);
        }
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_detail_v2, container, false);
        Bundle args = getArguments();
        String style_id = args.getString(KEY_STYLE_ID);

        // Clears any earlier value when the arguments carry no item id.
        if (args.containsKey(KEY_PRE_SELECTED_ITEM_ID)) {
            preSelectedItemId = args.getString(KEY_PRE_SELECTED_ITEM_ID);
        } else {
            preSelectedItemId = null;
        }

        daoFavorites = getCommunicator().daoFavorites();

        /**
         * Get UI Elements
         */

        pagerProductImages = (FragmentPager) rootView
                .findViewById(R.id.pagerProductDetailImages);

        colorChooser = (ColorChooser) rootView.findViewById(R.id.colorChooser);

        txtColorName = (TextView) rootView
                .findViewById(R.id.txt_prod_detail_dynamic_color);
        priceCurrent = (TextView) rootView
                .findViewById(R.id.txt_prod_detail_dynamic_price);
        priceOld = (TextView) rootView
                .findViewById(R.id.txt_prod_detail_dynamic_pre_price);
        priceBase = (TextView) rootView
                .findViewById(R.id.txt_prod_detail_base_price);

        txtDescription = (TextView) rootView
                .findViewById(R.id.txt_prod_detail_static_description_inner);

        size_overlay_toggle = (ToggleButton) rootView
                .findViewById(R.id.size_and_ready_to_buy_choose_size);
        txtProductName = (TextView) rootView
                .findViewById(R.id.txt_prod_detail_product_name);
        orderNumber = (TextView) rootView
                .findViewById(R.id.product_details_tab2_orderno_outernr);
        txtMaterial = (TextView) rootView
                .findViewById(R.id.product_details_tab2_material);
        txtTechnicalFunction = (TextView) rootView
                .findViewById(R.id.product_details_tab2_technischefunktionen);
        txtSportsArt = (TextView) rootView
                .findViewById(R.id.product_details_tab2_sportsart);
        product_details_ckx_fav = (CheckBox) rootView
                .findViewById(R.id.checkBox_fav);
        txtHeaderProductName = (TextView) rootView
                .findViewById(R.id.xml_header_prod_name);
        zoomInView = (ImageViewProgress) rootView
                .findViewById(R.id.product_details_overlay_zoomInView);
        // Holds the shipping line; its layout text is kept and a clickable label is appended
        // below.
        txtShippingInfo = (TextView) rootView.findViewById(R.id.textView2);

        // Appends the label and makes only the label clickable. Example: existing text "Prices
        // incl. VAT " plus label "Shipping" puts the span from the index of "Shipping" to the end.
        // indexOf finds the first occurrence, so the span starts at the earliest match.
        String shipping_info = Loca.getString(R.string.shipping_info_lbl);
        SpannableStringBuilder str = new SpannableStringBuilder(txtShippingInfo.getText());
        str.append(shipping_info);
        str.setSpan(shippingClickable,
                str.toString().indexOf(shipping_info), str.toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtShippingInfo.setText(str, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not forward taps to the ClickableSpan.
        txtShippingInfo.setMovementMethod(LinkMovementMethod.getInstance());

        /**
         * Set listeners
         */
        pagerProductImages.addOnPageChangeListener(this);
        // These views share the id-based switch in onClick.
        size_overlay_toggle.setOnClickListener(this);
        colorChooser.setOnColorChangeListener(this);
        rootView.findViewById(R.id.button_back).setOnClickListener(this);
        zoomInView.setOnClickListener(this);
        product_details_ckx_fav.setOnClickListener(this);

        // Favourite state by style id until setItemInfo replaces it with the item-level check.
        product_details_ckx_fav.setChecked(daoFavorites.isStyleInFavorites(style_id));

        // init button to add item to basket
        Button btnAdd2Basket = (Button) rootView.findViewById(R.id.btn_add_to_basket_v2);
        // init instance of DAO Object for the cart
        final DAOBasket basket = getCommunicator().daoBasket();
        // Set ON Click Listener for add-to-cart button
        btnAdd2Basket.setOnClickListener(new OnClickListener() {
            // A label still equal to choose_size means no size was picked, so an alert is shown;
            // otherwise the product built by setItemInfo or setSelectedVariation is added.
            @Override
            public void onClick(View v) {

                // check if sections for product size where selected
                if (Loca.getString(R.string.choose_size).equals(
                        size_overlay_toggle.getText().toString())) {
                    // if not display alert dialog

                    AlertView av = new AlertView(null, Loca.getString(R.string.you_have_to_choose_a_size_first));
                    av.show(getActivity());
                } else {
                    // add selected Product
                    basket.addProduct(selectedProductForBasket);
                    // display toast for adding product
                    Toast t = Toast.makeText(getActivity(),
                            Loca.getString(R.string.added_to_cart),
                            Toast.LENGTH_SHORT);
                    // Shows the toast in the centre of the screen with no offset.
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the style on every resume and drops the loader on stop.
        getLoaderManager().restartLoader(DetailLoader.ID, getArguments(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroying the loader also drops any result that would arrive while the fragment is
        // stopped.
        getLoaderManager().destroyLoader(DetailLoader.ID);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * pos is used directly as an index into style.aItems(), so the chooser's list is expected to
     * follow the item order. A new adapter shows the item's images, and the pager jumps back to
     * the first image.
     */
    @Override
    public void colorChanged(String colorname, int pos) {

        ItemWrapper item = style.aItems().get(pos);

        ProductDetailImagesAdapter imageAdapter = new ProductDetailImagesAdapter(
                this.getChildFragmentManager(), style, item,
                ProductDetailsFragment.this);

        pagerProductImages.showContent(imageAdapter);
        pagerProductImages.setCurrentItem(0);

        setItemInfo(item);
    }

    /**
     * Moves the pager to the page it reports as selected.
     */
    @Override
    public void onPageSelected(int position) {
        pagerProductImages.setCurrentItem(position);
    }

    /**
     * Takes the item's first variation as the default for prices and the basket product, then
     * decides whether an earlier size choice survives the change of item.
     */
    private void setItemInfo(final ItemWrapper item) {
        this.selectedItem = item;

        this.orderNumber.setText(item.orderNumber());
        // The label prefix is a fixed literal, not a localized string.
        this.txtColorName.setText(String.format("Farbe: %s", item.colorName()));
        // Build up list for UI
        List<VariationWrapper> variationen = item.aVariations();
        // Set Variations
        ScrollSelector selector = (ScrollSelector) rootView
                .findViewById(R.id.product_details_scroll_selector);
        // Replaces the selector's sizes with those of this item.
        selector.setVariations(variationen);

        // get(0) throws IndexOutOfBoundsException if the item has no variations.
        VariationWrapper prodVariation = variationen.get(0);

        this.priceCurrent.setText(prodVariation.price());
        this.priceOld.setText(prodVariation.priceOld());

        // Example: basePrice "1,99 €/100 g" is shown as "(1,99 €/100 g)"; null or empty hides the
        // view.
        if (prodVariation.basePrice() != null
                && !prodVariation.basePrice().isEmpty()) {
            this.priceBase.setText(String.format("(%s)", prodVariation.basePrice()));
            this.priceBase.setVisibility(View.VISIBLE);
        } else {
            this.priceBase.setVisibility(View.GONE);
        }

        // Reduced price: strike through the old price and highlight the current one
        if (prodVariation.priceOldValue() > 0.0
                && prodVariation.priceOldValue() != prodVariation.priceValue()) {
            // OR-ing keeps the paint flags already set and adds the strike-through. Example: old
            // 59.95 and current 39.95 strike the old price; old 0.0 takes the else branch.
            priceOld.setPaintFlags(priceOld.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            priceCurrent.setTextColor(this.getResources().getColor(
                    R.color.red_detailscreen_price));
            priceOld.setVisibility(View.VISIBLE);
        } else {
            // Not reduced: the current price goes back to black and the old price is cleared and
            // hidden.
            priceCurrent.setTextColor(this.getResources().getColor(R.color.black));
            priceOld.setText("");
            priceOld.setVisibility(View.GONE);
        }

        // Builds the basket product from the default variation; the size handling below may
        // replace it.
        if (item != null) {
            // get current listitem_product_in_basket from selected item and variations
            selectedProductForBasket = Product.buildFrom(style, item, prodVariation);
            // set selected Product checkboxes Status
            product_details_ckx_fav.setChecked(daoFavorites.isFavorites(selectedProductForBasket.getItemId()));
        }
        // reset size overlay
        if (selectedVariation == null) {
            // User has not yet selected a Size, set default
            size_overlay_toggle.setTextOff(Loca.getString(R.string.choose_size));
        } else {
            // check if newly selected Item / Product (Combination Color, Size) has the same combination as the old
            // item (and same value too)
            if (!selectedVariation.sku().equals(item.orderNumber())) {
                // SKUs are not the same, user has selected new Color
                // check value, i.e. size
                boolean same = false;
                List<VariationWrapper> variations = item.aVariations();
                // Takes the first variation of the new item offering the old size, for the label
                // the toggle keeps and for the basket.
                for (int i = 0; i < variations.size(); i++) {
                    VariationWrapper iVariation = variations.get(i);
                    if (iVariation.isSizeAvailable(selectedVariation.getSize())) {
                        // Size is still available, take over the matching variation
                        same = true;
                        // Storing the matching variation lets the next colour change compare
                        // against this item's SKU.
                        selectedVariation = iVariation;
                        selectedProductForBasket = Product.buildFrom(style, item, iVariation);
                        break;
                    }
                }
                if (!same) {
                    // if end of loop is reached, no same Size exists!
                    // => the old Size must not remain set
                    size_overlay_toggle.setTextOff(Loca
                            .getString(R.string.choose_size));
                    // Popup a warning.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.status)
                            .setMessage(R.string.selected_size_not_available)
                            .setNeutralButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(true).show();
                }

            } else {
                // Same SKU, reset the size button to its default
                size_overlay_toggle.setTextOff(Loca.getString(R.string.choose_size));
            }
        }

        // setChecked does not call the click listener, so the selector panel's visibility is left
        // unchanged; only the off-label is shown.
        size_overlay_toggle.setChecked(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows or hides the size panel and its gradient overlay together. GONE becomes VISIBLE;
     * VISIBLE or INVISIBLE becomes GONE.
     */
    final void toggleScrollSelector() {
        LinearLayout selector = (LinearLayout) rootView
                .findViewById(R.id.product_details_selector_container);
        View gradientOverlay = rootView
                .findViewById(R.id.product_details_selector_overlay);
        if (selector.getVisibility() == View.GONE) {
            selector.setVisibility(View.VISIBLE);
            gradientOverlay.setVisibility(View.VISIBLE);
        } else {
            selector.setVisibility(View.GONE);
            gradientOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.size_and_ready_to_buy_choose_size:
                toggleScrollSelector();
                break;
            case R.id.product_details_overlay_zoomInView:
                // Undoes onPreviewImageClick: hides the zoom view and shows both navigation parts
                // again.
                this.zoomInView.setVisibility(View.GONE);
                getCommunicator().setNavigationOverlay(NavOverlayDisplay.SHOW_BOTH);
                break;
            case R.id.button_back:
                // Destroying the loader first keeps a late result from reaching a fragment that is
                // leaving.
                getLoaderManager().destroyLoader(DetailLoader.ID);
                getActivity().onBackPressed();
                break;
            case R.id.checkBox_fav:

                // Null before the first load: the box still toggles on screen, but neither DAO
                // method is called.
                if (selectedProductForBasket != null) {
                    if (product_details_ckx_fav.isChecked()) {
                        daoFavorites.addProduct(selectedProductForBasket);
                    } else {
                        daoFavorites.removeProduct(selectedProductForBasket);
                    }
                }
                break;
        }
    }

    /**
     * Hides the navigation overlay and shows the large version of the tapped preview; tapping the
     * zoom view reverses this.
     */
    @Override
    public void onPreviewImageClick(Image image) {
        getCommunicator().setNavigationOverlay(NavOverlayDisplay.SHOW_NONE);
        zoomInView.setVisibility(View.VISIBLE);
        zoomInView.loadUrl(image.getLargeUrl());
    }

    /**
     * Returns null for any other id, null arguments or a missing style id.
     */
    @Override
    public Loader<Style> onCreateLoader(int loaderId, Bundle args) {

        Loader<Style> loader = null;

        if (loaderId == DetailLoader.ID) {
            if (args != null) {
                String style_id = args.getString(KEY_STYLE_ID);

                if (style_id != null) {
                    loader = new DetailLoader(getActivity(), this, style_id);
                }
            }
        }

        return loader;
    }


    @Override
    public void onLoadFinished(Loader<Style> loader, Style style) {
        // A null result is ignored and the screen keeps its current contents.
        if (style != null) {
            this.style = style;

            // Populate data.
            List<ItemWrapper> items = this.style.aItems();
            // Starts with the first item's images; a matching preselected item below changes the
            // chooser.
            ProductDetailImagesAdapter imageAdapter = new ProductDetailImagesAdapter(
                    this.getChildFragmentManager(), style, items.get(0),
                    ProductDetailsFragment.this);

            pagerProductImages.showContent(imageAdapter);

            this.txtProductName.setText(this.style.getName());
            this.txtHeaderProductName.setText(this.style.getName());

            this.txtMaterial.setText(this.style.getMaterial());
            this.txtSportsArt.setText(this.style.getSportart());
            this.txtTechnicalFunction.setText(this.style.getTechnischeFunktionen());
            // this info is not shown
            this.txtTechnicalFunction.setVisibility(View.GONE);

            this.txtDescription.setText(this.style.getDescription());
            colorChooser.setColorList(this.style.getColorImages());

            // Index 0 applies when no id was preselected or none matched; indexOf gives the first
            // equal element.
            int selectedItemIdx = 0;
            if (preSelectedItemId != null) {
                // Check if selected previously and index accordingly
                for (ItemWrapper item : items) {
                    if (item.itemId().equalsIgnoreCase(preSelectedItemId)) {
                        selectedItemIdx = items.indexOf(item);
                        // picks that colour: its images in the pager, its box in the chooser
                        colorChooser.setCurrentColor(selectedItemIdx);
                        break;
                    }
                }
            }
            // This local shadows the field; setItemInfo assigns the field.
            ItemWrapper selectedItem = items.get(selectedItemIdx);
            setItemInfo(selectedItem);

            List<VariationWrapper> aVariations = selectedItem.aVariations();

            ScrollSelector selector = (ScrollSelector) rootView
                    .findViewById(R.id.product_details_scroll_selector);
            selector.setVariations(aVariations);

            // Choosing a size labels the toggle and then closes the panel through
            // toggleScrollSelector.
            selector.setDelegate(new ScrollSelector.Delegate() {
                @Override
                public void scrollSelectorDidSelect(VariationWrapper variation) {

                    setSelectedVariation(variation);
                    toggleScrollSelector();
                }
            });
            // With exactly one variation, such as a one-size item, that size is chosen at once, so
            // adding to the basket needs no selector.
            if (aVariations != null && aVariations.size() == 1) {
                setSelectedVariation(aVariations.get(0));
            }
            // The preferences file is named after the app_name string resource.
            final SharedPreferences prefs = rootView.getContext()
                    .getSharedPreferences(
                            rootView.getContext().getString(R.string.app_name),
                            Context.MODE_PRIVATE);
            if (prefs.getBoolean(PREFERENCES_KEY_TOUCH_OR_SWIPE_TO_LEFT, true)) {
                // if the user has not seen the hint yet, display it
                getCommunicator().showUserClue(R.drawable.ic_setup_choose_size);
                // the user has seen the hint, set the flag accordingly
                prefs.edit()
                        .putBoolean(PREFERENCES_KEY_TOUCH_OR_SWIPE_TO_LEFT, false)
                        .apply();
            }
        }
    }

    /**
     * Set the selected variation; size-value of a color-item
     *
     * @param variation the selected variation
     */
    final void setSelectedVariation(VariationWrapper variation) {
        // Example: value "32" and value2 "34" give "32/34"; without value2 only "32" is shown.
        String actualSizeForButton;
        if (variation.hasValue2()) {
            actualSizeForButton = String.format("%s/%s", variation.value(), variation.value2());
        } else {
            actualSizeForButton = String.format("%s", variation.value());
        }
        size_overlay_toggle.setTextOff(actualSizeForButton);
        size_overlay_toggle.setChecked(false);

        // create object of the selected product
        this.selectedProductForBasket = Product.buildFrom(style, selectedItem, variation);
        this.selectedVariation = variation;
    }

    @Override
    public void onLoaderReset(Loader<Style> loader) {

    }

    /**
     * Fetches one Style by id through ApiClient.getStyle. On error it leaves the screen and offers
     * a retry.
     */
    static class DetailLoader extends ApiLoader<Style> {

        /**
         * Shared by restartLoader, destroyLoader and onCreateLoader to address this loader.
         */
        private static final int ID = 5289;
        final ProductDetailsFragment parentFragment;
        private final String style_id;

        public DetailLoader(Activity activity, ProductDetailsFragment parent, String style_id) {
            super(activity);
            this.parentFragment = parent;
            this.style_id = style_id;
        }

        @Override
        protected Style backgroundRequest(ApiClient client) throws ApiException {
            return client.getStyle(style_id);
        }

        @Override
        protected void onError(ApiException e, Context context) {
            // Leaves the screen only while the fragment is added, then casts getParent() to
            // ActivityCommunicator and hands it a retry task at HIGH priority.
            AppLogger.e("onError", e);
            // on error kill the detail loader and go back
            if (parentFragment != null && parentFragment.isAdded()) {
                parentFragment.getLoaderManager().destroyLoader(ID);
                parentFragment.getActivity().onBackPressed();
            }
            ActivityCommunicator communicator = (ActivityCommunicator) getParent();
            communicator.handleConnectionProblem(new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // The retry work runs in onPreExecute on the main thread, and doInBackground
                    // does nothing. The loader restarts only while the fragment is added.
                    if (parentFragment != null && parentFragment.isAdded()) {
                        // Restarts with the fragment's own arguments and callbacks, so
                        // onCreateLoader builds the same style request.
                        parentFragment.getLoaderManager().restartLoader(ID, parentFragment.getArguments(), parentFragment);
                    }
                }
            }, null, e, ActivityCommunicator.Priority.HIGH);
        }
    }

}

/*
 * Shows the user's saved favorite products as swipeable rows, each with a checkbox that adds or
 * removes the product from the basket and a delete button that drops it from favorites. The
 * product list is read once from DAOFavorites in the constructor, and the delete action then edits
 * that list in place. Basket membership is looked up in DAOBasket on every bind. Each row is a
 * MerkListItem whose child views are cached in a ViewHolder stored as its tag. A separate
 * empty-state view is shown when the list is empty and hidden otherwise, both at construction and
 * after every data change.
 */
package de.ellazo.shop.ui.adapter;

import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.fragments.BaseFragment;
import de.ellazo.shop.ui.views.ImageViewProgress;
import de.ellazo.shop.ui.views.MerkListItem;
import de.ellazo.shop.ui.views.MerkListItem.OnBasketTabListener;
import de.ellazo.shop.util.dao.DAOBasket;
import de.ellazo.shop.util.dao.DAOFavorites;
import de.ellazo.shop.util.dao.Product;

import java.util.List;

public class FavoritesAdapter extends BaseAdapter implements OnBasketTabListener {

    final DAOFavorites daoFavorites;
    final DAOBasket daoBasket;
    /**
     * Holds the favorites loaded at construction; delete clicks remove from this list directly, so
     * getCount follows it without reloading from the DAO.
     */
    final List<Product> productList;
    private final BaseFragment baseFragment;
    private final FragmentActivity context;
    private View vEmptyNote;

    public FavoritesAdapter(BaseFragment baseFragment, View vEmptyNote) {
        this.baseFragment = baseFragment;

        context = this.baseFragment.getActivity();

        this.daoBasket = this.baseFragment.getCommunicator().daoBasket();
        this.daoFavorites = this.baseFragment.getCommunicator().daoFavorites();
        this.productList = daoFavorites.allProducts();
        this.vEmptyNote = vEmptyNote;
        if (productList.size() > 0) {
            this.vEmptyNote.setVisibility(View.GONE);

        } else {
            this.vEmptyNote.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-checks the size after each change so the empty note appears once the last favorite is
     * deleted; for example, removing the only product leaves size 0 and shows it.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (productList.size() > 0) {
            this.vEmptyNote.setVisibility(View.GONE);

        } else {
            this.vEmptyNote.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    /**
     * The position is the id, so ids shift whenever a row above is removed.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Product item = (Product) getItem(position);
        View aView;
        ViewHolder holder;


        // A new row is built and its child views are looked up only once; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder(baseFragment);
            aView = new MerkListItem(context, R.layout.merk_list_item);
            holder.product_slid_container = (RelativeLayout) aView.findViewById(R.id.product_slid_container);
            holder.imgProduct = (ImageViewProgress) aView
                    .findViewById(R.id.imgProduct);
            holder.txtProductName = (TextView) aView
                    .findViewById(R.id.txtProductName);
            holder.txtCount = (TextView) aView.findViewById(R.id.txtCount);
            holder.txtSize = (TextView) aView.findViewById(R.id.txtSize);
            holder.txtColor = (TextView) aView.findViewById(R.id.txtColor);
            holder.txtStatus = (TextView) aView.findViewById(R.id.txtStatus);


            holder.txtPrice = (TextView) aView.findViewById(R.id.txtPrice);
            holder.txtOldPrice = (TextView) aView
                    .findViewById(R.id.txtOldPrice);
            holder.txtSumme = (TextView) aView.findViewById(R.id.txtSumme);

            holder.chBasketIconAdd = (CheckBox) aView
                    .findViewById(R.id.basket_fav_check_box);

            aView.setTag(holder);

            ((MerkListItem) aView).setOnBasketTabListener(this);
        } else {
            aView = convertView;
            holder = (ViewHolder) aView.getTag();
        }

        ((MerkListItem) aView).setItemPosition(position);

        // The status is compared after HTML is stripped, so markup around the words does not stop
        // a match.
        String strStatus = Html.fromHtml(item.getStatus()).toString();
        holder.txtStatus.setText(strStatus);

        // Red for the first status text, orange for the second, green for any other status; both
        // comparisons ignore case.
        if ("ausverkauft".equalsIgnoreCase(strStatus)) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.red));
        } else if ("Nachlieferung, kommt in vier Wochen".equalsIgnoreCase(strStatus)) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.green));
        }

        // Rebinds the holder to this row's product so a tap on the name opens the product shown
        // now, not one from an earlier bind.
        holder.setItem(item);

        // detach the listener of a recycled row so restoring the state does not touch the previous product
        holder.chBasketIconAdd.setOnCheckedChangeListener(null);
        // The checkbox state comes from the basket on every bind, not from whatever the recycled
        // row showed before.
        if (daoBasket.contains(item.getId())) {
            holder.chBasketIconAdd.setChecked(true);
        } else {
            holder.chBasketIconAdd.setChecked(false);
        }

        // A recycled row keeps the swipe offset of its previous product, so this product's own
        // swipe flag is reapplied on every bind.
        if (item.isSwipe()) {
            ((MerkListItem) aView).onSwipeRight(0);
        } else {
            ((MerkListItem) aView).onSwipeLeft(0);
        }


        /* Bild laden */
        holder.imgProduct.setTag(item.getImage());
        holder.imgProduct.loadUrl(item.getImage());

        holder.tag = item.getImage();

        holder.txtProductName.setText(item.getName());
        holder.txtCount.setText(Html.fromHtml(String.format(
                "Anzahl: <b>%d</b>", item.getCount())));
        holder.txtSize.setText(Html.fromHtml(String.format("Größe: <b>%s</b>",
                item.getSize())));
        holder.txtColor.setText(Html.fromHtml(String.format(
                "Farbe: <b>%s</b>", item.getColor())));
        holder.txtStatus.setText(Html.fromHtml(item.getStatus()));
        // Prices use two decimals in the default locale, and the total is price times count; for
        // example, 19.99 with count 2 gives "39.98 EUR".
        holder.txtPrice.setText(String.format("%.02f EUR", item.getPrice()));
        holder.txtOldPrice
                .setText(String.format("%.02f EUR", item.getOldPrice()));
        holder.txtSumme.setText(String.format("%.02f EUR", item.getPrice()
                * item.getCount()));

        holder.txtProductName.setOnClickListener(holder);
        // Discounted products show the old price struck through and the current price in red;
        // otherwise the old price is made INVISIBLE, which keeps its space in the layout.
        if (item.hasDiscount()) {
            holder.txtPrice.setTextColor(context.getResources().getColor(
                    R.color.txt_red));
            holder.txtOldPrice.setPaintFlags(holder.txtOldPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txtOldPrice.setVisibility(View.VISIBLE);

        } else {
            holder.txtOldPrice.setVisibility(View.INVISIBLE);
            holder.txtPrice.setTextColor(context.getResources().getColor(
                    R.color.txt_black));
        }
        ((ImageButton) aView.findViewById(R.id.btnDelete))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the product from storage and from the shown list, then notifies,
                        // which also updates the empty note.
                        daoFavorites.removeProduct(item);
                        productList.remove(item);
                        FavoritesAdapter.this.notifyDataSetChanged();
                    }
                });
        CheckBox cb = ((CheckBox) aView.findViewById(R.id.basket_fav_check_box));
        // Attached only after the checkbox state is restored, so only user changes reach the
        // basket.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    daoBasket.addProduct(item);
                } else {
                    daoBasket.removeProduct(item);
                }
            }
        });

        return aView;
    }

    /**
     * Uses the same size test as the empty note.
     */
    public boolean hasContent() {
        return productList.size() > 0;
    }

    @Override
    public void onTab(MerkListItem item) {
    }

    @Override
    public void onFavBoxTab(boolean isChecked, MerkListItem item) {
    }

    @Override
    public void swipeItem(MerkListItem item) {

    }

    /**
     * Caches a row's child views and the product currently bound to it, and handles taps on the
     * product name.
     */
    static class ViewHolder implements View.OnClickListener {
        private final BaseFragment basefragment;

        RelativeLayout product_slid_container;
        ImageViewProgress imgProduct;
        TextView txtProductName;
        TextView txtCount;
        TextView txtSize;
        TextView txtColor;
        TextView txtStatus;
        TextView txtPrice;
        TextView txtOldPrice;
        TextView txtSumme;
        CheckBox chBasketIconAdd;
        public Object tag;

        private Product item;

        ViewHolder(BaseFragment basefragment) {
            this.basefragment = basefragment;
        }

        @Override
        public void onClick(View v) {
            // The name and size ids open the detail page with the style id and item id of the
            // product last passed to setItem; other ids are ignored.
            switch (v.getId()) {
                case R.id.txtProductName:
                case R.id.txtSize:
                    basefragment.getCommunicator().showDetailPage(
                            item.getStyleId(),
                            item.getItemId());
                    break;

                default:
                    break;
            }
        }

        public void setItem(Product item) {
            this.item = item;
        }
    }
}

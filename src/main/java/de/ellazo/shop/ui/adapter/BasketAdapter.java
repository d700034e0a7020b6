/*
 * Backs the basket list with one row per product read from the basket DAO, plus one extra last row
 * that shows the total price and a buy button. Rows let the user change counts, remove products or
 * toggle favorites. Each change is written through DAOBasket and then notifyDataSetChanged reloads
 * the list, which refreshes the total, the empty note and the checkout button. The adapter hands
 * itself to the DAO as its observer, so database changes also rebuild the list. assignEditButton
 * and assignKasseButton must run before the first notifyDataSetChanged, because that method uses
 * both buttons without a null check.
 */
package de.ellazo.shop.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.fragments.BasketFragment;
import de.ellazo.shop.ui.views.BasketLayer;
import de.ellazo.shop.ui.views.BasketListItem;
import de.ellazo.shop.ui.views.BasketListItem.OnBasketTabListener;
import de.ellazo.shop.ui.views.ImageViewProgress;
import de.ellazo.shop.util.dao.DAOBasket;
import de.ellazo.shop.util.dao.DAOFavorites;
import de.ellazo.shop.util.dao.IDatabaseObserver;
import de.ellazo.shop.util.dao.Product;

import java.util.ArrayList;
import java.util.List;

public class BasketAdapter  extends BaseAdapter implements OnBasketTabListener, IDatabaseObserver {

		/**
		 * The fragment's activity, used to inflate row views and resolve colors.
		 */
		private final FragmentActivity context;
		private ImageButton btnEdit;
		private Button btnKasse;


		/**
		 * Chooses between the two row styling branches in getView.
		 */
		private boolean isEditState =false;

		final DAOBasket daoBasket;
		private final DAOFavorites daoFavorites;

		/**
		 * Holds only product rows, not the bottom layer. It is replaced by a fresh DAO list on
		 * every notifyDataSetChanged, with products of count 0 or below removed.
		 */
		List<Product> productList;
		/**
		 * Created lazily by getView for the last position and reused after that. It stays null
		 * until then, which notifyDataSetChanged checks.
		 */
		private BasketLayer viewBottomBasketLayer;

		final BasketFragment basketFragment;
		private View vEmptyNote;

		public BasketAdapter(BasketFragment basketFragment, View placeHolder){
			context = basketFragment.getActivity();
			daoBasket = basketFragment.getCommunicator().daoBasket();
			daoFavorites = basketFragment.getCommunicator().daoFavorites();
			productList = daoBasket.allProducts();
			vEmptyNote = placeHolder;
			this.basketFragment = basketFragment;


			// Passes this adapter to the basket DAO as its IDatabaseObserver, which is how
			// notifyDatasetChanged(int) gets called.
			daoBasket.update(this);
			// The placeholder's first visibility comes from the list loaded just above.
			if (productList.size() <= 0) {
				placeHolder.setVisibility(View.VISIBLE);
			}else{
				placeHolder.setVisibility(View.GONE);
			}
		}


		@Override
		public boolean isEmpty() {
			// Counts only products, while getCount always adds the bottom row. An empty basket
			// therefore gives isEmpty true but getCount 1.
			return this.productList.size() <=0;
		}

		public void toggleEditState(boolean editing){
			isEditState=false;
			AppLogger.debug("toggleEditState is disabled ALWAYS FALSE");
			// Calls the base class directly, so the product list is not reloaded and the buttons
			// are left untouched.
			super.notifyDataSetChanged();

		}

		/**
		 * remove product from the list when the product item count is 0
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Reloads from the DAO rather than relying on in-memory edits. Products to drop are
			// collected first and removed afterwards, because removing inside the for-each loop
			// would throw ConcurrentModificationException.
			productList = daoBasket.allProducts();
			List<Product> shouldRemoved = new ArrayList<Product>(productList.size());
			for(Product p: productList){
				if (p.getCount() <=0){
					shouldRemoved.add(p);
				}
			}
			productList.removeAll(shouldRemoved);

			// The layer may not exist yet if getView has not reached the last position.
			if (viewBottomBasketLayer!=null){
				viewBottomBasketLayer.updatePrice(getTotalPrice());
				if (productList.size() <= 0) {
					viewBottomBasketLayer.setVisibility(View.GONE);
				}else{
					viewBottomBasketLayer.setVisibility(View.VISIBLE);
				}
			}

			// An empty basket disables checkout and sets its background alpha to 127 of 255, about
			// half. A non-empty basket restores 255. The edit button is hidden in both cases.
			if (productList.size() <= 0) {
				vEmptyNote.setVisibility(View.VISIBLE);
				btnEdit.setVisibility(View.GONE);
				btnKasse.setEnabled(false);
				if (btnKasse.getBackground() != null)
					btnKasse.getBackground().setAlpha(127);
			}else{
				vEmptyNote.setVisibility(View.GONE);
				btnEdit.setVisibility(View.GONE);
				btnKasse.setEnabled(true);
				if (btnKasse.getBackground() != null)
					btnKasse.getBackground().setAlpha(255);
			}
		}

		@Override
		public int getCount() {
			// Adds one position for the bottom layer. With 3 products the count is 4: positions 0
			// to 2 are products and 3 is the layer.
			return productList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the bottom-layer position.
			return productList.size()>position ? productList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        @Override
        public void onTab(BasketListItem basketListItem) {
        }

        @Override
	public void onFavBoxTap(boolean isChecked, BasketListItem item){
			Product product = item.getProductItem();
			// Ignores isChecked and toggles according to what the favorites DAO currently holds
			// for the product id.
			if (daoFavorites.isFavorites(product.getId())){
				daoFavorites.removeProduct(product);
			}else{
				daoFavorites.addProduct(product);
			}
		}


		@Override
		public void swipeItem(BasketListItem item) {
			//don't need!
		}


		/**
		 * The last position shows the bottom layer with the total price.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View result;
			final Product item = (Product) getItem(position);

			// Positions below the product count get a product row, and the last position gets the
			// bottom layer.
			if (productList.size()> position){
				ViewHolder holder;
				// A recycled view is reused only when it is not the bottom layer, since the list
				// can pass the BasketLayer back as convertView for a product position.
				if (view != null
					&& view instanceof BasketLayer == false )
				{
					holder = (ViewHolder) view.getTag();
					result=view;
				}else{
					// A new row caches its child views in the holder once, so recycled rows skip
					// findViewById.
					holder = new ViewHolder(this, basketFragment);
					BasketListItem basketListItem = new BasketListItem(context, R.layout.basket_list_single_item);
                    basketListItem.setOnBasketTabListener(this);
					view = basketListItem;

					holder.product_slid_container = (RelativeLayout) view.findViewById(R.id.product_slid_container);
					holder.imgProduct = (ImageViewProgress) view.findViewById(R.id.imgProduct);
					holder.txtProductName = (TextView) view.findViewById(R.id.txtProductName);
					holder.txtCount = (TextView) view.findViewById(R.id.txtCount);
					holder.txtSize = (TextView) view.findViewById(R.id.txtSize);
					holder.txtColor = (TextView) view.findViewById(R.id.txtColor);
					holder.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
					holder.txtPrice = (TextView) view.findViewById(R.id.txtPrice);
					holder.txtOldPrice = (TextView) view.findViewById(R.id.txtOldPrice);
					holder.txtSumme = (TextView) view.findViewById(R.id.txtSumme);
					holder.chBasketIconFav = (CheckBox) view.findViewById(R.id.basket_icon_fav);

					holder.btnMore = (ImageButton) view.findViewById(R.id.btnMore);
					holder.btnLess = (ImageButton) view.findViewById(R.id.btnLess);
					holder.btnSize = (LinearLayout) view.findViewById(R.id.btnSize);
					holder.btnColor = (LinearLayout) view.findViewById(R.id.btnColor);

					view.setTag(holder);
					result = view;
				}

				// The holder's click handling acts on this item, so a recycled row must be pointed
				// at the current product.
				holder.setItem(item);
				((BasketListItem)view).setItemAndPosition(item, position);
				holder.chBasketIconFav.setChecked(daoFavorites.isFavorites(item.getItemId()));

				// Restores the swipe state stored on the product, because a recycled view still
				// carries the previous row's state.
				if (item.isSwipe()){
					((BasketListItem)view).onSwipeRight(0);
				}else{
					((BasketListItem)view).onSwipeLeft(0);
				}


				//=============================================================================
				holder.imgProduct.setTag(item.getImage());
				holder.imgProduct.loadUrl(item.getImage());
				holder.tag = item.getImage();

				holder.txtProductName.setText((item.getName()));

				// Html.fromHtml renders the value in bold after the label.
				holder.txtCount.setText(Html.fromHtml(String.format("Anzahl: <b>%d</b>", item.getCount())));
				holder.txtSize.setText(Html.fromHtml(String.format("Gr\u00f6\u00dfe: <b>%s</b>", item.getSize())));
				holder.txtColor.setText(Html.fromHtml(String.format("Farbe: <b>%s</b>", item.getColor())));

				/* show status, colored by availability */

				String statusString = Html.fromHtml(item.getStatus()).toString();
				holder.txtStatus.setText(statusString);
				// The status text is compared case-insensitively with two fixed strings, which
				// select red or yellow. Any other text is shown in green.
				if ("ausverkauft".equalsIgnoreCase(statusString)){
					holder.txtStatus.setTextColor(context.getResources().getColor(R.color.sc_status_red));
				}else if("Nachlieferung, kommt in vier Wochen".equalsIgnoreCase(statusString)){
					holder.txtStatus.setTextColor(context.getResources().getColor(R.color.sc_status_yellow));
				}else{
					holder.txtStatus.setTextColor(context.getResources().getColor(R.color.sc_status_green));
				}
				/* ===================================== */
				holder.txtPrice.setText(String.format("%.2f EUR", item.getPrice()));
				holder.txtOldPrice.setText(String.format("%.2f EUR", item.getOldPrice()));
				// Line total is price times count: 19.99 and 3 give 59.97 EUR. String.format uses
				// the default locale, so the decimal separator may be a comma.
				holder.txtSumme.setText(String.format("%.2f EUR", item.getPrice()*item.getCount()));
				
				
				if (item.hasDiscount()){
					holder.txtPrice.setTextColor(context.getResources().getColor(R.color.sc_orange));
					// strike through the old price
					holder.txtOldPrice.setPaintFlags(holder.txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.txtOldPrice.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the old price's layout space, so the row does not shift.
					holder.txtOldPrice.setVisibility(View.INVISIBLE);
					holder.txtPrice.setTextColor(context.getResources().getColor(R.color.sc_black));
				}
				//=============================================================
	      		
				
				/*
					if isEditState == true
				*/
				if (isEditState){
					// Edit mode highlights count, size and color in blue and makes size and color
					// clickable.
					int blue = view.getResources().getColor(R.color.sc_blue);
					holder.txtCount.setBackgroundColor(blue);
					holder.txtSize.setBackgroundColor(blue);
					holder.txtColor.setBackgroundColor(blue);

					holder.txtStatus.setVisibility(View.INVISIBLE);
					holder.btnMore.setVisibility(View.VISIBLE);
					holder.btnMore.setOnClickListener(holder);
					holder.btnLess.setVisibility(View.VISIBLE);
					holder.btnLess.setOnClickListener(holder);

					holder.btnSize.setClickable(true); 							// switch on Click Event
					holder.btnSize.setOnClickListener(holder);
					
					holder.btnColor.setClickable(true);
					holder.btnColor.setOnClickListener(holder);
					

					holder.txtCount.setTextColor(context.getResources().getColor(R.color.sc_grey_light));
					holder.txtSize.setTextColor(context.getResources().getColor(R.color.sc_grey_light));
					holder.txtColor.setTextColor(context.getResources().getColor(R.color.sc_grey_light));
					
					// The minus button shows only above a count of one, so it cannot bring the
					// count under 1.
					holder.btnLess.setVisibility( (item.isMoreThanOne()) ? View.VISIBLE : View.GONE );

				}else {
					/*
					  	if isEditState == false
					    */
					holder.txtCount.setBackgroundColor(Color.TRANSPARENT);
					holder.txtSize.setBackgroundColor(Color.TRANSPARENT);
					holder.txtColor.setBackgroundColor(Color.TRANSPARENT);

					// Normal mode keeps the plus and minus buttons working, and a tap on the
					// product name opens the detail page.
					holder.txtStatus.setVisibility(View.VISIBLE);
					holder.btnMore.setVisibility(View.VISIBLE);
					holder.btnMore.setOnClickListener(holder);
					holder.btnLess.setVisibility( (item.isMoreThanOne()) ? View.VISIBLE : View.GONE );
					holder.btnLess.setOnClickListener(holder);

					holder.btnSize.setClickable(true); 							// switch on Click Event
					holder.btnColor.setClickable(false);
					holder.txtProductName.setOnClickListener(holder);	 			// On Product Name Click go to detail View

					holder.txtCount.setTextColor(context.getResources().getColor(R.color.sc_blue_clear));
					holder.txtSize.setTextColor(context.getResources().getColor(R.color.sc_blue_clear));
					holder.txtColor.setTextColor(context.getResources().getColor(R.color.sc_blue_clear));


				}
			} else {
				AppLogger.debug("BottomLayer");
				// The bottom layer is built once. Its buy button passes the current product list
				// to the fragment when clicked.
				if (viewBottomBasketLayer==null){
					viewBottomBasketLayer= new BasketLayer(context, R.layout.basket_list_single_bottom_item, 0d);
					final Button btnKauf = (Button) viewBottomBasketLayer.findViewById(R.id.btnKauf);
					btnKauf.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
                            basketFragment.invokePurchase(aPurchasable());
						}
					});
				}
				result = viewBottomBasketLayer;
				// The total is recomputed each time the last row is bound.
				viewBottomBasketLayer.updatePrice(getTotalPrice());
			}

			if (!(result instanceof BasketLayer)){
				// Only product rows have a remove button. A tap deletes the product from the DAO
				// and the local list, then rebuilds everything.
				View buttonRemove = result.findViewById(R.id.btnRemove);
				buttonRemove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						daoBasket.removeProduct(item);
						productList.remove(item);
						notifyDataSetChanged();
					}
				});
			}


			return result;
		}


		final List<Product> aPurchasable() {
			// Returns the adapter's live list, the same one the rows show.
			return productList;
		}

		/**
		 * summ the product price
		 * 
		 * @return total of price times count over all products
		 */
		private double getTotalPrice() {
			// Sums count times price. For example, 2 × 10.00 and 1 × 5.50 give 25.50.
			double result = 0.0;
			for (Product product : productList) {
				result += product.getCount() * product.getPrice();
			}
			return result;
		}
		

		public boolean hasContent(){
			return productList.size()>0;
		}
		
		
		/**
		 * Assign the Edit button to the BaseAdapter
		 * @param button
		 */
		public void assignEditButton(ImageButton button){
			btnEdit = button;
		}
		

		public void assignKasseButton(Button button){
			btnKasse = button;
		}

		/**
		 * Caches one row's child views and handles that row's clicks against its current product.
		 */
		static class ViewHolder implements View.OnClickListener {

			private Product item;
			// die anderen Infos sind nur intern 
			CheckBox chBasketIconFav;
			public Object tag;
			ImageViewProgress imgProduct;
			TextView txtProductName;
			TextView txtCount;
			TextView txtSize;
			TextView txtColor;
			TextView txtStatus;
			TextView txtSumme;
			TextView txtPrice;
			TextView txtOldPrice;
			RelativeLayout product_slid_container;
			

		    LinearLayout btnSize;
		    LinearLayout btnColor;
		    ImageButton btnMore;
		    ImageButton btnLess;
			
			
			final BasketFragment basketFragment;
			private final BasketAdapter adapter;
			
			
		  ViewHolder(BasketAdapter adapter, BasketFragment fragment) {
			super();
			this.adapter = adapter;
			this.basketFragment=fragment;
		}

		@Override
			public void onClick(View btn) {

				if (btn == btnMore) {
					// incCount and decCount return the new count, which is shown at once.
					// updateItem then saves it and reloads the list.
					txtCount.setText(Html.fromHtml(String.format("Anzahl: <b>%d</b>", item.incCount())));
					adapter.updateItem(item);

				}
				if (btn == btnLess) {
					txtCount.setText(Html.fromHtml(String.format("Anzahl: <b>%d</b>", item.decCount())));
					adapter.updateItem(item);

				}

				// Matches by view id, so any view sharing the name's id opens the detail page.
				if (btn.getId() == txtProductName.getId()) {
					String styleId= item.getStyleId();
					String itemId= item.getItemId();
					basketFragment.getCommunicator().showDetailPage(styleId, itemId);
				}

				// After any click, the minus button is hidden once the count is 1 or less.
				if (item.getCount() <=1){
					btnLess.setVisibility(View.GONE);
				}else{
					btnLess.setVisibility(View.VISIBLE);
				}
			}

			public void setItem(Product item) {
				this.item = item;
			}
		}

	/**
		 * {@inheritDoc}
		 * this update the List view after remove item from the Database
		 */
		@Override
		public void notifyDatasetChanged(int updated) {
			// The cleared list is rebuilt straight away from the DAO by notifyDataSetChanged,
			// which also sets the placeholder again from the reloaded size.
			productList.clear() ;
			if (updated <=0) {
				vEmptyNote.setVisibility(View.VISIBLE);
			}else{
				vEmptyNote.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}
    	
		
		final void updateItem(Product item){
			// Saves first so the reload sees the change. A product whose count reached 0 drops out
			// of the list.
			daoBasket.updateProduct(item);
			notifyDataSetChanged();
		}

		
		
	}

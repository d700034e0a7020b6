/*
 * Shows the basket list through a BasketAdapter and hands off to a web checkout. onCreateView
 * switches the action bar to the basket layout and gives the adapter both the edit button and the
 * action bar's checkout button. invokePurchase opens the checkout page in a BasketWebFragment
 * unless the adapter is empty.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import timber.log.Timber;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.adapter.BasketAdapter;
import de.ellazo.shop.ui.fragments.webfragment.BasketWebFragment;
import de.ellazo.shop.ui.views.BasketList;
import de.ellazo.shop.util.dao.DAOBasket;
import de.ellazo.shop.util.dao.Product;

import java.util.List;

/**
 * Die Komponente eines Waren Korbs
 */
public class BasketFragment extends BaseFragment implements View.OnClickListener {

	/** Der Schluessel fuer den ToolTip im Warenkorb */
	public static final String PREFERENCES_KEY_TOOLTIP_BASKET = "PREFERENCES_KEY_TOOLTIP_BASKET";
	/**
	 * Constant false; editing stays off, in line with the edit button that onCreateView always
	 * hides.
	 */
	public final static boolean isBasketEditable = false;

	private BasketAdapter adapter;

	private ImageButton btnEditBasketItems;

	private RelativeLayout progressLayer;

	public void invokePurchase(List<Product> pListToBuy) {
		// The progress layer is shown and hidden again within this one synchronous call.
		progressLayer.setVisibility(View.VISIBLE);

		DAOBasket basket = null;
		if (getCommunicator() != null) {
			basket = getCommunicator().daoBasket();
		}

		// With an empty basket this hides the progress layer again and returns early.
		if (adapter.isEmpty()) {
			progressLayer.setVisibility(View.GONE);
			return;
		}

		progressLayer.setVisibility(View.GONE);

		// The URL comes from the communicator's basket and is built for the current activity.
		String checkoutUrl = basket.buildCheckoutUrl(getActivity());
		openCheckout(checkoutUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_basket, container, false);

		progressLayer = (RelativeLayout) view.findViewById(R.id.basket_progress_layer);

		// Das Adapter Objekt wird hier initialisiert.
		adapter = new BasketAdapter(this, view.findViewById(R.id.basket_btnnavbuyandlogin));

		BasketList lvBasketItems = (BasketList) view.findViewById(R.id.basket_lvbasketitems);

		if (getCommunicator() != null) {
			getCommunicator().setWarenkorbLayout(ActionBarFragment.CheckoutLayout.WARENBORB);
		}

		lvBasketItems.setAdapter(adapter);

		btnEditBasketItems = (ImageButton) view.findViewById(R.id.basket_btnedit);

		// TODO: FEATURE IST ABGESCHALTET
		btnEditBasketItems.setVisibility(View.GONE);
		btnEditBasketItems.setOnClickListener(this);

		View basketBtnContinueShopping = view.findViewById(R.id.basket_btncontinueshopping);

		basketBtnContinueShopping.setOnClickListener(this);

		if (!adapter.hasContent()) {
			btnEditBasketItems.setVisibility(View.GONE);
		}

		adapter.assignEditButton(btnEditBasketItems);
		// The adapter receives the action bar's checkout button, the same button that
		// setWarenkorbLayout enables or disables by basket item count.
		adapter.assignKasseButton(getCommunicator().getActionBarFragmentBtnKasse());

		return view;
	}

	private void openCheckout(String pCheckoutUrl) {
		BasketWebFragment fragment = BasketWebFragment.newInstance(pCheckoutUrl, "Alpenmarkt");
		
		if (getCommunicator() != null) {
			getCommunicator().showNextFragment(fragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.basket_btnedit:
				// TODO: FEATURE IST ABGESCHALTET
				Timber.d("OnClickListener toggleEditState is disabled ALWAYS FALSE");
				break;
			case R.id.basket_btncontinueshopping:
				// Continue shopping acts like the device back button and returns to the previous
				// screen.
				getActivity().onBackPressed();
				break;
			default:

				break;
		}
	}

	@Override
	public NavOverlayDisplay navOverlayDisplay() {
		// Overrides the base default SHOW_BOTH so that only the favourites overlay appears on this
		// screen.
		return NavOverlayDisplay.SHOW_FAVS_ONLY;
	};
}

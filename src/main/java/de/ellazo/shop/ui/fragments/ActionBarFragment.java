/*
 * Manages the action bar's home, search, scanner and checkout controls. onCreateView binds the
 * views and wires the checkout button to open the basket's checkout URL in a web fragment.
 * Afterwards the host switches between the basket, checkout and default arrangements with
 * setWarenkorbLayout, while setClubButtonVisible controls the scanner. The club flag is kept in a
 * field so it also applies to views created later.
 */
package de.ellazo.shop.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import timber.log.Timber;

import de.ellazo.shop.R;
import de.ellazo.shop.ui.fragments.webfragment.BasketWebFragment;

/**
 * Diese Klasse kapselt die ActionBar aus der Hauptlayout Datei
 * 
 */
public class ActionBarFragment extends BaseFragment implements View.OnClickListener {

    public enum CheckoutLayout {
        WARENBORB,
        CHECKOUT,
        NONE
    }

    private ImageButton home;

    private ImageButton search;

    private ImageButton scanner;

    private TextView actionbar_basket_title;

    private Button actionbar_basket_btn_kasse;

    private ViewGroup actionbar_btn_kasse;

    private View actionbar_basket_background;

    /**
     * Kept apart from the view, so a call to setClubButtonVisible before onCreateView is still
     * applied when the scanner is inflated.
     */
    private boolean isClubMemberOnline = false;

    private TextView txtMemory;

    public ActionBarFragment() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actionbar, container, false);

        home = (ImageButton) view.findViewById(R.id.actionbar_logo);
        search = (ImageButton) view.findViewById(R.id.actionbar_btn_search);
        scanner = (ImageButton) view.findViewById(R.id.actionbar_btn_scan);

        actionbar_basket_title = (TextView) view.findViewById(R.id.actionbar_basket_title);
        actionbar_basket_btn_kasse = (Button) view.findViewById(R.id.actionbar_basket_btn_kasse);
        actionbar_btn_kasse = (ViewGroup) view.findViewById(R.id.actionbar_btn_kasse);
        actionbar_basket_background = view.findViewById(R.id.actionbar_basket_background);

        actionbar_basket_btn_kasse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the checkout page for the current basket content, using the URL the basket
                // builds for this activity.
                if (getCommunicator() != null) {
                    BasketWebFragment fragment = BasketWebFragment.newInstance(getCommunicator()
                            .daoBasket().buildCheckoutUrl(getActivity()), "Alpenmarkt");
                    getCommunicator().showNextFragment(fragment);
                }
            }
        });

        scanner.setVisibility(isClubMemberOnline ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setClubButtonVisible(boolean visible) {
        isClubMemberOnline = visible;
        if (scanner != null) {
            scanner.setVisibility(isClubMemberOnline ? View.VISIBLE : View.GONE);
        }
    }

    public ImageButton getScanner() {
        return scanner;
    }

    @Override
    public void onClick(View v) {
        // No view id is handled, so every click routed to this listener is logged as an error.
        switch (v.getId()) {
            default:
                Timber.e("No valid view is clicked ");
                break;
        }
    }

    /**
     * Diese wird von außen aufgerufen, um die Buttons und die Textviews der ActionBar fuer das
     * ausgewählte Layout sichtbar oder unsichtbar zu machen.
     * 
     * @param pCheckoutLayout
     *            Das {@link CheckoutLayout}, dessen Buttons gesetzt werden
     */
    public void setWarenkorbLayout(CheckoutLayout pCheckoutLayout) {
        // Before onCreateView the views are null and the call is ignored. The requested layout is
        // not remembered, so the host must call again once the view exists.
        if (!viewsNotNull())
            return;

        switch (pCheckoutLayout) {
            case WARENBORB:
                home.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the space of search and scanner in the bar, unlike the GONE used
                // in the checkout layout.
                search.setVisibility(View.INVISIBLE);
                scanner.setVisibility(View.INVISIBLE);

                actionbar_basket_title.setVisibility(View.GONE);

                actionbar_btn_kasse.setVisibility(View.VISIBLE);

                actionbar_basket_background.setVisibility(View.GONE);

                // The checkout button reflects the basket. With one or more items it is enabled
                // and its background drawn at alpha 255. With zero items it is disabled and drawn
                // at alpha 127, about half opacity.
                if (getCommunicator() != null && getCommunicator().daoBasket().itemCount() > 0) {
                    actionbar_basket_btn_kasse.setEnabled(true);
                    if (actionbar_basket_btn_kasse.getBackground() != null)
                        actionbar_basket_btn_kasse.getBackground().setAlpha(255);

                } else {
                    actionbar_basket_btn_kasse.setEnabled(false);
                    if (actionbar_basket_btn_kasse.getBackground() != null)
                        actionbar_basket_btn_kasse.getBackground().setAlpha(127);
                }

                break;

            case CHECKOUT:
                home.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                scanner.setVisibility(View.GONE);

                actionbar_basket_title.setVisibility(View.GONE);
                actionbar_btn_kasse.setVisibility(View.GONE);

                actionbar_basket_background.setVisibility(View.GONE);
                break;

            case NONE:
                home.setVisibility(View.VISIBLE);
                search.setVisibility(View.VISIBLE);
                // Only the default layout restores the scanner according to the club flag; the
                // other two layouts hide it regardless.
                scanner.setVisibility(isClubMemberOnline ? View.VISIBLE : View.GONE);

                actionbar_basket_title.setVisibility(View.GONE);
                actionbar_btn_kasse.setVisibility(View.GONE);

                actionbar_basket_background.setVisibility(View.GONE);
        }
    }

    private boolean viewsNotNull() {
        return home != null && search != null && scanner != null
                && actionbar_basket_title != null && actionbar_basket_btn_kasse != null
                && actionbar_basket_background != null;
    }

    /**
     * Returns null before onCreateView has bound the views.
     */
    public Button getBtnBasketKasse() {
        return actionbar_basket_btn_kasse;
    }
}

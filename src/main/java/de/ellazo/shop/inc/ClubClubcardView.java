/*
 * A custom frame that inflates a two-sided club card inside a ViewSwitcher and fills it with the
 * card number, owner name, status images and a barcode. A click on the frame flips the switcher
 * with a left-right animation, and setToggleOnUserInteraction turns that click handling on or off.
 * setDisplayedSide jumps to a side without animation, while flipToBack animates only when the
 * front is showing. All setters look up children by id, so the layout must be inflated first,
 * which every constructor does through init.
 */
package de.ellazo.shop.inc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.ellazo.shop.R;
import de.ellazo.shop.inc.animation.AnimationFactory;
import de.ellazo.shop.inc.animation.AnimationFactory.FlipDirection;

public class ClubClubcardView extends FrameLayout implements
        View.OnClickListener {

    private View myFirstView;

    private View mySecondView;

    private ViewSwitcher viewSwitcher;

    public ClubClubcardView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public ClubClubcardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ClubClubcardView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context _context) {

        // Attaching the inflated layout to this frame makes its children reachable through
        // findViewById on this view.
        LayoutInflater.from(_context)
                .inflate(R.layout.fragment_club_card_widget, this, true);

        viewSwitcher = view(R.id.viewswitcher);
        myFirstView = view(R.id.chip_club_gold);
        mySecondView = view(R.id.ctnr_card_info);

        this.setOnClickListener(this);
    }

    public void setClubCardNumber(String cardnumber) {

        TextView tvValue = view(R.id.arar_name_number);

        // The card number fills a formatted string resource in one label and appears unformatted
        // in a second label.
        tvValue.setText(String.format(getResources().getString(
                R.string.card_num_),
                cardnumber));

        tvValue = view(R.id.lb_club_cardnumber);
        tvValue.setText(cardnumber);
    }

    public void setClubOwnerName(String clubowner) {

        ((TextView) view(R.id.lb_player_name))
                .setText(clubowner);
    }

    public void setProfessionalStatus(boolean professional) {

        ImageView professionalImage = view(R.id.img_professional);
        ImageView professionalImageSecondary = view(R.id.img_professional_secondary);
        if (professional) {
            professionalImage.setImageResource(R.drawable.xml_professional);
            professionalImageSecondary
                    .setImageResource(R.drawable.xml_professional_equipped_status_bg);
        } else {

            professionalImage.setImageResource(R.drawable.xml_equipped);
            professionalImageSecondary
                    .setImageResource(R.drawable.xml_equipped_status_bg);
        }
    }

    public void setDisplayedSide(boolean isFront) {
        View currentView = viewSwitcher.getCurrentView();

        // When there is no current child yet, showNext is called once so that a side is active
        // before its id is compared.
        if (currentView == null) {
            viewSwitcher.showNext();
            currentView = viewSwitcher.getCurrentView();
        }

        // A single showNext moves to the other child. With front and back as the two children,
        // e.g. isFront true while the back is current, one step shows the front.
        if (isFront && currentView.getId() != R.id.ctnr_card_front
                || !isFront && currentView.getId() != R.id.ctnr_card_back) {
            viewSwitcher.showNext();
        }
    }

    public void setToggleOnUserInteraction(boolean toggle) {

        if (!toggle) {
            this.setOnClickListener(null);
        } else {
            this.setOnClickListener(this);
        }
    }

    public void setBarCode(String number) {

        String barcodeNumber = "";
        // An 8-character number gets the four-character prefix and any other length gets the
        // three-character prefix, e.g. "12345678" becomes "030012345678". A null number throws
        // here.
        if (number.length() == 8) {
            barcodeNumber = "0300" + number;
        } else {
            barcodeNumber = "030" + number;
        }

        ImageView img = view(R.id.img_zbar);
        // BarcodeImage.create may return null, which leaves the image view empty.
        img.setImageBitmap(BarcodeImage.create(barcodeNumber));
    }

    /**
     * Unchecked cast to whatever type the caller expects; a wrong expected type fails with a
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int _viewId) {
        return (T) findViewById(_viewId);
    }

    @Override
    public void onClick(View v) {
        AnimationFactory.flipTransition(viewSwitcher,
                FlipDirection.LEFT_RIGHT);
    }

    public void flipToBack() {
        View currentView = viewSwitcher.getCurrentView();

        if (currentView != null
                && currentView.getId() == R.id.ctnr_card_front) {
            AnimationFactory.flipTransition(viewSwitcher,
                    FlipDirection.LEFT_RIGHT);
        }
    }

}

/*
 * A two-button segment control for choosing between a club-card view and a voucher-code view.
 * Button clicks go through onClick to select, which swaps the active and inactive backgrounds and
 * reports the chosen constant to an optional delegate. Calling select directly does the same
 * thing, so programmatic selection also notifies the delegate.
 */
package de.ellazo.shop.inc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.ellazo.shop.R;

public class ISegmentControl extends LinearLayout implements
        View.OnClickListener {

    /**
     * Receives kVIEW_CLUB_CARD or kVIEW_VOUCHER_CODE after every selection, including a repeat of
     * the current one.
     */
    public interface Delegate {

        public void didSelect(int commandOption);
    }

    private Button btnLeft;

    private Button btnRight;

    public static final int kVIEW_CLUB_CARD = 1;

    public static final int kVIEW_VOUCHER_CODE = 2;

    /**
     * Null until setDelegate is called. select checks for null, so selection works without a
     * listener.
     */
    private Delegate delegate = null;

    public ISegmentControl(Context _context) {
        super(_context);

        init(_context);
    }

    public ISegmentControl(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);

        init(_context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.segment_control,
                this, true);

        btnLeft = (Button) findViewById(R.id.btn_club_clubcard);
        btnRight = (Button) findViewById(R.id.btn_secondary_card);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    public void setDelegate(Delegate delegate) {

        this.delegate = delegate;
    }

    public void setSecondaryCardTitle(String title) {
        btnRight.setText(title);
    }

    /**
     * Any value other than the two constants is ignored: the backgrounds stay as they are and no
     * callback is made.
     */
    public void select(int state) {

        switch (state) {
            case kVIEW_CLUB_CARD:
                btnLeft.setBackgroundResource(R.drawable.xml_select_active_button_bg);
                btnRight.setBackgroundResource(R.drawable.xml_select_inactive_button_bg);

                if (this.delegate != null) {
                    delegate.didSelect(ISegmentControl.kVIEW_CLUB_CARD);
                }

                break;
            case kVIEW_VOUCHER_CODE:
                btnRight.setBackgroundResource(R.drawable.xml_select_active_button_bg);
                btnLeft.setBackgroundResource(R.drawable.xml_select_inactive_button_bg);

                if (this.delegate != null) {
                    delegate.didSelect(ISegmentControl.kVIEW_VOUCHER_CODE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

        // Ids from any other view fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_club_clubcard:
                select(ISegmentControl.kVIEW_CLUB_CARD);
                break;
            case R.id.btn_secondary_card:
                select(ISegmentControl.kVIEW_VOUCHER_CODE);
                break;

            default:
                break;
        }

    }
}

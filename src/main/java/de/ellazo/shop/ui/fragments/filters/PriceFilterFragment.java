/*
 * Lets the user narrow products by a whole-number price range and a reduced-items-only flag.
 * onCreate sets the allowed bounds and the current selection. It takes them from the stored filter
 * model when that holds both range pairs, and otherwise from the price entry of the range filters.
 * onCreateView shows the selection in two text fields. When either field finishes editing,
 * onEditorAction clamps the typed values, rewrites both fields, and pushes the range to the
 * parent's filter map and the filter model. The checkbox writes its flag to the same map directly,
 * and onResume reads it back.
 */
package de.ellazo.shop.ui.fragments.filters;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.enumeration.FilterType;

import java.util.Locale;

import org.json.JSONObject;

public class PriceFilterFragment extends BaseFilterFragment implements TextView.OnEditorActionListener {
    /**
     * Allowed bounds; curMinValue and curMaxValue hold the user's selection and start equal to the
     * bounds.
     */
    private int minValue;
    private int maxValue;

    private int curMinValue;
    private int curMaxValue;

    private TextView fromPriceText;
    private TextView toPriceText;
    private CheckBox rebateOnlyCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when no price range filter is offered; then all four values stay 0.
        JSONObject priceFilter = contentWrapper.getRangeFilter().get(FilterType.PRICE.key);

        // Restore settings from previous filter model if present
        if (current_filter != null) {
            // Both pairs are needed: the full range restores the bounds and the current range
            // restores the selection.
            if (current_filter.getPriceRangePair() != null &&
                    current_filter.getCurrentPriceRangePair() != null ) {
                Pair<Integer, Integer> rangePairValues = current_filter.getPriceRangePair();
                Pair<Integer, Integer> currentRangeValues = current_filter.getCurrentPriceRangePair();
                minValue = rangePairValues.first;
                maxValue = rangePairValues.second;
                curMinValue = currentRangeValues.first;
                curMaxValue = currentRangeValues.second;
            } else if (priceFilter != null) {
                // Rounding outward keeps every real price inside the bounds, e.g. 12.4 and 98.1
                // give 12 and 99.
                minValue = (int) Math.floor(priceFilter.optDouble("minValue"));
                maxValue = (int) Math.ceil(priceFilter.optDouble("maxValue"));
                curMinValue = minValue;
                curMaxValue = maxValue;
            }
        } else if (priceFilter != null) {
            minValue = (int) Math.floor(priceFilter.optDouble("minValue"));
            maxValue = (int) Math.ceil(priceFilter.optDouble("maxValue"));
            curMinValue = minValue;
            curMaxValue = maxValue;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter_price, container, false);
        fromPriceText = (TextView) v.findViewById(R.id.fragment_filter_price_from_text);
        toPriceText = (TextView) v.findViewById(R.id.fragment_filter_price_to_text);
        fromPriceText.setOnEditorActionListener(this);
        toPriceText.setOnEditorActionListener(this);
        rebateOnlyCheckBox = (CheckBox) v.findViewById(R.id.fragment_filter_price_cb_rebate_only);
        rebateOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stored as the string "true", which onResume compares against to restore the
                    // box.
                    getParent().addFilterToMap("IsReducedFlag", "true");
                } else {
                    getParent().removeFilterFromMap("IsReducedFlag");
                }
            }
        });
        fromPriceText.setText(String.format("%d", curMinValue));
        toPriceText.setText(String.format("%d", curMaxValue));
        return v;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Hides the keyboard before the field values are read.
        resignInputFocus(textView);
        // Each getter call clamps and stores the typed value, so the fields show what will be
        // applied, e.g. typing 5 with a lower bound of 12 shows 12.
        fromPriceText.setText(String.format("%d", getMinValue()));
        toPriceText.setText(String.format("%d", getMaxValue()));
        getParent().setSelectionText(getFilterLabel(), getSelectionString());
        if (current_filter != null) {
            getParent().setResult(0, current_filter);
            // Locale.ENGLISH keeps plain ASCII digits in the stored value, e.g. "12-99".
            String filterValue = String.format(Locale.ENGLISH, "%d-%d", getMinValue(), getMaxValue());
            current_filter.setPriceRange(filterValue);
            current_filter.setReducedOnlyFlagSet(rebateOnlyCheckBox.isChecked());
            current_filter.setCurrentPriceRangePair(new Pair<>(curMinValue, curMaxValue));
            getParent().addFilterToMap(FilterType.PRICE.key, filterValue);
        }
        // Consumes the event only for the Done action, although the update above runs for any
        // action.
        return actionId == EditorInfo.IME_ACTION_DONE;
    }

    @Override
    public String getFilterKey() {
        return FilterType.PRICE.key;
    }

    @Override
    public String getFilterLabel() {
        return FilterType.PRICE.label;
    }

    /**
     * Drops focus from the field and closes the soft keyboard attached to its window.
     */
    private void resignInputFocus(TextView textView) {
        textView.clearFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                textView.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // hide keyboards (if present)
        resignInputFocus(fromPriceText);
        resignInputFocus(toPriceText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The box is checked only when the map holds "true" in any letter case; a missing entry
        // unchecks it.
        rebateOnlyCheckBox.setChecked("true".equalsIgnoreCase(getParent().getFilterFromMap("IsReducedFlag")));
    }

    /**
     * Empty text keeps the last stored value; otherwise the number is raised to minValue if below
     * it, and only this lower bound is applied here.
     */
    private Integer getMinValue() {
        if (fromPriceText.getText().length() > 0) {
            Integer minimum = Integer.parseInt(fromPriceText.getText().toString());
            curMinValue = (minimum >= this.minValue) ? minimum : this.minValue;
        }
        return curMinValue;
    }

    /**
     * Counterpart of getMinValue: values above maxValue are lowered to it, e.g. 150 with a bound
     * of 99 gives 99.
     */
    private Integer getMaxValue() {
        if (toPriceText.getText().length() > 0) {
            Integer maximum = Integer.parseInt(toPriceText.getText().toString());
            curMaxValue = (maximum <= this.maxValue) ? maximum : this.maxValue;
        }
        return curMaxValue;
    }

    /**
     * Label passed to the parent, e.g. "12 - 99"; each call re-reads and re-clamps both fields.
     */
    private String getSelectionString() {
        return String.format("%d - %d", getMinValue(), getMaxValue());
    }
}

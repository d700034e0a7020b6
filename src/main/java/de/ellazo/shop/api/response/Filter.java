/*
 * Holds the filter options of a result list together with the user's choices, and turns them into
 * request parameters. The enabled values live in the FilterValue objects inside options, while the
 * price range, the reduced-only flag, the result count and the price pairs are plain fields. Only
 * the options go into a Parcel, so a Filter rebuilt from one has those other fields at their
 * defaults. copySelectionsFrom moves the enabled states from another Filter onto matching options
 * and values.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.log.AppLogger;

import de.ellazo.shop.api.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filter implements Parcelable {

    private static final String REQUEST_OR_VALUE = "_or_";

    private String priceRange;

    private boolean isReducedOnlyFlagSet = false;

    private int resultCount;

    private final List<FilterOption> options;

    /**
     * Plain holders with no logic here; writeToRequest sends only the priceRange string and never
     * reads these pairs.
     */
    private Pair<Integer, Integer> priceRangePair;
    public void setCurrentPriceRangePair(Pair<Integer, Integer> currentPriceRangePair) {
        this.currentPriceRangePair = currentPriceRangePair;
    }

    public Pair<Integer, Integer> getCurrentPriceRangePair() {
        return currentPriceRangePair;
    }

    private Pair<Integer, Integer> currentPriceRangePair;
    public void setPriceRangePair(Pair<Integer, Integer> priceRangePair) {
        this.priceRangePair = priceRangePair;
    }

    public Pair<Integer, Integer> getPriceRangePair() {
        return priceRangePair;
    }

    private Filter(List<FilterOption> options) {
        this.options = options;
    }

    /**
     * Reads the options list in the same form writeToParcel writes it.
     */
    public Filter(Parcel in) {
        options = new ArrayList<>();
        in.readTypedList(options, FilterOption.CREATOR);
    }

    /**
     * An entry that fails to parse ends the loop. The error is logged and the options already read
     * are kept, so the result can be partial but is never null.
     */
    public static Filter parse(JSONArray arr) {
        List<FilterOption> options = new ArrayList<>(arr.length());
        try {
            for (int j = 0; j < arr.length(); j++) {
                JSONObject jsonOption = arr.getJSONObject(j);
                FilterOption newOpt = FilterOption.parse(jsonOption);
                options.add(newOpt);
            }
        } catch (Exception e) {
            AppLogger.error("parse", e);
        }
        return new Filter(options);
    }

    /**
     * Options of type "price" are skipped here, and the price goes out through priceRange instead.
     * For a "color" option with "red" and "blue" enabled, this adds color=red_or_blue. An option
     * with no enabled value adds no parameter at all.
     */
    public void writeToRequest(Request request) {
        for (FilterOption filterOption : getOptions()) {
            final String type = filterOption.getType();
            if (!"price".equals(type)) {
                StringBuilder valueParams = null;
                for (FilterValue filterValue : filterOption.getValues()) {
                    if (filterValue.isEnabled()) {
                        if (valueParams == null) {
                            valueParams = new StringBuilder();
                        }else {
                            valueParams.append(REQUEST_OR_VALUE);
                        }
                        valueParams.append(filterValue.getValue());
                    }
                }
                if (valueParams != null) {
                    request.addParam(type, valueParams.toString());
                }
            }
        }
        if (priceRange != null) {
            request.addParam("price", priceRange);
        }
        if (isReducedOnlyFlagSet()) {
            request.addParam("IsReducedFlag", "true");
        }
    }

    public String getPriceRange() {
        return priceRange;
    }

    public boolean isReducedOnlyFlagSet() {
        return isReducedOnlyFlagSet;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public void setReducedOnlyFlagSet(boolean isReducedOnlyFlagSet) {
        this.isReducedOnlyFlagSet = isReducedOnlyFlagSet;
    }

    public List<FilterOption> getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the options. priceRange, the reduced flag, resultCount and both pairs are
        // not written.
        dest.writeTypedList(options);
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    /**
     * The page size is fixed at 10 results. The page number is passed through as decimal text, so
     * page 3 gives "3".
     */
    public Map<String, String> fieldsValues(int page) {
        Map<String, String> tree = new TreeMap<>();
        tree.put("resultsPerPage", "10");
        tree.put("page", String.format("%d", page));
        return tree;
    }

    /**
     * Options are matched by type and values by value text, both ignoring case, and the first
     * match wins. Values with no match in the source keep their state, and options found only in
     * the source are ignored.
     */
    public void copySelectionsFrom(Filter source) {
        for (FilterOption option : this.options) {
            FilterOption optionOther = null;
            for (FilterOption tmp : source.options) {
                if (option.getType().equalsIgnoreCase(tmp.getType())) {
                    optionOther = tmp;
                    break;
                }
            }
            if (optionOther != null) {
                for (FilterValue value : option.getValues()) {
                    for (FilterValue otherValue : optionOther.getValues()) {
                        if (value.getValue().equalsIgnoreCase(otherValue.getValue())) {
                            value.setEnabled(otherValue.isEnabled());
                            break;
                        }
                    }
                }
            }
        }
    }

}

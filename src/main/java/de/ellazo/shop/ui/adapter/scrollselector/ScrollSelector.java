/*
 * A compound view that lets the user pick one product variation from lists that never scroll, in
 * one of two modes chosen by setVariations. If the first variation has no second value, one list
 * shows every variation with its availability. Otherwise a left list shows each distinct value,
 * and clicking one fills a right list with the variations of that value, showing their second
 * value and availability. Clicks in whichever list holds whole variations go to onItemClick, which
 * passes the variation to the Delegate unless its availability reads "ausverkauft". Move events
 * are swallowed, onMeasure sizes the view to the full height of the taller list, and setVariations
 * fixes its width.
 */
package de.ellazo.shop.ui.adapter.scrollselector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.VariationWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ScrollSelector extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Receives the variation the user picked; rows whose availability is "ausverkauft" never reach
     * it, and nothing is sent while no delegate is set.
     */
    public interface Delegate {
        void scrollSelectorDidSelect(VariationWrapper variation);
    }

    private Context context;
    /**
     * Shared by every adapter below to inflate rows; set once in init.
     */
    LayoutInflater inflater;
    /**
     * Left column in two-value mode, listing each distinct value once; hidden in one-value mode.
     */
    ListView singleValueListView;
    /**
     * Holds whole variations in both modes: all of them in one-value mode, or those matching the
     * left pick in two-value mode. Only its clicks reach onItemClick.
     */
    ListView doubleValueListView;
    private FrameLayout scrollSelectorPaddingBlock;
    /**
     * Width in dp applied by setVariations: 200 for one list, 300 for two columns.
     */
    private float selectorWidthDP;
    private Delegate delegate;
    /**
     * Position of the highlighted row in the left list; -1 means none, so no row is orange until
     * the first left click.
     */
    int selectedIndex = -1;

    static {
        List<String> sizeShirtMapping = new ArrayList<>();
        sizeShirtMapping.add("XXS");
        sizeShirtMapping.add("XS");
        sizeShirtMapping.add("X");
        sizeShirtMapping.add("M");
        sizeShirtMapping.add("L");
        sizeShirtMapping.add("XL");
        sizeShirtMapping.add("XXL");
        sizeShirtMapping.add("XXXL");
    }

    public ScrollSelector(Context context) {
        super(context);
        init(context);
    }

    public ScrollSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Every constructor calls this, so the lists and inflater exist before setVariations uses
     * them.
     */
    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scroll_selector, this, true);
        singleValueListView = (ListView) findViewById(R.id.singleValueListView);
        doubleValueListView = (ListView) findViewById(R.id.doubleValueListView);

        /* Swallow move events so the lists themselves don't scroll */
        singleValueListView.setOnTouchListener(getPreventListScrollTouchListener());
        doubleValueListView.setOnTouchListener(getPreventListScrollTouchListener());

    }

    /**
     * Groups variations by value() in a TreeMap, so keys come out in natural string order while
     * each group keeps input order. For example values M, L, M give {L=[second], M=[first,
     * third]}.
     */
    final Map<String, List<VariationWrapper>> variationsByValue(List<VariationWrapper> variationWrapperList) {
        Map<String, List<VariationWrapper>> map = new TreeMap<String, List<VariationWrapper>>();
        for (VariationWrapper variationWrapper : variationWrapperList) {
            if (!map.containsKey(variationWrapper.value())) {
                map.put(variationWrapper.value(), new ArrayList<VariationWrapper>());
            }
            final List<VariationWrapper> mapList = map.get(variationWrapper.value());
            mapList.add(variationWrapper);
        }
        return map;
    }


    /**
     * Picks the mode from the first element only, so the list must be non-empty and is treated as
     * uniform; then sets this view's width.
     */
    public void setVariations(final List<VariationWrapper> variations) {
        if (variations.get(0).hasValue2() == false) {
            singleSelector(variations);
            // In one-value mode the right list is the only visible one, so it carries the
            // delegate-facing click handler.
            doubleValueListView.setOnItemClickListener(this);
            selectorWidthDP = 200;
        } else {
            selectorWidthDP = 300;
            doubleSelector(variations);
            // Left click: remember the position for highlighting, then rebuild the right list from
            // the variations sharing the clicked value.
            singleValueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    selectedIndex = position;
                    ((BaseAdapter) singleValueListView.getAdapter()).notifyDataSetChanged();
                    view.setSelected(true);

                    // The tag is the holder the left adapter attached, which carries the row's
                    // variation.
                    if (view.getTag() != null) {
                        ScrollSelectorBaseViewHolder singleSelectorViewHolder =
                                (ScrollSelectorBaseViewHolder) view.getTag();
                        final VariationWrapper variationWrapper = singleSelectorViewHolder.getVariationWrapper();

                        if (variationWrapper != null) {
                            // Reveals the right column; its adapter is replaced on each left
                            // click.
                            ScrollSelector.this.findViewById(R.id.verticalDivider).setVisibility(GONE);
                            ScrollSelector.this.findViewById(R.id.doubleValueListView).setVisibility(VISIBLE);
                            // Rebuilt from the same list the left column came from, so the clicked
                            // value is always a key in the map.
                            final Map<String, List<VariationWrapper>> map = variationsByValue(variations);
                            doubleValueListView.setAdapter(new BaseAdapter() {
                                @Override
                                public int getCount() {
                                    return map.get(variationWrapper.value()).size();
                                }

                                @Override
                                public VariationWrapper getItem(int position) {
                                    return map.get(variationWrapper.value()).get(position);
                                }

                                @Override
                                public long getItemId(int position) {
                                    return position;
                                }

                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    // Inflates a fresh row on every call instead of reusing
                                    // convertView; the tag is the variation itself, while clicks
                                    // read it through getItemAtPosition.
                                    convertView = inflater.inflate(R.layout.scroll_selector_double_value_row, parent, false);
                                    TextView firstTextView = (TextView) convertView.findViewById(R.id.firstTextView);
                                    TextView secondTextView = (TextView) convertView.findViewById(R.id.secondTextView);
                                    VariationWrapper variationWrapper = getItem(position);
                                    // The right column shows the second value and availability,
                                    // since the shared first value is already on the left.
                                    firstTextView.setText(variationWrapper.value2());
                                    secondTextView.setText(variationWrapper.availability());
                                    convertView.setTag(variationWrapper);
                                    return convertView;
                                }
                            });
                        }
                    }
                }
            });
            // Same handler as one-value mode; left clicks only change the right list and never
            // reach the delegate.
            doubleValueListView.setOnItemClickListener(this);
        }

        int selectorWidthPx;
        // Converts dp to px, rounding by adding 0.5 before truncation: 300 dp at density 1.5 gives
        // 450.5, cast to 450.
        selectorWidthPx = (int) (selectorWidthDP * getContext().getResources().getDisplayMetrics().density + 0.5f);

        // The cast needs LinearLayout layout params, as given by a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = selectorWidthPx;

        this.setLayoutParams(layoutParams);

        forceLayout();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only right-list clicks arrive here, and both right adapters return a VariationWrapper
        // from getItem, so the cast holds.
        VariationWrapper variationWrapper = (VariationWrapper) parent.getItemAtPosition(position);

        if (delegate != null) {

            // A click on a row whose availability equals "ausverkauft", ignoring case, is dropped;
            // every other row goes to the delegate.
            if ("ausverkauft".equalsIgnoreCase(variationWrapper.availability())) {
                // DO NOT CALL
            } else {
                delegate.scrollSelectorDidSelect(variationWrapper);
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Height becomes the full content height of the taller list, because the lists cannot
        // scroll themselves. It is measured with that height at once, so a changed list applies.
        layoutParams.height = getListHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
    }

    private void singleSelector(final List<VariationWrapper> variations) {
        // One-value mode hides the left column and divider, leaving a single list of every
        // variation with its value and availability.
        this.findViewById(R.id.verticalDivider).setVisibility(GONE);
        this.singleValueListView.setVisibility(GONE);
        this.doubleValueListView.setVisibility(VISIBLE);
        this.doubleValueListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return variations.size();
            }

            @Override
            public VariationWrapper getItem(int position) {
                return variations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ScrollSelectorDoubleValueViewHolder doubleSelectorRowViewHolder = null;
                // Recycled rows carry their holder in the tag, so the text views are looked up
                // only when a row is first inflated.
                if (convertView != null) {
                    doubleSelectorRowViewHolder =
                            (ScrollSelectorDoubleValueViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.scroll_selector_double_value_row, parent, false);
                    doubleSelectorRowViewHolder = new ScrollSelectorDoubleValueViewHolder(convertView);
                    convertView.setTag(doubleSelectorRowViewHolder);
                }
                VariationWrapper variationWrapper = getItem(position);
                doubleSelectorRowViewHolder.txtFirst.setText(variationWrapper.value());
                doubleSelectorRowViewHolder.txtSecond.setText(variationWrapper.availability());
                // Same availability test as in onItemClick, so rows that cannot be picked appear
                // greyed out; a recycled row of an available one gets the layout's black back.
                if ("ausverkauft".equalsIgnoreCase(variationWrapper.availability())) {
                    doubleSelectorRowViewHolder.txtFirst.setTextColor(0xFF848484);
                    doubleSelectorRowViewHolder.txtSecond.setTextColor(0xFF848484);
                } else {
                    doubleSelectorRowViewHolder.txtFirst.setTextColor(getResources().getColor(R.color.black));
                    doubleSelectorRowViewHolder.txtSecond.setTextColor(getResources().getColor(R.color.black));
                }
                doubleSelectorRowViewHolder.setVariation(variationWrapper);

                return convertView;
            }
        });
    }

    /**
     * Keeps the first variation for each distinct value(), in input order; the TreeSet only tests
     * membership. For example M-red, L-red, M-blue give M-red, L-red. The left column uses these
     * as representatives, so a click needs only their value.
     */
    private List<VariationWrapper> uniqueVariationValue(List<VariationWrapper> variations) {
        List<VariationWrapper> uniqueVariations = new ArrayList<VariationWrapper>();
        Set<String> uniqueValues = new TreeSet<String>();
        for (VariationWrapper variation : variations) {
            String value = variation.value();
            if (uniqueValues.contains(value) == false) {
                uniqueValues.add(value);
                uniqueVariations.add(variation);
            }
        }
        Map<String, Integer> shirtSortMapping = new HashMap<>();

        shirtSortMapping.put("XS", 1);
        shirtSortMapping.put("S", 2);
        shirtSortMapping.put("M", 3);
        shirtSortMapping.put("L", 4);
        shirtSortMapping.put("XL", 5);
        shirtSortMapping.put("XXL", 6);

        return uniqueVariations;
    }

    /**
     * Two-value mode fills the left column with one row per distinct value; the right list is
     * filled only when a left row is clicked.
     */
    private void doubleSelector(final List<VariationWrapper> variations) {
        final List<VariationWrapper> uniqueVariations = uniqueVariationValue(variations);
        this.singleValueListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return uniqueVariations.size();
            }

            @Override
            public VariationWrapper getItem(int position) {
                return uniqueVariations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ScrollSelectorSingleValueViewHolder singleSelectorViewHolder = null;
                if (convertView != null) {
                    singleSelectorViewHolder = (ScrollSelectorSingleValueViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.scroll_selector_single_value_row, parent, false);
                    singleSelectorViewHolder = new ScrollSelectorSingleValueViewHolder(convertView);
                    convertView.setTag(singleSelectorViewHolder);
                }
                VariationWrapper variationWrapper = getItem(position);
                singleSelectorViewHolder.txtFirst.setText(variationWrapper.value());
                singleSelectorViewHolder.setVariation(variationWrapper);
                // Both branches are needed because rows are recycled: a reused row that was
                // highlighted must be reset to transparent.
                if (ScrollSelector.this.selectedIndex == position) {
                    singleSelectorViewHolder.txtFirst.setBackgroundColor(0xFFFF820D);
                } else {
                    singleSelectorViewHolder.txtFirst.setBackgroundColor(Color.TRANSPARENT);
                }
                return convertView;
            }
        });
    }

    /**
     * Sums the heights of every row of each list, plus its margin and dividers, and takes the
     * taller of the two side-by-side lists. For example, 3 rows of 48 px with a 1 px divider and
     * an 8 px bottom margin give 144 + 8 + 3 = 155.
     */
    public int getListHeight() {
        int totalHeight = 0;

        if (singleValueListView != null && doubleValueListView != null) {

            if (this.singleValueListView.getAdapter() != null && this.singleValueListView.getAdapter().getCount() > 0) {

                int i;
                for (i = 0; i < this.singleValueListView.getAdapter().getCount(); i++) {
                    // With a null convertView the adapter builds a fresh row, measured with
                    // unspecified specs (0, 0) to get its natural height.
                    View listItem = this.singleValueListView.getAdapter().getView(i, null, singleValueListView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();

                }
                LinearLayout.MarginLayoutParams marginLayoutParams = (LinearLayout.MarginLayoutParams) singleValueListView
                        .getLayoutParams();
                totalHeight += marginLayoutParams.bottomMargin + (this.singleValueListView
                        .getDividerHeight() * (i));

            }

            // While the right list has no adapter or no rows, the left total is returned
            // unchanged; in one-value mode the left list has no adapter, so only this block
            // counts.
            if (this.doubleValueListView.getAdapter() != null && this.doubleValueListView.getAdapter().getCount() > 0) {

                // Saves the left total so the two columns can be compared once the right one is
                // summed.
                final int leftHeight = totalHeight;
                totalHeight = 0;
                int i;
                for (i = 0; i < this.doubleValueListView.getAdapter().getCount(); i++) {
                    View listItem = this.doubleValueListView.getAdapter().getView(i, null, this.doubleValueListView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                LinearLayout.MarginLayoutParams marginLayoutParams = (LinearLayout.MarginLayoutParams) this.doubleValueListView.getLayoutParams();
                totalHeight += marginLayoutParams.bottomMargin + (this.doubleValueListView.getDividerHeight() * (i));
                totalHeight = Math.max(leftHeight, totalHeight);
            }
        }
        return totalHeight;
    }

    /**
     * Consumes only ACTION_MOVE, so the lists cannot be dragged; down and up events still reach
     * the list, which keeps item clicks working.
     */
    public View.OnTouchListener getPreventListScrollTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }

        };
    }
}

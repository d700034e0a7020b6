/*
 * Shows catalog buckets three to a row, followed by a footer row that starts a phone call when
 * tapped. getCount turns the bucket count into a row count plus one for the footer. getView either
 * inflates the footer for the last position or builds a row through prepareHolderForLine, which
 * takes three buckets at line*3 and hides cells that have none. Built rows are cached by position
 * and returned as they are, so bucket changes after a row is built do not show.
 */
package de.ellazo.shop.ui.adapter.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.log.AppLogger;

import de.ellazo.shop.R;
import de.ellazo.shop.api.task.Bucket;
import de.ellazo.shop.ui.views.ImageViewProgress;
import de.ellazo.shop.util.PhoneService;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CatalogAdapter extends BaseAdapter {

    Context context;

    private List<Bucket> catalogs;

    private LayoutInflater inflater;

    /**
     * Row views keyed by row position and kept for the adapter's lifetime; convertView is never
     * used.
     */
    private Map<Integer, View> mViewCache = new TreeMap<Integer, View>();

    public CatalogAdapter(Context context, List<Bucket> catalogs) {
        this.context = context;
        this.catalogs = catalogs;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // 3 items per row, and one more for the footer
        int count = catalogs.size();
        boolean addOne = false;
        // Example: 7 buckets give 7/3 + 2 = 4 rows (two full, one partial, the footer); 6 give 3;
        // 0 give only the footer.
        if (catalogs.size() % 3 != 0) {
            addOne = true;
        }
        return (count / 3 + (addOne ? 2 : 1));
    }

    @Override
    public Bucket getItem(int position) {
        // Here the position is a bucket index, not a row; past the end, null marks an empty cell.
        if (position < catalogs.size()) {
            return catalogs.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void displayCatalogOnView(final View view, final Bucket bucket) {
        ImageViewProgress imageView = (ImageViewProgress) view.findViewById(R.id.sco_e_flyer_catalog_image);
        TextView textView = (TextView) view.findViewById(R.id.scanner_e_flyer_overview_item_caption);

        textView.setText(bucket.getName());

        if (bucket.getImage() != null) {
            // The view's tag is set to the image URL before loading.
            imageView.setTag(bucket.getImage());

            imageView.loadUrl(bucket.getImage());
        }

        // Tapping a cell only writes a log line.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View component) {
                AppLogger.d("CatalogAdapter", String.format("onClick %s ", bucket.getName()));
            }
        });
    }

    private void prepareHolderForLine(int line, View view) {
        Bucket first = getItem(line * 3);
        Bucket second = getItem(line * 3 + 1);
        Bucket third = getItem(line * 3 + 2);

        // one

        View complete_cell = view.findViewById(R.id.scanner_e_flyers_overview_item_one);

        if (first != null) {
            displayCatalogOnView(complete_cell, first);
        }
        else {
            // GONE hides the cell and removes its space from the row.
            complete_cell.setVisibility(View.GONE);
        }

        // two
        complete_cell = view.findViewById(R.id.scanner_e_flyers_overview_item_two);

        if (second != null) {
            displayCatalogOnView(complete_cell, second);
        }
        else {
            complete_cell.setVisibility(View.GONE);
        }

        // three

        complete_cell = view.findViewById(R.id.scanner_e_flyers_overview_item_three);

        if (third != null) {
            displayCatalogOnView(complete_cell, third);
        }
        else {
            complete_cell.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View returnView = null;
        // The last position is always the footer and is never cached.
        if (position == getCount() - 1) {
            returnView = inflater.inflate(R.layout.scanner_e_flyer_overview_list_footer, parent, false);

            returnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the footer dials the shop's number through PhoneService.
                    PhoneService.startCall(context, PhoneService.SPORT_SCHECK_NUMBER);
                }
            });
            return returnView;
        }
        else {

            // A cached row is returned without rebinding.
            if (mViewCache.get(position) != null) {
                return mViewCache.get(position);
            }
            else {
                returnView = inflater.inflate(R.layout.scanner_e_flyer_overview_list_row, parent, false);
                prepareHolderForLine(position, returnView);
                mViewCache.put(position, returnView);
            }

        }
        return returnView;

    }
}

/*
 * ArrayAdapter over catalog pages that shows a thumbnail, name, page number and timestamp in each
 * row. getView inflates a row only when none is recycled, keeps its child views in a Holder stored
 * as the view's tag, and then binds every field. addAll adds pages one at a time and then notifies
 * the list.
 */
package de.ellazo.shop.ui.adapter.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.CatalogPage;
import de.ellazo.shop.ui.views.ImageViewProgress;

import java.text.SimpleDateFormat;
import java.util.List;

public class TrendAdapter extends ArrayAdapter<CatalogPage> {

    private SimpleDateFormat simpleDateFormat;

    private LayoutInflater inflater;

    public TrendAdapter(final Context context, final List<CatalogPage> catalogPages) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, catalogPages);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One formatter is reused for all rows and gives a 24-hour date and time.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CatalogPage catalogPage = getItem(position);
        Holder holder;
        // A recycled view already carries its Holder in the tag, so findViewById runs only for new
        // rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scanner_trend_overview_list_row, parent, false);
            holder = new Holder();

            holder.img_preview = (ImageViewProgress) convertView
                            .findViewById(R.id.scanner_catalog_overview_trend_item_image);
            holder.txt_headline = (TextView) convertView
                            .findViewById(R.id.scanner_catalog_overview_item_caption_headline);
            holder.txt_reference = (TextView) convertView
                            .findViewById(R.id.scanner_catalog_overview_item_caption_reference);
            holder.txt_date = (TextView) convertView.findViewById(R.id.scanner_catalog_overview_item_caption_date);

            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // Every field is set on each call, because a recycled row still shows the values of its
        // previous item.
        holder.img_preview.loadUrl(catalogPage.getThumbNailUrl());

        // The label string and the value are joined directly, with no separator added.
        holder.txt_headline.setText(getContext().getString(R.string.trend_listlabel_count) + catalogPage.getName());
        holder.txt_reference.setText(getContext().getString(R.string.trend_listlabel_page) + catalogPage.getPageNumber());
        holder.txt_date.setText(simpleDateFormat.format(catalogPage.getTimestamp()));

        return convertView;
    }

    public void addAll(List<CatalogPage> catalogPages) {

        // Each page goes through ArrayAdapter.add before notifyDataSetChanged is called.
        for (CatalogPage catalogPage : catalogPages) {
            super.add(catalogPage);
        }

        notifyDataSetChanged();
    }

    /**
     * Holds the four child views of a row so they are looked up once per inflated row.
     */
    class Holder {
        ImageViewProgress img_preview;

        TextView txt_headline;

        TextView txt_reference;

        TextView txt_date;
    }
}

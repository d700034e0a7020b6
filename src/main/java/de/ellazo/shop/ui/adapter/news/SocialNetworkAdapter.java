package de.ellazo.shop.ui.adapter.news;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.ellazo.shop.R;
import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;
import de.ellazo.shop.ui.views.ImageViewProgress;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter that shows social network feed items, such as Twitter, Facebook
 * and blog posts, newest first.
 */
public class SocialNetworkAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    List<NewsFeedItem> items;

    public SocialNetworkAdapter(final List<NewsFeedItem> items, final Context context) {
        // Sorts the caller's list in place, newest first. Items without lastUpdated go last.
        Collections.sort(items, new Comparator<NewsFeedItem>() {
            public int compare(NewsFeedItem item1, NewsFeedItem item2) {
                // Example: a null date against a set one gives 1−0 = 1, so the null item sorts
                // later; two null dates compare as equal.
                if (item1.getLastUpdated() == null || item2.getLastUpdated() == null)
                    return (item1.getLastUpdated() == null ? 1 : 0) - (item2.getLastUpdated() == null ? 1 : 0);
                // The arguments are reversed, so later dates sort first.
                return item2.getLastUpdated().compareTo(item1.getLastUpdated());
            }
        });

        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewsFeedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        NewsFeedItem item = getItem(position);

        // A new formatter is made on each call; month names follow the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm - dd MMM yyyy");

        String feedServiceName = item.getFeedServiceName();

        // Twitter and blog share a row layout; blog items then replace the image and the caption
        // below.
        if (feedServiceName.equalsIgnoreCase("twitter") || feedServiceName.equalsIgnoreCase("blog")) {
            view = inflater.inflate(R.layout.tweet_list_item, parent, false);
            TextView tvCompanyName = (TextView) view.findViewById(R.id.tweet_list_item_company);
            // This fixed caption stays for twitter; blog items overwrite it with their title.
            tvCompanyName.setText("Example Sports");

            StringBuffer formatetText = getFormatetText(item.getDescription());

            ((TextView) view.findViewById(R.id.tweet_list_item_description)).setText(Html.fromHtml(formatetText
                            .toString()));
            TextView tvDate = ((TextView) view.findViewById(R.id.tweet_list_item_date));

            if (item.getLastUpdated() != null) {
                tvDate.setText(sdf.format(item.getLastUpdated()));
            }
            else {
                // With no date, a single space is shown.
                tvDate.setText(" ");
            }

            if (feedServiceName.equalsIgnoreCase("blog")) {
                ((ImageView) view.findViewById(R.id.tweet_list_item_image)).setImageResource(R.drawable.icon_60x60);
                tvCompanyName.setText(item.getTitle());
            }
        }
        else {
            view = inflater.inflate(R.layout.news_fragment_list_item, parent, false);

            // In this branch, items other than facebook get the app icon in the facebook image
            // slot.
            if (!feedServiceName.equalsIgnoreCase("facebook")) {
                ((ImageView) view.findViewById(R.id.news_fragment_list_item_facebook))
                                .setImageResource(R.drawable.icon_60x60);
            }

            // The preview image is loaded only when a URL is present.
            if (!TextUtils.isEmpty(item.getPreviewImageUrl())) {
                ((ImageViewProgress) view.findViewById(R.id.news_fragment_feed_image)).loadUrl(item
                                .getPreviewImageUrl());
            }

            ((TextView) view.findViewById(R.id.news_fragment_feed_text)).setText(item.getTitle());
            TextView tvDate = ((TextView) view.findViewById(R.id.news_fragment_feed_date));

            if (item.getLastUpdated() != null) {
                tvDate.setText(sdf.format(item.getLastUpdated()));
            }
            else {
                tvDate.setText(" ");
            }
        }

        return view;
    }

    private StringBuffer getFormatetText(String text) {
        StringBuffer buffer = new StringBuffer("");
        boolean looking = false;

        char[] charText = text.toCharArray();

        for (int i = 0; i < charText.length; i++) {
            char local = charText[i];
            if (!looking && (local == '@' || local == '#'
                            || (i + 7 < text.length() && text.substring(i, i + 7).equalsIgnoreCase("http://")))) {
                looking = true;
                buffer.append("<font color=\"#FF820E\">");
            }
            buffer.append(local);

            if (local == ' ' && looking) {
                looking = false;
                buffer.append("</font>");
            }

        }
        // Closes a run that reaches the end of the text.
        if (looking)
            buffer.append("</font>");

        return buffer;
    }
}

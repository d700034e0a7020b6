/*
 * Turns the sorted coupon list into rows and forwards taps on real coupons or vouchers to an
 * ICouponListDelegate. getView picks a layout by item type. Coupon and voucher rows get their icon
 * through loadIcon, which either serves it from mCache or downloads it on a new thread and posts
 * the bitmap back on the UI thread. Taps reach onItemClick because the fragment registers the
 * adapter as the list's item click listener.
 */
package de.ellazo.shop.ui.fragments.clublist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ellazo.shop.R;
import app.log.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    // Written by the download threads and read on the UI thread.
    final Map<String, Bitmap> mCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    private final List<ICouponItem> items;
    private final LayoutInflater infalter;
    private ICouponListDelegate delegate;
    /**
     * Used both to create the inflater and to run icon updates on the UI thread.
     */
    Activity context;

    public CouponAdapter(Activity context, List<ICouponItem> items) {
        this.context = context;
        this.items = items;
        infalter = LayoutInflater.from(context);
    }

    public void setDelegate(ICouponListDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ICouponItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items carry no numeric id, so the position is returned instead.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ICouponItem item = getItem(position);
        ViewGroup cell = null;

        switch (item.type()) {
        case TYPE_HEADER:
            final LinearLayout view = (LinearLayout) infalter.inflate(R.layout.cell_club_coupon_header, null);
            ((TextView) view.findViewById(R.id.cell_club_coupon_header_title)).setText(item.title());
            cell = view;
            break;

        case TYPE_VOUCHER:
        case TYPE_COUPON:
            final RelativeLayout couponCell = (RelativeLayout) infalter.inflate(R.layout.cell_club_coupon_list, null);
            ((TextView) couponCell.findViewById(R.id.cell_club_coupon_title)).setText(item.title());
            ((TextView) couponCell.findViewById(R.id.cell_club_coupon_value)).setText(item.value());
            ((TextView) couponCell.findViewById(R.id.cell_club_coupon_validity)).setText(item.duration());
            loadIcon(item.iconUrl(), (ImageView) couponCell.findViewById(R.id.cell_club_coupon_icon));
            cell = couponCell;
            break;

        case TYPE_LAST_EMPTY:
            // The filler row reuses the header layout but does not set its title.
            cell = (LinearLayout) infalter.inflate(R.layout.cell_club_coupon_header, null);
            break;
        }

        return cell;
    }

    private void loadIcon(final String url, final ImageView target) {
        // A failed download caches null under its url. Later calls then find the key and set a
        // null bitmap instead of downloading again.
        if (mCache.containsKey(url)) {
            target.setImageBitmap(mCache.get(url));

        } else {
            // Each cache miss starts its own thread, so two rows with the same uncached url each
            // download it, and the later put replaces the earlier one.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final Bitmap bitmap = drawableFromUrl(url);
                    mCache.put(url, bitmap);

                    // Views may only be touched on the UI thread, so the bitmap is handed back
                    // through the activity.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(bitmap);
                            target.invalidate();
                        }
                    });
                }
            }).start();
        }
    }

    final Bitmap drawableFromUrl(String url) {
        Bitmap bm = null;
        InputStream is = null;

        try {
            final URL u1 = new URL(url);
            final HttpURLConnection conn = (HttpURLConnection) u1.openConnection();
            conn.connect();
            is = conn.getInputStream();

            // decodeStream returns null when the data cannot be decoded, so the result can be null
            // even without an exception.
            bm = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            // Malformed URLs and network errors are logged and turn into a null result.
            AppLogger.e("drawableFromUrl", e);

        } finally {
            // The stream is still null when connecting failed, so only a stream that was actually
            // opened is closed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLogger.e("drawableFromUrl", e);
                }
            }
        }

        return bm;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != delegate) {
            final ICouponItem item = getItem(position);

            // Headers and the filler row are not forwarded, and no tap is forwarded before
            // setDelegate has been called.
            if (item.type() == ListItemType.TYPE_COUPON || item.type() == ListItemType.TYPE_VOUCHER) {
                delegate.listDidSelectItem(item);
            }
        }
    }
}

package de.ellazo.shop.ui.adapter;

import android.support.v4.app.FragmentManager;

import app.log.AppLogger;

import java.util.List;

public abstract class MultipleItemsPagerAdapter<T> extends ViewPageAdapter<T> {

    private final int items_per_page;

    public MultipleItemsPagerAdapter(FragmentManager fm, int items_per_page) {
        super(fm);
        this.items_per_page = items_per_page;
    }

    // Items shown on the given page, or null if there are none
    public List<T> getPageSet(int currentPage) {
        // Example with 4 per page and 10 items: page 1 gives start 4 and end 8, page 2 start 8
        // and end 10. An empty list or a page past the items gives start == end, so null is returned.
        int start = Math.max(Math.min(items_per_page * currentPage, items.size()), 0);
        int end = Math.min(Math.max(start + items_per_page, start), items.size());

        AppLogger.log(String.format("getPageSet, start %d end %d ", start, end));
        if (start >= 0 && end >= 0 && start < end) {
            return items.subList(start, end);
        }

        return null;
    }

    /**
     * The page count is fixed at six, whatever the number of items.
     */
    @Override
    public int getCount() {
        return 6;
    }

}

/*
 * Expandable brand list driven by an AlphabetIndexer: the indexer is built from the adapter's
 * groups and calls back into this view to jump to a group or scroll. Resizes are passed on to the
 * indexer. setAdapter must run before setAlphabetIndexer.
 */
package de.ellazo.shop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import de.ellazo.shop.ui.adapter.filter.ProductFilterBrandsListAdapter;

public class BrandsFilterExpandableListView extends ExpandableListView implements AlphabetIndexer.OnScrollIndexListener {

    private AlphabetIndexer indexer;
    private ProductFilterBrandsListAdapter adapter;

    public BrandsFilterExpandableListView(Context context) {
        super(context);
    }

    public BrandsFilterExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandsFilterExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The cast means any other adapter type fails here with ClassCastException.
        this.adapter = (ProductFilterBrandsListAdapter) adapter;

        super.setAdapter(this.adapter);
    }

    public void setAlphabetIndexer(AlphabetIndexer indexer){
        this.indexer = indexer;
        // Reads the adapter's groups, so an adapter must already be set or this throws.
        this.indexer.setAlphabetIndex(adapter.getGroups());
        this.indexer.setOnScrollListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        if(indexer != null){
            // Only the new height is passed on; the indexer is skipped until one is attached.
            indexer.sizeChange(h);
        }
    }

    @Override
    public void scrollToGroup(int groupPosition) {
        this.setSelectedGroup(groupPosition);
    }

    @Override
    public void scrollBy(int y) {
        // Scrolls smoothly by y pixels over 50 ms.
        this.smoothScrollBy(y, 50);
    }
}

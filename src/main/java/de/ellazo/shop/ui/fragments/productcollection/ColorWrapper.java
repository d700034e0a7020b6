/*
 * Pairs a color image URL and an item id with a view held through a weak reference, and derives
 * the high-resolution color image URL.
 */
package de.ellazo.shop.ui.fragments.productcollection;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Wrapper class for color loading.
 * Keeps the assigned view as a weak reference.
 */
public class ColorWrapper {
    private final String url;
    private final String itemId;
    private WeakReference<? extends View> viewWeakReference;

    public ColorWrapper(String url, String itemId) {
        this.url = url;
        this.itemId = itemId;
    }

    public void assignView(View view) {
        viewWeakReference = new WeakReference<View>(view);
    }

    /**
     * Returns null when no view was assigned or the view has been collected; the cast is
     * unchecked, so requesting the wrong view type fails where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T weakView() {
        return (viewWeakReference != null) ? (T) viewWeakReference.get() : null;
    }

    /**
     * Inserts "Color2X/" before the last path segment, e.g. "a/b/c.png" becomes
     * "a/b/Color2X/c.png". Every occurrence of that segment's text is replaced, and a URL with no
     * slash is returned unchanged.
     */
    public String url() {
        String[] parts = url.split("/");

        return (parts != null && parts.length > 1)
                ? url.replace(parts[parts.length - 1], String.format("Color2X/%s", parts[parts.length - 1]))
                : url;
    }

    public String itemId() {
        return itemId;
    }
}

/*
 * Holds the variation a list row currently shows, so a click handler can read it back from the
 * row's tag.
 */
package de.ellazo.shop.ui.adapter.scrollselector;

import de.ellazo.shop.api.response.VariationWrapper;

class ScrollSelectorBaseViewHolder {
    private VariationWrapper mVariationWrapper;

    protected VariationWrapper getVariationWrapper() {
        return mVariationWrapper;
    }

    protected void setVariation(VariationWrapper variationWrapper) {
        mVariationWrapper = variationWrapper;
    }
}

package de.ellazo.shop.ui.views;

/**
 * Receives positions from AlphabetIndexer.
 */
public interface AlphabetIndexer$OnScrollIndexListener {

    /**
     * pos is an index into the letters passed to setAlphabetIndex.
     */
    public void scrollToGroup(int pos);

    public void scrollBy(int value);
}

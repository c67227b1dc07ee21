package com.solribex.mesghal;

import android.sax.EndElementListener;

import java.util.List;

/**
 * Collects the current item into the list when an item element ends.
 */
final class ItemEndListener implements EndElementListener {

    final RssFeedReader parser;
    private final List items;
    private final MarketItem item;

    /**
     * Public constructor.
     *
     * @param rssFeedParser the rss reader.
     * @param tItems        list items.
     * @param tItem         new item
     */
    ItemEndListener(final RssFeedReader rssFeedParser, final List tItems, final MarketItem tItem) {
        this.parser = rssFeedParser;
        this.items = tItems;
        this.item = tItem;
    }

    public final void end() {
        // A copy is added, so later changes to item do not alter entries already in the list.
        items.add(item.copy());
    }
}

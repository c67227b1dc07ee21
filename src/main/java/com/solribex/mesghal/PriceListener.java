package com.solribex.mesghal;

import android.sax.EndTextElementListener;

/**
 * Passes price text to setValue. Text that fails to parse gives value 0.0 and keeps its raw
 * display text.
 */
final class PriceListener implements EndTextElementListener {

    final RssFeedReader parser;
    private final MarketItem item;

    /**
     * Public constructor.
     *
     * @param rssFeedParser the rss reader.
     * @param mktItem       the market items.
     */
    PriceListener(final RssFeedReader rssFeedParser, final MarketItem mktItem) {
        this.parser = rssFeedParser;
        this.item = mktItem;
    }

    /**
     * @see android.sax.EndTextElementListener#end(String)
     */
    public final void end(String value) {
        // Expects name and label already set on item, otherwise setValue uses its fallback.
        item.setValue(value);
    }
}

package com.solribex.mesghal;

import android.sax.EndTextElementListener;

/**
 * Passes date text to setDate, which pads the offset and parses it.
 */
final class DateListener implements EndTextElementListener {

    final RssFeedReader parser;
    private final MarketItem item;

    /**
     * Public constructor.
     *
     * @param rssFeedParser the rss reader.
     * @param mktItem       the market items.
     */
    DateListener(final RssFeedReader rssFeedParser, final MarketItem mktItem) {
        this.parser = rssFeedParser;
        this.item = mktItem;
    }

    /**
     * @see android.sax.EndTextElementListener#end(String)
     */
    public final void end(String date) {
        // An unparseable date throws a RuntimeException out of this callback.
        item.setDate(date);
    }
}

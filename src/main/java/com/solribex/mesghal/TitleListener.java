package com.solribex.mesghal;

import android.sax.EndTextElementListener;

/**
 * Passes title text to setName, which normalizes coin names and picks one line.
 */
final class TitleListener implements EndTextElementListener {

    final RssFeedReader parser;
    private final MarketItem item;

    /**
     * Public constructor.
     *
     * @param rssFeedParser the rss reader.
     * @param mktItem       the new item.
     */
    TitleListener(final RssFeedReader rssFeedParser, final MarketItem mktItem) {
        this.parser = rssFeedParser;
        this.item = mktItem;
    }

    /**
     * @see android.sax.EndTextElementListener#end(String)
     */
    public final void end(final String body) {
        // Must run before the price text ends, because setValue reads name.
        item.setName(body);
    }
}

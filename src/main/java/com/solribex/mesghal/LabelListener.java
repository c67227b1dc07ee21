package com.solribex.mesghal;

import android.sax.EndTextElementListener;

/**
 * Sets the label directly, without normalization, unlike the other fields.
 */
final class LabelListener implements EndTextElementListener {

    final RssFeedReader parser;
    private final MarketItem item;

    /**
     * Public constructor.
     *
     * @param rssFeedParser the rss reader.
     * @param mktItem       the market items.
     */
    LabelListener(final RssFeedReader rssFeedParser, final MarketItem mktItem) {
        this.parser = rssFeedParser;
        this.item = mktItem;
    }

    /**
     * @see android.sax.EndTextElementListener#end(String)
     */
    public final void end(String label) {
        // setValue reads label to choose raw or grouped display, so the label must arrive before
        // the price.
        item.label = label;
    }
}

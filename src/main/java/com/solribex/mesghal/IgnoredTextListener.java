/*
 * Takes the end-text callback for a feed element and drops its text, so the element is consumed
 * without touching any item.
 */
package com.solribex.mesghal;

import android.sax.EndTextElementListener;

final class IgnoredTextListener implements EndTextElementListener {

    final RssFeedReader parser;

    /**
     * Public constructor.
     *
     * @param rssFeedParser the rss reader.
     */
    IgnoredTextListener(final RssFeedReader rssFeedParser) {
        this.parser = rssFeedParser;
    }

    /**
     * @see android.sax.EndTextElementListener#end(String)
     */
    public final void end(final String ignoredText) {
    }
}

/*
 * Caches a row's symbol and price TextViews for recycled ticker rows.
 */
package com.solribex.mesghal;

import android.widget.TextView;

public final class TickerHolder {

    protected TextView symbolView;
    protected TextView priceView;

    /**
     * Protected constructor.
     */
    protected TickerHolder() {
    }
}

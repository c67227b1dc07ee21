/*
 * Caches a row's message TextView so recycled rows skip findViewById.
 */
package com.solribex.mesghal;

import android.widget.TextView;

public final class ServerMessageHolder {

    protected TextView messageView;

    /**
     * Protected constructor.
     */
    protected ServerMessageHolder() {
    }
}

/*
 * Runnable that tells the price task's activity, cast to PricesUpdateListener, that a price load
 * has finished.
 */
package com.solribex.mesghal;

final class ActivityCallbackRunner implements Runnable {
    final MesghalPriceTask owner;

    /**
     * Constructor
     */
    ActivityCallbackRunner(final MesghalPriceTask task) {
        this.owner = task;
    }

    @Override
    public final void run() {
        ((PricesUpdateListener) owner.activity).onPricesUpdated();
    }
}

/*
 * Callback an activity implements to hear that a price load has finished.
 */
package com.solribex.mesghal;

interface PricesUpdateListener {
    public void onPricesUpdated();
}

/*
 * An action-bar refresh button for the gold screen, drawn with the refresh icon.
 */
package com.solribex.mesghal;

import android.view.View;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar.AbstractAction;

final class RefreshGoldAction extends AbstractAction {
    /**
     * Its context is used for the network check and the toast, and it is handed to the price task.
     */
    final GoldActivity activity;

    public RefreshGoldAction(final GoldActivity activity) {
        super(R.drawable.ic_menu_refresh);
        this.activity = activity;
    }

    /**
     * Refreshes with a progress dialog only when the network is available. Otherwise it shows a
     * toast.
     */
    @Override
    public final void performAction(View view) {
        // Whatever the check or the task start throws is only printed and stops here, so the click
        // never fails outward.
        try {
            if (PersianText.isNetworkAvailable(activity)) {
                new MesghalPriceTask(activity, true).execute();
            } else {
                Toast.makeText(activity.getBaseContext(),
                        PersianText.shape("اتصال به اینترنت برقرار نیست!", activity.fontName), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

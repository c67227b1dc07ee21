/*
 * Action bar button with the refresh icon. When tapped, it starts a new MesghalPriceTask for the
 * activity if the network is up; otherwise it shows a short toast with the shaped no-connection
 * text.
 */
package com.solribex.mesghal;

import android.view.View;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar.AbstractAction;

final class RefreshThingAction extends AbstractAction {

    final ThingActivity activity;

    /**
     * Public constructor.
     *
     * @param tActivity the activity.
     */
    public RefreshThingAction(final ThingActivity tActivity) {
        super(R.drawable.ic_menu_refresh);
        this.activity = tActivity;
    }

    /**
     * {@inheritDoc}.
     */
    public final void performAction(View view) {
        // Any exception is printed and not rethrown, so failures never leave performAction.
        try {
            if (PersianText.isNetworkAvailable(activity)) {
                MesghalPriceTask task = new MesghalPriceTask(activity, true);
                task.execute();
            } else {
                // The message is shaped with the activity's fontDisplay setting before the toast
                // shows it.
                CharSequence text = PersianText.shape("اتصال به اینترنت برقرار نیست!",
                        activity.fontDisplay);
                Toast.makeText(activity.getBaseContext(), text, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

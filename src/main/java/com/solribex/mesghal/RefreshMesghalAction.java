/*
 * Action-bar refresh button for MesghalActivity. When a network is available it starts a new
 * MesghalPriceTask for that activity with the flag true. Otherwise it shows a short toast shaped
 * with the activity's fontName, and any exception is printed and swallowed.
 */
package com.solribex.mesghal;

import android.view.View;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar.AbstractAction;

final class RefreshMesghalAction extends AbstractAction {

    final MesghalActivity activity;

    public RefreshMesghalAction(MesghalActivity activity) {
        super(R.drawable.ic_menu_refresh);
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
    	try {
			if (PersianText.isNetworkAvailable(activity)) {
                new MesghalPriceTask(activity, true).execute();
			}
			else {
				Toast.makeText(activity.getBaseContext(), PersianText.shape("اتصال به اینترنت برقرار نیست!", activity.fontName),
						Toast.LENGTH_SHORT).show();
			}
		}
    	catch (Exception e) {
			e.printStackTrace();
		}
        
    }
}

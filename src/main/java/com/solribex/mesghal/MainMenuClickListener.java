/*
 * Opens the screen for the tapped main-menu icon, but only once a price task exists and has loaded
 * market coins; otherwise it shows a short toast shaped in the activity's font.
 */
package com.solribex.mesghal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * @see AdapterView.OnItemClickListener
 */

final class MainMenuClickListener implements AdapterView.OnItemClickListener {
    final MesghalActivity activity;

    /**
     * Constructor
     * 
     * @param mesghalActivity
     */
    MainMenuClickListener(final MesghalActivity mesghalActivity) {
        activity = mesghalActivity;
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int,
     *      long)
     */
    @Override
    public final void onItemClick(final AdapterView parent, final View v, final int position,
            final long id) {
        // Indexed by grid position, so it must stay in step with IconGridAdapter's six icons.
        final Class<?>[] activitiesToLaunch =
                new Class[] {
                        CurrencyActivity.class, CoinActivity.class, GoldActivity.class,
                        MetalActivity.class, ThingActivity.class, PrefMainActivity.class
                };

        // Before any load completes, marketCoins is the constructor's shared empty list, so this
        // also blocks taps during the first download.
        if (MesghalPriceTask.instance == null || MesghalPriceTask.instance.marketCoins.size() == 0) {
            Toast.makeText(
                    activity.getBaseContext(),
                    PersianText.shape("مشکلی پیش آمده، بخش پیام\u200cهای برنامه را بررسی کنید.",
                            activity.fontName), Toast.LENGTH_SHORT).show();

        } else {
            // position indexes activitiesToLaunch directly, so positions 0 to 5 are valid.
            final Intent intent = new Intent(v.getContext(), activitiesToLaunch[position]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            try {
                activity.startActivityForResult(intent, 0);

                // Replaces the default transition with the push-up animations; the NO_ANIMATION
                // flag set on the intent suppresses the launch animation.
                activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            } catch (final Exception ex) {
                // Launch failures are only logged, and the tap then does nothing.
                ex.printStackTrace();
            }
        }
    }
}

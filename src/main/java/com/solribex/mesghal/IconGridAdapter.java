/*
 * Supplies the main menu grid with one image cell per entry in iconIds; positions are the only
 * identity, since getItem returns null and getItemId returns 0.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class IconGridAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The order must match activitiesToLaunch in MainMenuClickListener: currency, coin, gold,
     * metal, goods, settings.
     */
    private Integer[] iconIds =
            new Integer[] {
                    R.drawable.ic_currency, R.drawable.ic_coin, R.drawable.ic_gold,
                    R.drawable.ic_metal, R.drawable.ic_thing, R.drawable.ic_settings
            };

    public IconGridAdapter(Activity a) {
        activity = a;
    }

    @Override
    public final int getCount() {
        // The count comes from iconIds, so adding an icon adds a grid cell, and
        // MainMenuClickListener must gain a matching activity.
        return iconIds.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View vi = parent;
        // A new cell is inflated only when no recycled view is offered.
        if (convertView == null) {
            try {
                convertView = activity.getLayoutInflater().inflate(R.layout.gridview_main, null);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_image);
                final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // On screens of density 1.5, the image gets 30 pixels of negative padding at top
                // and bottom.
                if (dm.density == 1.5)
                    imageView.setPadding(0, -30, 0, -30);

            } catch (Exception ex) {
                ex.printStackTrace();
                // If inflation fails, the parent view itself is returned, since vi still holds it.
                return vi;
            }
        }
        vi = convertView;
        // Set on every call, so a recycled cell shows the icon of its new position.
        ((ImageView) vi.findViewById(R.id.icon_image)).setImageResource(iconIds[position]);
        return vi;
    }
}

/*
 * Binds MarketItem entries to list rows that have a symbol and a price text view, both in the
 * bundled bold font. Recycled rows reuse a TickerHolder stored as the view tag. The font display
 * preference is read on each bind, so the shaped name follows its current value.
 */
package com.solribex.mesghal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows MarketItem rows: the name through PersianText.shape, the price as plain display text.
 */
public final class TickerAdapter extends ArrayAdapter {

    private final Activity activity;
    private final List items;

    /**
     * Public constructor.
     *
     * @param activity the activity.
     * @param listItem list items.
     */
    public TickerAdapter(final Activity activity, final List listItem) {
        super(activity, R.layout.listview_mesghal, listItem);

        this.activity = activity;
        items = listItem;
    }

    /**
     * {@inheritDoc}.
     */
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // alternating row backgrounds
        final int[] colors = {0x30C6C6C6, 0x30FFFFFF};

        TickerHolder holder;
        // Only a newly inflated row loads the typeface and finds its two views. A recycled row
        // takes them from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_mesghal, null);

            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "BKoodkBd.ttf");

            holder = new TickerHolder();
            holder.symbolView = (TextView) convertView.findViewById(R.id.ticker_symbol);
            holder.symbolView.setTypeface(tf);

            holder.priceView = (TextView) convertView.findViewById(R.id.ticker_price);
            holder.priceView.setTypeface(tf);

            convertView.setTag(holder);
        } else {
            holder = (TickerHolder) convertView.getTag();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String fontDisplay = prefs.getString("font_display", "fa_def");

        // The list passed in must hold MarketItem objects, as the cast here requires.
        final MarketItem stock = (MarketItem) items.get(position);
        holder.symbolView.setText(PersianText.shape(stock.getName(), fontDisplay));
        // The display value is set as is. Only the name goes through PersianText.shape.
        holder.priceView.setText(stock.getDisplayValue().toString());

        // Alternates grey and white tints by position parity: position 4 gives index 0, the grey
        // 0x30C6C6C6.
        convertView.setBackgroundColor(colors[position % colors.length]);

        return convertView;
    }
}

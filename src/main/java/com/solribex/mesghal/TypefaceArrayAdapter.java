/*
 * Spinner adapter over a FeedbackActivity's string array that draws both the closed spinner and
 * its drop-down rows in a font loaded from the BKoodkBd.ttf asset.
 */
package com.solribex.mesghal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class TypefaceArrayAdapter extends ArrayAdapter {
    final FeedbackActivity activity;

    TypefaceArrayAdapter(final FeedbackActivity activity, final Context context,
            final String[] string) {
        super(context, R.layout.feedback_spinner, string);
        this.activity = activity;
    }

    @Override
    public final View getDropDownView(final int position, final View convertView,
            final ViewGroup parent) {
        final View view = super.getDropDownView(position, convertView, parent);
        // The cast holds because ArrayAdapter's layout-only constructor requires feedback_spinner
        // to be a single TextView.
        final TextView tv = (TextView) view;
        // The typeface is created from the activity's assets on every call, not cached.
        final Typeface myTypeface =
                Typeface.createFromAsset(this.activity.getAssets(), "BKoodkBd.ttf");
        tv.setTypeface(myTypeface);
        return view;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final TextView tv = (TextView) view;
        final Typeface myTypeface =
                Typeface.createFromAsset(this.activity.getAssets(), "BKoodkBd.ttf");
        tv.setTypeface(myTypeface);
        return view;
    }
}

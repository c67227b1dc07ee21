/*
 * Fills list rows for ServerMessage entries. Each row's text view shows the message shaped by
 * PersianText with the font display preference, in the bundled bold font, on alternating
 * backgrounds. Rows are recycled through a ServerMessageHolder kept as the view's tag.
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

public final class ServerMessageAdapter extends ArrayAdapter {

    private final Activity activity;
    private final List messages;

    /**
     * Public constructor.
     *
     * @param activity     the activity.
     * @param listMessages the messages.
     */
    public ServerMessageAdapter(final Activity activity, final List listMessages) {
        super(activity, R.layout.listview_servermessage, listMessages);

        this.activity = activity;
        messages = listMessages;
    }

    /**
     * {@inheritDoc}.
     */
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // alternating row backgrounds
        final int[] colors = {0x30C6C6C6, 0x30FFFFFF};

        ServerMessageHolder holder;
        // A fresh row is inflated, and its text view is looked up and given the typeface once.
        // Recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_servermessage, null);

            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "BKoodkBd.ttf");

            holder = new ServerMessageHolder();
            holder.messageView = (TextView) convertView.findViewById(R.id.server_message);
            holder.messageView.setTypeface(tf);

            convertView.setTag(holder);
        } else {
            holder = (ServerMessageHolder) convertView.getTag();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read on every call, so a changed preference shows on the next redraw. "fa_def" is used
        // when none is stored.
        String fontDisplay = prefs.getString("font_display", "fa_def");

        final ServerMessage sm = (ServerMessage) messages.get(position);
        holder.messageView.setText(PersianText.shape(sm.getMessage(), fontDisplay));

        // Even positions get the grey tint and odd ones white: position 3 gives 3 % 2 = 1 and so
        // 0x30FFFFFF.
        convertView.setBackgroundColor(colors[position % colors.length]);

        return convertView;
    }
}

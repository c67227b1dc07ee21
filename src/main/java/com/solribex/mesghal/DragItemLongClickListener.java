/*
 * Long-click handler for the draggable list that only returns true, so every item long click is
 * reported as consumed.
 */
package com.solribex.mesghal;

import android.view.View;
import android.widget.AdapterView;

/**
 * @see AdapterView.OnItemLongClickListener
 */

final class DragItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DraggableListView listView;

    /**
     * Constructor
     */
    DragItemLongClickListener(final DraggableListView listView) {
        super();
        this.listView = listView;
    }

    /**
     * @see AdapterView.OnItemLongClickListener#onItemLongClick(AdapterView, View, int, long)
     */
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
        return true;
    }
}

/*
 * On long press, replaces any existing DragOverlay with one showing the pressed row, records that
 * row as both last and drag position, and sets the list's upper and lower bounds.
 */
package com.solribex.mesghal;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/** @see GestureDetector.SimpleOnGestureListener */
final class DragLongPressListener extends GestureDetector.SimpleOnGestureListener {
    final DraggableListView listView;

    /**
     * Constructor
     */
    DragLongPressListener(final DraggableListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        int itemnum = listView.pointToPosition(x, y);
        if (itemnum == AdapterView.INVALID_POSITION) {
            return;
        }

        // Child indexes count visible rows only, so position 12 with 10 as first visible position
        // is child 2.
        View item = listView.getChildAt(itemnum - listView.getFirstVisiblePosition());

        if (listView.dragController != null) {
            listView.dragController.removeDragView();
            listView.dragController = null;
        }

        item.setPressed(false);

        listView.dragController = new DragOverlay(listView, listView.getContext());

        // rawY minus y is the list's offset on the screen.
        listView.dragController.startDrag(y, (int) e.getRawY() - y, item);

        listView.lastPosition = itemnum;
        listView.dragPosition = listView.lastPosition;

        int height = listView.getHeight();
        int touchSlop = listView.touchSlop;
        // With height 900, y 200 and slop 16, upperBound is 184 and lowerBound is 600.
        listView.upperBound = Math.min(y - touchSlop, height / 3);
        listView.lowerBound = Math.max(y + touchSlop, height * 2 / 3);
    }
}

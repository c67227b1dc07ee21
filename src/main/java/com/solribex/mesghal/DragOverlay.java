package com.solribex.mesghal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/** Allows a dragged list item to be overlaid on top of the ListView */
final class DragOverlay {
    final DraggableListView listView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ImageView overlayView;
    private Bitmap dragBitmap;
    private int pointerY;
    private int grabOffset;
    private int touchOffsetY;
    private int previousPointerY;
    private int itemHeight;
    private int pointerX;
    private Context context;

    /** Initialize DragOverlay with a context to set up the layout parameters */
    public DragOverlay(final DraggableListView listView, final Context context) {
        super();
        this.listView = listView;
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Remove the drag view from the window manager. */
    public final void removeDragView() {
        // Can be called more than once; each field is null-checked and cleared. It also recycles
        // the bitmap made in startDrag.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView.setImageDrawable(null);
            overlayView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /** Move the drag view vertically to follow the pointer */
    public final void updatePosition(int x, int y) {
        // The previous y feeds the movement direction used by getInsertPosition.
        previousPointerY = pointerY;
        pointerY = y;
        pointerX = x;

        // Keeps the grab point under the finger. y minus grabOffset is the row top, and
        // touchOffsetY turns that into a screen position.
        layoutParams.y = y - grabOffset + touchOffsetY;
        windowManager.updateViewLayout(overlayView, layoutParams);
    }

    /**
     * Create the drag view to be displayed under the user's finger. This is
     * simply a snapshot of the passed in view.
     * 
     * @param y The y coordinate where the user initiated the drag
     * @param screenOffsetY The offset between the raw screen y and the list y
     * @param itemView The pressed row
     */
    public final void startDrag(final int y, final int screenOffsetY, View itemView) {
        this.pointerY = y;
        previousPointerY = this.pointerY;
        touchOffsetY = screenOffsetY;
        // Distance from the row's top edge to the finger.
        grabOffset = y - itemView.getTop();
        itemHeight = itemView.getHeight();
        // Create a copy of the drawing cache
        overlayView = new ImageView(context);
        overlayView.setBackgroundResource(android.R.drawable.alert_light_frame);
        itemView.setDrawingCacheEnabled(true);
        dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        overlayView.setImageBitmap(dragBitmap);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;

        layoutParams.y = y - grabOffset + touchOffsetY;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches keep reaching the list underneath.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;
        windowManager.addView(overlayView, layoutParams);
    }

    /** Return the height of the dragged item */
    public final int getItemHeight() {
        return itemHeight;
    }

    /**
     * Return the position in the list below the current drag view
     */
    public final int getInsertPosition() {
        // Probe point inside the dragged item, shifted toward the direction of movement
        int itemPosition =
                (int) (pointerY - grabOffset + (Math.signum(pointerY - previousPointerY) + 2.0F) * itemHeight
                        / 2.0F);

        int insertPosition = DraggableListView.getItemPositionAt(listView, itemPosition);

        // Skip over the dragged item's own slot
        if (insertPosition >= 0 && insertPosition >= listView.dragPosition) {
            insertPosition = insertPosition - 1;
        }

        return insertPosition;
    }
}

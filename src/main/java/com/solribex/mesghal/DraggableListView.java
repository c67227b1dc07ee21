package com.solribex.mesghal;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView supporting item dragging; long presses go to listeners that receive this view, and drag
 * state lives in dragController and dragSource.
 */
public class DraggableListView extends ListView implements DragMarker {

	private GestureDetector gestureDetector;

	private DragMarker dragSource;
	int lastPosition;         // last Position in drop zone
	int upperBound; 
	int lowerBound;        // utility vars for list scrolling

	public DraggableListView(android.content.Context context,
			android.util.AttributeSet attrs) {
		// Uses the theme's list style so the list looks like a plain ListView.
		this(context, attrs, android.R.attr.listViewStyle);
	}

	int dragPosition;         // which item is being dragged
	DragOverlay dragController; // draws the dragged item image
	int touchSlop;

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Slop is scaled to the device density by ViewConfiguration.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(getContext(), new DragLongPressListener(this));
		this.setOnItemLongClickListener(new DragItemLongClickListener(this));
		dragSource = this;
	}

	// list position of the item under y; -2 below the last item, -1 if none,
	// the first visible position for a negative y
	static int getItemPositionAt(DraggableListView view, int y) {
		if (y >= 0) {
			Rect rect = new Rect();
			int childCount = view.getChildCount();
			for (int i = 0; i < childCount; i++) {
				view.getChildAt(i).getHitRect(rect);
				if (rect.contains(0, y)) {
					return i + view.getFirstVisiblePosition();
				}
			}
			// After the loop, rect holds the last child's bounds; with no children it stays empty,
			// right is 0, and the result is -1.
			return rect.left <= 0 && rect.right > 0 && y >= rect.bottom ? -2 : -1;
		}
		return view.getFirstVisiblePosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event first; an event it consumes skips drag handling.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		
		
		// Drag handling runs only while both the controller and the source are set; otherwise
		// normal ListView touch handling applies.
		if (dragController != null && dragSource != null) {
			final int action = event.getAction();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				final int x = (int) event.getX();
				final int y = (int) event.getY();
			
				dragController.updatePosition(x, y);
				final int position = dragController.getInsertPosition();

				if (position != -1) {

					// yes, we're hovering over a drop target
					// update the heights of the items in the ListView,
					// leaving a gap
					
					if (action == MotionEvent.ACTION_DOWN || position != lastPosition) {
						lastPosition = position;
						
						// Translate the list position to a child index, adjusting
						// for the gap left by the dragged item
						int truePosition = (lastPosition - getFirstVisiblePosition());
						// For example, first visible 10, target 14 and dragged item 12 give child
						// index 14 - 10 + 1 = 5.
						if (lastPosition >= dragPosition) {					
							++truePosition;
						}
						
						View dragView = getChildAt(dragPosition - getFirstVisiblePosition());

						int j = 0;
						while (true) {
							View childView = getChildAt(j);
							if (childView == null) {
								break;
							}
							
							ViewGroup.LayoutParams params = childView.getLayoutParams();
							if (childView.equals(dragView)) {
								// collapse the dragged item
								params.height = 1;
							} else if (j == truePosition) {
								// insert the gap
								params.height = childView.getHeight() + dragController.getItemHeight();
							} else {
								// restore height
								params.height = LayoutParams.WRAP_CONTENT;
							}
							childView.setLayoutParams(params);
							++j;
						}
					}

					// adjust the ListView scroll position for drag-scrolling
					// compute the upper and lower bounds of the trigger zones
					// at the top an bottom of the ListView
					final int height = getHeight();
					// Bounds are set only from outside a zone, so a drag that starts in a zone
					// does not scroll until the pointer has left it once; with height 900 they
					// become 300 and 600.
					if (y >= height / 3) {
						upperBound = height / 3;
					}
					if (y <= height * 2 / 3) {
						lowerBound = height * 2 / 3;
					}

					int speed = 0;
					final int speedHeight = getHeight();
					// are we in one of the trigger zones?
					if (y > lowerBound) {
						// yes, calculate the scroll speed based on how close the drag position is to the edge
						speed = y > (speedHeight + lowerBound) / 2 ? 16 : 4;
					} else if (y < upperBound) {
						// yes, calculate the scroll speed based on how close the drag position is to the edge
						speed = y < upperBound / 2 ? -16 : -4;
					}
					if (speed != 0) {
						// scroll the ListView
						int ref = pointToPosition(0, speedHeight / 2);
						if (ref == INVALID_POSITION) {
							// If the middle point hits no row, such as a divider, probe 64 px
							// further down.
							ref = pointToPosition(0, speedHeight / 2 + getDividerHeight() + 64);
						}
						View v = getChildAt(ref - getFirstVisiblePosition());
						if (v != null) {
							final int pos = v.getTop();
							// Moving the reference row's top by -speed scrolls the list; a
							// positive speed moves rows upward.
							setSelectionFromTop(ref, pos - speed);
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// these cases end the drag operation

				// turn off the drag operation  
				// remove the dragged representation
				dragController.removeDragView();
				// Once the controller is null, later events fall through to the ListView.
				dragController = null;

				// at this point, the drop operation is complete
				if (dragSource != null) {
					// was the image dropped over the drop/delete zone?
					if (lastPosition == -2) {
						getCount();
					}
				}

				// scan the ListView, restoring any item heights changed by the drag operation
				int k = 0;
				while (true) {
					View v = getChildAt(k);
					if (v == null) {
						// When the children run out, the layout is forced once more so newly
						// laid-out rows also get their heights reset; a second null ends the scan.
						layoutChildren();
						v = getChildAt(k);
						if (v == null) {
							break;
						}
					}
					ViewGroup.LayoutParams params = v.getLayoutParams();
					params.height = LayoutParams.WRAP_CONTENT;
					v.setLayoutParams(params);
					++k;
				}
			}
			// all the event processing for the drag operation is complete; return
			return true;
		}

		return super.onTouchEvent(event);
	
	}
	

}

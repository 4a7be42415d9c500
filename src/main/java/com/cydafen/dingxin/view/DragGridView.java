package com.cydafen.dingxin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydafen.dingxin.adapter.DragGridBaseAdapter;

/**
 * A grid whose tiles can be dragged to another place. A long press that the item long-click
 * listener leaves unhandled (returns false) picks the tile up: its cell is hidden and its image
 * follows the finger. Each time the finger enters another tile's cell the adapter (a
 * DragGridBaseAdapter) moves the dragged item there; lifting the finger puts the tile down.
 */
public class DragGridView extends GridView {
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private int touchX;
	private int touchY;
	private int offsetX;
	private int offsetY;

	public DragGridView(Context context) {
		super(context);
		// The wrapper is installed even when no listener is ever set, so a long press can always
		// start a drag.
		setOnItemLongClickListener(null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(null);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemLongClickListener(null);
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a listener that returns true keeps the tile from being picked up.
				if (listener != null && listener.onItemLongClick(parent, view, position, id)) {
					return true;
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	private void startDrag(View view, int position) {
		dragPosition = position;
		// This is a snapshot of the tile as it looks now; dispatchDraw paints it over the grid
		// while dragging.
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		// touchX and touchY still hold the press position from onTouchEvent. The offset keeps the
		// grabbed point of the image under the finger.
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		((DragGridBaseAdapter) getAdapter()).setHideItem(position);
		if (getParent() != null) {
			// Stops a scrolling parent from taking over the move events during the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Recorded before the drag check so that startDrag, run from the long press, sees where
		// the finger is.
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition(touchX, touchY);
			if (position != INVALID_POSITION && position != dragPosition) {
				// After the reorder the dragged item sits at the new position, so that cell is the
				// one to hide.
				adapter.reorderItems(dragPosition, position);
				adapter.setHideItem(position);
				dragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			dragBitmap = null;
			adapter.setHideItem(INVALID_POSITION);
			break;
		}
		// During a drag the event is always consumed, so the grid neither scrolls nor clicks.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the dragged image lies on top of every tile.
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
		}
	}
}

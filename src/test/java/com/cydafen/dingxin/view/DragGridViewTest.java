/*
 * Checks dragging a tile in DragGridView. A long press on the first of three tiles, then a drag to
 * the third and a lift, must move the first item to the end of the adapter's list and shift the
 * others forward. The test also checks that the long-click listener set from outside still runs,
 * even though it returns false.
 */
package com.cydafen.dingxin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.cydafen.dingxin.adapter.DragAdapter;
import com.cydafen.dingxin.entity.CareField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DragGridViewTest {

	/**
	 * Touches the centre of the given cell in the grid's coordinates, since a child's left and top
	 * are relative to its parent.
	 */
	private static void touch(View grid, int action, long time, View cell) {
		MotionEvent event = MotionEvent.obtain(0, time, action,
				(cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void longPressThenDragMovesTheTileToWhereItIsDropped() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<CareField> list = new ArrayList<CareField>();
		for (String name : new String[] { "心率", "血压", "计步" }) {
			CareField field = new CareField();
			field.setName(name);
			list.add(field);
		}
		DragGridView grid = new DragGridView(activity);
		grid.setNumColumns(3);
		grid.setAdapter(new DragAdapter(activity, list));
		final boolean[] longClicked = new boolean[1];
		// as CareFragment: the page's own long-click handling returns false
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longClicked[0] = true;
				return false;
			}
		});
		activity.setContentView(grid);
		// Idling lets the grid lay out its three children before they are read.
		ShadowLooper.idleMainLooper();

		View first = grid.getChildAt(0);
		View last = grid.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		touch(grid, MotionEvent.ACTION_DOWN, t, first);
		// A second of looper time passes the platform's long-press timeout, so the drag starts
		// before any move.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The move is timed after that second, matching the clock the looper advanced.
		touch(grid, MotionEvent.ACTION_MOVE, t + 1100, last);
		touch(grid, MotionEvent.ACTION_UP, t + 1200, last);
		ShadowLooper.idleMainLooper();

		assertTrue(longClicked[0]);
		// Dropping the first tile on the third takes 心率 out and puts it back at index 2.
		assertEquals("血压", list.get(0).getName());
		assertEquals("计步", list.get(1).getName());
		assertEquals("心率", list.get(2).getName());
		// The cell at the drop place must be visible once the drag has ended.
		assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
	}
}

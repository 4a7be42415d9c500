/*
 * Checks that AssortView reports the letter under the finger only when that letter changes, and
 * then reports the lift.
 */
package com.cydafen.dingxin.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssortViewTest {

	private static void touch(View view, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void reportsEachLetterTouchedAndTheLift() {
		AssortView assort = new AssortView(Robolectric.setupActivity(Activity.class));
		// 27 letters (A..Z, #), 10px each
		assort.layout(0, 0, 20, 270);
		final List<String> told = new ArrayList<String>();
		assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			@Override
			public void onTouchAssortListener(String s) {
				told.add(s);
			}

			@Override
			public void onTouchAssortUP() {
				told.add("up");
			}
		});
		touch(assort, MotionEvent.ACTION_DOWN, 25);
		touch(assort, MotionEvent.ACTION_MOVE, 28);
		touch(assort, MotionEvent.ACTION_MOVE, 265);
		touch(assort, MotionEvent.ACTION_UP, 265);
		// The move to 28 stays on C and adds nothing, so the list has no repeat.
		assertEquals("[C, #, up]", told.toString());
	}
}

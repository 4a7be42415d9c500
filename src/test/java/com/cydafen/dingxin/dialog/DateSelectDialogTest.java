/*
 * Checks the date picker dialog by a real drag on its month wheel. The dialog opens on 2023-01-15,
 * and a slow upward drag of 1.2 items must leave the month wheel on item 1. The month listener
 * must then rebuild the day wheel with February's 28 days, and Save must report 2023-02-01, so the
 * rebuilt day wheel starts at its first day.
 */
package com.cydafen.dingxin.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DateSelectDialogTest {

	/**
	 * Sends one touch at the view's horizontal middle with down time 0, and recycles the event
	 * after dispatch because obtain takes it from a shared pool.
	 */
	private static void touch(View view, int action, long time, float y) {
		MotionEvent event = MotionEvent.obtain(0, time, action, view.getWidth() / 2f, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void draggingTheMonthWheelUpOneItemPicksTheNextMonthAndItsDays() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final String[] picked = new String[1];
		new DateSelectDialog(activity, "2023-01-15", new DateSelectDialog.CallBack() {
			@Override
			public void getTime(String time) {
				picked[0] = time;
			}
		}).dialog();
		// Runs pending main-looper work so the dialog is shown and its views have sizes before
		// they are read.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView month = (WheelView) dialog.findViewById(R.id.mouth);
		WheelView day = (WheelView) dialog.findViewById(R.id.day);

		// an item is twice the wheel's 20dp text high; the finger goes up 1.2 items, slowly
		float item = 40 * activity.getResources().getDisplayMetrics().density;
		// The drag starts at the wheel's vertical middle; at a density of 1 an item is 40px, so
		// 1.2 items is a 48px move upward.
		float y = month.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(month, MotionEvent.ACTION_DOWN, t, y);
		touch(month, MotionEvent.ACTION_MOVE, t + 300, y - item * 0.6f);
		touch(month, MotionEvent.ACTION_MOVE, t + 600, y - item * 1.2f);
		// The finger stays still for the last second before the lift, and the 1.2-item move must
		// settle on item 1, February, counting January as 0.
		touch(month, MotionEvent.ACTION_UP, t + 1600, y - item * 1.2f);
		// Five seconds of looper time let the wheel finish its settling scroll and the month
		// listener run.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		assertEquals(1, month.getCurrentItem());
		// the month listener rebuilt the day wheel for February 2023
		assertEquals(28, day.getAdapter().getItemsCount());
		dialog.findViewById(R.id.save).performClick();
		assertEquals("2023-02-01", picked[0]);
	}
}

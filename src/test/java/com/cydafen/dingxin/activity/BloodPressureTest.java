/*
 * Drives the blood-pressure screens in Robolectric against readings a Wearer sends for given day
 * offsets and times. These are the chart, the limit-setting screen, the one-day list and the week
 * and month lists. Each test logs the wearer in and opens a screen with the wearer's uid. It edits
 * limits through set and waits with Steps.until before reading detail text, chart pixels or list
 * rows.
 */
package com.cydafen.dingxin.activity;

import static com.cydafen.dingxin.activity.Wearer.pixels;
import static com.cydafen.dingxin.activity.Wearer.row;
import static com.cydafen.dingxin.activity.Wearer.set;
import static com.cydafen.dingxin.activity.Wearer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloodPressureTest {
	/**
	 * Opaque red in ARGB; the chart checks count pixels of exactly this colour.
	 */
	private static final int RED = 0xffff0000;

	@Test
	public void chartsAndListsAgainstLimitsSetByTheUser() throws Exception {
		// Three readings: 165/100 twenty days back, 118/76 yesterday at 08:00 and 130/85 today
		// just after midnight, so the week holds two and the month all three.
		Wearer me = new Wearer().sends("pressure", "165,100", -20, "08:00:00")
				.sends("pressure", "118,76", -1, "08:00:00").sends("pressure", "130,85", 0, "00:00:01");
		me.login();
		BloodPressureActivity chart = Robolectric.buildActivity(BloodPressureActivity.class,
				new Intent().putExtra("uid", me.uid)).setup().get();
		Steps.until(() -> text(chart, R.id.detail).trim().equals("近期血压正常")); // by the app's own limits while none is set

		chart.findViewById(R.id.set).performClick();
		BloodPressureSetActivity limits = Steps.next(chart, BloodPressureSetActivity.class);
		Steps.until(() -> text(limits, R.id.maxh).equals("140"));
		limits.findViewById(R.id.maxh).performClick();
		set("");
		assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
		set("125"); // the first value adds the limits
		Steps.until(() -> text(limits, R.id.maxh).equals("125"));
		// 150 is refused because it is above the maximum of 125 just saved.
		limits.findViewById(R.id.minh).performClick();
		set("150");
		assertEquals("高血压最小值不能比最大值大", ShadowToast.getTextOfLatestToast());
		set("90"); // the others edit them
		Steps.until(() -> text(limits, R.id.minh).equals("90"));
		limits.findViewById(R.id.maxl).performClick();
		set("90");
		Steps.until(() -> text(limits, R.id.maxl).equals("90"));
		limits.findViewById(R.id.minl).performClick();
		set("60");
		Steps.until(() -> text(limits, R.id.minl).equals("60"));
		limits.findViewById(R.id.back).performClick();

		// Back on the chart the new limits apply, and today's 130 exceeds the maximum of 125.
		Steps.until(() -> text(chart, R.id.detail).contains("近期高血压偏高"));
		assertTrue(pixels(chart.findViewById(R.id.chart_view1), RED) > 0); // 130 is above 125
		// The month view also covers the reading from twenty days back, whose 165 shows in the
		// second chart.
		chart.findViewById(R.id.mouth).performClick();
		assertEquals("近期高血压偏高", text(chart, R.id.detail).trim());
		Steps.until(() -> pixels(chart.findViewById(R.id.chart_view22), RED) > 0); // 165 does not

		chart.findViewById(R.id.area).performClick();
		Wearer.aYearToToday();
		assertEquals("此区间最后一周高血压偏高", text(chart, R.id.detail).trim());

		chart.findViewById(R.id.dataimg).performClick();
		BloodPressureDataImgActivity day = Steps.next(chart, BloodPressureDataImgActivity.class);
		ListView today = (ListView) day.findViewById(R.id.lv);
		// The one-day list holds only today's reading, shown diastolic first and marked against
		// the maximum of 125.
		Steps.until(() -> today.getChildCount() == 1);
		assertEquals("85/130  mmHg  异常", row(today, 0));

		day.findViewById(R.id.graph).performClick();
		Steps.next(day, BloodPressureActivity.class).findViewById(R.id.datatext).performClick();
		// The chart opened from the one-day screen is reached through its static context to follow
		// its next screen.
		BloodPressureDataTextActivity lists = Steps.next(BloodPressureActivity.context, BloodPressureDataTextActivity.class);
		lists.findViewById(R.id.mouth).performClick();
		ListView month = (ListView) lists.findViewById(R.id.lv2);
		// The month list shows newest first, so row 2 is the oldest reading and row 1 is
		// yesterday's 118/76, within 90-125 and 60-90.
		Steps.until(() -> month.getChildCount() == 3);
		assertEquals("100/165  mmHg  异常", row(month, 2));
		assertTrue(row(month, 1).endsWith("正常"));

		lists.findViewById(R.id.set).performClick();
		BloodPressureSetActivity again = Steps.next(lists, BloodPressureSetActivity.class);
		// The limits persist: a fresh set screen still shows the 60 saved earlier.
		Steps.until(() -> text(again, R.id.minl).equals("60"));
		again.findViewById(R.id.maxh).performClick();
		set("140");
		Steps.until(() -> text(again, R.id.maxh).equals("140"));
		again.findViewById(R.id.minl).performClick();
		set("80");
		again.findViewById(R.id.back).performClick();
		lists.findViewById(R.id.graph).performClick();
		BloodPressureActivity week = Steps.next(lists, BloodPressureActivity.class);
		Steps.until(() -> text(week, R.id.detail).trim().equals("近期低血压偏低")); // 76 < 80, 118 within 90-140
	}

	@Test
	public void aFirstDiastolicLimitKeepsItsPartner() throws Exception {
		Wearer me = new Wearer().sends("pressure", "122,78", 0, "00:00:01");
		me.login();
		BloodPressureActivity chart = Robolectric.buildActivity(BloodPressureActivity.class,
				new Intent().putExtra("uid", me.uid)).setup().get();
		chart.findViewById(R.id.set).performClick();
		BloodPressureSetActivity limits = Steps.next(chart, BloodPressureSetActivity.class);
		// 90 is the shown default before any limit exists.
		Steps.until(() -> text(limits, R.id.maxl).equals("90"));
		limits.findViewById(R.id.maxl).performClick();
		set("100"); // the first value adds the limits
		Steps.until(() -> text(limits, R.id.maxl).equals("100"));
		// Saving only the diastolic maximum still stores the other limits at their shown defaults,
		// so 60 remains.
		assertEquals("60", text(limits, R.id.minl));
		limits.findViewById(R.id.back).performClick();
		Steps.moment(); // the chart takes the limits again
		// 122/78 lies inside the default systolic range and the new diastolic 60-100.
		assertEquals("近期血压正常", text(chart, R.id.detail).trim());
	}

	@Test
	public void aWeekListShowsEachRowsDateAndEveryRowReads() throws Exception {
		Wearer me = new Wearer().sends("pressure", "118,76", -1, "08:00:00").sends("pressure", "120,80", 0, "00:00:01");
		me.login();
		BloodPressureDataTextActivity lists = Robolectric.buildActivity(BloodPressureDataTextActivity.class,
				new Intent().putExtra("uid", me.uid)).setup().get();
		ListView week = (ListView) lists.findViewById(R.id.lv1);
		Steps.until(() -> week.getChildCount() == 2);
		// Child 1 is yesterday's row, since the list shows newest first.
		View odd = week.getChildAt(1);
		// Drops the first five characters of Wearer.day's date, and the time appears without
		// seconds.
		assertEquals(Wearer.day(-1).substring(5) + " 08:00", ((TextView) odd.findViewById(R.id.time)).getText().toString());
		float row = Color.luminance(((ColorDrawable) odd.findViewById(R.id.item).getBackground()).getColor());
		for (int id : new int[] {R.id.value, R.id.time}) { // white text and dark text on the row's colour
			float text = Color.luminance(((TextView) odd.findViewById(id)).getCurrentTextColor());
			// Lighter luminance plus 0.05 over darker plus 0.05 must reach 3: white on black gives
			// 1.05/0.05 = 21, equal colours give 1.
			assertTrue((Math.max(row, text) + 0.05) / (Math.min(row, text) + 0.05) >= 3);
		}
	}
}

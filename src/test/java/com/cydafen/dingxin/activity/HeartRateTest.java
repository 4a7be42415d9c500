/*
 * Follows a relative's heart-rate screens. Readings the wearer sent are judged first against the
 * default range, then against an alarm range set on the settings screen. They are also listed for
 * today and over a span picked in the list screen. Wearer and Steps seed the data and move from
 * one activity to the next.
 */
package com.cydafen.dingxin.activity;

import static com.cydafen.dingxin.activity.Wearer.row;
import static com.cydafen.dingxin.activity.Wearer.set;
import static com.cydafen.dingxin.activity.Wearer.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

	@Test
	public void aRelativesHeartRateAgainstTheAlarmRangeSet() throws Exception {
		// Three readings: 120 at offset -20, 65 at -1 and 72 at 0 with time 00:00:01. As the later
		// checks show, the offset counts days back: 65 is yesterday's and only 72 falls on today.
		Wearer father = new Wearer().sends("heart", "120", -20, "08:00:00")
				.sends("heart", "65", -1, "08:00:00").sends("heart", "72", 0, "00:00:01");
		father.carer();
		HeartRateActivity chart = Robolectric.buildActivity(HeartRateActivity.class,
				new Intent().putExtra("uid", father.uid)).setup().get();
		Steps.until(() -> text(chart, R.id.detail).contains("近期心率正常")); // within the app's own 60-100 while none is set

		chart.findViewById(R.id.set).performClick();
		HeartRateSetActivity range = Steps.next(chart, HeartRateSetActivity.class);
		Steps.until(() -> text(range, R.id.max).equals("100"));
		// set fills the value dialog the click opened. An empty value is refused with a toast read
		// at once, and the dialog stays open for the next value.
		range.findViewById(R.id.max).performClick();
		set("");
		assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
		set("110"); // adds the range
		Steps.until(() -> text(range, R.id.max).equals("110"));
		// A minimum of 120 above the new maximum of 110 is refused. 70 is then accepted, giving
		// the range 70-110, against which 65 counts as slow.
		range.findViewById(R.id.min).performClick();
		set("120");
		assertEquals("最小值不能比最大值大", ShadowToast.getTextOfLatestToast());
		set("70"); // edits it
		Steps.until(() -> text(range, R.id.min).equals("70"));
		range.findViewById(R.id.back).performClick();

		Steps.until(() -> text(chart, R.id.detail).contains("近期心率偏慢")); // 65 yesterday
		// The mouth button's view must give the same verdict once the detail text is trimmed.
		chart.findViewById(R.id.mouth).performClick();
		assertEquals("近期心率偏慢", text(chart, R.id.detail).trim());

		chart.findViewById(R.id.dataimg).performClick();
		DataImgActivity day = Steps.next(chart, DataImgActivity.class);
		ListView today = (ListView) day.findViewById(R.id.lv);
		Steps.until(() -> today.getChildCount() == 1);
		assertEquals("72  正常", row(today, 0));

		day.findViewById(R.id.graph).performClick();
		// The graph button opens another HeartRateActivity, so Steps.next for the list screen is
		// given HeartRateActivity.context rather than the first chart.
		Steps.next(day, HeartRateActivity.class).findViewById(R.id.datatext).performClick();
		DataTextActivity lists = Steps.next(HeartRateActivity.context, DataTextActivity.class);
		lists.findViewById(R.id.area).performClick();
		// The span picked through the area button runs from a year ago to today, so all three
		// readings fall inside it.
		Wearer.aYearToToday();
		ListView range3 = (ListView) lists.findViewById(R.id.lv3);
		Steps.until(() -> range3.getChildCount() == 3);
		// 120 is outside 70-110 and is marked 异常 in the last of the three rows.
		assertEquals("120  异常", row(range3, 2));
	}
}

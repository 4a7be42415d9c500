/*
 * Walks a relative's blood-sugar readings through the chart, its limit and meal-time settings, and
 * its day and month lists under Robolectric, with native graphics so that drawn pixels can be
 * counted. Four readings are seeded. The limits are then edited to 5.1–7.0 before meals and
 * 6.0–10.0 after, and the chart's summary, red marks and list rows are checked against them.
 */
package com.cydafen.dingxin.activity;

import static com.cydafen.dingxin.activity.Wearer.pixels;
import static com.cydafen.dingxin.activity.Wearer.row;
import static com.cydafen.dingxin.activity.Wearer.set;
import static com.cydafen.dingxin.activity.Wearer.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloodSugarTest {

	/** Picks hour and minute on the meal-time wheels and saves. */
	private static void time(int hour, int minute) {
		// This uses whatever dialog opened last, so it must follow the tap that opened the wheels;
		// wheel items are indexes, so hour 7 and minute 30 give 07:30.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.minute)).setCurrentItem(minute);
		dialog.findViewById(R.id.save).performClick();
	}

	@Test
	public void aRelativesSugarAgainstTheLimitsAndMealTimesSet() throws Exception {
		// values are mmol/L and the meal: 1 before breakfast, 2 after it ... 6 after dinner
		Wearer mother = new Wearer().sends("sugar", "12.5,6", -20, "19:00:00")
				.sends("sugar", "5.0,3", -1, "11:30:00").sends("sugar", "5.2,1", 0, "00:00:01").sends("sugar", "8.0,2", 0, "00:00:02");
		mother.carer();
		BloodSugarActivity chart = Robolectric.buildActivity(BloodSugarActivity.class,
				new Intent().putExtra("uid", mother.uid)).setup().get();
		Steps.until(() -> text(chart, R.id.detail).trim().equals("近期血糖正常")); // by the app's own limits while none is set

		chart.findViewById(R.id.set).performClick();
		BloodSugarSetActivity limits = Steps.next(chart, BloodSugarSetActivity.class);
		Steps.until(() -> text(limits, R.id.maxb).equals("6.1"));
		limits.findViewById(R.id.zao).performClick();
		time(7, 30); // the first meal time adds the setting
		Steps.until(() -> text(limits, R.id.zao).equals("07:30"));
		limits.findViewById(R.id.zhong).performClick();
		time(12, 0); // later ones edit it
		Steps.until(() -> text(limits, R.id.zhong).equals("12:00"));
		limits.findViewById(R.id.wan).performClick();
		time(18, 5);
		Steps.until(() -> text(limits, R.id.wan).equals("18:05"));
		// An entry of only "." is refused with a toast and the dialog stays open, so the next set
		// goes to the same field; whole numbers come back with one decimal, 10 as 10.0.
		limits.findViewById(R.id.maxb).performClick();
		set(".");
		assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
		set("7.0");
		Steps.until(() -> text(limits, R.id.maxb).equals("7.0"));
		limits.findViewById(R.id.maxa).performClick();
		set("10");
		Steps.until(() -> text(limits, R.id.maxa).equals("10.0"));
		limits.findViewById(R.id.mina).performClick();
		set("11");
		// An after-meal minimum of 11, above the maximum of 10, is refused; 6 is then taken.
		assertEquals("饭后血糖最小值不能比最大值大", ShadowToast.getTextOfLatestToast());
		set("6");
		Steps.until(() -> text(limits, R.id.mina).equals("6.0"));
		limits.findViewById(R.id.minb).performClick();
		set("5.1");
		Steps.until(() -> text(limits, R.id.minb).equals("5.1"));
		limits.findViewById(R.id.back).performClick();

		Steps.until(() -> text(chart, R.id.detail).contains("近期饭前血糖偏低")); // 5.0 before lunch yesterday
		chart.findViewById(R.id.mouth).performClick();
		assertEquals("近期饭前血糖偏低", text(chart, R.id.detail).trim());
		// With the after-meal maximum at 10, the 12.5 after dinner draws red in the dinner chart.
		// Breakfast's 5.2 before and 8.0 after lie inside 5.1–7.0 and 6.0–10.0 and draw none.
		Steps.until(() -> pixels(chart.findViewById(R.id.wan2), 0xffff0000) > 0);
		assertEquals(0, pixels(chart.findViewById(R.id.zao2), 0xffff0000));

		chart.findViewById(R.id.dataimg).performClick();
		BloodSugarDataImgActivity day = Steps.next(chart, BloodSugarDataImgActivity.class);
		ListView today = (ListView) day.findViewById(R.id.lv);
		// Today's list holds the day's two readings, newest first: 8.0 at two seconds past
		// midnight above 5.2 at one second.
		Steps.until(() -> today.getChildCount() == 2);
		assertEquals("8.0  正常", row(today, 0));
		assertEquals("5.2  正常", row(today, 1));

		day.findViewById(R.id.graph).performClick();
		Steps.next(day, BloodSugarActivity.class).findViewById(R.id.datatext).performClick();
		BloodSugarDataTextActivity lists = Steps.next(BloodSugarActivity.context, BloodSugarDataTextActivity.class);
		lists.findViewById(R.id.mouth).performClick();
		ListView month = (ListView) lists.findViewById(R.id.lv2);
		// The month list holds all four readings; the oldest, 12.5 from twenty days back, comes
		// last and is the one marked abnormal.
		Steps.until(() -> month.getChildCount() == 4);
		assertEquals("12.5  异常", row(month, 3));
	}
}

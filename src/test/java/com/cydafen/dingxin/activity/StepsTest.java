/*
 * Follows a wearer's steps from the chart screen through the pedometer settings to the daily
 * record. Readings of 8000 steps yesterday and 6000 today are sent and cached by logging in. The
 * stride, distance and target are then set through the settings dialog. Each record screen is
 * built fresh from the chart's next started intent, so it shows the settings saved just before it.
 */
package com.cydafen.dingxin.activity;

import static com.cydafen.dingxin.activity.Wearer.pixels;
import static com.cydafen.dingxin.activity.Wearer.set;
import static com.cydafen.dingxin.activity.Wearer.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepsTest {

	@Test
	public void daysStepsAgainstTheTargetSetAndADayBackAndForward() throws Exception {
		// A time of 00:00:01 puts today's reading at the very start of the day, so it is already
		// past at nearly any hour the test runs.
		Wearer me = new Wearer().sends("steps", "8000", -1, "20:00:00").sends("steps", "6000", 0, "00:00:01");
		me.login();
		PedometerActivity chart = Robolectric.buildActivity(PedometerActivity.class,
				new Intent().putExtra("uid", me.uid)).setup().get();
		Steps.until(() -> pixels(chart.findViewById(R.id.chart_view), 0xff00ff12) > 0); // the daily steps line
		assertEquals(View.GONE, chart.findViewById(R.id.connect).getVisibility());

		chart.findViewById(R.id.set).performClick();
		PedometerSetActivity stride = Steps.next(chart, PedometerSetActivity.class);
		// Polls because the settings reach the screen only after it opens.
		Steps.until(() -> text(stride, R.id.step).equals("null")); // nothing set yet
		stride.findViewById(R.id.step).performClick();
		set("");
		assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
		set("70"); // adds the setting, the rest not set
		Steps.until(() -> text(stride, R.id.step).equals("70"));
		stride.findViewById(R.id.back).performClick();
		chart.findViewById(R.id.datatext).performClick();
		RecordStepActivity noTarget = Steps.next(chart, RecordStepActivity.class);
		// With no target set, the record shows 100.00% and a target of 0, with two spaces before
		// the unit.
		Steps.until(() -> text(noTarget, R.id.percent).equals("100.00%"));
		assertEquals("0  步", text(noTarget, R.id.targetstep));

		chart.findViewById(R.id.set).performClick();
		PedometerSetActivity goal = Steps.next(chart, PedometerSetActivity.class);
		Steps.until(() -> text(goal, R.id.step).equals("70"));
		goal.findViewById(R.id.distance).performClick();
		set("5"); // edits it
		Steps.until(() -> text(goal, R.id.distance).equals("5"));
		goal.findViewById(R.id.targetstep).performClick();
		set("10000");
		Steps.until(() -> text(goal, R.id.targetstep).equals("10000"));
		goal.findViewById(R.id.back).performClick();

		chart.findViewById(R.id.datatext).performClick();
		RecordStepActivity day = Steps.next(chart, RecordStepActivity.class);
		// 6000 steps of a 10000 target give 60.00%; for the day before, 8000 of 10000 give 80.00%.
		Steps.until(() -> text(day, R.id.percent).equals("60.00%"));
		assertEquals("6000 步", text(day, R.id.factstep));
		assertEquals("10000 步", text(day, R.id.targetstep));
		day.findViewById(R.id.leftgo).performClick();
		assertEquals(Wearer.day(-1), text(day, R.id.date));
		assertEquals("8000 步", text(day, R.id.factstep));
		assertEquals("80.00%", text(day, R.id.percent));
		day.findViewById(R.id.rightgo).performClick();
		assertEquals(Wearer.day(0), text(day, R.id.date));
		assertEquals("6000 步", text(day, R.id.factstep));
		assertEquals(View.GONE, day.findViewById(R.id.rightgo).getVisibility()); // no day after today
	}
}

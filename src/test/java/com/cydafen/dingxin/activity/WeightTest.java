/*
 * Follows a wearer's weight from the chart through the body settings to the daily BMI. Readings of
 * 80 kg yesterday and 72 kg today are cached by logging in. Height and target weight are then set
 * through the settings dialog, and a chart and a daily screen opened afterwards must show them.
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
public class WeightTest {

	@Test
	public void daysWeightWithBmiFromTheHeightSet() throws Exception {
		Wearer me = new Wearer().sends("weight", "80", -1, "08:00:00").sends("weight", "72", 0, "00:00:01");
		me.login();
		WeightActivity chart = Robolectric.buildActivity(WeightActivity.class,
				new Intent().putExtra("uid", me.uid)).setup().get();
		Steps.until(() -> pixels(chart.findViewById(R.id.chart_view), 0xff00ff12) > 0); // the weight line
		// Counts the line pixels before any target exists, as a baseline for the goal-line check
		// below.
		int line = pixels(chart.findViewById(R.id.chart_view), 0xff00ff12);

		chart.findViewById(R.id.set).performClick();
		WeightSetActivity body = Steps.next(chart, WeightSetActivity.class);
		Steps.until(() -> text(body, R.id.high).equals("null")); // nothing set yet
		body.findViewById(R.id.high).performClick();
		set("");
		assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
		set("170.55");
		assertEquals("数据过长", ShadowToast.getTextOfLatestToast());
		set("170"); // adds the setting
		Steps.until(() -> text(body, R.id.high).equals("170"));
		body.findViewById(R.id.targetweight).performClick();
		set("65"); // edits it
		Steps.until(() -> text(body, R.id.targetweight).equals("65"));
		body.findViewById(R.id.back).performClick();
		View week = Robolectric.buildActivity(WeightActivity.class, chart.getIntent()).setup().get().findViewById(R.id.chart_view);
		// A new chart built from the same intent loads the target; at least a view width of extra
		// pixels means a line runs across the whole chart.
		Steps.until(() -> pixels(week, 0xff00ff12) > line + week.getWidth()); // and the goal line across it

		chart.findViewById(R.id.datatext).performClick();
		WeightImgActivity day = Steps.next(chart, WeightImgActivity.class);
		// BMI is weight over height in metres squared: 72 / 1.70² = 72 / 2.89 ≈ 24.91, and for the
		// day before 80 / 2.89 ≈ 27.68.
		Steps.until(() -> text(day, R.id.state).equals("正常"));
		assertEquals("24.91", text(day, R.id.bmi)); // 72 kg at 1.70 m
		assertEquals("身高：170 cm", text(day, R.id.height));
		assertEquals("目标体重：65 kg", text(day, R.id.goalweight));
		day.findViewById(R.id.leftgo).performClick();
		assertEquals("27.68", text(day, R.id.bmi)); // 80 kg the day before
		assertEquals("过重", text(day, R.id.state));
	}
}

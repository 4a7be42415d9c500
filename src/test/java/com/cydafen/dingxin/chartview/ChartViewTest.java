/*
 * Draws a ChartView with one linear series into a 200 by 130 bitmap and checks where it paints.
 * Transparent grid lines and fixed label margins leave a grid from x 40 to 180 and y 10 to 110,
 * which the value bounds 0..100 by 0..50 span.
 */
package com.cydafen.dingxin.chartview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {

	@Test
	public void seriesIsDrawnAtItsValuesAndNothingOutsideTheGrid() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ChartView chart = new ChartView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.gridLineColor, "#00000000")
				.addAttribute(R.attr.leftLabelWidth, "40px").addAttribute(R.attr.topLabelHeight, "10px")
				.addAttribute(R.attr.rightLabelWidth, "20px").addAttribute(R.attr.bottomLabelHeight, "20px")
				.build());
		chart.setValueBound(0, 100, 0, 50);
		LinearSeries series = new LinearSeries();
		series.setLineWidth(4);
		series.setValueBound(0, 100, 0, 50, 50, 0);
		// This point is added first and out of order, so the clipping is checked wherever the
		// point sits in the series.
		series.addPoint(new LinearSeries.LinearPoint(150, 80)); // beyond both bounds
		series.addPoint(new LinearSeries.LinearPoint(0, 0));
		series.addPoint(new LinearSeries.LinearPoint(50, 25));
		series.addPoint(new LinearSeries.LinearPoint(100, 50));
		chart.addSeries(series);
		// An exact measure and layout fix the size without attaching the view to a window.
		chart.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 200, 130);
		Bitmap bitmap = Bitmap.createBitmap(200, 130, Bitmap.Config.ARGB_8888);
		// The point (50, 25) maps to x 40 + 50/100 × 140 = 110 and y 110 − 25/50 × 100 = 60; the
		// check below masks off the low byte, so only alpha, red and green must match.
		chart.draw(new Canvas(bitmap));

		// the grid is x 40..180, y 10..110; (50, 25) is its centre, drawn in the in-band green
		assertEquals(0xff00ff00, bitmap.getPixel(110, 60) & 0xffffff00);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 130; y++) {
				// Every pixel in the label margins must stay fully transparent, including where
				// the point (150, 80) would land.
				if (x < 40 || x >= 180 || y < 10 || y >= 110) {
					assertEquals("pixel " + x + "," + y, 0, Color.alpha(bitmap.getPixel(x, y)));
				}
			}
		}
	}
}

/*
 * Shows a test screen with two charts, each drawing one flat green line across the last seven
 * days. onCreate stores today's date as a day string. initValue turns midnight of that day into
 * the right edge of the time axis and the moment seven days earlier into the left edge. ff then
 * builds one series per chart from those edges and the shared static vertical bounds. ff depends
 * on initValue running first, because until then minX and maxX still hold 1 and 7.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.chartview.ChartView;
import com.cydafen.dingxin.chartview.LinearSeries;
import com.cydafen.dingxin.chartview.ValueLabelAdapter;
import com.cydafen.dingxin.utils.StringUtils;

public class CharViewTest extends Activity {

	/**
	 * Both charts are looked up in onCreate and filled only by ff.
	 */
	ChartView chart1;
	ChartView chart2;

	LinearSeries series1;
	LinearSeries series2;

	/**
	 * 标准线是否测试数据
	 */
	public static boolean istest = false;

	/**
	 * 数据可见最小值
	 */
	public static double minY = 0;

	/**
	 * 数据可见最大值
	 */
	public static double maxY = 160;

	/**
	 * 正常范围最小值
	 */
	public static double minY_allow = 50;

	public static double maxY_allow = 120;

	/**
	 * 横向坐标可见右分割。
	 */
	private String dateStr;

	/**
	 * 横向坐标可见时间左分割
	 */
	double minX = 1;
	/**
	 * After initValue both edges hold epoch milliseconds rather than the 1 and 7 set here.
	 */
	double maxX = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charview_test);
		chart1 = (ChartView) findViewById(R.id.chart1);
		chart2 = (ChartView) findViewById(R.id.chart2);
		// Only the day part of this moment is kept, so the time window depends on the calendar day
		// and not on the current hour.
		long date2 = System.currentTimeMillis();
		dateStr = StringUtils.getTimeYMD(date2);

		/**
		 * 传进入当前时间边界值
		 */
		initValue();

		ff();

	}

	/**
	 * 初始化接受时间。
	 */
	public void initValue() {

		// Appending " 00:00:00" to the day string gives midnight at the start of today.
		long date = StringUtils.getTimeChuo(dateStr + " 00:00:00");
		// 604800000 ms is 7 × 24 × 3600 × 1000, so with midnight at T the left edge is T minus
		// seven days and the window ends at the start of today, not now.
		long date2 = date - 604800000L;// 获取7天前时间

		maxX = date;
		minX = date2;

		StringUtils.getTimeYMD(date);

	}

	public void ff() {

		chart2.setValueBound(minX, maxX, minY, maxY);

		// 设置线条颜色为绿色
		series2 = new LinearSeries();
		series2.setLineColor(0xff00FF12);
		series2.setLineWidth(2);
		// 设置数据范围
		series2.setValueBound(minX, maxX, minY, maxY, 90, 0);

		series2.setMaxY_allow(90);
		series2.setMinY_allow(0);

		// 添加要显示的数据
		series2.addPoint(new LinearSeries.LinearPoint(minX, 90));
		series2.addPoint(new LinearSeries.LinearPoint(maxX, 90));
		chart2.addSeries(series2);

		chart2.setLeftLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.VERTICAL));
		chart2.setBottomLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.HORIZONTAL));

		chart2.setLeftLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.VERTICAL));
		chart2.setBottomLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.HORIZONTAL));

		// chart1 is built in the same steps as chart2, but its line and upper allowed value are
		// 120 instead of 90.
		chart1.setValueBound(minX, maxX, minY, maxY);

		// 设置线条颜色为绿色
		series1 = new LinearSeries();
		series1.setLineColor(0xff00FF12);
		series1.setLineWidth(2);
		// 设置数据范围
		series1.setValueBound(minX, maxX, minY, maxY, 120,
				0);

		series1.setMaxY_allow(120);
		series1.setMinY_allow(0);

		// 添加要显示的数据
		series1.addPoint(new LinearSeries.LinearPoint(minX, 120));
		series1.addPoint(new LinearSeries.LinearPoint(maxX, 120));

		chart1.addSeries(series1);

		chart1.setLeftLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.VERTICAL));
		chart1.setBottomLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.HORIZONTAL));

		chart1.setLeftLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.VERTICAL));
		chart1.setBottomLabelAdapter(new ValueLabelAdapter(this,
				ValueLabelAdapter.LabelOrientation.HORIZONTAL));
	}
}

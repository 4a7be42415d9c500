/*
 * Shows a bottom-anchored dialog with year, month and day wheels and hands the chosen date to a
 * CallBack as a "year-month-day" string. The constructor builds the window and runs init(), which
 * finds the views and parses the starting date. dialog() then calls date() to fill the wheels and
 * wires the cancel and save buttons. The year and month wheels read the adapters built in date(),
 * and their change listeners rebuild the day wheel so its length follows the chosen year and
 * month.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.Tools;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.OnWheelChangedListener;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class DateSelectDialog {
	private Context context;
	private int type;
	private CallBack cb;// 回调函数
	private String year;
	private String mouth;
	private String day;
	private Dialog dialogWindow;
	private ImageButton cancel, save;
	private LinearLayout date, time;
	private boolean isTime;
	private String hour;
	private String minute;
	private NumericWheelAdapter year_adapter = null;
	private NumericWheelAdapter mouth_adapter = null;
	private NumericWheelAdapter day_adapter = null;
	/**
	 * Starting year, month and day parsed by init(); date() turns them into wheel indexes, so they
	 * must be set before date() runs.
	 */
	private int curYear = 0;
	private int curMonth = 0;
	private int curDay = 0;
	private WheelView yearview = null;
	private WheelView mouthview = null;
	private WheelView dayview = null;
	private String datestr;

	public DateSelectDialog(Context context, String datestr,
			CallBack cb) {
		this.context = context;
		this.cb = cb;
		this.type = type;
		this.datestr = datestr;

		// The context is cast to Activity for sizing, so only an Activity may be passed; MyDialog
		// is given 1.0f, 0.35f and Gravity.BOTTOM for this window.
		dialogWindow = new Dialog(context, R.style.loading_dialog);
		dialogWindow.setContentView(R.layout.holidaytimeselect);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, dialogWindow, 1.0f,
				0.35f, Gravity.BOTTOM);
		init();
	}

	public void init() {
		yearview = (WheelView) dialogWindow.findViewById(R.id.year);
		mouthview = (WheelView) dialogWindow.findViewById(R.id.mouth);
		dayview = (WheelView) dialogWindow.findViewById(R.id.day);
		cancel = (ImageButton) dialogWindow.findViewById(R.id.cancel);
		save = (ImageButton) dialogWindow.findViewById(R.id.save);
		date = (LinearLayout) dialogWindow.findViewById(R.id.date);
		time = (LinearLayout) dialogWindow.findViewById(R.id.time);
		time.setVisibility(View.GONE);
		String[] strs;
		// A null datestr falls back to the current time formatted by StringUtils.getTimeYMD;
		// either way the text must split on "-" into at least three numeric parts, or the parsing
		// below throws.
		if (datestr != null) {
			strs = datestr.split("-");
		} else {
			String date;
			long l=System.currentTimeMillis();
			date = StringUtils.getTimeYMD(l);
			strs = date.split("-");
		}
		this.curYear = Integer.parseInt(strs[0]);
		this.curMonth = Integer.parseInt(strs[1]);
		this.curDay = Integer.parseInt(strs[2]);
	}
	/**
	 * date() runs first because it creates the adapters that the wheel listeners and the save
	 * branch read.
	 */
	public void dialog() {
		date();
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.cancel:
					dialogWindow.dismiss();
					break;
				case R.id.save:
					// Wheel positions are zero-based offsets from each adapter's minimum: year
					// index 100 becomes 2000, and month or day index 0 becomes 1; the three parts
					// are then joined with "-" for the callback.
					year = StringUtils.getStringNum(yearview.getCurrentItem() + 1900);
					mouth = StringUtils.getStringNum(mouthview.getCurrentItem() + 1);
					day = StringUtils.getStringNum(dayview.getCurrentItem() + 1);
					cb.getTime(new StringBuilder(String.valueOf(year)).append("-")
							.append(mouth).append("-").append(day).toString());
					dialogWindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		dialogWindow.show();
		dialogWindow.setCanceledOnTouchOutside(true);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);

	}

	/**
	 * @Description: 显示日期选择
	 */
	public void date() {
		date.setVisibility(View.VISIBLE);
		time.setVisibility(View.GONE);
		// Years span 1900 to 2050, so a year's index is year - 1900; a starting year outside that
		// span gives an index off the adapter.
		year_adapter = new NumericWheelAdapter(1900, 2050, "%04d");
		yearview.setAdapter(year_adapter);
		yearview.setCurrentItem(curYear - 1900);
		yearview.setVisibleItems(5);
		yearview.addChangingListener(onYearChangedListener);
		// 初始化月wheel
		mouth_adapter = new NumericWheelAdapter(1, 12, "%02d");
		mouthview.setAdapter(mouth_adapter);
		mouthview.setCurrentItem(curMonth - 1);
		mouthview.setVisibleItems(5);
		mouthview.addChangingListener(onMonthChangedListener);

		// 初始化日wheel
		int days = Tools.getDaysWithMonthAndYear(
				curYear, curMonth);
		// The day wheel is sized to the count Tools.getDaysWithMonthAndYear gives for the starting
		// year and month.
		day_adapter = new NumericWheelAdapter(1, days, "%02d");
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(curDay - 1);
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);
	}

	/**
	 * Takes the new year and the month currently shown, parsing the adapters' formatted text; if
	 * parsing fails, the day wheel is left as it is.
	 */
	private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year;
			int month;
			try {
				year = Integer.parseInt(year_adapter.getItem(newValue));
				month = Integer.parseInt(mouth_adapter
						.getItem(mouthview.getCurrentItem()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			int days = Tools.getDaysWithMonthAndYear(
					year, month);
			updateDayView(days);
		}

	};

	/**
	 * Same as the year listener, but pairs the new month with the year currently shown.
	 */
	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year;
			int month;
			try {
				year = Integer.parseInt(year_adapter.getItem(yearview
						.getCurrentItem()));
				month = Integer.parseInt(mouth_adapter.getItem(newValue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			int days = Tools.getDaysWithMonthAndYear(
					year, month);
			updateDayView(days);
		}

	};

	/**
	 * Replaces the day adapter rather than resizing it and moves the selection back to day 1, so a
	 * day picked earlier is lost whenever the year or month changes.
	 */
	private void updateDayView(int days) {
		day_adapter = new NumericWheelAdapter(1, days, "%02d");
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(0);
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);
	}

	/**
	 * Called once, only when save is pressed; cancel or a touch outside closes the dialog without
	 * a call.
	 */
	public interface CallBack {
		public void getTime(String date);
	}

}

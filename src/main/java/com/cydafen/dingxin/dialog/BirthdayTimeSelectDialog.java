/*
 * Shows a bottom dialog that picks either a month and day or an hour and minute, and hands the
 * choice to a CallBack. The constructor builds the window and looks up every view at once, so
 * dialog(isTime, str) can be called right after. That call parses the starting value, fills only
 * the wheels for the chosen mode and hides the other group. On save the wheel positions become two
 * strings passed to getTime, with February 29 to 31 turned into early March.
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
import android.widget.Toast;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.OnWheelChangedListener;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class BirthdayTimeSelectDialog {
	private Dialog dialogWindow;
	private Context context;
	private ImageButton cancel, save;
	private LinearLayout date, time;
	private String hour, minute, mouth, day;
	private boolean isTime;
	private NumericWheelAdapter mouth_adapter = null;
	private NumericWheelAdapter day_adapter = null;
	private NumericWheelAdapter hour_adapter = null;
	private NumericWheelAdapter minute_adapter = null;
	/**
	 * Starting hour, minute, day and month, parsed in dialog(); the wheels' current items are set
	 * from them, so they must fall within the wheel ranges.
	 */
	private int hh = 0, mm = 0, dd = 0, MM = 0;
	private WheelView mouthview = null, dayview = null, hourview = null,
			minuteview = null;
	/**
	 * Receives the picked pair on save; it is never called on cancel or on a touch outside.
	 */
	private CallBack cb;

	public BirthdayTimeSelectDialog(Context context, CallBack cb) {
		this.context = context;
		this.cb = cb;
		dialogWindow = new Dialog(context, R.style.loading_dialog);
		dialogWindow.setContentView(R.layout.birthdaytimeselect);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, dialogWindow, 1.0f,
				0.35f, Gravity.BOTTOM);
		init();
	}

	public void init() {
		mouthview = (WheelView) dialogWindow.findViewById(R.id.mouth);
		dayview = (WheelView) dialogWindow.findViewById(R.id.day);
		hourview = (WheelView) dialogWindow.findViewById(R.id.hour);
		minuteview = (WheelView) dialogWindow.findViewById(R.id.minute);
		cancel = (ImageButton) dialogWindow.findViewById(R.id.cancel);
		save = (ImageButton) dialogWindow.findViewById(R.id.save);
		date = (LinearLayout) dialogWindow.findViewById(R.id.date);
		time = (LinearLayout) dialogWindow.findViewById(R.id.time);
	}

	/**
	 * In time mode str is split on ":" into hour then minute, and only the empty check runs, so
	 * str must not be null. In date mode str is split on "-" into month then day, and null or
	 * empty falls back to the current time.
	 */
	public void dialog(final boolean isTime, String str) {
		this.isTime = isTime;
		long l = System.currentTimeMillis();
		if (isTime) {
			if (str.equals("")) {
				String strs[] = StringUtils.getTimeHM(l).split(":");
				hh = Integer.parseInt(strs[0]);
				mm = Integer.parseInt(strs[1]);
			} else {
				String strs[] = str.split(":");
				hh = Integer.parseInt(strs[0]);
				mm = Integer.parseInt(strs[1]);
			}
			time();
		} else {
			if (str == null || str.equals("")) {
				String strs[] = StringUtils.getTimeMD(l).split("-");
				MM = Integer.parseInt(strs[0]);
				dd = Integer.parseInt(strs[1]);
			} else {
				String strs[] = str.split("-");
				MM = Integer.parseInt(strs[0]);
				dd = Integer.parseInt(strs[1]);
			}
			date();
		}
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialogWindow.dismiss();
					break;

				case R.id.save:
					if (isTime) {
						// The hour and minute wheels start at 0, so the index is the value itself,
						// unlike the date wheels, which add 1.
						hour = StringUtils.getStringNum(hourview
								.getCurrentItem());
						minute = StringUtils.getStringNum(minuteview
								.getCurrentItem());
						cb.getTime(hour, minute, isTime);
					} else {
						// Month index 0 is month 01, so 1 is added to both the month and the day
						// index.
						mouth = StringUtils.getStringNum(1 + mouthview
								.getCurrentItem());
						day = StringUtils.getStringNum(1 + dayview
								.getCurrentItem());
						// February days beyond 28 are mapped to early March
						if (Integer.parseInt(mouth) == 2) {
								// February allows day 29 on the wheel, and the cyclic wheel can
								// still hold 30 or 31 from a 31-day range. Any of these is
								// reported as the matching early-March date, with isTime passed as
								// false; days 1 to 28 are reported as they are.
								switch (Integer.parseInt(day)) {
								case 29:
									Toast.makeText(context, "无2月29日，此为3月1日", Toast.LENGTH_SHORT).show();
									cb.getTime("03", "01", false);
									break;

								case 30:
									Toast.makeText(context, "无2月30日，此为3月2日", Toast.LENGTH_SHORT).show();
									cb.getTime("03", "02", false);
									break;
									
								case 31:
									Toast.makeText(context, "无2月31日，此为3月3日", Toast.LENGTH_SHORT).show();
									cb.getTime("03", "03", false);
									break;

								default:
									cb.getTime(mouth, day, isTime);
									break;
								}
						} else {
							cb.getTime(mouth, day, isTime);
						}
					}
					dialogWindow.dismiss();
					break;
				}
			}

		};

		dialogWindow.show();
		dialogWindow.setCanceledOnTouchOutside(true);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
	}

	public void date() {
		// Only the date group is shown; the time group is hidden.
		date.setVisibility(View.VISIBLE);
		time.setVisibility(View.GONE);

		mouth_adapter = new NumericWheelAdapter(1, 12, "%02d");
		mouthview.setAdapter(mouth_adapter);
		mouthview.setCurrentItem(MM - 1);
		mouthview.setVisibleItems(5);
		mouthview.addChangingListener(onMonthChangedListener);

		if (MM == 2) {
			day_adapter = new NumericWheelAdapter(1, 29, "%02d");
		} else {
			day_adapter = new NumericWheelAdapter(1, 31, "%02d");
		}
		// This is the adapter the wheel ends up with, always spanning 1 to 31 whatever MM is, so
		// from a February start day 30 or 31 can be picked until the month wheel moves.
		day_adapter = new NumericWheelAdapter(1, 31, "%02d");
		dayview.setAdapter(day_adapter);
		// dd - 1 turns the day into its index, so day 15 sits at index 14.
		dayview.setCurrentItem(dd - 1);
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);
	}

	public void time() {
		date.setVisibility(View.GONE);
		time.setVisibility(View.VISIBLE);

		// Hours run 0 to 23 without wrapping, while minutes run 0 to 59 and wrap.
		hour_adapter = new NumericWheelAdapter(0, 23, "%02d");
		hourview.setAdapter(hour_adapter);
		hourview.setCurrentItem(hh);
		hourview.setVisibleItems(5);

		minute_adapter = new NumericWheelAdapter(0, 59, "%02d");
		minuteview.setAdapter(minute_adapter);
		minuteview.setCurrentItem(mm);
		minuteview.setCyclic(true);
		minuteview.setVisibleItems(5);
	}

	/**
	 * February limits the day wheel to 29 days, allowing for leap years. April, June, September
	 * and November limit it to 30, and the other months use 31. A move between months whose day
	 * range matches the current wheel keeps the current day.
	 */
	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month;
			try {
				month = Integer.parseInt(mouth_adapter.getItem(newValue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			// the day wheel is rebuilt only when its range has to change
			int days = 31;
			if (month == 2) {
				days = 29;
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				days = 30;
			}
			// From month 1 to month 3 both ranges are 31, so the chosen day stays; from month 3 to
			// month 4 the wheel is rebuilt with 30 days and goes back to 01.
			if (day_adapter.getItemsCount() != days) {
				updateDayView(days);
			}
		}
	};

	/**
	 * Replaces the day adapter with 1..days and resets the wheel to day 01.
	 */
	private void updateDayView(int days) {
		day_adapter = new NumericWheelAdapter(1, days, "%02d");
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(0);
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);
	}

	/**
	 * The two strings are hour and minute when isTime is true, or month and day otherwise, each
	 * either produced by getStringNum or written as a two-digit literal for the March cases.
	 */
	public interface CallBack {
		public void getTime(String string, String string2, boolean isTime);
	}
}

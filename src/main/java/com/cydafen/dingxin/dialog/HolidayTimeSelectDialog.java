/*
 * Shows a wheel picker at the bottom of the screen that returns either a year, month and day or an
 * hour and minute to a CallBack. The constructor builds the dialog and looks up its views once.
 * Each dialog(isTime, str) call sets the start values, fills the matching wheels through date() or
 * time(), and shows the dialog. The year and month wheels listen for changes and rebuild the day
 * wheel so it holds only that month's days. On save, each wheel position becomes a value again by
 * adding that adapter's starting number.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.Tools;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.OnWheelChangedListener;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class HolidayTimeSelectDialog {
	private LinearLayout date,time;
	private NumericWheelAdapter year_adapter = null;
	private NumericWheelAdapter mouth_adapter = null;
	private NumericWheelAdapter day_adapter = null;
	private NumericWheelAdapter hour_adapter = null;
	private NumericWheelAdapter minute_adapter = null;
	/**
	 * These hold the formatted values read from the wheels at save time; hh, mm, dd, MM and YY
	 * below hold the parsed start values used to position the wheels.
	 */
	private String year, mouth, day, hour, minute;
	private int hh = 0;
	private int mm = 0;
	private int dd = 0;
	private int MM = 0;
	private int YY = 0;
	/**
	 * 1 means adding, where the wheels start at the current time; any other value means editing,
	 * where they start from the text passed to dialog().
	 */
	private int type;
	private WheelView yearview = null;
	private WheelView mouthview = null;
	private WheelView dayview = null;
	private WheelView hourview = null;
	private WheelView minuteview = null;
	private ImageButton cancel, save;
	private CallBack cb;
	private Context context;
	private Dialog d;
	private boolean isTime;

	public HolidayTimeSelectDialog(Context context,int type, CallBack cb) {
		this.context = context;
		this.cb = cb;
		this.type = type;
		d = new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.holidaytimeselect);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, d, 1f, 0.35f,
				Gravity.BOTTOM);
		init();
	}

	public void init() {
		yearview = (WheelView) d.findViewById(R.id.year);
		mouthview = (WheelView) d.findViewById(R.id.mouth);
		dayview = (WheelView) d.findViewById(R.id.day);
		hourview = (WheelView) d.findViewById(R.id.hour);
		minuteview = (WheelView) d.findViewById(R.id.minute);
		cancel = (ImageButton) d.findViewById(R.id.cancel);
		save = (ImageButton) d.findViewById(R.id.save);
		date = (LinearLayout) d.findViewById(R.id.date);
		time = (LinearLayout) d.findViewById(R.id.time);
	}

	public void dialog(boolean isTime,String str) {
		this.isTime = isTime;
		long ll = System.currentTimeMillis();
		if(isTime){
			// When editing, str must be an hour and minute separated by a colon, or in the date
			// branch a year, month and day separated by hyphens. The parts are parsed with no
			// guard, so an empty or malformed string throws NumberFormatException.
			if(type != 1){
				//修改操作
				String[] s = str.split(":");
				hh = Integer.parseInt(s[0]);
				mm = Integer.parseInt(s[1]);
			}else{
				//添加操作
				String t = StringUtils.getTimeHM(ll);
				String[] s = t.split(":");
				hh = Integer.parseInt(s[0]);
				mm = Integer.parseInt(s[1]);
			}
			time();
		}else{
			if(type != 1){
				//修改操作
				String[] s = str.split("-");
				YY = Integer.parseInt(s[0]);
				MM = Integer.parseInt(s[1]);
				dd = Integer.parseInt(s[2]);
			}else{
				//添加操作
				String t = StringUtils.getTimeYMD(ll);
				String[] s = t.split("-");
				YY = Integer.parseInt(s[0]);
				MM = Integer.parseInt(s[1]);
				dd = Integer.parseInt(s[2]);
			}
			date();
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					d.dismiss();
					break;
				case R.id.save:
					// The hour and minute wheels start at 0, so their index is already the value.
					// The year index adds 1990 and the month and day add 1, so year index 10
					// returns 2000 and month index 0 returns 1.
					if (isTime) {
						hour = StringUtils.getStringNum(hourview
								.getCurrentItem());
						minute = StringUtils.getStringNum(minuteview
								.getCurrentItem());
						// The empty year marks a time result; the hour and minute travel in the
						// month and day slots of the callback.
						cb.getTime("", hour, minute, true);
					} else {
						year = StringUtils.getStringNum(yearview
								.getCurrentItem() + 1990);
						mouth = StringUtils.getStringNum(mouthview
								.getCurrentItem() + 1);
						day = StringUtils.getStringNum(dayview.getCurrentItem() + 1);
						cb.getTime(year, mouth, day, false);
					}
					d.dismiss();
					break;
				default:
					break;
				}
			}
		};
		d.show();
		d.setCanceledOnTouchOutside(true);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
	}

	public void date() {
		date.setVisibility(View.VISIBLE);
		time.setVisibility(View.GONE);
		// The year wheel covers 1990 to 3000, so the item for year YY sits at index YY - 1990.
		year_adapter = new NumericWheelAdapter(1990, 3000, "%04d");
		yearview.setAdapter(year_adapter);
		yearview.setCurrentItem(YY - 1990);
		yearview.setVisibleItems(5);
		yearview.addChangingListener(onYearChangedListener);

		mouth_adapter = new NumericWheelAdapter(1, 12, "%02d");
		mouthview.setAdapter(mouth_adapter);
		mouthview.setCurrentItem(MM - 1);
		mouthview.setVisibleItems(5);
		mouthview.addChangingListener(onMonthChangedListener);

		// The day wheel is first sized for the parsed year and month, so dd must fall within that
		// month for setCurrentItem to reach it.
		int days = Tools.getDaysWithMonthAndYear(YY, MM);
		day_adapter = new NumericWheelAdapter(1, days, "%02d");
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(dd - 1);
		// The day and minute wheels wrap around; the year, month and hour wheels do not.
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);
	}

	public void time() {
		date.setVisibility(View.GONE);
		time.setVisibility(View.VISIBLE);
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
	private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int y;
			int m;
			try {
				// Both values are read back from the adapters' text rather than from the indices;
				// if either text is not a number, the day wheel is left as it is.
				y = Integer.parseInt(year_adapter.getItem(newValue));
				m = Integer.parseInt(mouth_adapter.getItem(mouthview.getCurrentItem()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			int days = Tools.getDaysWithMonthAndYear(y, m);
			// updateDayView replaces the adapter and resets the selection to the first day, so any
			// change of year or month drops the earlier day choice.
			updateDayView(days);
		}
	};

	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int y;
			int m;
			try {
				y = Integer.parseInt(year_adapter.getItem(yearview.getCurrentItem()));
				m = Integer.parseInt(mouth_adapter.getItem(newValue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			int days = Tools.getDaysWithMonthAndYear(y, m);
			updateDayView(days);

		}
	};
	private void updateDayView(int numberOfDays) {
		day_adapter = new NumericWheelAdapter(1, numberOfDays, "%02d");
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(0);
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);
	}

	
	public interface CallBack {
		void getTime(String year, String mouth, String day, boolean isTime);
	}
}

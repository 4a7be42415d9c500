/*
 * Shows a bottom dialog with year, month and day wheels for picking a birthday, then sends the
 * chosen date to the server through PersonerEditHttp on the application's thread pool. The
 * constructor splits the starting date from info, or from today when info is empty, and casts the
 * context to one of two activities to refresh later. dialog() builds the window, finds the views
 * with init() and fills the wheels with date(). Changes on the year and month wheels rebuild the
 * day wheel. The handler turns messages from the request into a toast and an activity refresh.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.PersonerEditActivity;
import com.cydafen.dingxin.activity.UserInfoSetActivity;
import com.cydafen.dingxin.http.PersonerEditHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Tools;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.OnWheelChangedListener;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class BirthdaySelectDialog {
	private Dialog dialogWindow;
	private Context context;
	private String info;
	private String uid;
	private ImageButton cancel, save;
	/**
	 * Starting year, month and day, split on "-", so info must be in year-month-day order; date()
	 * parses each part as an int.
	 */
	private String str[];
	private UserInfoSetActivity userInfoSetActivity;
	private PersonerEditActivity personerEditActivity;
	private NumericWheelAdapter year_adapter = null;
	private NumericWheelAdapter mouth_adapter = null;
	private NumericWheelAdapter day_adapter = null;
	private WheelView yearview = null;
	private WheelView mouthview = null;
	private WheelView dayview = null;
	private String year, mouth, day;
	/**
	 * Today's year, month and day, set by date() and used by the save check to reject dates after
	 * today.
	 */
	private int curY, curM, curD;
	/**
	 * Value 1 means the context is a PersonerEditActivity and any other value means a
	 * UserInfoSetActivity; the constructor casts to match, so a mismatched context throws
	 * ClassCastException.
	 */
	private int where;

	public BirthdaySelectDialog(Context context, String info, int where,
			String uid) {
		this.context = context;
		this.uid = uid;
		this.where = where;
		if (TextUtils.isEmpty(info)) {
			long l = System.currentTimeMillis();
			str = StringUtils.getTimeYMD(l).split("-");
		} else {
			str = info.split("-");
		}
		if (where == 1) {
			personerEditActivity = (PersonerEditActivity) context;
		} else {
			userInfoSetActivity = (UserInfoSetActivity) context;
		}
	}

	/**
	 * Passed to the PersonerEditHttp task started on save. Message what 0 carries an Integer code
	 * shown through ToastUtils.print. Message what 1 refreshes the activity chosen by where and
	 * shows a success toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;

			case 1:
				if (where == 1) {
					personerEditActivity.update();
				} else {
					userInfoSetActivity.update();
				}
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Needs dialogWindow with its content view already set, so it only works after dialog() has
	 * created the window; called earlier it throws NullPointerException.
	 */
	public void init() {
		yearview = (WheelView) dialogWindow.findViewById(R.id.year);
		mouthview = (WheelView) dialogWindow.findViewById(R.id.mouth);
		dayview = (WheelView) dialogWindow.findViewById(R.id.day);
		cancel = (ImageButton) dialogWindow.findViewById(R.id.cancel);
		save = (ImageButton) dialogWindow.findViewById(R.id.save);
	}

	/**
	 * Order matters: the content view is set before init() looks up the views, and init() must run
	 * before date() fills the wheels and the buttons get their listener.
	 */
	public void dialog() {
		dialogWindow = new Dialog(context, R.style.loading_dialog);
		dialogWindow.setContentView(R.layout.holidaytimeselect);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, dialogWindow, 1.0f,
				0.35f, Gravity.BOTTOM);

		init();
		date();

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialogWindow.dismiss();
					break;

				case R.id.save:
					// Wheel indexes are offsets, so year index 90 gives 1900 + 90 = 1990, and
					// month and day indexes sit one below their values.
					year = StringUtils.getStringNum(1900 + yearview
							.getCurrentItem());
					mouth = StringUtils.getStringNum(1 + mouthview
							.getCurrentItem());
					day = StringUtils.getStringNum(1 + dayview
							.getCurrentItem());

					// a birthday in the future is rejected
					if (Integer.parseInt(year) >= curY) {
						// The year wheel ends at curY, so this branch covers only the current
						// year. With curM 5 and curD 10, month 6, or month 5 with day 11, is
						// rejected; the dialog closes and nothing is sent.
						if (Integer.parseInt(mouth) > curM) {
							Toast.makeText(context, "请重新设置", Toast.LENGTH_SHORT)
									.show();
							dialogWindow.dismiss();
							break;
						} else if (Integer.parseInt(mouth) == curM) {
							if (Integer.parseInt(day) > curD) {
								Toast.makeText(context, "请重新设置",
										Toast.LENGTH_SHORT).show();
								dialogWindow.dismiss();
								break;
							}
						}
					}
					// The date goes out as year-month-day with every other PersonerEditHttp field
					// null, and the result reaches the activity only through handler.
					DingXinApplication.poolProxy
							.execute(new PersonerEditHttp(uid, null, null,
									null, null, null, year + "-" + mouth + "-"
											+ day, null, handler));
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

	/**
	 * The year, month and day wheels all start from str, the initial value, and the first day
	 * range uses its year.
	 */
	public void date() {
		long l = System.currentTimeMillis();

		// Today's date string is split into year, month and day; curY also becomes the last entry
		// of the year wheel.
		String cur = StringUtils.getTimeYMD(l).split("-")[0];
		String cur2 = StringUtils.getTimeYMD(l).split("-")[1];
		String cur3 = StringUtils.getTimeYMD(l).split("-")[2];

		curY = Integer.parseInt(cur);
		curM = Integer.parseInt(cur2);
		curD = Integer.parseInt(cur3);

		year_adapter = new NumericWheelAdapter(1900, curY, "%04d");
		yearview.setAdapter(year_adapter);
		// Index 0 is 1900, so the stored year sits at its offset from 1900.
		yearview.setCurrentItem(Integer.parseInt(str[0]) - 1900);
		yearview.setVisibleItems(5);
		yearview.addChangingListener(onYearChangedListener);

		mouth_adapter = new NumericWheelAdapter(1, 12, "%02d");
		mouthview.setAdapter(mouth_adapter);
		mouthview.setCurrentItem(Integer.parseInt(str[1]) - 1);
		mouthview.setVisibleItems(5);
		mouthview.addChangingListener(onMonthChangedListener);

		// The first day range comes from the starting year and month, not from today's.
		int days = Tools.getDaysWithMonthAndYear(Integer.parseInt(str[0]), Integer.parseInt(str[1]));
		day_adapter = new NumericWheelAdapter(1, days, "%02d");
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(Integer.parseInt(str[2]) - 1);
		// Cyclic, so scrolling past the last day wraps back to 01.
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);

	}

	/**
	 * Reads the new year and the month now shown, asks Tools for the day count of that pair and
	 * rebuilds the day wheel. If a wheel label fails to parse, the stack trace is printed and the
	 * day wheel stays as it is.
	 */
	private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year;
			int month;
			try {
				year = Integer.parseInt(year_adapter.getItem(newValue));
				month = Integer.parseInt(mouth_adapter.getItem(mouthview
						.getCurrentItem()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}

			int days = Tools.getDaysWithMonthAndYear(year, month);
			updateDayView(days);

		}
	};

	/**
	 * Works like the year listener, but takes the new month and the year now shown.
	 */
	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {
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

			int days = Tools.getDaysWithMonthAndYear(year, month);
			updateDayView(days);
		}
	};

	/**
	 * Replaces the day adapter with 1..days and moves the wheel back to day 01, so any year or
	 * month change drops the chosen day.
	 */
	private void updateDayView(int days) {
		day_adapter = new NumericWheelAdapter(1, days, "%02d");
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(0);
		dayview.setCyclic(true);
		dayview.setVisibleItems(5);
	}
}

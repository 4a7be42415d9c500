/*
 * Shows a bottom-anchored year/month/day wheel picker for editing a birthday and sends the chosen
 * date to the server. The constructor splits the starting date into str. dialog() builds the
 * window first, because init() and date() look up views inside it. date() also stores today's date
 * in curY, curM and curD, which the save branch reads to refuse future dates. The year and month
 * listeners rebuild the day wheel to fit the month. handler receives the request result and
 * refreshes the host activity on success.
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
import com.cydafen.dingxin.activity.CarerInfoSetActivity;
import com.cydafen.dingxin.http.CareInfoEditHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Tools;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.OnWheelChangedListener;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class CareBirthdaySelectDialog {
	private Context context;
	private Dialog d;
	private String info;
	private ImageButton cancel,save;
	private NumericWheelAdapter year_adapter = null;
	private NumericWheelAdapter mouth_adapter = null;

	private NumericWheelAdapter day_adapter = null;
	private WheelView yearview = null;
	private WheelView mouthview = null;
	private WheelView dayview = null;
	private String year,mouth,day;
	private String[]str;
	private int curY,curM,curD;
	private String uid;
	private int id;
	private CarerInfoSetActivity care;
	/**
	 * Created without a Looper argument, so it delivers on the thread that constructs this object.
	 * what 0 carries an Integer error code in obj, and a null obj is ignored; what 1 means
	 * success, and the host screen is refreshed through care.update(null).
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj!=null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code,context);
				}
				break;
			case 1:
				care.update(null);
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * info must be year, month and day joined by hyphens, since date() parses str[0], str[1] and
	 * str[2] as integers; null or empty info falls back to today. context must be a
	 * CarerInfoSetActivity, or the cast below throws ClassCastException.
	 */
	public CareBirthdaySelectDialog(Context context, String info,int id,String uid) {
		this.context = context;
		this.uid = uid;
		this.id = id;
		if (TextUtils.isEmpty(info)) {
			long l = System.currentTimeMillis();
			str = StringUtils.getTimeYMD(l).split("-");
		}else {
			str = info.split("-");
		}
		care = (CarerInfoSetActivity)context;
	}
	
	/**
	 * Only works after d.setContentView, because the views are looked up in the dialog's layout.
	 */
	public void init() {
		yearview = (WheelView) d.findViewById(R.id.year);
		mouthview = (WheelView) d.findViewById(R.id.mouth);
		dayview = (WheelView) d.findViewById(R.id.day);

		cancel = (ImageButton) d.findViewById(R.id.cancel);
		save = (ImageButton) d.findViewById(R.id.save);
	}
	/**
	 * Order matters: the Dialog gets its layout, init() finds the views, date() fills the wheels,
	 * and only then are the button listeners attached.
	 */
	public void dialog() {
		d= new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.holidaytimeselect);
		MyDialog md = new MyDialog();
		md.setDialogAttribute((Activity) context, d, 1.0f, 0.35f, Gravity.BOTTOM);
		init();
		date();
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.cancel:
					d.dismiss();
					break;
				case R.id.save:
					// Wheel indexes are offsets from each adapter's first value, so indexes 85, 6
					// and 19 give year 1985, month 7 and day 20.
					year = StringUtils.getStringNum(yearview.getCurrentItem()+1900);
					mouth = StringUtils.getStringNum(mouthview.getCurrentItem()+1);
					day = StringUtils.getStringNum(dayview.getCurrentItem()+1);
					// a birthday in the future is rejected
					if (Integer.parseInt(year)>=curY) {
						if (Integer.parseInt(mouth)>curM) {
							Toast.makeText(context, "请重新设置", Toast.LENGTH_SHORT).show();
							d.dismiss();
							return;
						}
						if (Integer.parseInt(mouth)==curM&&Integer.parseInt(day)>curD) {
							Toast.makeText(context, "请重新设置", Toast.LENGTH_SHORT).show();
							d.dismiss();
							return;
						}
					}
					// Only uid, the id as text and the birthday string are filled in; the other
					// arguments are null. The dialog closes at once, and the outcome arrives later
					// through handler.
					DingXinApplication.poolProxy.
					execute(new CareInfoEditHttp(null, uid, null, id+"", null, null, null, null, null, year+"-"+mouth+"-"+day, null, handler));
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

		// All three parts come from the same timestamp l, so they stay consistent across the three
		// getTimeYMD calls.
		long l = System.currentTimeMillis();
		String cur = StringUtils.getTimeYMD(l).split("-")[0];
		String cur1 = StringUtils.getTimeYMD(l).split("-")[1];
		String cur2 = StringUtils.getTimeYMD(l).split("-")[2];
		curY = Integer.parseInt(cur);
		curM = Integer.parseInt(cur1);
		curD = Integer.parseInt(cur2);


		// Years run from 1900 to curY, so a year's index is year minus 1900; a start year of 1985
		// selects index 85.
		year_adapter = new NumericWheelAdapter(1900, curY,
				"%04d");
		yearview.setAdapter(year_adapter);
		yearview.setCurrentItem(Integer.parseInt(str[0])-1900);
		yearview.setVisibleItems(5);
		yearview.addChangingListener(onYearChangedListener);
		// ---------------------mouth--------------------------
		mouth_adapter = new NumericWheelAdapter(1, 12,
				"%02d");
		mouthview.setAdapter(mouth_adapter);
		mouthview.setCurrentItem(Integer.parseInt(str[1])-1);
		mouthview.setVisibleItems(5);
		mouthview.addChangingListener(onMonthChangedListener);
		// -----------------day--------------------------
		int days = Tools.getDaysWithMonthAndYear(Integer.parseInt(str[0]), Integer.parseInt(str[1]));
		day_adapter = new NumericWheelAdapter(1, days, "%02d");

		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(Integer.parseInt(str[2])-1);
		dayview.setCyclic(true);

		dayview.setVisibleItems(5);
	}

	private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year;
			int month;
			try {
				// The item is the "%04d" text parsed back to a number; if parsing fails, the day
				// wheel keeps its old length.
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

			int days = Tools.getDaysWithMonthAndYear(year, month);
			updateDayView(days);
		}
	};
	/**
	 * Replaces the day adapter with a fresh 1..days range and selects index 0, so any chosen day
	 * is dropped when the year or month changes. It reapplies cyclic mode and 5 visible items to
	 * match date().
	 */
	private void updateDayView(int days) {
		day_adapter = new NumericWheelAdapter(1, days, "%02d");

		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(0);
		dayview.setCyclic(true);

		dayview.setVisibleItems(5);
	}
}

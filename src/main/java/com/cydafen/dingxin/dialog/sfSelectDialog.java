/*
 * Shows a full-width bottom dialog with cyclic hour and minute wheels for picking one time slot of
 * a SugarEntity. The constructor builds the dialog and parses the starting time. dialog() must be
 * called afterwards, because it fills the wheels through date() and wires the buttons. Save joins
 * the picked hour and minute with a colon into one time string. It then submits AddSugarSetHttp
 * when type is 1, or UpdateSugarSetHttp otherwise, putting the new time into the slot chosen by
 * sort and copying every other argument from se. The request's result comes back through handler,
 * and on success the hosting BloodSugarSetActivity is refreshed.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.BloodSugarSetActivity;
import com.cydafen.dingxin.entity.SugarEntity;
import com.cydafen.dingxin.http.AddSugarSetHttp;
import com.cydafen.dingxin.http.UpdateSugarSetHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.wheel.widget.NumericWheelAdapter;
import com.cydafen.dingxin.wheel.widget.WheelView;

public class sfSelectDialog {
	private ImageButton cancel;
	private ImageButton save;
	private Context context;

	private NumericWheelAdapter hour_adapter = null;
	private NumericWheelAdapter minute_adapter = null;
	private TextView title;
	/**
	 * These are wheel indices as well as values, because both adapters start at 0; for example,
	 * "07:05" gives index 7 and index 5.
	 */
	private int initHour = 0, initMinute = 0;
	private String timestr;
	private int sort;
	private String uid;
	private SugarEntity se;
	private String hour;
	private String minute;

	private int type;

	private WheelView hourview = null;
	private WheelView minuteview = null;
	private Dialog selectDialog;
	/**
	 * Created on the constructing thread's Looper. what 1 is success; what 0 may carry an Integer
	 * error code in obj that ToastUtils turns into a message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Requires the dialog to have been opened from a BloodSugarSetActivity, otherwise
				// the cast throws.
				BloodSugarSetActivity activity = (BloodSugarSetActivity) context;
				activity.update();
				Toast.makeText(context, "\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show();
				// The save click has already dismissed the dialog, so this call finds it closed.
				selectDialog.dismiss();
				break;
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			default:
				break;
			}
		}
	};

	public sfSelectDialog(Context context, int resId, String uid, int type,
			int sort, String timestr, SugarEntity se) {
		this.context = context;
		this.timestr = timestr;
		this.sort = sort;
		this.type = type;
		this.uid = uid;
		this.se = se;
		selectDialog = new Dialog(context, R.style.loading_dialog);
		selectDialog.setContentView(R.layout.sftimeselect);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, selectDialog,
				1.0f, 0.42f, Gravity.BOTTOM);
		init(resId);
	}

	public void init(int resId) {
		hourview = (WheelView) selectDialog.findViewById(R.id.hour);
		minuteview = (WheelView) selectDialog.findViewById(R.id.minute);
		cancel = (ImageButton) selectDialog.findViewById(R.id.cancel);
		save = (ImageButton) selectDialog.findViewById(R.id.save);
		title = (TextView) selectDialog.findViewById(R.id.tv);
		String[] strs;
		// Without a stored time, the wheels start at the current clock time from
		// StringUtils.getTimeHM, which is split on the same colon.
		if (!TextUtils.isEmpty(timestr)) {
			strs = timestr.split(":");
		} else {
			long time = System.currentTimeMillis();
			String timeStr = StringUtils.getTimeHM(time);
			strs = timeStr.split(":");
		}

		title.setText(resId);
		// A timestr with no colon or non-numeric parts throws here, in the constructor, before any
		// dialog is shown.
		initHour = Integer.parseInt(strs[0]);
		initMinute = Integer.parseInt(strs[1]);

	}

	public void dialog() {
		date();
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					selectDialog.dismiss();
					break;
				case R.id.save:

					// The current item index is the hour or minute itself, because the adapters
					// count from 0.
					hour = StringUtils.getStringNum(hourview.getCurrentItem());
					minute = StringUtils
							.getStringNum(minuteview.getCurrentItem());
					// sort picks which slot receives the new time: 1 replaces the getBreakfast
					// value in the fourth argument, 2 replaces getChineseFood in the third, and 3
					// replaces getDinner in the second; the four threshold values are always
					// passed unchanged as text.
					switch (sort) {
					case 1:
						// type 1 creates a new setting; any other value updates the existing one
						// with the same argument layout.
						if (type == 1) {
							DingXinApplication.poolProxy
									.execute(new AddSugarSetHttp(uid, se
											.getDinner(), se.getChineseFood(),
											hour + ":" + minute, se
													.getBeforeMax() + "", se
													.getBeforeMin() + "", se
													.getAfterMax() + "", se
													.getAfterMin() + "",
											handler));
						} else {
							DingXinApplication.poolProxy
									.execute(new UpdateSugarSetHttp(uid, se
											.getDinner(), se.getChineseFood(),
											hour + ":" + minute, se
													.getBeforeMax() + "", se
													.getBeforeMin() + "", se
													.getAfterMax() + "", se
													.getAfterMin() + "",
											handler));
						}
						break;
					case 2:
						if (type == 1) {
							DingXinApplication.poolProxy.execute(new AddSugarSetHttp(uid, se.getDinner(), hour + ":" + minute, se.getBreakfast(), se.getBeforeMax() + "", se.getBeforeMin() + "", se.getAfterMax() + "", se.getAfterMin() + "", handler));
						} else {
							DingXinApplication.poolProxy.execute(new UpdateSugarSetHttp(uid, se.getDinner(), hour + ":" + minute, se.getBreakfast(), se.getBeforeMax() + "", se.getBeforeMin() + "", se.getAfterMax()
									+ "", se.getAfterMin() + "", handler));
						}
						break;
					case 3:
						if (type == 1) {
							DingXinApplication.poolProxy.execute(new AddSugarSetHttp(uid, hour + ":" + minute, se.getChineseFood(), se.getBreakfast(), se.getBeforeMax() + "", se.getBeforeMin() + "", se.getAfterMax() + "",
									se.getAfterMin() + "", handler));
						} else {
							DingXinApplication.poolProxy.execute(new UpdateSugarSetHttp(uid, hour + ":" + minute, se.getChineseFood(), se.getBreakfast(), se.getBeforeMax() + "", se.getBeforeMin() + "", se.getAfterMax()
									+ "", se.getAfterMin() + "", handler));
						}
						break;
					// A sort outside 1 to 3 sends no request, yet the dialog still closes below.
					default:
						break;
					}
					// The dialog closes right after submitting, without waiting for the result, so
					// a failure toast appears after it is gone.
					selectDialog.dismiss();
					break;
				}
			}
		};
		selectDialog.show();
		selectDialog.setCanceledOnTouchOutside(true);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
	}

	public void date() {
		// The hour range 0 to 23 is shown with two-digit labels, and the cyclic setting wraps 23
		// back to 0; minutes below work the same way over 0 to 59.
		hour_adapter = new NumericWheelAdapter(0, 23, "%02d");
		hourview.setAdapter(hour_adapter);
		hourview.setCurrentItem(initHour);
		hourview.setVisibleItems(5);
		hourview.setCyclic(true);
		minute_adapter = new NumericWheelAdapter(0, 59, "%02d");
		minuteview.setAdapter(minute_adapter);
		minuteview.setCurrentItem(initMinute);
		minuteview.setVisibleItems(5);
		minuteview.setCyclic(true);
	}
}

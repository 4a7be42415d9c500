/*
 * Shows a dialog for adding (type 1) or editing a medicine reminder, with a label, a time and the
 * days it repeats. In edit mode the fields are prefilled from the NotifyEntity. The time comes
 * from BirthdayTimeSelectDialog and the days from MedicineRepeatedSelectDialog, which returns
 * comma-separated day numbers; these are kept in repeatedStr and shown as " 周n" text. Save checks
 * all three fields, then runs AddMedicineHttp or UpdateMedicineHttp on
 * DingXinApplication.poolProxy, and the result comes back through handler. dialog() is the entry
 * point: it builds notifyDialog before calling init(), which looks up views inside it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.NotifySetActivity;
import com.cydafen.dingxin.entity.NotifyEntity;
import com.cydafen.dingxin.http.AddMedicineHttp;
import com.cydafen.dingxin.http.UpdateMedicineHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class MedicineNotifyDialog {

	private Context context;
	private Dialog notifyDialog;
	private ContainsEmojiEditText reminder;
	/**
	 * Static, so every instance shares these two views, and each call to dialog() points them at
	 * its own newest dialog.
	 */
	public static TextView time;
	public static TextView repeated;
	private String uid;
	private String attrId;
	private NotifyEntity medicine;
	private int type;
	/**
	 * Comma-separated day numbers 1 to 7 sent with the request; it stays null in add mode until
	 * the day picker returns a value.
	 */
	private String repeatedStr;

	public MedicineNotifyDialog(Context context, String uid, String attrId, NotifyEntity medicine, int type) {
		this.context = context;
		this.uid = uid;
		this.attrId = attrId;
		this.medicine = medicine;
		this.type = type;
	}

	public void init() {
		time = (TextView) notifyDialog.findViewById(R.id.time);
		repeated = (TextView) notifyDialog.findViewById(R.id.repeated);
		reminder = (ContainsEmojiEditText) notifyDialog.findViewById(R.id.reminder);
	}

	public void dialog() {
		notifyDialog = new Dialog(context, R.style.loading_dialog);
		notifyDialog.setContentView(R.layout.medicinenotifydialog);
		MyDialog dialog = new MyDialog();
		// The cast needs context to be an Activity, or a ClassCastException is thrown here.
		dialog.setDialogAttribute((Activity) context, notifyDialog, 1, (float) 0.45, Gravity.CENTER);
		init();
		TextView cancel = (TextView) notifyDialog.findViewById(R.id.cancel);
		TextView save = (TextView) notifyDialog.findViewById(R.id.save);

		if (type != 1) {
			time.setText(medicine.getTime());
			reminder.setText(medicine.getReminder());
			// Puts the cursor after the prefilled label so typing appends to it.
			reminder.setSelection(medicine.getReminder().length());
			String repeat = medicine.getRepeaated();
			// A stored "0" means every day, so it becomes the full list; for example "0" shows "
			// 周1 周2 … 周7" and "1,3" shows " 周1 周3".
			if (repeat.equals("0")) {
				repeat = "1,2,3,4,5,6,7";
			}
			String[] strs = repeat.split(",");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strs.length; i++) {
				sb.append(" 周" + strs[i]);
			}
			// Kept so that saving an edit without reopening the day picker still sends the
			// prefilled days.
			repeatedStr = repeat;
			repeated.setText(sb.toString());
		}
		/**选择器*/
		final BirthdayTimeSelectDialog birthday = new BirthdayTimeSelectDialog(context, new BirthdayTimeSelectDialog.CallBack() {

			@Override
			public void getTime(String time1, String time2, boolean isTime) {
				if (isTime) {
					// The picker's two parts are joined with a colon, for example "08" and "30"
					// give "08:30"; when isTime is false the text is left unchanged.
					time.setText(time1 + ":" + time2);
				}
			}
		});
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				// 取消
				case R.id.cancel:
					notifyDialog.dismiss();
					break;
				// 保存
				case R.id.save:
					String reminderstr = null;
					if (!TextUtils.isEmpty(reminder.getText().toString())) {
						reminderstr = reminder.getText().toString();
					}
					// An empty label, time or day text stops the save with a toast, so reminderstr
					// is never null past this point.
					if (TextUtils.isEmpty(reminder.getText().toString())) {
						Toast.makeText(MedicineNotifyDialog.this.context, "请输入标签", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(time.getText().toString())) {
						Toast.makeText(MedicineNotifyDialog.this.context, "请设置时间", Toast.LENGTH_SHORT).show();
						return;
					}
					String t = time.getText().toString();
					if (TextUtils.isEmpty(repeated.getText().toString())) {
						Toast.makeText(MedicineNotifyDialog.this.context, "请设置重复性", Toast.LENGTH_SHORT).show();
						return;
					}
					repeated.getText().toString();

					if (type == 1) {
						DingXinApplication.poolProxy.execute(new AddMedicineHttp(uid, "1", attrId, reminderstr, repeatedStr, t, handler));
					} else {
						// When uid is the signed-in user's id, the update sends
						// DingXinApplication.userId; otherwise it sends the given uid.
						if (uid.equalsIgnoreCase("" + DingXinApplication.userId)) {
							DingXinApplication.poolProxy.execute(new UpdateMedicineHttp("" + medicine.getId(), "" + DingXinApplication.userId, reminderstr, "1", t,
									repeatedStr, handler));
						} else {
							DingXinApplication.poolProxy.execute(new UpdateMedicineHttp("" + medicine.getId(), uid, reminderstr, "1", t, repeatedStr, handler));
						}
					}

					// Dismissed as soon as the request is queued; success or failure is reported
					// later through handler.
					notifyDialog.dismiss();
					break;
				case R.id.time:
					// In add mode the picker opens at the current time formatted by
					// StringUtils.getTimeHM; in edit mode it opens at the time now shown.
					if (type == 1) {
						long l = System.currentTimeMillis();
						String str = StringUtils.getTimeHM(l);
						birthday.dialog(true, str);
					} else {
						birthday.dialog(true, time.getText().toString());
					}

					break;
				case R.id.repeated:
					MedicineRepeatedSelectDialog rep = new MedicineRepeatedSelectDialog(context, medicine, new MedicineRepeatedSelectDialog.CallBackM() {

						@Override
						public void getRepeated(String repeated1) {
							// A null result means no day is checked, so the text is cleared and a
							// later save is refused.
							if (repeated1 != null) {
								repeatedStr = repeated1;
								String[] strs = repeatedStr.split(",");
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < strs.length; i++) {
									sb.append(" 周" + strs[i]);
								}

								repeated.setText(sb.toString());
							} else {
								repeated.setText("");
							}

						}
					});
					rep.dialog(type);
					break;
				default:
					break;
				}
			}
		};
		notifyDialog.show();
		notifyDialog.setCanceledOnTouchOutside(true);
		repeated.setOnClickListener(listener);
		time.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
	}

	/**
	 * A Handler made with no Looper argument binds to the thread that builds this object, so
	 * handleMessage runs there. what 0 carries an optional Integer error code for ToastUtils, and
	 * what 1 reports success.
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
				// Needs context to be a NotifySetActivity; its list is refreshed before the toast
				// is shown.
				NotifySetActivity activity = (NotifySetActivity) context;
				activity.updateUI();
				if (type == 1) {
					Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				}

				break;
			}
		};
	};
}

/*
 * Shows a one-field edit dialog over the registration screen for one piece of caregiver
 * information, chosen by an integer type (1 name, 2 address, 3 mobile number, 4 relation). The
 * field starts filled with the current value. On save the dialog checks the input, queues a
 * CareInfoEditHttp task on the shared pool with only that field set, and closes at once. The task
 * reports back through handler, which either toasts a failure code or tells the owning activity to
 * refresh, passing the new relation only when one was saved.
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
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.RegistCareInfoActivity;
import com.cydafen.dingxin.http.CareInfoEditHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

// 修改照护人填写信息时的弹出对话框
public class EditregistCareInfoDialog {

	private Context context;
	private Dialog dialog;
	private int type; // 点击修改时的类型标记
	private String info;// 要修改的信息
	/**
	 * The same object as context, cast in the constructor so the handler can call update on it
	 * after a save.
	 */
	private RegistCareInfoActivity care; // regist界面的对象
	/**
	 * Set only by a type-4 save, and the handler forwards it to care.update, so for the other
	 * types update receives null.
	 */
	private String relation = null;
	private int id;
	private String uid;

	public EditregistCareInfoDialog(Context context, int type, String info,
			int id, String uid) {
		this.context = context;
		this.type = type;
		this.info = info;
		this.id = id;
		this.uid = uid;
		// Precondition: context must be a RegistCareInfoActivity, or this cast throws
		// ClassCastException when the dialog is constructed.
		care = (RegistCareInfoActivity) context;
	}

	public void dialog() {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.editinfo);

		MyDialog myDialog = new MyDialog();
		// Passes 0.90 and 0.3 with Gravity.CENTER to MyDialog to lay out the window; this cast
		// also needs an Activity context.
		myDialog.setDialogAttribute((Activity) context, dialog, 0.90f, 0.3f,
				Gravity.CENTER);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		TextView save = (TextView) dialog.findViewById(R.id.save);
		final ContainsEmojiEditText ed1 = (ContainsEmojiEditText) dialog
				.findViewById(R.id.ed1);
		TextView title = (TextView) dialog.findViewById(R.id.title);// 标题

		// 设置弹出框编辑栏显示原有的内容
		ed1.setText(info);
		// Puts the cursor after the existing text (none when the field is still empty).
		ed1.setSelection(ed1.getText().length());

		// 判断type类型，显示title
		switch (type) {
		// A type outside 1 to 4 keeps the title from the layout and makes save do nothing, because
		// the save switch has no default either.
		case 1:
			title.setText("修改姓名");
			break;
		case 2:
			title.setText("修改住址");
			break;
		case 3:
			title.setText("修改手机号");
			break;
		case 4:
			title.setText("修改称谓");
			break;
		}

		OnClickListener oc = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;
				case R.id.save:
					switch (type) {
					case 1:
						if (TextUtils.isEmpty(ed1.getText().toString())) {
							Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
						} else {
							String name = ed1.getText().toString();
							// Each branch passes null for every argument except uid, id as a
							// string and its own value, and that value sits in a different
							// position per type: name 5th, address 11th, tel 9th, relation 3rd.
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid,
									null, id + "", name, null, null, null,
									null, null, null, handler));
							// Dismissed as soon as the request is queued, so the result arrives
							// after the dialog is gone; the handler only uses context and care,
							// not the dialog's views.
							dialog.dismiss();
						}
						break;
					case 2:
						if (TextUtils.isEmpty(ed1.getText().toString())) {
							Toast.makeText(context, "请填写住址", Toast.LENGTH_SHORT).show();
						} else {
							String address = ed1.getText().toString();
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid,
									null, id + "", null, null, null, null, null,
									null, address, handler));
							dialog.dismiss();
						}
						break;
					case 3:
						if (TextUtils.isEmpty(ed1.getText().toString())) {
							Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT)
									.show();
						} else if (!StringUtils.isTelNum(ed1.getText()
								.toString())) {
							// Non-empty but rejected by StringUtils.isTelNum, so the dialog stays
							// open for correction and nothing is sent.
							Toast.makeText(context, "请输入正确的电话号码格式", Toast.LENGTH_SHORT).show();
						} else {
							String tel = ed1.getText().toString();
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid,
									null, id + "", null, null, null, null, tel,
									null, null, handler));
							dialog.dismiss();
						}
						break;
					case 4:
						if (TextUtils.isEmpty(ed1.getText().toString())) {
							Toast.makeText(context, "请填写称谓", Toast.LENGTH_SHORT).show();
						} else {
							relation = ed1.getText().toString();
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid,
									relation, id + "", null, null, null, null,
									null, null, null, handler));
							dialog.dismiss();
						}
						break;
					}
					break;
				}
			}
		};

		cancel.setOnClickListener(oc);
		save.setOnClickListener(oc);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true); // true点击外部空白处时隐藏当前窗口；false点击外部不隐藏
	}

	/**
	 * Created with the object, so it runs on the thread that constructs this dialog. A what of 0
	 * carries an Integer error code in obj, and a what of 1 means success.
	 */
	Handler handler = new Handler() {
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
				// 刷新数据
				if (relation != null) {
					care.update(relation);
				} else {
					care.update(null);
				}

				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}

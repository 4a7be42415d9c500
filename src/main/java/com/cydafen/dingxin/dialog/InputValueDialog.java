/*
 * Shows a centred dialog with a time field and a value field and checks both before closing.
 * Cancel dismisses the dialog. Save keeps the dialog open with a prompt while either field is
 * empty; otherwise it reads both texts and dismisses. The handler turns message 0 into an error
 * toast from an Integer code, and message 1 into a success toast followed by dismissal.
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

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class InputValueDialog {
	private Context context;
	private Dialog d;
	public InputValueDialog(Context context) {
		this.context = context;
	}
	public void dialog() {
		d = new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.inputvalue);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, d, 0.9f, 0.4f,Gravity.CENTER);
		TextView cancel = (TextView) d.findViewById(R.id.cancel);
		TextView save = (TextView) d.findViewById(R.id.save);
		final TextView time = (TextView) d.findViewById(R.id.time);
		final ContainsEmojiEditText value = (ContainsEmojiEditText) d.findViewById(R.id.value);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					d.dismiss();
					break;
				case R.id.save:
					// The time is checked before the value, so only the first empty field is
					// reported, and break leaves the dialog open.
					if(TextUtils.isEmpty(time.getText().toString())){
						Toast.makeText(context, "请设置时间", Toast.LENGTH_SHORT).show();
						break;
					}
					if(TextUtils.isEmpty(value.getText().toString())){
						Toast.makeText(context, "请输入值", Toast.LENGTH_SHORT).show();
						break;
					}
					String time1 = time.getText().toString();
					String value1 = value.getText().toString();
					d.dismiss();
					break;
				default:
					break;
				}
			}
		};
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		time.setOnClickListener(listener);
		d.show();
		d.setCanceledOnTouchOutside(true);
	}
	/**
	 * Built on the thread that creates this object, which therefore needs a Looper; message 1
	 * calls d.dismiss, so dialog() must have run first.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				d.dismiss();
				break;
			}
		};
	};
}

/*
 * Third step of password recovery: takes a new password for the given user id and submits it with
 * ChangeNewPwdHttp on the shared pool. A text watcher recolors the next button as the field goes
 * between empty and filled, and a checkbox switches the field's input type. On success the handler
 * opens the finishing dialog with the password that was sent and closes this one. Failures are
 * reported through ToastUtils.print.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.http.ChangeNewPwdHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

// 找回密码第三步，输入新密码弹出的窗口
public class ForgetPwd3NewPwd {

	private Context context;
	private Dialog dialog;
	private TextView next;
	/**
	 * Kept after submit because the success handler hands it to ForgetPwd4Finish.
	 */
	private String newPwd;
	private String uid;

	public ForgetPwd3NewPwd(Context context, String uid) {
		this.context = context;
		this.uid = uid;
	}

	public void dialog() {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.findpwd3newpwd);

		MyDialog myDialog = new MyDialog();
		myDialog.setDialogAttribute((Activity) context, dialog, 0.90f, 0.3f,
				Gravity.CENTER);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		next = (TextView) dialog.findViewById(R.id.next);
		final ContainsEmojiEditText pwd = (ContainsEmojiEditText) dialog
				.findViewById(R.id.pwd);
		final CheckBox isvisible = (CheckBox) dialog.findViewById(R.id.isvisible);
		
		// Only onTextChanged acts. It checks the whole field rather than just the change, and uses
		// one color when the field is empty and another once anything is typed.
		pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(pwd.getText().toString())) {
					next.setTextColor(0xff8f8f8f);
				} else {
					next.setTextColor(0xff007aff);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		OnClickListener oc = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;
				case R.id.isvisible:
					// The checkbox state at the moment of the click picks which of the two input
					// types pwd gets.
					if (isvisible.isChecked()) {
						pwd.setInputType(0x00000080);
					} else {
						pwd.setInputType(0x00000081);
					}
					break;
				case R.id.next:
					// The button color is only a hint; this check is what keeps an empty password
					// from being sent.
					if (TextUtils.isEmpty(pwd.getText().toString())) {
						Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
					}else {
						newPwd = pwd.getText().toString();
						DingXinApplication.poolProxy.execute(new ChangeNewPwdHttp(uid, newPwd,
								handler));
					}
					
					break;
				}
			}
		};

		cancel.setOnClickListener(oc);
		isvisible.setOnClickListener(oc);
		next.setOnClickListener(oc);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true); // true点击外部空白处时隐藏当前窗口；false点击外部不隐藏
	}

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
				// Uses newPwd from the most recent submit, so the finishing dialog shows the value
				// sent in the request that succeeded.
				ForgetPwd4Finish d = new ForgetPwd4Finish(context, newPwd);
				d.dialog();
	
				dialog.dismiss();
				break;
			}
		};
	};

}

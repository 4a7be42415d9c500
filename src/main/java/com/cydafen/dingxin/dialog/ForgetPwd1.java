/*
 * First step of password recovery: asks for an account, decides whether it is a mobile number or
 * an e-mail address, and requests recovery through FindPwdHttp on the shared pool while a progress
 * indicator shows. The branch taken is kept in type and the input in account, and the handler
 * reads both when the server replies. On success it opens the phone-code or e-mail dialog for the
 * next step and closes this one; on failure it reports the code.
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
import com.cydafen.dingxin.http.FindPwdHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 找回密码第一步，输入用户名弹出对话框
public class ForgetPwd1 {

	private Context context;
	private Dialog dialog;
	private TextView notify; // 用户名提示内容
	private String account; // 用户名

	private ProgressBar progress;
	/**
	 * Written on each accepted click before the request is queued, and read by the handler on
	 * success; it stays 0 until then.
	 */
	private int type; // 1:电话；2：邮件

	public ForgetPwd1(Context context) {
		this.context = context;
		progress = new ProgressBar(context);
	}

	public void dialog() {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.forgetpwd1);

		MyDialog myDialog = new MyDialog();
		myDialog.setDialogAttribute((Activity) context, dialog, 0.90f, 0.35f,
				Gravity.CENTER);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		TextView next = (TextView) dialog.findViewById(R.id.next);
		notify = (TextView) dialog.findViewById(R.id.notify);
		notify.setVisibility(View.GONE);
		final ContainsEmojiEditText count = (ContainsEmojiEditText) dialog
				.findViewById(R.id.count);

		OnClickListener oc = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;
				case R.id.next:
					if (TextUtils.isEmpty(count.getText().toString())) {
						Toast.makeText(context, "请输入帐号", Toast.LENGTH_SHORT).show();
					} else {
						account = count.getText().toString();
						// Eleven digits whose second digit is 3 to 8: 13812345678 matches and
						// takes the phone path, while 12812345678 does not and falls through to
						// the e-mail check.
						Pattern phone = Pattern
								.compile("^(1[3-8])\\d{9}$");
						Matcher m1 = phone.matcher(account);
						boolean m2 = StringUtils.isEmail(account);

						if (m1.matches()) {
							type = 1;
							// Phone recovery passes "1" with the number as the third argument;
							// e-mail recovery passes "2" with the address as the second.
							DingXinApplication.poolProxy.execute(new FindPwdHttp("1", null,
									account, handler));
							progress.show();
						} else if (m2) {
							type = 2;
							DingXinApplication.poolProxy.execute(new FindPwdHttp("2", account,
									null, handler));
							progress.show();
						} else {
							Toast.makeText(context, "请输入正确格式的帐号", Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				}
			}
		};

		cancel.setOnClickListener(oc);
		next.setOnClickListener(oc);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true); // true点击外部空白处时隐藏当前窗口；false点击外部不隐藏
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelled before the switch, so both success and failure hide the progress
			// indicator.
			progress.cancel();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					// Code 114 reveals the notify line inside the dialog instead of showing a
					// toast; all other codes go to ToastUtils.print.
					if (code == 114) {
						notify.setVisibility(View.VISIBLE);
					} else {
						ToastUtils.print(code, context);
					}
				}
				break;
			case 1:
				if (type == 1) {
					ForgetPwd2Phone d = new ForgetPwd2Phone(context, account);
					d.dialog();
				} else {
					ForgetPwd2Email d = new ForgetPwd2Email(context);
					d.dialog();
				}
				// The next dialog is shown before this one is dismissed, and both use the same
				// context.
				dialog.dismiss();
				break;
			}
		};
	};

}

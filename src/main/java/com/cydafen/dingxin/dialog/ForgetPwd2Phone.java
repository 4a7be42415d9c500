/*
 * Second step of phone-based password recovery: collects the SMS code sent to telstr and checks it
 * with MsgYanZhengHttp. A 60-second MyTimer starts when the dialog opens and drives both the next
 * button's label and the type flag. So one button either submits the code or, after the countdown,
 * asks for a new one and restarts the timer. On success the handler takes the user id from the
 * reply, opens the new-password dialog with it and closes this one.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.http.FindPwdHttp;
import com.cydafen.dingxin.http.MsgYanZhengHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

// 找回密码第二步，通过手机找回时输入验证码弹出的窗口
public class ForgetPwd2Phone {

	private Context context;
	private Dialog dialog;
	private TextView next;
	/**
	 * Both the timer and the next button read this flag: while counting, next submits the code;
	 * after it finishes, next asks for a new code.
	 */
	private int type = 0; // 0：倒计时中，点击为确定 1：可重新获取 (对应文字显示)

	// 验证码
	private String verifyCode;

	// 电话号码
	private String telstr;

	/**
	 * Runs 60000 ms with a tick every 1000 ms; the same instance is reused, so a resend restarts
	 * this countdown rather than adding a second one.
	 */
	private MyTimer timer = new MyTimer(60000, 1000);

	public ForgetPwd2Phone(Context context, String telstr) {
		this.context = context;
		this.telstr = telstr;
	}

	public void dialog() {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.findpwd2phone);

		MyDialog myDialog = new MyDialog();
		myDialog.setDialogAttribute((Activity) context, dialog, 0.90f, 0.45f,
				Gravity.CENTER);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		next = (TextView) dialog.findViewById(R.id.next);
		TextView tel = (TextView) dialog.findViewById(R.id.tel);
		tel.setText(Html.fromHtml("<u>400-0000-001</u>"));
		
		final ContainsEmojiEditText code = (ContainsEmojiEditText) dialog
				.findViewById(R.id.code);

		// next is assigned above, before the timer gets a chance to write its label.
		timer.start();

		OnClickListener oc = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;
				case R.id.tel:
					Intent tel = new Intent(Intent.ACTION_CALL,  
			                   Uri.parse("tel:400-0000-001"));
					context.startActivity(tel);
					break;
				case R.id.next:
					if (type == 0) {
						if (TextUtils.isEmpty(code.getText().toString())) {
							Toast.makeText(context, "请输入短信验证码", Toast.LENGTH_SHORT).show();
						} else {
							verifyCode = code.getText().toString();
							// This handler receives the verification result. The resend request
							// below gets a bare new Handler with no handleMessage, so its reply is
							// dropped.
							DingXinApplication.poolProxy.execute(new MsgYanZhengHttp(verifyCode,
									telstr, handler));
						}
					} else {
						// Asks the server for a new code, then restarts the countdown.
						DingXinApplication.poolProxy.execute(new FindPwdHttp("1", null, telstr, new Handler()));
						timer.start();
					}
					break;
				}
			}
		};

		cancel.setOnClickListener(oc);
		tel.setOnClickListener(oc);
		next.setOnClickListener(oc);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true); // true点击外部空白处时隐藏当前窗口；false点击外部不隐藏
	}

	class MyTimer extends CountDownTimer {

		/**
		 * 
		 * @param millisInFuture
		 *            单位是毫秒ms countDownInterval
		 */
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Switching to 1 makes the next button resend the code instead of submitting it.
			type = 1;
			next.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Reset on every tick, which puts the button back into submit mode once a restarted
			// countdown ticks.
			type = 0;
			// Integer division shows whole seconds left: 59800 ms gives 确定(59).
			next.setText("确定" + "(" + millisUntilFinished / 1000 + ")");
		}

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
				if (msg.obj != null) {
					// On success obj holds the user id as an Integer, which is passed on as a
					// string.
					int uid = (Integer) msg.obj;
					ForgetPwd3NewPwd d = new ForgetPwd3NewPwd(context, uid + "");
					d.dialog();
				}
				// Dismissed even when obj is null, in which case no next dialog opens.
				dialog.dismiss();
				break;
			}
		};
	};

}

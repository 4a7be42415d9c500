/*
 * Shows a centred dialog with old and new password fields, a show-password checkbox and cancel and
 * confirm buttons. Confirm checks that both fields are non-empty, stores the new password in
 * newstr and runs ChangePwdHttp on the application pool. handler reads newstr when the reply
 * arrives, so that field must be set before the request starts. On failure, handler writes a
 * message under the old password field or shows a toast for the status code.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import com.cydafen.dingxin.http.ChangePwdHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

/**
 * First step of a password change: collects the old and new passwords and, once the server accepts
 * them, saves the new one for the automatic login (as LoginActivity saved it) and opens
 * ChangePwdDialog2 showing it.
 */
public class ChangePwdDialog1 {
	private Context context;
	private Dialog d;
	private TextView oldtv;
	private String newstr;
	/**
	 * Bound to the constructing thread's looper. what 0 carries an Integer status in obj, and what
	 * 1 means the change succeeded.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj!=null) {
					int status = (Integer) msg.obj;
					// 106: the old password is wrong
					if (status == 106) {
					oldtv.setText("旧密码错误");
					}else {
						ToastUtils.print(status,context);
					}
				}
				break;
			case 1:
				d.dismiss();
				// commit() writes synchronously and replaces the value under "pwd" in the "dx"
				// preferences before the confirmation dialog opens.
				context.getSharedPreferences("dx", Context.MODE_PRIVATE).edit().putString("pwd", newstr).commit();
				ChangePwdDialog2 c = new ChangePwdDialog2(context,newstr);
				c.dialog();
				break;

			default:
				break;
			}
		}
	};
	public ChangePwdDialog1(Context context) {
		this.context = context;
	}

	public void dialog() {
		d= new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.changepwd1);
		MyDialog md = new MyDialog();
		md.setDialogAttribute((Activity) context, d, 0.9f, 0.45f, Gravity.CENTER);
		TextView cancel = (TextView) d.findViewById(R.id.cancel);
		TextView regist = (TextView) d.findViewById(R.id.regist);
		oldtv = (TextView) d.findViewById(R.id.oldtv);
		final ContainsEmojiEditText old = (ContainsEmojiEditText) d.findViewById(R.id.old);
		final ContainsEmojiEditText newed = (ContainsEmojiEditText) d.findViewById(R.id.newed);
		final CheckBox isvisible = (CheckBox) d.findViewById(R.id.isvisible);
		newed.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// This local newstr shadows the field, so typing never changes the value that
				// handler saves.
				String newstr = newed.getText().toString();
				if (!TextUtils.isEmpty(newstr)) {
					String oldstr = old.getText().toString();
					if (TextUtils.isEmpty(oldstr)) {
					}else {
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		old.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String oldstr = old.getText().toString();
				if (!TextUtils.isEmpty(newed.getText().toString())) {
					if (TextUtils.isEmpty(oldstr)) {
					}else {
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.regist:
					// Checks the old field, then the new one; the first empty field gets a toast,
					// and no request is sent.
					if (TextUtils.isEmpty(old.getText().toString())) {
						Toast.makeText(context, "请输入旧密码", Toast.LENGTH_SHORT).show();
						break;
					}
					String oldstr = old.getText().toString();
					if (TextUtils.isEmpty(newed.getText().toString())) {
						Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
						break;
					}
					// Kept in a field rather than a local, because handler needs the new password
					// again on success.
					newstr = newed.getText().toString();
					DingXinApplication.poolProxy.execute(new ChangePwdHttp(oldstr, newstr, handler));
					break;
				case R.id.cancel:
					d.dismiss();
					break;
				case R.id.isvisible:
					// A CheckBox toggles before its click listener runs, so isChecked() is already
					// the new state. Only the new password field switches between visible and
					// masked text.
					if (isvisible.isChecked()) {
						newed.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
					}else {
						newed.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					}
					break;
				default:
					break;
				}
			}
		};
		isvisible.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		regist.setOnClickListener(listener);
		d.show();
		d.setCanceledOnTouchOutside(true);
	}

}

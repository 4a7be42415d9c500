/*
 * Last step of password recovery: shows the new password in the newpwd view, wrapped in Chinese
 * quotation marks. The user closes the dialog with cancel or by touching outside it. It only
 * displays what ForgetPwd3NewPwd passed in and makes no request.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydafen.dingxin.R;

// 找回密码结束弹出的窗口
public class ForgetPwd4Finish {

	private Context context;
	private Dialog dialog;
	
	private String pwd;

	public ForgetPwd4Finish(Context context, String pwd) {
		this.context = context;
		this.pwd = pwd;
	}

	public void dialog() {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.findpwd4finish);

		MyDialog myDialog = new MyDialog();
		myDialog.setDialogAttribute((Activity) context, dialog, 0.90f, 0.3f,
				Gravity.CENTER);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		TextView newpwd = (TextView) dialog.findViewById(R.id.newpwd);
		// A null pwd would show as the word null between the marks, because string concatenation
		// turns null into "null".
		newpwd.setText("“" + pwd + "”");
		

		OnClickListener oc = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;
				
				}
			}
		};

		cancel.setOnClickListener(oc);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true); // true点击外部空白处时隐藏当前窗口；false点击外部不隐藏
	}
}

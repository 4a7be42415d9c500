/*
 * Tells the user that recovery continues by e-mail and offers a support number. The number is
 * underlined through Html.fromHtml, and tapping it places a call, while cancel just closes the
 * dialog. Nothing is sent to the server here.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydafen.dingxin.R;

// 找回密码第二步，通过邮箱找回时输入邮箱弹出的窗口
public class ForgetPwd2Email {

	private Context context;
	private Dialog dialog;
	
	private String value;

	public ForgetPwd2Email(Context context) {
		this.context = context;
	}

	public void dialog() {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.findpwd2email);

		MyDialog myDialog = new MyDialog();
		myDialog.setDialogAttribute((Activity) context, dialog, 0.90f, 0.4f,
				Gravity.CENTER);

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		final TextView tel = (TextView) dialog.findViewById(R.id.tel);
		tel.setText(Html.fromHtml("<u>400-0000-001</u>"));
		

		OnClickListener oc = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;
				case R.id.tel:
					// ACTION_CALL dials at once instead of opening the dialer, so the app needs
					// the CALL_PHONE permission or startActivity throws SecurityException.
					Intent tel = new Intent(Intent.ACTION_CALL,  
			                   Uri.parse("tel:400-0000-001")); 
					context.startActivity(tel);
					break;
				}
			}
		};

		cancel.setOnClickListener(oc);
		tel.setOnClickListener(oc);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true); // true点击外部空白处时隐藏当前窗口；false点击外部不隐藏
	}
}

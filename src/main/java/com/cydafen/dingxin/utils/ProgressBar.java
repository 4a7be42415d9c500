/*
 * A Dialog subclass whose show creates and displays a separate cancelable spinner ProgressDialog
 * with a wait message, and cancel dismisses it. Each show replaces the dialog field, so cancel
 * dismisses only the most recent spinner. onCreate lays this dialog out with R.layout.processbar
 * and sizes it through MyDialog, which needs the context to be an Activity.
 */
package com.cydafen.dingxin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MyDialog;

public class ProgressBar extends Dialog {

	private ProgressDialog dialog;
	private Context context;

	public ProgressBar(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.processbar);
		// The cast throws ClassCastException if the dialog was built with a non-Activity context.
		new MyDialog().setDialogAttribute((Activity)context, this, 0.9f, 0.5f,
				Gravity.CENTER);
	}

	public void show() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
		dialog.setMessage("请稍候...");
		dialog.setIcon(android.R.drawable.ic_dialog_map);
		dialog.setIndeterminate(false);// 设置进度条是否为不明确
		dialog.setCancelable(true);
		dialog.show(); // 显示
	}

	public void cancel() {
		if (dialog != null)
			dialog.dismiss();
	}
}

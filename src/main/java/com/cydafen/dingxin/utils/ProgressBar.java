package com.cydafen.dingxin.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.cydafen.dingxin.R;

/**
 * show() and cancel() drive a separate ProgressDialog; they neither show nor hide this Dialog's
 * own window.
 */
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
		// The context must be an Activity, or this cast throws ClassCastException.
		setDialogAttributes((Activity)context, this, 0.9f, 0.5f,
				Gravity.CENTER);
	}

	/**
	 * Each call creates a new ProgressDialog; cancel() dismisses only the newest one.
	 */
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

	@SuppressLint("NewApi")
	public void setDialogAttributes(Activity context, Dialog dialog,
			float widthP, float heightP, int gravity) {
		android.view.Display d = context.getWindowManager()
				.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		Point mPoint = new Point();
		d.getSize(mPoint);
		// A fraction of 0 leaves that dimension as it is. On a 1080x1920 screen, 0.9 and 0.5 give
		// 972x960.
		if (heightP != 0) {
			p.height = (int) (mPoint.y * heightP); // 高度按屏幕比例设置
		}
		if (widthP != 0) {
			p.width = (int) (mPoint.x * widthP); // 宽度按屏幕比例设置
		}
		dialog.getWindow().setAttributes(p); // 设置生效
		dialog.getWindow().setGravity(gravity);
	}
}

package com.cydafen.dingxin.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;

/**
 * Sizes a dialog's window to a share of the screen and places it; it does not show the dialog.
 */
public class MyDialog {

	/**
	 * NewApi is suppressed for Display.getSize, which arrived in API 13.
	 */
	@SuppressLint("NewApi")
	public void setDialogAttribute(Activity context, Dialog dialog,
			float widthP, float heightP, int gravity) {
		// Needs an Activity for its window manager. The dialog's window must already exist.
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
		// The edited attributes only take effect once set back on the window.
		dialog.getWindow().setAttributes(p); // 设置生效
		dialog.getWindow().setGravity(gravity);
	}
}

/*
 * Shows a two-button prompt. Save opens an AddDeciceDialog with the same uid, callback and
 * progress bar, then closes this prompt; cancel only closes it. The Dialog and ProgressBar sit in
 * static fields so that the static cancel() can close the prompt from outside an instance.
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
import com.cydafen.dingxin.dialog.AddFieldDialog.UpdateField;
import com.cydafen.dingxin.utils.ProgressBar;

public class NotifyBundlingDialog {
	private String imeistr;
	private String uid;
	private Context context;
	/**
	 * Every dialog() call overwrites this, so cancel() affects only the most recently built
	 * prompt.
	 */
	public static Dialog d;
	/**
	 * Each constructor call replaces this shared value for all instances.
	 */
	public static ProgressBar pa;
	private UpdateField updateCallback;

	public NotifyBundlingDialog(Context context, String uid,
			UpdateField updateCallback, ProgressBar pa) {
		this.context = context;
		this.uid = uid;
		this.updateCallback = updateCallback;
		NotifyBundlingDialog.pa = pa;
	}

	/**
	 * Builds and shows the dialog.
	 */
	public void dialog() {

		d = new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.notifybundling);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, d, 0.9f, 0.3f,
				Gravity.CENTER);
		TextView cancel = (TextView) d.findViewById(R.id.cancel);
		TextView save = (TextView) d.findViewById(R.id.save);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:

					d.dismiss();
					break;
				case R.id.save:
					AddDeciceDialog add = new AddDeciceDialog(context, uid
							+ "", updateCallback, pa);
					add.dialog();
					// The next dialog is shown before this prompt is dismissed.
					d.dismiss();
					break;
				}
			}
		};
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		d.show();
		d.setCanceledOnTouchOutside(true);
	}

	/**
	 * Does nothing if no prompt has been built yet.
	 */
	public static void cancel() {
		if (d != null) {
			d.dismiss();
		}

	}

}

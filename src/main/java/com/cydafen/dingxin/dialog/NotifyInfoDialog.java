/*
 * Shows an information dialog from the notifyinfodialog layout with a single cancel button that
 * dismisses it, and touching outside also closes it. The context must be an Activity because
 * dialog() casts it when sizing the window.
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

public class NotifyInfoDialog {
	private Context context;

	/**
	 * Kept in a field so the click listener can dismiss it; each dialog() call replaces it.
	 */
	private Dialog d;

	public NotifyInfoDialog(Context context) {
		this.context = context;
	}

	public void dialog() {

		d = new Dialog(context, R.style.loading_dialog);
		d.setContentView(R.layout.notifyinfodialog);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, d, 0.9f, 0.3f,
				Gravity.CENTER);
		TextView cancel = (TextView) d.findViewById(R.id.cancel);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:

					d.dismiss();
					break;
				}
			}
		};
		cancel.setOnClickListener(listener);
		d.show();
		d.setCanceledOnTouchOutside(true);
	}
}

/*
 * Shows a centered edit dialog that starts with the current value and sends the entered text,
 * together with the imei, to UpdateRedCodeHttp on the application's thread pool. The request
 * reports back through the handler field: what 1 means success, and what 0 carries an optional
 * Integer error code. On success the hosting DeviceSetActivity is refreshed and the dialog closes.
 * The context must be an Activity for the size setup, and a DeviceSetActivity for the success
 * path.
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
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.DeviceSetActivity;
import com.cydafen.dingxin.http.UpdateRedCodeHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class UpdateRedCodeDialog {
	private String redstr;
	private Context context;
	private String imei;
	private Dialog redDialog;

	public UpdateRedCodeDialog(Context context, String redstr, String imei) {
		this.context = context;
		this.redstr = redstr;
		this.imei = imei;
	}

	public void dialog() {
		redDialog = new Dialog(context, R.style.loading_dialog);
		redDialog.setContentView(R.layout.updateredcode);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, redDialog,
				0.9f, 0.3f, Gravity.CENTER);
		TextView cancel = (TextView) redDialog.findViewById(R.id.cancel);
		TextView save = (TextView) redDialog.findViewById(R.id.save);
		final ContainsEmojiEditText red = (ContainsEmojiEditText) redDialog
				.findViewById(R.id.red);
		// A null redstr leaves the field empty; otherwise the cursor is placed after the prefilled
		// text.
		if (redstr != null) {
			red.setText(redstr);
			red.setSelection(redstr.length());
		}
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					redDialog.dismiss();
					break;
				case R.id.save:
					// Empty input only shows a toast, so no request is sent and the dialog stays
					// open.
					if (TextUtils.isEmpty(red.getText().toString())) {
						Toast.makeText(context, "\u8bf7\u8f93\u5165\u7ea2\u7801", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The saved text is kept in redstr, so calling dialog() again on this
						// object prefills the last submitted value.
						redstr = red.getText().toString();
						DingXinApplication.poolProxy
								.execute(new UpdateRedCodeHttp(imei, redstr,
										handler));
					}
					break;
				}
			}
		};

		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		redDialog.show();
		redDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * results posted by the HTTP task run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
				// This cast throws ClassCastException unless the dialog was created from a
				// DeviceSetActivity.
				DeviceSetActivity activity = (DeviceSetActivity) context;
				activity.update();
				redDialog.dismiss();
				break;
			case 0:
				// A failure message without obj shows nothing.
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			default:
				break;
			}
		}
	};
}

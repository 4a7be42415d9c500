package com.cydafen.dingxin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cydafen.dingxin.R;

/**
 * A message with cancel and ok buttons (layout ok_cancel_dlg). Either button closes the dialog and
 * then runs its listener, if one was given; the back key does what cancel does.
 */
public class WhiteDialog extends Dialog {
	private TextView message;
	private View cancel;
	private View divide;
	private DialogInterface.OnClickListener cancelListener;
	private DialogInterface.OnClickListener okListener;

	public WhiteDialog(Context context, int theme) {
		super(context, theme);
		// The layout must hold text_dlg_msg, btn_cancel, divide and btn_ok, since each is used
		// without a null check.
		setContentView(R.layout.ok_cancel_dlg);
		message = (TextView) findViewById(R.id.text_dlg_msg);
		cancel = findViewById(R.id.btn_cancel);
		divide = findViewById(R.id.divide);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is gone before the listener runs, so the listener may open another
				// one.
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(WhiteDialog.this, BUTTON_NEGATIVE);
				}
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (okListener != null) {
					okListener.onClick(WhiteDialog.this, BUTTON_POSITIVE);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Goes through the cancel button, so back runs the cancel listener too, even when that
		// button is hidden.
		cancel.performClick();
	}

	public void setMessageTitle(String title) {
		message.setText(title);
	}

	public void setButtonListener(DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnClickListener okListener) {
		this.cancelListener = cancelListener;
		this.okListener = okListener;
	}

	/** true shows the cancel button (and the line beside it), false leaves only ok. */
	public void setInVisibleCancel(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		cancel.setVisibility(visibility);
		divide.setVisibility(visibility);
	}
}

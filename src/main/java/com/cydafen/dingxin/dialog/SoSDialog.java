/*
 * A Dialog subclass with a cancel control and a call button, which forwards each click to the
 * registered ClickListener and ignores clicks while none is set. Only the one-argument constructor
 * finds the two views and attaches the click handlers. The themed constructor sets just the
 * layout.
 */
package com.cydafen.dingxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cydafen.dingxin.R;

public class SoSDialog extends Dialog {

	private TextView mCancelBtn; 
	private Button mTelBtn;
	private ClickListener mClickListener;

	public SoSDialog(Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.dialog_view);

	}

	public SoSDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_view);

		mCancelBtn = (TextView) findViewById(R.id.cancel_btn);
		mTelBtn = (Button) findViewById(R.id.tel_btn);

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onCancleClick(v);
				}
			}
		});

		mTelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onTelClick(v);
				}
			}
		});
	}

	/**
	 * SOS按钮的回调接口
	 */
	public interface ClickListener {
		void onCancleClick(View v);

		void onTelClick(View v);
	}

	/**
	 * The click handlers read this field on every click, so the listener can be set or replaced at
	 * any time, and null turns forwarding off.
	 */
	public void setButtonClickListener(ClickListener clickListener) {
		this.mClickListener = clickListener;
	}

}

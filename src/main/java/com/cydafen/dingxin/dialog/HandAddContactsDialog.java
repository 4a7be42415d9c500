/*
 * Shows a titleless dialog where the user enters a contact name and a phone number, and passes the
 * user's taps to two listener interfaces instead of saving anything itself. Cancel dismisses the
 * dialog and then calls SaveListener.onDissmiss. Save only hands both texts to
 * SaveListener.onSave, so the caller decides whether to dismiss. The add button calls SelListener.
 * Because show() clears both fields, call setNameText or setPhoneText after show(), not before.
 */
package com.cydafen.dingxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class HandAddContactsDialog extends Dialog {
	private ContainsEmojiEditText mContactsNameEd, mPhoneNumEd;
	private TextView mCancelTv, mSaveTv,mTvPhoneTitle;
	private ImageButton mImgbtnAdd;
	private SaveListener mSaveListener;
	private SelListener mSelListener;

	public HandAddContactsDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hand_add_contact_dialog);
		mImgbtnAdd = (ImageButton) findViewById(R.id.imgbtn_add);
		mContactsNameEd = (ContainsEmojiEditText) findViewById(R.id.contacts_name_ed);
		mPhoneNumEd = (ContainsEmojiEditText) findViewById(R.id.phone_num_ed);
		mCancelTv = (TextView) findViewById(R.id.cancel_tv);
		mTvPhoneTitle=(TextView) findViewById(R.id.tv_phone_title);
		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HandAddContactsDialog.this.dismiss();
				if (mSaveListener != null) {
					mSaveListener.onDissmiss();
				}
			}
		});
		mSaveTv = (TextView) findViewById(R.id.save_tv);
		mSaveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSaveListener != null) {
					mSaveListener.onSave(
							mContactsNameEd.getText().toString(),
							mPhoneNumEd.getText().toString());
				}
			}
		});
		mImgbtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelListener != null) {
					mSelListener.onSelListener();
				}

			}
		});

	}
	public void setTitle(String str){
		mTvPhoneTitle.setText(str);
	}
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE for the add button, not a
	 * boolean.
	 */
	public void setSelContact(int isVisible) {
		mImgbtnAdd.setVisibility(isVisible);
	}

	public void setClickListener(SaveListener listener) {
		mSaveListener = listener;
	}

	public void setSelListener(SelListener listener) {
		mSelListener = listener;
	}

	@Override
	public void show() {
		// The fields are cleared after super.show() so each showing starts blank, which also wipes
		// any text set before this call; the name field then takes focus.
		super.show();
		mContactsNameEd.setText("");
		mPhoneNumEd.setText("");
		mContactsNameEd.requestFocus();
	}

	public void setNameText(String name) {
		// Null or empty names leave the field untouched; otherwise the text is set and the cursor
		// moves to its end.
		if (name != null && !name.isEmpty()) {
			mContactsNameEd.setText(name);
			mContactsNameEd.setSelection(name.length());
		}
		
	}

	public void setPhoneText(String phoneNum) {
		// Only the exact string "0" leaves the field unchanged; any other value, including an
		// empty one, replaces its text.
		if (!"0".equals(phoneNum)) {
			mPhoneNumEd.setText(phoneNum);
		}

	}

	public interface SaveListener {
		public void onSave(String contactsName, String phoneNum);
		public  void onDissmiss();
	}

	public interface SelListener {
		public void onSelListener();

	}
}

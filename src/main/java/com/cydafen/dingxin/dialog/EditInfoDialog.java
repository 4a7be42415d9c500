/*
 * Edits a user's name, address or phone (type 1 to 3) in a centered dialog and sends the change
 * with PersonerEditHttp after an extra confirmation alert. The where flag picks the host: 1 means
 * a PersonerEditActivity, any other value a UserInfoSetActivity, and the handler refreshes
 * whichever one the constructor cast. Success also sets MainActivity.meUpdate and broadcasts
 * "care_menu_data_update". A TextWatcher keeps a snapshot of the text and rolls back any insertion
 * of three or more characters that the pattern rejects.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.activity.PersonerEditActivity;
import com.cydafen.dingxin.activity.UserInfoSetActivity;
import com.cydafen.dingxin.http.PersonerEditHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInfoDialog {
	private Dialog dialogWindow;
	private Context context;
	private int type;
	private String info;
	/**
	 * Static, so each construction replaces the shared bar; it is shown only after a phone change
	 * is confirmed.
	 */
	public static ProgressBar pa;
	private UserInfoSetActivity userInfoActivity;
	private PersonerEditActivity personerEditActivity;
	private int where;
	private String uid;
	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}"
			+ "|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"
			+ "|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	private Pattern pattern = Pattern.compile(reg);
	public EditInfoDialog(Context context, int type,String info,int where,String uid ) {
		this.context = context;
		this.type = type;
		this.info=info;
		this.where=where;
		this.uid=uid;
		pa=new ProgressBar(context);
		// The cast must match where: where 1 needs a PersonerEditActivity and any other value a
		// UserInfoSetActivity, or construction throws ClassCastException.
		if(where==1){
			personerEditActivity = (PersonerEditActivity) context;
		}else{
			userInfoActivity = (UserInfoSetActivity) context;
		}
		
	}
	public void dialog(){
		dialogWindow=new Dialog(context, R.style.loading_dialog);
		dialogWindow.setContentView(R.layout.editinfo);
		MyDialog dialog = new MyDialog();
		dialog.setDialogAttribute((Activity) context, dialogWindow, 0.9f, 0.3f, 17);
		TextView cancel,save,title;
		cancel=(TextView) dialogWindow.findViewById(R.id.cancel);
		save=(TextView) dialogWindow.findViewById(R.id.save);
		// Kept in a field rather than a local because the watcher reads and resets it.
		ed1=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.ed1);
		title=(TextView) dialogWindow.findViewById(R.id.title);
		// A profile field never filled in (e.g. the optional address) comes as null and leaves the
		// field empty.
		if(info!=null){
			ed1.setText(info);
			ed1.setSelection(info.length());
		}
		switch (type) {
		case 1:
			title.setText("修改姓名");
			break;
		case 2:
			title.setText("修改住址");
			break;
		case 3:
			title.setText("修改手机号");
			break;

		default:
			break;
		}
		OnClickListener listener=new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.cancel:
					dialogWindow.dismiss();
					break;
				case R.id.save:
					switch (type) {
					case 1:
						if(TextUtils.isEmpty(ed1.getText().toString())){
							Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
							
						}else{
							// Non-empty text first opens a confirmation, and only its positive
							// button submits and closes the edit dialog; the negative button
							// closes just the alert and leaves the edit dialog open.
							new AlertDialog.Builder(context)
							.setTitle("确定修改？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									String name=ed1.getText().toString();
									DingXinApplication.poolProxy
									.execute(new PersonerEditHttp(uid, null, null, name, null, null, null, null, handler));
									dialogWindow.dismiss();
								}
							}).create().show();
						}
						break;
					case 2:
						if(TextUtils.isEmpty(ed1.getText().toString())){
							Toast.makeText(context, "请填写住址", Toast.LENGTH_SHORT).show();
						}else{
							new AlertDialog.Builder(context)
							.setTitle("确定修改？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									String address=ed1.getText().toString();
									DingXinApplication.poolProxy
									.execute(new PersonerEditHttp(uid, null, null, null, null, null, null, address, handler));
									dialogWindow.dismiss();
								}
							}).create().show();
						}
						break;
					case 3:
						if(TextUtils.isEmpty(ed1.getText().toString())){
							Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT).show();
						}else{
						if(StringUtils.isTelNum(ed1.getText().toString())){
							new AlertDialog.Builder(context)
							.setTitle("确定修改？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									String tel=ed1.getText().toString();
									DingXinApplication.poolProxy
									.execute(new PersonerEditHttp(uid, tel, null, null, null, null, null, null, handler));
									dialogWindow.dismiss();
									// The progress bar appears only for phone changes.
									if (pa != null) {
										pa.show();
									}
								}
							}).create().show();
						}else{
							Toast.makeText(context, "请输入正确的电话号码格式", Toast.LENGTH_SHORT).show();
						}
						}
						break;

						
					default:
						break;
					}
					break;


				default:
					break;
				}
			}
		};
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		dialogWindow.show();
		dialogWindow.setCanceledOnTouchOutside(true);
	}
	/**
	 * what 0 reports the Integer code in obj through ToastUtils.print; what 1 refreshes the host,
	 * and the toast text depends on where.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					int code=(Integer)msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				if(where==1){
					personerEditActivity.update();
					Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
				}else{
					userInfoActivity.update();
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				}
				MainActivity.meUpdate=true;
				context.sendBroadcast(new Intent("care_menu_data_update"));// 侧滑菜单头部更新
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set just before the watcher restores the old text, so the change events caused by that
	 * restore are not checked again; onTextChanged clears it.
	 */
	private boolean resetText = false;

	/**
	 * Cursor end and full text captured in beforeTextChanged, the state that a rejected insertion
	 * rolls back to.
	 */
	private int cursorPos;
	private String tmp;
	private ContainsEmojiEditText ed1;

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!resetText) {
				// Only insertions of three or more characters are checked, and shorter ones pass:
				// with "ab" and the cursor at 2, pasting "xyz" checks s from 2 up to 5, which is
				// "xyz".
				if (count >= 3) {
					// 判断新字符和光标位置
					CharSequence str = s.subSequence(cursorPos, cursorPos
							+ count);
					Matcher matcher = pattern.matcher(str.toString());

					if (!matcher.matches()) {
						// 恢复原先字符串
						resetText = true;
						// Restoring tmp drops the whole insertion, not just the rejected
						// characters.
						ed1.setText(tmp);
						ed1.invalidate();
						Toast.makeText(context, "不支持表情输入", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				resetText = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// While a restore is in progress the snapshot is kept, so it still holds the text from
			// before the rejected insertion.
			if (!resetText) {
				cursorPos = ed1.getSelectionEnd();
				tmp = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}

/*
 * Collects feedback text in a popup and submits it with FeedBackHttp for the given uid on the
 * application pool. Saving empty text only shows a toast and keeps the popup open. Otherwise the
 * popup closes at once, and handler later shows the error code (what 0) or a success toast (what
 * 1).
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
import com.cydafen.dingxin.http.FeedBackHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class AdviceDialog {
	private String uid;
	private Context context;
	private Dialog popup;
	
	public AdviceDialog(Context context, String uid) {
		this.context = context;
		this.uid=uid;
	}
	
	public void dialog() {
		popup = new Dialog(context, R.style.loading_dialog);
		popup.setContentView(R.layout.advice);
		MyDialog myDialog=new MyDialog();
		// context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException here.
		myDialog.setDialogAttribute((Activity) context, popup, 0.9f, 0.43f,Gravity.CENTER);
		
		TextView cancel=(TextView)popup.findViewById(R.id.cancel);
		TextView save=(TextView)popup.findViewById(R.id.save);
		final ContainsEmojiEditText info=(ContainsEmojiEditText)popup.findViewById(R.id.info);
		View.OnClickListener clickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					popup.dismiss();
					break;

				case R.id.save:
					String infoStr=info.getText().toString();
					// isEmpty is true for null or a zero-length string, so text made only of
					// spaces still gets sent.
					if(TextUtils.isEmpty(infoStr)){
						Toast.makeText(context, "请输入您的意见", Toast.LENGTH_SHORT).show();
					}else{
						// The popup is dismissed right after the request is queued, so the outcome
						// appears only as a toast after it has closed.
						DingXinApplication.poolProxy.execute(new FeedBackHttp(uid, infoStr, handler));
						popup.dismiss();
						}
					break;
				}
			}

		};
		cancel.setOnClickListener(clickListener);
		save.setOnClickListener(clickListener);

		popup.show();
		popup.setCanceledOnTouchOutside(true);
	}
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * AdviceDialog must be constructed on a thread that has a Looper, such as the UI thread.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					int errCode=(Integer)msg.obj;
					ToastUtils.print(errCode,context);
				}
				break;
				
			case 1:
				Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}

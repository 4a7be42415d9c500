/*
 * Shows a dialog that collects an account and a hongma value, runs AddCareHttp on the shared pool
 * and reacts to its result in handler. dialog() must run after the constructor, because it creates
 * dialogWindow, which the handler's success branch dismisses. On success the static UpdateField
 * callback is told to refresh and a "care_action" broadcast is sent. The regist link instead opens
 * a TestDeviceDialog and closes this one.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.http.AddCareHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class AddCareDialog {

	private Context context;
	private Dialog dialogWindow;
	private ProgressBar progressBar;
	/**
	 * Bound to the Looper of the thread that constructs this object, so construction has to happen
	 * on a thread that has one, such as the UI thread. Every message hides the progress bar first;
	 * what 0 shows the code in msg.obj through ToastUtils, and what 1 is success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.cancel();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				uf.updateField();
				dialogWindow.dismiss();
				Intent intent=new Intent();
				intent.setAction("care_action");
				context.sendBroadcast(intent);
				break;
			}
		}
	};
	private String uid;
	/**
	 * Static, so each new instance replaces the callback that the handler of any earlier instance
	 * will call.
	 */
	public static AddFieldDialog.UpdateField uf;
	
	
	public AddCareDialog(Context context,String uid,AddFieldDialog.UpdateField uf) {
		super();
		this.context=context;
		this.uid=uid;
		AddCareDialog.uf=uf;
		progressBar = new ProgressBar(context);

	}


	public void dialog() {
		dialogWindow =
                new Dialog(context, R.style.loading_dialog);
		dialogWindow.setContentView(R.layout.addcare);
		MyDialog dialog=new MyDialog();
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		dialog.setDialogAttribute((Activity)context, dialogWindow, 0.9f, 0.4f, Gravity.CENTER);
		TextView cancel=(TextView) dialogWindow.findViewById(R.id.cancel);
		TextView save=(TextView) dialogWindow.findViewById(R.id.save);
		TextView regist=(TextView) dialogWindow.findViewById(R.id.regist);
		final ContainsEmojiEditText zhanghao=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.zhanghao);
		final ContainsEmojiEditText hongma=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.hongma);
		regist.setText(Html.fromHtml("<u>对方还未注册帐号</u>"));
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.regist:
					TestDeviceDialog t=new TestDeviceDialog(context,1);
					t.dialog();
					dialogWindow.dismiss();
					break;
				case R.id.cancel:
					dialogWindow.dismiss();
					break;
				case R.id.save:
					String zhstr=zhanghao.getText().toString();
					String hmstr=hongma.getText().toString();
					// The account is checked before hongma, so only the first empty field is
					// reported; the request starts and the progress bar shows only when both are
					// filled.
					if(TextUtils.isEmpty(zhstr)){
						Toast.makeText(context, "请输入对方帐号", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(hmstr)){
						Toast.makeText(context, "请输入对方红码", Toast.LENGTH_SHORT).show();
					}else{
						DingXinApplication.poolProxy.execute(new AddCareHttp(zhstr, hmstr, uid, handler));
						progressBar.show();
					}
					break;
				default:
					break;
				}
			}
		};
		cancel.setOnClickListener(listener);
		regist.setOnClickListener(listener);
		save.setOnClickListener(listener);
		dialogWindow.show();
		dialogWindow.setCanceledOnTouchOutside(true);
		

	}

}

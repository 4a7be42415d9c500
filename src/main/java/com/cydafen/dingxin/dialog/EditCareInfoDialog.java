/*
 * Edits one field of a carer's record in a centered dialog. Type 1 to 4 picks name, address, phone
 * or relation, which sets the title and decides which CareInfoEditHttp argument carries the text.
 * Save checks the text, submits the request on DingXinApplication.poolProxy and closes the dialog.
 * Results come back to the handler, which updates the hosting CarerInfoSetActivity, sets
 * MainActivity.careUpdate and broadcasts "care_action".
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.CarerInfoSetActivity;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.http.CareInfoEditHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class EditCareInfoDialog {
	private Dialog dialogWindow;
	private Context context;
	private int type;
	private String info;
	/**
	 * Holds the relation text only after a type-4 save on this instance; the handler passes it on
	 * to the activity.
	 */
	private String rela = null;
	private CarerInfoSetActivity care;
	private int id;
	private String uid;

	public EditCareInfoDialog(Context context, int type,String info,int id,String uid) {
		this.context = context;
		this.type = type;
		this.info=info;
		this.id=id;
		this.uid=uid;
		// The cast fixes the host: the context must be a CarerInfoSetActivity, or construction
		// throws ClassCastException.
		care = (CarerInfoSetActivity) context;
	}
	public void dialog(){
		dialogWindow=new Dialog(context, R.style.loading_dialog);
		dialogWindow.setContentView(R.layout.editinfo);
		MyDialog dialog = new MyDialog();
		// 17 is the value of Gravity.CENTER; the window is given 0.9f and 0.3f as its size
		// fractions.
		dialog.setDialogAttribute((Activity) context, dialogWindow, 0.9f, 0.3f, 17);
		TextView cancel,save,title;
		cancel=(TextView) dialogWindow.findViewById(R.id.cancel);
		save=(TextView) dialogWindow.findViewById(R.id.save);
		final ContainsEmojiEditText  ed1=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.ed1);
		title=(TextView) dialogWindow.findViewById(R.id.title);
		if(info!=null){
			ed1.setText(info);
			// Places the cursor after the prefilled text.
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
		case 4:
			title.setText("修改称谓");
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
					// Empty text only shows a toast and keeps the dialog open for another try.
					switch (type) {
					case 1:
						if(TextUtils.isEmpty(ed1.getText().toString())){
							Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
							
						}else{
							String name=ed1.getText().toString();
							// id is sent as a string and every field but the edited one is null;
							// the dialog closes at once without waiting for the reply.
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid, null, id+"", name, null, null, null, null, null, null, handler));
							dialogWindow.dismiss();
						}
						break;
					case 2:
						if(TextUtils.isEmpty(ed1.getText().toString())){
							Toast.makeText(context, "请填写住址", Toast.LENGTH_SHORT).show();
						}else{
							String address=ed1.getText().toString();
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid, null, id+"", null, null, null, null, null, null, address, handler));
							dialogWindow.dismiss();
						}
						break;
					case 3:
						if(TextUtils.isEmpty(ed1.getText().toString())){
							Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT).show();
						}else{
						// A non-empty number must also pass StringUtils.isTelNum before it is
						// sent.
						if(StringUtils.isTelNum(ed1.getText().toString())){
							String tel=ed1.getText().toString();
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid, null, id+"", null, null, null, null, tel, null, null, handler));
							dialogWindow.dismiss();
						}else{
							Toast.makeText(context, "请输入正确的电话号码格式", Toast.LENGTH_SHORT).show();
						}
						}
						break;

					case 4:
						if(TextUtils.isEmpty(ed1.getText().toString())){
							Toast.makeText(context, "请填写称谓", Toast.LENGTH_SHORT).show();
						}else{
							rela=ed1.getText().toString();
							DingXinApplication.poolProxy.execute(new CareInfoEditHttp(null, uid, rela, id+"", null, null, null, null, null, null, null, handler));
							dialogWindow.dismiss();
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
	 * Created as a field, so it binds to the looper of the thread that constructs the dialog. what
	 * 0 shows a message for the Integer code in obj, and what 1 means success.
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
				if(rela!=null){
					care.update(rela);
				}else{
					care.update(null);
				}
				// careUpdate is a static flag on MainActivity; the broadcast lets receivers
				// registered for "care_action" refresh.
				MainActivity.careUpdate=true;
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setAction("care_action");
				context.sendBroadcast(intent);
				break;

			default:
				break;
			}
		}
	};
}

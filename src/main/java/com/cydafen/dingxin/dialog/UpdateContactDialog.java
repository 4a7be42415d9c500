/*
 * Edits a device contact's name and phone number in a centred dialog prefilled from the
 * ContactEntity. Save requires both fields to be non-empty, then runs UpdateDeviceTelHttp on the
 * application's pool with DeviceSetActivity.imeiStr and the contact id. handler receives the
 * outcome: success shows a toast, calls update() on the context and closes the dialog, while what
 * 0 shows the Integer code through ToastUtils.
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
import com.cydafen.dingxin.entity.ContactEntity;
import com.cydafen.dingxin.http.UpdateDeviceTelHttp;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

public class UpdateContactDialog {


	private Context context;
	private Dialog dialogWindow;
	private ContactEntity ce;
	private String uid;
	private String imeistr;
	
	public UpdateContactDialog(Context context,ContactEntity ce) {
		this.context=context;
		this.ce=ce;
	}
	
	/**
	 * what 1 means success. The context must be a DeviceSetActivity there because it is cast
	 * directly to refresh its data.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj!=null) {
					int num=(Integer) msg.obj;
		            ToastUtils.print(num, context);
				}
				break;
			case 1:
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				DeviceSetActivity deviceSetActivity=(DeviceSetActivity)context;
				deviceSetActivity.update();
				dialogWindow.dismiss();
				break;
			}
		}
	};
	
	public void dialog(){
		dialogWindow = new Dialog(context,
				R.style.loading_dialog);
		dialogWindow
				.setContentView(R.layout.updatecontact);
		
		MyDialog dial=new MyDialog();
		dial.setDialogAttribute((Activity) context, dialogWindow, 0.9f, 0.4f,Gravity.CENTER);
		
		TextView cancel=(TextView) dialogWindow.findViewById(R.id.cancel);
		TextView save=(TextView) dialogWindow.findViewById(R.id.save);
		final ContainsEmojiEditText name=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.name);
        final ContainsEmojiEditText tel=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.tel);
        
        // Fields are filled only when the entity has a value. setSelection with the text length
        // puts the cursor after the existing text.
        if (ce.getContactsName()!=null) {
			name.setText(ce.getContactsName());
			name.setSelection(ce.getContactsName().length());
		}
        if (ce.getPhone()!=null) {
        	tel.setText(ce.getPhone());
        	tel.setSelection(ce.getPhone().length());
		}
        
        View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialogWindow.dismiss();
					break;
                    
                case R.id.save:
                	String namestr;
                	// Empty input stops the save with a toast and returns without sending
                	// anything; the dialog stays open.
                	if (!TextUtils.isEmpty(name.getText().toString())) {
						namestr=name.getText().toString();
					}else{
						Toast.makeText(context, "请输入修改姓名", Toast.LENGTH_SHORT).show();
						return;
					}
                	String telstr;
                	if (!TextUtils.isEmpty(tel.getText().toString())) {
						telstr=tel.getText().toString();
					}else{
						Toast.makeText(context, "请输入修改号码", Toast.LENGTH_SHORT).show();
						return;
					}
                	
                	// The contact id is sent as a string, and the last two request arguments are
                	// passed as null.
                	DingXinApplication.poolProxy.execute(new UpdateDeviceTelHttp(DeviceSetActivity.imeiStr, namestr, ce.getId()+"", telstr, null, null, handler));
            		
            		break;
				default:
					break;
				}
			}
		};
		
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		
		dialogWindow.show();
		// A touch outside closes the dialog without saving, the same as cancel.
		dialogWindow.setCanceledOnTouchOutside(true);
	}
}

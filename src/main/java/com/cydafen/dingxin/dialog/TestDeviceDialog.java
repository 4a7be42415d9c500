/*
 * Takes a SIM number and a code, looks up the matching IMEI over HTTP on a worker thread, then
 * runs a device test request with it. Two handlers are chained. mHandler receives the lookup
 * result through the shared field jsonImei and starts TestDeviceHttp, and handler receives that
 * request's outcome. where picks the flow: 1 opens RegistActivity with the IMEI and code, and 2
 * reports the result back to the RegistActivity that is the context.
 */
package com.cydafen.dingxin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.RegistActivity;
import com.cydafen.dingxin.http.TestDeviceHttp;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Utils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDeviceDialog {

	private Context context;
	private Dialog dialogWindow;
	/**
	 * Expected to be 1 or 2. Any other value leaves the save label unchanged, and on success the
	 * dialog is only dismissed.
	 */
	private int where;
	private String imeistr;
	private String simstr;
	private String hmstr;
	
	/**
	 * Written by the lookup thread before it posts to mHandler, so mHandler reads the finished
	 * result; null is treated as a failed lookup.
	 */
	private String jsonImei = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The message content is ignored; success or failure comes only from jsonImei and the
			// parsed IMEI.
			if (jsonImei == null) {
				Toast.makeText(context, "请检查网络，SIM卡号或红码是否正确", Toast.LENGTH_SHORT).show();
				
			} else {
				// Kept in a field so that handler's success branch can pass the same IMEI on to
				// RegistActivity.
				imeistr = parseJsonImei(jsonImei);
				if (imeistr == null) {
					Toast.makeText(context, "请检查网络，SIM卡号或红码是否正确", Toast.LENGTH_SHORT).show();
				} else {
					DingXinApplication.poolProxy.execute(new TestDeviceHttp(imeistr, hmstr, simstr, handler));
					super.handleMessage(msg);
				}
			}
		}

		
	};

	public TestDeviceDialog(Context context,int where) {
		this.context = context;
		this.where=where;
	}
	
	/**
	 * what 0 shows the Integer code through ToastUtils. what 1 is a passed test: it branches on
	 * where and then dismisses.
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
				if (where==1) {
					Intent intent=new Intent(context, RegistActivity.class);
				    intent.putExtra("imei", imeistr);
				    intent.putExtra("redcode", hmstr);
				    intent.putExtra("where", 2);
					context.startActivity(intent);
				}else if(where==2){
					RegistActivity registActivity=(RegistActivity)context;
					registActivity.testSuc(imeistr);
				}
				dialogWindow.dismiss();
				break;
			}
		}
	};
	
    public void dialog(){
    	dialogWindow = new Dialog(context,
				R.style.loading_dialog);
		dialogWindow
				.setContentView(R.layout.testdevice);
		
		MyDialog dial=new MyDialog();
		dial.setDialogAttribute((Activity) context, dialogWindow, 0.9f, 0.45f,Gravity.CENTER);
		
		TextView cancel=(TextView) dialogWindow.findViewById(R.id.cancel);
		TextView save=(TextView) dialogWindow.findViewById(R.id.save);
        ContainsEmojiEditText imei=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.imei);
        final ContainsEmojiEditText sim=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.sim);
        final ContainsEmojiEditText hongma=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.hongma);
        
        if (where==1) {
        	save.setText("下一步");
		} else if(where==2){
			save.setText("确定");
		}
        View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					// In flow 2 the caller is told the test failed before the dialog closes.
					if (where==2) {
						RegistActivity registActivity=(RegistActivity)context;
						registActivity.testFail();
					}
					dialogWindow.dismiss();
					break;
                    
                case R.id.save:
                	
                	// Stored in fields because the lookup callback and TestDeviceHttp read them
                	// later, so they hold the values from the latest save click.
                	simstr=sim.getText().toString();
                	hmstr=hongma.getText().toString();
                	
                	if (TextUtils.isEmpty(simstr)) {
						Toast.makeText(context, "请输入SIM卡号码", Toast.LENGTH_SHORT).show();
						return;
					}else if (!StringUtils.isTelNum(simstr)) {
						Toast.makeText(context, "格式不正确，请输入11位的SIM卡号码", Toast.LENGTH_SHORT).show();
						return;
					}
                	
                	if (TextUtils.isEmpty(hmstr)) {
						Toast.makeText(context, "请输入红码", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The HTTP call runs off the UI thread, and the result goes back through
					// mHandler, so the toasts and the next request start on mHandler's looper
					// thread.
					new Thread(){
						public void run() {	
							// 获取返回json数据
							jsonImei = Utils.getJson("http://api.device-service.example:8081/v2/users/find_users?phone="+simstr);
							mHandler.sendEmptyMessage(0);
						}
					}.start();
            		
            		break;
				default:
					break;
				}
			}
		};
		
		cancel.setOnClickListener(listener);
		save.setOnClickListener(listener);
		
		dialogWindow.show();
		// A touch outside does not close it, so flow 2 normally ends through cancel, which reports
		// testFail, or through success.
		dialogWindow.setCanceledOnTouchOutside(false);
		
		
	}
    
    /**
     * Returns the IMEI only when "ret" is 0 and a "result" object holds an "imei" string. When
     * "ret" is non-zero, an "errorCode" is logged and null is returned. Malformed JSON or a
     * missing "imei" throws a JSONException, which is caught, so null is returned.
     */
    private String parseJsonImei(String jsonStringIMEI) {
		String strIMEI = null;
		JSONObject jsonObjectIMEI = null;
		try {
			jsonObjectIMEI = new JSONObject(jsonStringIMEI);
			if (jsonObjectIMEI == null || !jsonObjectIMEI.has("ret")) {
				return strIMEI;
			}
			int ret = jsonObjectIMEI.getInt("ret");
			if (ret == 0) {
				if (jsonObjectIMEI.has("result")) {
					JSONObject object = jsonObjectIMEI
							.getJSONObject("result");
					strIMEI = object.getString("imei");
				}
			} else {
				if (jsonObjectIMEI.has("errorCode")) {
					int errorCode = jsonObjectIMEI.getInt("errorCode");
					Log.i("TestDevice", errorCode+"");
				}
			}
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		return strIMEI;
	}
}

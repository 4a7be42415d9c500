/*
 * Adds a device in three network steps started by the save button. After the SIM number and hongma
 * pass validation, a background thread looks up the IMEI for that SIM, mHandler parses it and
 * submits AddDeviceHttp, handler on success submits AddFieldHttp, and handler2 on success calls
 * the update callback. Each step starts only when the one before it succeeds, and a failure ends
 * the chain with a toast. The progress bar comes from the caller and is kept in a static field.
 */
package com.cydafen.dingxin.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.http.AddDeviceHttp;
import com.cydafen.dingxin.http.AddFieldHttp;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.utils.Utils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeciceDialog {

	private Context context;
	private Dialog dialogWindow;
	/**
	 * Static and shared by all instances; it is cancelled only on the what 0 branches of handler
	 * and handler2.
	 */
	public static ProgressBar pa;
	/**
	 * Written by the lookup thread and read by mHandler after that thread posts its message; it
	 * keeps its last value between attempts.
	 */
	private String jsonImei = null;
	private String imeistr;
	private String hmstr;
	private String simstr;
	/**
	 * Receives the AddDeviceHttp result: what 0 hides the progress bar and shows the error code,
	 * what 1 chains to AddFieldHttp with "7" and uid, replying to handler2, and closes the dialog
	 * without hiding the bar.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pa.cancel();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				DingXinApplication.poolProxy.execute(new AddFieldHttp("7", uid, handler2));
				dialogWindow.dismiss();
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pa.cancel();
				if (msg.obj != null) {
					int code = (Integer) msg.obj;
					ToastUtils.print(code, context);
				}
				break;
			case 1:
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
				updateCallback.updateField();
				dialogWindow.dismiss();
				break;
			}
		}
	};
	private String uid;
	private AddFieldDialog.UpdateField updateCallback;
	
	
	public AddDeciceDialog(Context context,String uid,AddFieldDialog.UpdateField updateCallback,ProgressBar pa) {
		super();
		this.context=context;
		this.uid=uid;
		AddDeciceDialog.pa=pa;
		this.updateCallback=updateCallback;
	}

	@SuppressLint("HandlerLeak")
	public void dialog() {
		dialogWindow =
                new Dialog(context, R.style.loading_dialog);
		dialogWindow.setContentView(R.layout.adddevice);
		MyDialog dialog=new MyDialog();
		dialog.setDialogAttribute((Activity)context, dialogWindow, 0.9f, 0.4f, Gravity.CENTER);
		TextView cancel=(TextView) dialogWindow.findViewById(R.id.cancel);
		final TextView save=(TextView) dialogWindow.findViewById(R.id.save);
		final ContainsEmojiEditText imei=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.imei);
		final ContainsEmojiEditText sim=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.sim);
		final ContainsEmojiEditText  hongma=(ContainsEmojiEditText) dialogWindow.findViewById(R.id.hongma);
		// Colours the save button blue while the imei field has text and grey when it is empty;
		// only the colour changes, not whether save responds.
		imei.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String value = imei.getText().toString();
				if (!TextUtils.isEmpty(value)) {
					save.setTextColor(0xff007aff);
				} else {
					save.setTextColor(0XFF8f8f8f);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.cancel:
					dialogWindow.dismiss();
					break;
				case R.id.save:
					simstr=sim.getText().toString();
					hmstr=hongma.getText().toString();
					// Checks run in order: empty SIM, then a SIM failing StringUtils.isTelNum,
					// then empty hongma; the first failure shows a toast and stops.
					if(TextUtils.isEmpty(simstr)){
						Toast.makeText(context, "请输入SIM卡号码", Toast.LENGTH_SHORT).show();
					}else if(!StringUtils.isTelNum(simstr)){
						Toast.makeText(context, "格式不正确，请输入11位的SIM卡号码", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(hmstr)){
						Toast.makeText(context, "请输入红码", Toast.LENGTH_SHORT).show();
					}else{
						// look up the device IMEI bound to the SIM number
						new Thread(){
							@Override
							public void run() {
								// The request runs off the UI thread; its reply is handed over
								// through mHandler, so the toasts and the next request run on the
								// handler's thread.
								jsonImei=Utils.getJson("http://api.device-cloud.example:8081/v2/users/find_users?phone="+simstr);
								mHandler.sendEmptyMessage(0);
							}
						}.start();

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
		dialogWindow.setCanceledOnTouchOutside(false);
		

	}
	/**
	 * A null response and one without an IMEI get the same toast; only a found IMEI moves on to
	 * AddDeviceHttp with uid, SIM and hongma.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (jsonImei == null) {
				Toast.makeText(context, "请检查网络，SIM卡号或红码是否正确", Toast.LENGTH_SHORT).show();
			} else {
				imeistr = parseJsonImei(jsonImei);
				if (imeistr == null) {
					Toast.makeText(context, "请检查网络，SIM卡号或红码是否正确", Toast.LENGTH_SHORT).show();
				}else{
				DingXinApplication.poolProxy.execute(new AddDeviceHttp(uid, imeistr, hmstr, simstr, handler));
				super.handleMessage(msg);
				}
			}
		}
	};
	/**
	 * Returns result.imei only when ret is 0 and result is present, e.g.
	 * {"ret":0,"result":{"imei":"A1"}} gives "A1". A non-zero ret logs errorCode and returns null,
	 * as does a missing ret, a missing imei (getString throws, caught below) or text that is not
	 * JSON.
	 */
	private String parseJsonImei(String jsonText) {
		JSONObject json = null;
		String value = null;
		try {
			json = new JSONObject(jsonText);
			if (json != null) {
				if (json.has("ret")) {
					int ret = json.getInt("ret");
					if (ret == 0) {
						if (json.has("result")) {
							JSONObject result = json.getJSONObject("result");
							value = result.getString("imei");
							return value;
						}
					} else {
						if (json.has("errorCode")) {
							int code = json.getInt("errorCode");
							Log.i("TestDevice", "" + code);
							return value;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}

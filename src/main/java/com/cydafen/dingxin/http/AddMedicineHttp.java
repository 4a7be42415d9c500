/*
 * Registers a medicine reminder for a user. The constructor turns six string fields into a UTF-8
 * multipart body and stores the URL, method flag and handler in inherited fields. parserResult
 * turns the JSON reply into one Handler message: what 1 means status 1. What 0 covers every other
 * outcome and carries the Integer errorCode only when the reply has a non-success status and an
 * integer errorCode.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能介绍:添加吃药信息
 */
public class AddMedicineHttp extends InterfaceBase {
	public AddMedicineHttp(String uId, String state, String attrId,
			String reminder, String repeaated,String time ,Handler notifyHandler) {
		hostUrl = "http://api.service-host.example:8080/comlentApi/userFunction/addMedicine.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			// The arguments go through in parameter order, and the form field is literally named
			// "repeaated", matching the parameter.
			entity = makeAttachedEntity(uId,state,attrId,reminder,repeaated,time);
		} catch (UnsupportedEncodingException e) {
			// If StringBody throws here, the trace is printed and the constructor still returns,
			// with entity not set by it.
			e.printStackTrace();
		}		
	}

	@Override
	public Object parserResult() {
		if(rawRes!=null&&!rawRes.equals("")){
			JSONObject json = null;
			int status = 0;
			try {
				json = new JSONObject(rawRes);
				if(json!=null){
					// A reply without a status key counts as failure with no error code.
					if(json.has("status")){
						status = json.getInt("status");
						if(status==1){
							notifyHandler.obtainMessage(1,null).sendToTarget();
						}else{
							if(json.has("errorCode")){
								// getInt throws JSONException for a non-numeric errorCode. That
								// lands in the catch below, so message 0 is sent with null instead
								// of a code.
								int errorCode = json.getInt("errorCode");
								notifyHandler.obtainMessage(0,errorCode).sendToTarget();
							}else{
								notifyHandler.obtainMessage(0,null).sendToTarget();
							}
						}
					}else{
						notifyHandler.obtainMessage(0,null).sendToTarget();
					}
				}else{
					notifyHandler.obtainMessage(0,null).sendToTarget();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyHandler.obtainMessage(0,null).sendToTarget();
			}
		}else{
			notifyHandler.obtainMessage(0,null).sendToTarget();
		}
		return null;
	}
	

	
	private MultipartEntity makeAttachedEntity(String uId, String state,
			String attrId, String reminder, String repeaated,String time)
			throws UnsupportedEncodingException {
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"));
		reqEntity.addPart("uId", new StringBody(uId,Charset.forName( "UTF-8" )));
		reqEntity.addPart("state", new StringBody(state,Charset.forName( "UTF-8" )));
		reqEntity.addPart("attrId", new StringBody(attrId,Charset.forName( "UTF-8" )));
		// A null reminder is sent as an empty string, so the reminder part is always present; the
		// other fields get no such check.
		if(reminder==null){
			reqEntity.addPart("reminder", new StringBody("",Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("reminder", new StringBody(reminder,Charset.forName( "UTF-8" )));
		}
		reqEntity.addPart("repeaated", new StringBody(repeaated,Charset.forName( "UTF-8" )));
		reqEntity.addPart("time", new StringBody(time,Charset.forName( "UTF-8" )));
		return reqEntity;
	}
}

/*
 * Saves a user's pedometer settings on the server. The constructor builds a multipart body in
 * which uId is always sent and step, targetStep and distance are sent only when non-empty. It also
 * stores the URL, method flag and handler in inherited fields. parserResult maps the JSON reply to
 * a Handler message: what 1 for status 1, otherwise what 0 with an Integer error code when one is
 * given.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能介绍:添加计步器功能设置
 */
public class AddPedometerSetHttp extends InterfaceBase{
	public AddPedometerSetHttp(String uId,String step,String distance,String targetStep,
			Handler notifyHandler) {
		hostUrl = "http://api.service-host.example:8080/comlentApi/functionSet/addPedometer.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			// The constructor takes distance before targetStep, but this call passes targetStep
			// third and distance fourth to match makeAttachedEntity's own parameter order.
			entity = makeAttachedEntity(uId,step,targetStep,distance);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}

	@Override
	public Object parserResult() {
		// Each branch below sends one message to notifyHandler and the method always returns null,
		// so results reach callers only through the handler.
		if(rawRes!=null&&!rawRes.equals("")){
			JSONObject json = null;
			int status = 0;
			try {
				json = new JSONObject(rawRes);
				if(json!=null){
					if(json.has("status")){
						status = json.getInt("status");
						if(status==1){
							notifyHandler.obtainMessage(1,null).sendToTarget();
						}else{
							if(json.has("errorCode")){
								int errorCode = json.getInt("errorCode");
								// The error code is boxed to Integer as the message object;
								// receivers must treat a null object as "no code given".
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
	

	
	private MultipartEntity makeAttachedEntity(String uId, String step,
			String targetStep, String distance) throws UnsupportedEncodingException {
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"));
		reqEntity.addPart("uId", new StringBody(uId,Charset.forName( "UTF-8" )));
		// TextUtils.isEmpty is true for null and for "", so such values leave their part out
		// instead of sending it blank. Example: step "", targetStep "8000", distance null gives
		// only the uId and targetStep parts.
		if(!TextUtils.isEmpty(step)){
			reqEntity.addPart("step", new StringBody(step,Charset.forName( "UTF-8" )));
		}
		if(!TextUtils.isEmpty(targetStep)){
			reqEntity.addPart("targetStep", new StringBody(targetStep,Charset.forName( "UTF-8" )));
		}
		if(!TextUtils.isEmpty(distance)){
			reqEntity.addPart("distance", new StringBody(distance,Charset.forName( "UTF-8" )));
		}
		
		return reqEntity;
	}
}

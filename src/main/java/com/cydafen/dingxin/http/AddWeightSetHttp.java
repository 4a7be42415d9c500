/*
 * Saves a user's height and goal weight. The constructor stores the URL, method flag and handler
 * in inherited fields and builds a multipart body in which height and goalWeight appear only when
 * non-empty. parserResult reads the inherited raw reply and answers with one handler message. That
 * is what 1 on status 1, or otherwise what 0, carrying an Integer error code when the reply has
 * one.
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

public class AddWeightSetHttp extends InterfaceBase{
	public AddWeightSetHttp(String uId,String height,String goalWeight,
			Handler notifyHandler) {
		hostUrl = "http://api.service-host.example:8080/comlentApi/functionSet/addWeightSet.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			// If StringBody throws here, the trace is printed and entity is left unassigned by
			// this constructor.
			entity = makeAttachedEntity(uId,height,goalWeight);
		} catch (UnsupportedEncodingException e) {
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
					// No status key means failure with a null message object.
					if(json.has("status")){
						status = json.getInt("status");
						if(status==1){
							notifyHandler.obtainMessage(1,null).sendToTarget();
						}else{
							if(json.has("errorCode")){
								// A non-integer errorCode raises JSONException, which the catch
								// turns into what 0 with null.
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
	

	
	private MultipartEntity makeAttachedEntity(String uId, String height,
			String goalWeight) throws UnsupportedEncodingException {
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"));
		reqEntity.addPart("uId", new StringBody(uId,Charset.forName( "UTF-8" )));
		// TextUtils.isEmpty is true for null and "", and such values leave the part out. Example:
		// height "" and goalWeight "60" give only the uId and goalWeight parts.
		if(!TextUtils.isEmpty(height)){
			reqEntity.addPart("height", new StringBody(height,Charset.forName( "UTF-8" )));
		}
		if(!TextUtils.isEmpty(goalWeight)){
			reqEntity.addPart("goalWeight", new StringBody(goalWeight,Charset.forName( "UTF-8" )));
		}
		return reqEntity;
	}
}

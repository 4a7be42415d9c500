/*
 * Edits pedometer settings for an id, sending optional step, targetStep and distance values as a
 * UTF-8 multipart form, and reports the JSON reply through a Handler. The constructor fills the
 * inherited request fields. parserResult later reads rawRes and posts what 1 for status 1, or what
 * 0 for every other outcome, including empty or unparseable replies.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改计步器设置接口
 *
 */

public class UpdatePedometerSetHttp extends InterfaceBase{

	public UpdatePedometerSetHttp(String id,String step,String distance,
			String targetStep,Handler notifyHandler){
		hostUrl = "http://api.hwatch-cloud.com:8080/comlentApi/functionSet/editPedometer.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			// The constructor takes distance before targetStep, while the helper takes targetStep
			// before distance; this call reorders the arguments so each value is sent under its
			// own part name.
			entity = makeAttachedEntity(id,step,targetStep,distance);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public Object parserResult() {
		if(rawRes != null && !rawRes.equals("")){
    		try {
    			JSONObject jRst = new JSONObject(rawRes);
    			if(jRst != null && jRst.has("status")){
    				int iStatus = jRst.getInt("status");
    				if(iStatus == 1){
    					notifyHandler.obtainMessage(1, null).sendToTarget();
    				}else if(jRst.has("errorCode")){
    					int iErrorCode = jRst.getInt("errorCode");
    					// The boxed errorCode becomes the message obj, for example Integer 2 for
    					// {"status":0,"errorCode":2}.
    					notifyHandler.obtainMessage(0, iErrorCode).sendToTarget();
    				}else{
    					notifyHandler.obtainMessage(0, null).sendToTarget();
    				}
    			}else{
    				notifyHandler.obtainMessage(0, null).sendToTarget();
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    			notifyHandler.obtainMessage(0, null).sendToTarget();
    		}
    	}else{
    		notifyHandler.obtainMessage(0, null).sendToTarget();
    	}
		return null;
	}
	private MultipartEntity makeAttachedEntity(String id,String step,String targetStep,
			String distance) 
			throws UnsupportedEncodingException{
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, 
				null, Charset.forName(HTTP.UTF_8));
		reqEntity.addPart("id", new StringBody(id,Charset.forName(HTTP.UTF_8)));
		// Blank values, either null or "", are omitted: step "800", targetStep "" and distance
		// null send only id and step.
		if(!TextUtils.isEmpty(step)){
			reqEntity.addPart("step", new StringBody(step,Charset.forName(HTTP.UTF_8)));
		}
		if(!TextUtils.isEmpty(targetStep)){
			reqEntity.addPart("targetStep", new StringBody(targetStep,Charset.forName(HTTP.UTF_8)));
		}
		if(!TextUtils.isEmpty(distance)){
			reqEntity.addPart("distance", new StringBody(distance,Charset.forName(HTTP.UTF_8)));
		}
		return reqEntity;
	}

}

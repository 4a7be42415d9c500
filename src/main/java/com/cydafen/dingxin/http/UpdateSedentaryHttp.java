/*
 * Edits a sedentary reminder by posting id, reminder, state, time, endTime and interval as a UTF-8
 * multipart form and reports the JSON outcome to a Handler. The constructor fills the inherited
 * request fields. parserResult maps the response in rawRes to what 1 for status 1 and to what 0
 * otherwise.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改久坐提醒设置接口
 *
 */

public class UpdateSedentaryHttp extends InterfaceBase{

	public UpdateSedentaryHttp(String id,String reminder,String state,String time,
			String endTime,String interval, Handler notifyHandler){
		hostUrl = "http://api.hwatch-cloud.com:8080/comlentApi/userFunction/editSedentary.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			// The arguments go to the helper in the constructor's order, which is also the order
			// in which the parts are added to the form.
			entity = makeAttachedEntity(id,reminder,state,time,endTime,interval);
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
    					// The errorCode is boxed into the message obj: {"status":0,"errorCode":7}
    					// posts what 0 with Integer 7.
    					int iErrorCode = jRst.getInt("errorCode");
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
    		// A null or empty rawRes is never parsed and yields what 0 with a null obj.
    		notifyHandler.obtainMessage(0, null).sendToTarget();
    	}
		return null;
	}
	private MultipartEntity makeAttachedEntity(String id,String reminder,
			String state,String time,String endTime,String interval) 
			throws UnsupportedEncodingException{
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, 
				null, Charset.forName(HTTP.UTF_8));
		// All six parts are added without null or empty checks; unlike the medicine request, this
		// form has no uId part.
		reqEntity.addPart("id", new StringBody(id,Charset.forName(HTTP.UTF_8)));
		reqEntity.addPart("reminder", new StringBody(reminder,Charset.forName(HTTP.UTF_8)));
		reqEntity.addPart("state", new StringBody(state,Charset.forName(HTTP.UTF_8)));
		reqEntity.addPart("time", new StringBody(time,Charset.forName(HTTP.UTF_8)));
		reqEntity.addPart("endTime", new StringBody(endTime,Charset.forName(HTTP.UTF_8)));
		reqEntity.addPart("interval", new StringBody(interval,Charset.forName(HTTP.UTF_8)));
		return reqEntity;
	}

}

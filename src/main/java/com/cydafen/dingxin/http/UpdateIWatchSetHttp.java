/*
 * Saves three device switch settings, sysPush, sosHelp and healthWar, for a given uId and id by
 * posting a UTF-8 multipart form, then reports the JSON reply to a Handler. The constructor fills
 * the inherited request fields. parserResult turns the response text in rawRes into a what 1
 * message for status 1, or a what 0 message otherwise, with the errorCode as obj when the reply
 * includes one.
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
 * 修改智能手环设置接口
 *
 */

public class UpdateIWatchSetHttp extends InterfaceBase{

	public UpdateIWatchSetHttp(String uId,String id,String sysPush,String sosHelp,
			String healthWar,Handler notifyHandler){
		hostUrl = "http://api.hwatch-cloud.com:8080/comlentApi/deviceSwitch/addOrEditdeviceSwitch.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			entity = makeAttachedEntity(uId,id,sysPush,sosHelp,healthWar);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public Object parserResult() {
		// A null or empty response skips parsing and posts what 0 with a null obj, which is the
		// same message that malformed JSON produces.
		if(rawRes != null && !rawRes.equals("")){
    		try {
    			JSONObject jRst = new JSONObject(rawRes);
    			if(jRst != null && jRst.has("status")){
    				int iStatus = jRst.getInt("status");
    				if(iStatus == 1){
    					notifyHandler.obtainMessage(1, null).sendToTarget();
    				}else if(jRst.has("errorCode")){
    					int iErrorCode = jRst.getInt("errorCode");
    					notifyHandler.obtainMessage(0, iErrorCode).sendToTarget();
    				}else{
    					notifyHandler.obtainMessage(0, null).sendToTarget();
    				}
    			}else{
    				notifyHandler.obtainMessage(0, null).sendToTarget();
    			}
    		} catch (JSONException e) {
    			// A JSONException covers unparseable text and a status or errorCode that cannot be
    			// read as an int; both cases end as what 0 with a null obj.
    			e.printStackTrace();
    			notifyHandler.obtainMessage(0, null).sendToTarget();
    		}
    	}else{
    		notifyHandler.obtainMessage(0, null).sendToTarget();
    	}
		return null;
	}
	private MultipartEntity makeAttachedEntity(String uId,String id,String sysPush,
			String sosHelp,String healthWar) 
			throws UnsupportedEncodingException{
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				null, Charset.forName(HTTP.UTF_8));
		reqEntity.addPart("uId", new StringBody(uId,Charset.forName(HTTP.UTF_8)));
		reqEntity.addPart("id", new StringBody(id,Charset.forName(HTTP.UTF_8)));
		// Each switch is optional and is skipped when null or "": sysPush "1", sosHelp null and
		// healthWar "" send only uId, id and sysPush.
		if(!TextUtils.isEmpty(sysPush)){
			reqEntity.addPart("sysPush", new StringBody(sysPush,Charset.forName(HTTP.UTF_8)));
		}
		if(!TextUtils.isEmpty(sosHelp)){
			reqEntity.addPart("sosHelp", new StringBody(sosHelp,Charset.forName(HTTP.UTF_8)));
		}
		if(!TextUtils.isEmpty(healthWar)){
			reqEntity.addPart("healthWar", new StringBody(healthWar,Charset.forName(HTTP.UTF_8)));
		}
		return reqEntity;
	}

}

/*
 * Sends a device imei together with a redCode value as a UTF-8 multipart form and reports the
 * server's answer through a Handler. The constructor stores the endpoint, HTTP_Method, handler and
 * form body in inherited fields. parserResult reads rawRes and posts what 1 only for status 1;
 * otherwise it posts what 0 with the errorCode or null as obj.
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

public class UpdateRedCodeHttp extends InterfaceBase{

	public UpdateRedCodeHttp(String imei,String redCode,Handler notifyHandler){
		hostUrl = "http://api.hwatch-cloud.com:8080/comlentApi/device/updateRedCode.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		// On an encoding failure the trace is printed, and this constructor assigns no entity.
		try {
			entity = makeAttachedEntity(imei,redCode);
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
    					notifyHandler.obtainMessage(0, iErrorCode).sendToTarget();
    				}else{
    					// This branch is reached when status is not 1 and the reply has no
    					// errorCode, for example {"status":0}.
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
	private MultipartEntity makeAttachedEntity(String imei,String redCode) 
			throws UnsupportedEncodingException{
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, 
				null, Charset.forName(HTTP.UTF_8));
		// Both parts are always added, with imei first.
		reqEntity.addPart("imei", new StringBody(imei,Charset.forName(HTTP.UTF_8)));
		reqEntity.addPart("redCode", new StringBody(redCode,Charset.forName(HTTP.UTF_8)));
		return reqEntity;
	}

}

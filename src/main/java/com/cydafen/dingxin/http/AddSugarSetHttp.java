/*
 * Saves a user's blood-sugar settings: the meal fields dinner, chineseFood and breakfast, plus
 * before-meal and after-meal maximum and minimum values. The constructor stores the URL, method
 * flag and handler in inherited fields and builds a UTF-8 multipart body that always has eight
 * parts. parserResult reads the inherited raw reply and posts one message to the handler: what 1
 * when status is 1. Otherwise it posts what 0, with an Integer error code if the reply includes an
 * integer errorCode.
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
 * 功能介绍:添加血糖设置
 */
public class AddSugarSetHttp extends InterfaceBase{
	public AddSugarSetHttp(String uId,String dinner,String chineseFood,String breakfast,
			String beforeMax,String beforeMin,String afterMax,String afterMin,Handler notifyHandler) {
		hostUrl = "http://api.service-host.example:8080/comlentApi/functionSet/addSugar.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			// The argument order here matches makeAttachedEntity's parameters exactly, so each
			// value lands in the part of the same name.
			entity = makeAttachedEntity(uId,dinner,chineseFood,breakfast,beforeMax,beforeMin,afterMax,afterMin);
		} catch (UnsupportedEncodingException e) {
			// The trace is printed and construction finishes; entity stays unassigned by this
			// constructor.
			e.printStackTrace();
		}		
	}

	@Override
	public Object parserResult() {
		// Empty or null reply text sends what 0 without a code.
		if(rawRes!=null&&!rawRes.equals("")){
			JSONObject json = null;
			int status = 0;
			try {
				json = new JSONObject(rawRes);
				if(json!=null){
					// A missing status key also counts as failure with no code attached.
					if(json.has("status")){
						status = json.getInt("status");
						if(status==1){
							notifyHandler.obtainMessage(1,null).sendToTarget();
						}else{
							if(json.has("errorCode")){
								// Example: {"status":0,"errorCode":12} posts what 0 with Integer
								// 12; a string errorCode that is not numeric goes to the catch and
								// posts null.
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
	

	
	private MultipartEntity makeAttachedEntity(String uId, String dinner,
			String chineseFood, String breakfast, String beforeMax ,String beforeMin,String afterMax ,String afterMin)
			throws UnsupportedEncodingException {
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"));
		// uId is written without an emptiness check, unlike the seven fields after it.
		reqEntity.addPart("uId", new StringBody(uId,Charset.forName( "UTF-8" )));
		// Each optional field follows the same pattern: null or "" becomes an empty part instead
		// of being dropped, so the server always receives all eight names. Example: beforeMax
		// "7.0" and beforeMin null give beforeMax "7.0" and beforeMin "".
		if(!TextUtils.isEmpty(dinner)){
			reqEntity.addPart("dinner", new StringBody(dinner,Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("dinner", new StringBody("",Charset.forName( "UTF-8" )));
		}
		if(!TextUtils.isEmpty(chineseFood)){
			reqEntity.addPart("chineseFood", new StringBody(chineseFood,Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("chineseFood", new StringBody("",Charset.forName( "UTF-8" )));
		}
		
		if(!TextUtils.isEmpty(breakfast)){
			reqEntity.addPart("breakfast", new StringBody(breakfast,Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("breakfast", new StringBody("",Charset.forName( "UTF-8" )));
		}
		if(!TextUtils.isEmpty(beforeMax)){
			reqEntity.addPart("beforeMax", new StringBody(beforeMax,Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("beforeMax", new StringBody("",Charset.forName( "UTF-8" )));
		}
		if(!TextUtils.isEmpty(beforeMin)){
			reqEntity.addPart("beforeMin", new StringBody(beforeMin,Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("beforeMin", new StringBody("",Charset.forName( "UTF-8" )));
		}
		if(!TextUtils.isEmpty(afterMax)){
			reqEntity.addPart("afterMax", new StringBody(afterMax,Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("afterMax", new StringBody("",Charset.forName( "UTF-8" )));
		}
		// afterMin is the last part, so the parts appear in the order uId, dinner, chineseFood,
		// breakfast, beforeMax, beforeMin, afterMax, afterMin.
		if(!TextUtils.isEmpty(afterMin)){
			reqEntity.addPart("afterMin", new StringBody(afterMin,Charset.forName( "UTF-8" )));
		}else{
			reqEntity.addPart("afterMin", new StringBody("",Charset.forName( "UTF-8" )));
		}
		return reqEntity;
	}
}

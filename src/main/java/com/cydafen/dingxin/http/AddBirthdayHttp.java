/*
 * Sends a birthday reminder setting as a UTF-8 multipart form and reports the server's verdict to
 * a Handler. The constructor stores the target URL, method code and handler in inherited fields
 * and builds the request body. parserResult reads the reply text from the inherited rawRes field
 * afterwards. Status 1 sends what=1 with no object, and any other outcome sends what=0, with the
 * integer errorCode as obj when the reply carries one. parserResult returns null on every path, so
 * results reach callers only through the Handler.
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
 * @desc 功能设置----设置生日提醒
 */
public class AddBirthdayHttp extends InterfaceBase
{

	public AddBirthdayHttp(String uId, String month, String attrId, String reminder, String time, String state, Handler notificHandler)
	{
		hostUrl = "http://api.device-portal.example:8080/comlentApi/userFunction/addBirthday.do";
		HTTP_Method = 1;
		this.notifyHandler = notificHandler;
		try
		{
			entity = makeAttachedEntity(uId, month, attrId, reminder, time, state);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult()
	{
		if (rawRes == null || rawRes.equals(""))
		{
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		try
		{
			JSONObject jsRes = new JSONObject(rawRes);
			if (jsRes == null || !jsRes.has("status"))
			{
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
			// getInt throws JSONException when status is not numeric, which lands in the catch
			// below. For example, {"status":0,"errorCode":5} sends what=0 with Integer 5, while
			// {"status":0} falls through to what=0 with null.
			int status = jsRes.getInt("status");
			if (status == 1)
			{
				notifyHandler.obtainMessage(1, null).sendToTarget();
				return null;
			}
			else if (jsRes.has("errorCode"))
			{
				int errorCode = jsRes.getInt("errorCode");
				notifyHandler.obtainMessage(0, errorCode).sendToTarget();
				return null;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	/**
	 * 构建请求的报文体实例
	 * 
	 * @param uId
	 * @param month
	 * @param attrId
	 * @param reminder
	 * @param time
	 * @param state
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private MultipartEntity makeAttachedEntity(String uId, String month,
			String attrId, String reminder, String time, String state)
			throws UnsupportedEncodingException
	{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entity.addPart("uId", new StringBody(uId, Charset.forName("UTF-8")));
		entity.addPart("attrId", new StringBody(attrId, Charset.forName("UTF-8")));
		// reminder is the only argument with a null fallback: null becomes an empty string, so the
		// reminder part is always sent. The other five values go in unchanged.
		if (reminder != null)
		{
			entity.addPart("reminder", new StringBody(reminder, Charset.forName("UTF-8")));
		} else
		{
			entity.addPart("reminder", new StringBody("", Charset.forName("UTF-8")));
		}
		entity.addPart("month", new StringBody(month, Charset.forName("UTF-8")));
		entity.addPart("time", new StringBody(time, Charset.forName("UTF-8")));
		entity.addPart("state", new StringBody(state, Charset.forName("UTF-8"))); 
		return entity;
	}
}

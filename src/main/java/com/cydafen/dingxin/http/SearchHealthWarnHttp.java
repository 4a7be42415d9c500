/*
 * Requests one page of health warnings for a user and hands the parsed list to a Handler. The
 * constructor sets the inherited URL, method code and handler, plus a multipart body holding
 * userId, pageSize and currentPage. parserResult then reads the reply text in rawRes. Every path
 * returns null. Success sends what 1 with a List of HealthWarnEntity, and failure sends what 0
 * with the server's Integer errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.HealthWarnEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHealthWarnHttp extends InterfaceBase
{
	
	public SearchHealthWarnHttp(String userId,String currentPage,String pageSize, Handler handler)
	{
		hostUrl="http://api.device-host.example:8080/comlentApi/healthyWarn/queryPageHealthyWarn.do";
		HTTP_Method = 1;
		notifyHandler = handler;
		
		try
		{
			// On an encoding failure the exception is only printed, and entity is not assigned
			// here.
			entity = makeAttachedEntity( userId, currentPage, pageSize);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public Object parserResult()
	{
		if (rawRes == null || rawRes.equals(""))
		{
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}

		try
		{
			JSONObject json = new JSONObject(rawRes);

			// errorCode is checked only when status is present and is not 1. A missing status goes
			// straight to the generic failure.
			if (json != null && json.has("status"))
			{
				int status = json.getInt("status");
				if (status == 1)
				{
					if (json.has("bodys"))
					{
						JSONObject js = json.getJSONObject("bodys");
						
						// A status of 1 without bodys or without healthyList reaches the generic
						// failure at the end rather than producing an empty list. An empty
						// healthyList array does produce an empty list with what 1.
						if(js.has("healthyList"))
						{
							JSONArray jr = js.getJSONArray("healthyList");
							List<HealthWarnEntity> list = new ArrayList<HealthWarnEntity>();
							for (int i = 0; i < jr.length(); i++)
							{
								HealthWarnEntity hw = new HealthWarnEntity();
								JSONObject j = jr.getJSONObject(i);
								if(j.has("id")){
									hw.setId(j.getInt("id"));
								}
								if(j.has("uId"))
								{
									hw.setuId(j.getInt("uId"));
								}
								
								if(j.has("url")){
									hw.setUrl(j.getString("url"));
								}
								
								if(j.has("type")){
									hw.setType(j.getInt("type"));
								}
								
								if(j.has("message")){
									hw.setMessage(j.getString("message"));
								}
								
								// The reply key is spelled relationshio and is stored through
								// setRelationship. Any optional key missing from an item is simply
								// not set on its entity.
								if(j.has("relationshio")){
									hw.setRelationship(j.getString("relationshio"));
								}
								if(j.has("createTime")){
									hw.setCreateTime(j.getString("createTime"));
								}
								list.add(hw);
								
							}
							notifyHandler.obtainMessage(1, list).sendToTarget();
							return null;
						}
					}
				}
				else if (json.has("errorCode"))
				{
					int code = json.getInt("errorCode");
					notifyHandler.obtainMessage(0, code).sendToTarget();
					return null;
				}
			}

		}
		catch (JSONException e)
		{
			// Malformed JSON or a wrongly typed value, such as a non-numeric id, ends here and is
			// reported as a failure with no code.
			e.printStackTrace();
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	/**
	 * Parts are added in the order userId, pageSize, currentPage. The page strings are sent
	 * exactly as given, with no range check.
	 */
	private MultipartEntity makeAttachedEntity(String userId, String currentPage, String pageSize) throws UnsupportedEncodingException
	{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		
		entity.addPart("userId", new StringBody(userId, Charset.forName("UTF-8")));
		entity.addPart("pageSize", new StringBody(pageSize, Charset.forName("UTF-8")));
		entity.addPart("currentPage", new StringBody(currentPage, Charset.forName("UTF-8")));

		return entity;
	}

}

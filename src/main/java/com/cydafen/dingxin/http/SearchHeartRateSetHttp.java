/*
 * Fetches a user's heart-rate settings and parses them into one HeartRateEntity. It caches the raw
 * settings and also reports them to a Handler. The constructor prepares the inherited request
 * fields with a single uId form part. parserResult works from the reply text in rawRes and returns
 * null on every path. It signals results as what 1 with the entity, or what 0 with an Integer
 * errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.HeartRateEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHeartRateSetHttp extends InterfaceBase
{
	public SearchHeartRateSetHttp(String uId, Handler handler)
	{
		hostUrl = "http://api.device-host.example:8080/comlentApi/functionSet/queryHrSet.do";
		HTTP_Method = 1;
		notifyHandler = handler;

		try
		{
			// An encoding failure is only printed, and entity is then not set by this constructor.
			entity = makeAttachedEntity(uId);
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

			if (json != null && json.has("status"))
			{
				int status = json.getInt("status");
				if (status == 1)
				{
					if (json.has("bodys"))
					{
						JSONObject js = json.getJSONObject("bodys");
						// The settings sit directly in bodys rather than in a list, and maxValue
						// and minValue are kept as strings.
						HeartRateEntity se = new HeartRateEntity();

						if (js.has("id"))
						{
							se.setId(js.getInt("id"));
						}
						if (js.has("uId"))
						{
							se.setuId(js.getInt("uId"));
						}
						if (js.has("maxValue"))
						{
							se.setMaxValue(js.getString("maxValue"));
						}
						if (js.has("minValue"))
						{
							se.setMinValue(js.getString("minValue"));
						}
						if (js.has("updateTime"))
						{
							se.setUpdateTime(js.getString("updateTime"));
						}
						
						// The whole bodys object, including keys not parsed above, is saved as
						// text under heart. It is committed before the message is sent, so a
						// handler reading that key sees the new value.
						DingXinApplication.sp.edit().putString("heart", js.toString()).commit();
						notifyHandler.obtainMessage(1, se).sendToTarget();
						return null;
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
			e.printStackTrace();
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		// Reached when status is missing, or when status is 1 but bodys is absent.
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity(String uId) throws UnsupportedEncodingException
	{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entity.addPart("uId", new StringBody(uId, Charset.forName("UTF-8")));
		return entity;
	}

}

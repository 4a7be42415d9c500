/*
 * Retrieves a user's pedometer settings and turns them into a PedometerEntity. It stores the raw
 * settings and also reports them to a Handler. The constructor prepares the inherited URL, method
 * code and handler, plus a uId multipart part. parserResult reads the reply text in rawRes and
 * returns null on every path. It sends what 1 with the entity, or what 0 with an Integer errorCode
 * or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.PedometerEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPedometerSetHttp extends InterfaceBase
{
	public SearchPedometerSetHttp( String uId, Handler handler)
	{
		hostUrl = "http://api.device-host.example:8080/comlentApi/functionSet/queryPedometer.do";
		HTTP_Method = 1;
		notifyHandler = handler;

		try
		{
			// An encoding failure is only printed, leaving entity unassigned by this constructor.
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
						// step, targetStep and distance are kept as strings exactly as sent, and
						// missing keys are simply not set.
						PedometerEntity pe = new PedometerEntity();

						if (js.has("id"))
						{
							pe.setId(js.getInt("id"));
						}
						if (js.has("uId"))
						{
							pe.setuId(js.getInt("uId"));
						}
						if (js.has("step"))
						{
							pe.setStep(js.getString("step"));
						}
						if (js.has("targetStep"))
						{
							pe.setTargetStep(js.getString("targetStep"));
						}
						if (js.has("distance"))
						{
							pe.setDistance(js.getString("distance"));
						}
						if (js.has("updateTime"))
						{
							pe.setUpdateTime(js.getString("updateTime"));
						}
						// The full bodys text is saved under pedometer and committed before the
						// handler is told, so the stored copy and the message agree.
						DingXinApplication.sp.edit().putString("pedometer", js.toString()).commit();
						notifyHandler.obtainMessage(1, pe).sendToTarget();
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
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity( String uId) throws UnsupportedEncodingException
	{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entity.addPart("uId", new StringBody(uId, Charset.forName("UTF-8")));
		return entity;
	}

}

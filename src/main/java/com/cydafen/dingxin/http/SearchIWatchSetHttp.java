/*
 * Reads the watch's switch settings for a user and passes them to a Handler as one
 * IWatchSetEntity. The constructor fills the inherited URL, method code and handler, plus a
 * multipart body holding uId. parserResult parses the reply text in rawRes. Nothing is cached here
 * and every path returns null. what 1 carries the entity, and what 0 carries an Integer errorCode
 * or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.IWatchSetEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchIWatchSetHttp extends InterfaceBase
{
	public SearchIWatchSetHttp(String uId, Handler handler)
	{
		hostUrl = "http://api.device-host.example:8080/comlentApi/deviceSwitch/querySwitch.do";
		HTTP_Method = 1;
		notifyHandler = handler;

		try
		{
			// If UTF-8 encoding fails, the trace is printed and this constructor leaves entity
			// unassigned.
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
						// sysPush, sosHelp and healthWar are read as ints. A key missing from
						// bodys leaves that field unset, so a partial reply still counts as a
						// success.
						IWatchSetEntity ws = new IWatchSetEntity();

						if (js.has("id"))
						{
							ws.setId(js.getInt("id"));
						}
						if (js.has("sysPush"))
						{
							ws.setSysPush(js.getInt("sysPush"));
						}
						if (js.has("sosHelp"))
						{
							ws.setSosHelp(js.getInt("sosHelp"));
						}
						if (js.has("healthWar"))
						{
							ws.setHealthWar(js.getInt("healthWar"));
						}
						if (js.has("createTime"))
						{
							ws.setCreateTime(js.getString("createTime"));
						}
						if (js.has("updateTime"))
						{
							ws.setUpdateTime(js.getString("updateTime"));
						}
						notifyHandler.obtainMessage(1, ws).sendToTarget();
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
			// Bad JSON or a non-numeric switch value lands here and is reported without a code.
			e.printStackTrace();
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity(String uid) throws UnsupportedEncodingException
	{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entity.addPart("uId", new StringBody(uid, Charset.forName("UTF-8")));
		return entity;
	}

}

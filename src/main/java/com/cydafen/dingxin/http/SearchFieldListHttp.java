/*
 * Posts a user id as a multipart form and turns the JSON reply into two lists of CareField
 * records, which it delivers through the Handler it was given. The constructor fills the fields
 * inherited from InterfaceBase: target URL, method code, handler and request entity. parserResult
 * then reads the reply text from the inherited rawRes field. No result comes back as a return
 * value, because every path returns null. Instead it sends a message whose what is 1 with a map on
 * success, or 0 with an Integer error code or null on failure.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.CareField;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFieldListHttp extends InterfaceBase
{
	public SearchFieldListHttp(Handler handler, String uid)
	{
		hostUrl = "http://api.device-host.example:8080/comlentApi/users/userFunction.do";
		HTTP_Method = 1;
		notifyHandler = handler;
		
		try
		{
			// If UTF-8 encoding fails, the exception is only printed and this constructor leaves
			// entity unassigned.
			entity = makeAttachedEntity(uid);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public Object parserResult()
	{
		// A missing or empty reply is reported as a failure with no payload, before any parsing is
		// tried.
		if (rawRes == null || rawRes.equals(""))
		{
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}

		try
		{
			JSONObject json = new JSONObject(rawRes);

			if (json != null)
			{
				// errorCode is read only when status is missing. A status other than 1, or a
				// status of 1 without bodys, falls through to the generic failure at the end.
				if (json.has("status"))
				{
					int status = json.getInt("status");
					if (status == 1)
					{
						if (json.has("bodys"))
						{
							JSONObject js = json.getJSONObject("bodys");
							// The keys are yes and no, and a key is absent when its array is
							// absent. If both arrays are missing, an empty map is still sent with
							// what 1.
							Map<String, List> map = new HashMap<String, List>();
							if(js.has("listYes")){
								JSONArray jr = js.getJSONArray("listYes");
								List<CareField> list = new ArrayList<CareField>();
								for (int i = 0; i < jr.length(); i++)
								{
									CareField f = new CareField();
									JSONObject j = jr.getJSONObject(i);
									
									if (j.has("sort"))
									{
										f.setSort(j.getInt("sort"));
									}
									if (j.has("ufId"))
									{
										 f.setUfId(j.getInt("ufId"));
									}
									if (j.has("name"))
									{
										f.setName(j.getString("name"));
									}
									if (j.has("state"))
									{
										f.setState(j.getInt("state"));
									}
									if (j.has("fId"))
									{
										 f.setfId(j.getInt("fId"));
									}
									if (j.has("uId"))
									{
										f.setuId(j.getInt("uId"));
									}
									// users is read from bodys, not from the list item, so every
									// listYes entry gets the same imei.
									if (js.has("users"))
									{
										JSONObject jss = js.getJSONObject("users");
										if (jss.has("imei"))
										{
											f.setImei(jss.getString("imei"));
										}
									}
									
									f.setType("yes");
									list.add(f);
								}
								map.put("yes", list);
							}
							if(js.has("listNo")){
								JSONArray jr2 = js.getJSONArray("listNo");
								List<CareField> list2 = new ArrayList<CareField>();
								for (int i = 0; i < jr2.length(); i++)
								{
									CareField f = new CareField();
									JSONObject j = jr2.getJSONObject(i);
									
									// listNo entries carry only name, state and fId, and their
									// other CareField values are not set here.
									if (j.has("name"))
									{
										f.setName(j.getString("name"));
									}
									if (j.has("state"))
									{
										f.setState(j.getInt("state"));
									}
									if (j.has("fId"))
									{
										 f.setfId(j.getInt("fId"));
									}
							
									f.setType("no");
									list2.add(f);
								}
								map.put("no", list2);
							}
							notifyHandler.obtainMessage(1, map).sendToTarget();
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
			// A malformed reply or a wrongly typed value, such as a non-numeric sort, raises
			// JSONException and is reported like an empty reply.
			e.printStackTrace();
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	/**
	 * Builds a browser-compatible UTF-8 multipart body with a single text part named userId.
	 */
	private MultipartEntity makeAttachedEntity(String userId) throws UnsupportedEncodingException
	{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entity.addPart("userId", new StringBody(userId, Charset.forName("UTF-8")));
		return entity;
	}

}

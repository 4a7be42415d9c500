/*
 * Loads the knowledge-base entries for the current user and delivers them to a Handler as a list
 * of KnowledgeBaseEntity. This constructor takes no id and reads DingXinApplication.userId when
 * the object is built. A later change to that value therefore does not affect this request.
 * parserResult parses the reply in rawRes and returns null on every path. It sends what 1 with the
 * list, or what 0 with an Integer errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.KnowledgeBaseEntity;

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

public class SearchKnowledgeBaseHttp extends InterfaceBase
{
	
	public SearchKnowledgeBaseHttp(Handler handler)
	{
		hostUrl="http://api.device-host.example:8080/comlentApi/collect/queryRepository.do";
		HTTP_Method = 1;
		notifyHandler = handler;
		
		try
		{
			// Concatenating with an empty string turns the id into text for the form part,
			// whatever its type. If encoding fails, the exception is printed and entity stays
			// unset here.
			entity = makeAttachedEntity(DingXinApplication.userId+"");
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

			// errorCode is checked only when status is present and differs from 1.
			if (json != null && json.has("status"))
			{
				int status = json.getInt("status");
				if (status == 1)
				{
					if (json.has("bodys"))
					{
						JSONObject js = json.getJSONObject("bodys");
						
						// Without repositoryLists the method falls to the generic failure. An
						// empty array still yields an empty list and what 1.
						if(js.has("repositoryLists"))
						{
							JSONArray jr = js.getJSONArray("repositoryLists");
							List<KnowledgeBaseEntity> list = new ArrayList<KnowledgeBaseEntity>();
							for (int i = 0; i < jr.length(); i++)
							{
								KnowledgeBaseEntity ce = new KnowledgeBaseEntity();
								JSONObject j = jr.getJSONObject(i);
								if (j.has("id"))
								{
									ce.setId(j.getInt("id"));
								}
								if (j.has("uId"))
								{
									ce.setuId(j.getInt("uId"));
								}
								
								// rId is read as a string, while id and uId are read as ints. Keys
								// missing from an item are not set on it.
								if (j.has("rId"))
								{
									ce.setrId(j.getString("rId"));
								}
								
								if (j.has("url"))
								{
									ce.setUrl(j.getString("url"));
								}
								if (j.has("title"))
								{
									ce.setTitle(j.getString("title"));
								}
								if (j.has("createTime"))
								{
									ce.setCreateTime(j.getString("createTime"));
								}
								if (j.has("updateTime"))
								{
									ce.setUpdateTime(j.getString("updateTime"));
								}
								
								list.add(ce);	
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
			// A malformed reply or a wrongly typed value is reported as a failure with a null
			// payload.
			e.printStackTrace();
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	/**
	 * Builds one UTF-8 text part named uId in a browser-compatible multipart body.
	 */
	private MultipartEntity makeAttachedEntity(String uid) throws UnsupportedEncodingException
	{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		
		entity.addPart("uId", new StringBody(uid, Charset.forName("UTF-8")));

		return entity;
	}

}

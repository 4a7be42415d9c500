/*
 * Requests a relationship list and converts the reply's relationshipArray into UserInfo objects
 * for the caller's Handler. The constructor sets the inherited request fields and a one-part
 * multipart body. parserResult reads the inherited rawRes and posts what=1 with a List<UserInfo>
 * on success, or what=0 with the server's Integer errorCode or null on failure. It always returns
 * null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.UserInfo;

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

public class SearchCareListHttp extends InterfaceBase {
	public SearchCareListHttp(String userId,Handler handler) {
		
		hostUrl = "http://service.example:8080/comlentApi/relationship/relationshipList.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			// The body's userId comes from DingXinApplication.userId, turned into a string by
			// concatenating it with an empty string, not from the userId parameter.
			entity = makeAttachedEntity(DingXinApplication.userId+"");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		if(rawRes!=null&&!rawRes.equals("")){
			try {
				JSONObject jo = new JSONObject(rawRes);
				if(jo!=null&&jo.has("status")){
					int status = jo.getInt("status");
					if(status==1){
						if(jo.has("bodys")){
							JSONObject bodys = jo.getJSONObject("bodys");
							// A successful reply that lacks relationshipArray or bodys is not
							// treated as an empty list. Control falls out to the generic
							// what=0/null message instead.
							if(bodys.has("relationshipArray")){
								JSONArray array = bodys.getJSONArray("relationshipArray");
								List<UserInfo> list = new ArrayList<UserInfo>();
				
								for (int i = 0; i < array.length(); i++) {
									UserInfo user = new UserInfo();
									JSONObject jsonObject = array.getJSONObject(i);
									if(jsonObject.has("id")){
										user.setId(jsonObject.getInt("id"));
									}
									if(jsonObject.has("userId")){
										user.setUserId(jsonObject.getInt("userId"));
									}
									if(jsonObject.has("headerUrl")){
										user.setHeaderUrl(jsonObject.getString("headerUrl"));
									}
									if(jsonObject.has("phone")){
										user.setPhone(jsonObject.getString("phone"));
									}
									if(jsonObject.has("nickName")){
										user.setNickname(jsonObject.getString("nickName"));
									}
									if(jsonObject.has("userName")){
										user.setUserName(jsonObject.getString("userName"));
									}
									if(jsonObject.has("relationship")){
										user.setRelationship(jsonObject.getString("relationship"));
									}
									if(jsonObject.has("sex")){
										user.setSex(jsonObject.getInt("sex"));
									}
									// The display name prefers the relationship label when it has
									// non-whitespace text, and otherwise uses the nickname. For
									// example, relationship "  " with nickName "nick1" gives
									// showName "nick1".
									if(!user.getRelationship().trim().isEmpty())
										user.setShowName(user.getRelationship());
									else
										user.setShowName(user.getNickname());
									list.add(user);
								}
				
								notifyHandler.obtainMessage(1, list).sendToTarget();
								return null;
							}
						}
					}else if(jo.has("errorCode")){
						int errorCode = jo.getInt("errorCode");
						notifyHandler.obtainMessage(0, errorCode).sendToTarget();
						return null;
					}
				}
			} catch (JSONException e) {
				// A JSON error, such as a non-numeric id, userId or sex, drops the partly built
				// list and reports what=0 with null.
				e.printStackTrace();
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}else{
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}
		return null;
	}

	private MultipartEntity makeAttachedEntity(String userId) throws UnsupportedEncodingException {
		MultipartEntity entityResult = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entityResult.addPart("userId", new StringBody(userId, Charset.forName("UTF-8")));
		return entityResult;
	}

}

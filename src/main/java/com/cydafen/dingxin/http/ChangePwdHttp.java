package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdHttp extends InterfaceBase {

	public ChangePwdHttp(String originalPwd, String newPwd,
			Handler handler) {
		hostUrl = "http://api.vendor.example:8080/comlentApi/users/updatePassword.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		originalPwd = MD5Util.getMD5String(originalPwd);
		// Lowercasing means the sent text has no uppercase letters, whatever case MD5Util returns.
		originalPwd = originalPwd.toLowerCase();
		newPwd = MD5Util.getMD5String(newPwd);
		newPwd = newPwd.toLowerCase();
		try {
			// Appending "" converts the current user id to text now, so a later change to
			// DingXinApplication.userId does not alter this request's body.
			entity = makeAttachedEntity(originalPwd, newPwd,DingXinApplication.userId+"");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		if (rawRes != null && !rawRes.equals("")) {
			try {
				JSONObject json = new JSONObject(rawRes);
				if (json != null && json.has("status")) {
					int status = json.getInt("status");
					// A status other than 1 is reported as failure, carrying errorCode when the
					// reply has one.
					if (status == 1) {
						notifyHandler.obtainMessage(1,null).sendToTarget();
						return null;
					} else {
						if (json.has("errorCode")) {
							int code = json.getInt("errorCode");
							notifyHandler.obtainMessage(0, code).sendToTarget();
							return null;
						}
					}
				}
			} catch (JSONException e) {
				// Invalid JSON, or a status or errorCode that getInt cannot convert, is reported
				// as what 0 with null.
				e.printStackTrace();
				notifyHandler.obtainMessage(0,null).sendToTarget();
				return null;
			}
			// Reached when status is missing, or when it is not 1 and no errorCode is given.
			notifyHandler.obtainMessage(0,null).sendToTarget();
		} else {
			notifyHandler.obtainMessage(0,null).sendToTarget();
		}
		return null;
	}

	private MultipartEntity makeAttachedEntity(String originalPwd,
			String newPwd, String userId) throws UnsupportedEncodingException {
		// Parts go in the order originalPwd, newPwd, userId, each as UTF-8 text with a
		// library-generated boundary.
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));

		entity.addPart("originalPwd", new StringBody(originalPwd,
				Charset.forName("UTF-8")));

		entity.addPart("newPwd", new StringBody(newPwd,
				Charset.forName("UTF-8")));

		entity.addPart("userId", new StringBody(userId,
				Charset.forName("UTF-8")));
		return entity;
	}

}

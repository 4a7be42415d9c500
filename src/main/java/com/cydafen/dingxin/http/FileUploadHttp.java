/*
 * Uploads a file for a user and reports the file id the server returns back through the caller's
 * Handler. The constructor stores the URL, method code and handler and builds a multipart body
 * holding the file and user ids. parserResult reads rawRes and posts what 1 with the fileId string
 * as obj, or what 0 with the errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadHttp extends InterfaceBase {
	public FileUploadHttp(File file, String userId, Handler handler) {
		this.hostUrl = "http://api.cloud-service.example:8080/comlentApi/upload/fileUpload.do";
		this.HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			this.entity = makeAttachedEntity(file, userId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		int status = 0;
		if (this.rawRes == null || this.rawRes.equals("")) {
			this.notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		try {
			JSONObject obj = null;
			obj = new JSONObject(this.rawRes);
			if (obj != null && obj.has("status")) {
				status = obj.getInt("status");
				if (status == 1) {
					// fileId stays null when status is 1 but the reply has no fileId, so a success
					// message can carry a null obj.
					String fileId = null;
					if(obj.has("fileId"))
						fileId=obj.getString("fileId");
					this.notifyHandler.obtainMessage(1, fileId).sendToTarget();
					return null;
				} else {
					if (obj.has("errorCode")) {
						int errcode = obj.getInt("errorCode");
						this.notifyHandler.obtainMessage(0, errcode).sendToTarget();
						return null;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		this.notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity(File file, String userId)
			throws UnsupportedEncodingException {
		MultipartEntity mEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		mEntity.addPart("file", new FileBody(file));
		mEntity.addPart("userId", new StringBody(userId));
		// Two user ids are sent: userId from the constructor argument, and uId from the static
		// DingXinApplication.userId, turned into a string by concatenation.
		mEntity.addPart("uId", new StringBody(DingXinApplication.userId + "", Charset.forName("UTF-8")));
		return mEntity;
	}

}

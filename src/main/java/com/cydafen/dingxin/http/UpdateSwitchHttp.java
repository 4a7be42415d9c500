/*
 * Sends uId, id, type and state to the addOrEditFunctionSwitch.do endpoint as a UTF-8 multipart
 * body. It reports the result through the supplied Handler: what=1 on status 1, otherwise what=0
 * with a boxed errorCode when one is present, or with null.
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

public class UpdateSwitchHttp extends InterfaceBase {

    public UpdateSwitchHttp(String uId, String id, String type, String state, Handler handler) {

        hostUrl = "http://api.service.example:8080/serviceApi/functionSwitch/addOrEditFunctionSwitch.do";
        HTTP_Method = 1;
        notifyHandler = handler;

        try {
            entity = makeAttachedEntity(uId, id, type, state);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        // An empty or null response gives what=0 with a null obj, so receivers cannot tell it
        // apart from malformed JSON.
        if (rawRes == null || rawRes.equals("")) {
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawRes);
            if (jsonObject != null) {
                if (jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    // For example, {"status":2,"errorCode":3} posts what=0 with obj 3, but
                    // {"status":2} falls through to the final what=0 with null.
                    if (status != 1) {// 失败
                        if (jsonObject.has("errorCode")) {
                            int errorCode = jsonObject.getInt("errorCode");
                            notifyHandler.obtainMessage(0, errorCode).sendToTarget();
                            return null;
                        }
                    } else {
                        // Success carries no payload; receivers only check what=1.
                        notifyHandler.obtainMessage(1, null).sendToTarget();
                        return null;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        // Covers a missing status key, and a failure that has no errorCode.
        notifyHandler.obtainMessage(0, null).sendToTarget();
        return null;
    }

    private MultipartEntity makeAttachedEntity(String uId, String id, String type, String state) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        // All four parts are added unconditionally with no empty-string substitution, in the order
        // uId, state, id, type.
        entity.addPart("uId", new StringBody(uId, Charset.forName("UTF-8")));
        entity.addPart("state", new StringBody(state, Charset.forName("UTF-8")));
        entity.addPart("id", new StringBody(id, Charset.forName("UTF-8")));
        entity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));
        return entity;
    }
}

/*
 * Requests version information for a given apkType from the version.do endpoint and parses the
 * reply into an AboutApp object. The constructor sends apkType as the only UTF-8 multipart part.
 * parserResult posts what=1 with the populated AboutApp only when status is 1 and a "bodys" object
 * is present. Every other outcome posts what=0, with a boxed errorCode or null, and the method
 * always returns null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.AboutApp;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoHttp extends InterfaceBase {

    public VersionInfoHttp(String apkType, Handler handler) {

        hostUrl = "http://api.service.example:8080/serviceApi/version/version.do";
        HTTP_Method = 1;
        notifyHandler = handler;

        try {
            entity = makeAttachedEntity(apkType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        // An empty or null response is reported as what=0 with a null obj, before any parsing.
        if (rawRes == null || rawRes.equals("")) {
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawRes);
            if (jsonObject != null) {
                if (jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    // For example, {"status":0,"errorCode":4} posts what=0 with obj 4.
                    if (status != 1) {// 失败
                        if (jsonObject.has("errorCode")) {
                            int errorCode = jsonObject.getInt("errorCode");
                            notifyHandler.obtainMessage(0, errorCode).sendToTarget();
                            return null;
                        }
                    } else {
                        // A successful status without a "bodys" object is not treated as success;
                        // it falls through to the final what=0 message.
                        if (jsonObject.has("bodys")) {
                            JSONObject json=jsonObject.getJSONObject("bodys");
                            // Each key is optional, so any absent key leaves the matching AboutApp
                            // field at its default.
                            AboutApp aa=new AboutApp();
                            if(json.has("id")){
                                // The reply's "id" goes to setvId, while the reply's "vId" goes to
                                // setVersionNumber below; the names cross over.
                                aa.setvId(json.getInt("id"));
                            }
                            if(json.has("apkType")){
                                aa.setApkType(json.getInt("apkType"));
                            }
                            if(json.has("apkName")){
                                aa.setApkName(json.getString("apkName"));
                            }
                            if(json.has("vId")){
                                aa.setVersionNumber(json.getString("vId"));
                            }
                            if(json.has("downUrn")){
                                aa.setDownUrn(json.getString("downUrn"));
                            }
                            // Receivers of what=1 get the AboutApp instance as obj and must cast
                            // it.
                            notifyHandler.obtainMessage(1, aa).sendToTarget();
                            return null;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Also catches a "bodys" value that is not an object, and non-numeric id, apkType or
            // status values.
            e.printStackTrace();
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        // Reached when status is missing, when a failure has no errorCode, or when a success lacks
        // "bodys".
        notifyHandler.obtainMessage(0, null).sendToTarget();
        return null;
    }

    private MultipartEntity makeAttachedEntity(String apkType) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"));
        // apkType is passed to StringBody without an emptiness check.
        entity.addPart("apkType", new StringBody(apkType, Charset.forName("UTF-8")));
        return entity;
    }
}

/*
 * Sends one request built from an id plus seven optional values to the editSugar.do endpoint and
 * reports the outcome through an Android Handler. The constructor fills the inherited hostUrl,
 * HTTP_Method, notifyHandler and entity fields, with the UTF-8 multipart body built by
 * makeAttachedEntity. parserResult later reads the inherited rawRes string and posts one message
 * on each path: what=1 on success, or what=0 with an optional Integer error code. It always
 * returns null, so results reach callers only through the handler.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSugarSetHttp extends InterfaceBase {

    public UpdateSugarSetHttp(String id, String dinner, String chineseFood,
                               String breakfast, String beforeMax, String beforeMin,
                               String afterMax, String afterMin, Handler handler) {

        hostUrl = "http://api.service.example:8080/serviceApi/functionSet/editSugar.do";
        HTTP_Method = 1;
        notifyHandler = handler;
        try {
            // StringBody is the only source of UnsupportedEncodingException here; it is printed
            // and the constructor still returns normally.
            entity = makeAttachedEntity(id, dinner, chineseFood, breakfast, beforeMax, beforeMin, afterMax, afterMin);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        // A null or empty response is reported like any other failure, as what=0 with a null obj.
        if (rawRes == null || rawRes.equals("")) {
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawRes);
            if (jsonObject != null) {
                if (jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    // Any status other than 1 is a failure; for example {"status":0,"errorCode":7}
                    // posts what=0 with the boxed Integer 7 as obj, while a failure with no
                    // errorCode falls through to the generic failure message below.
                    if (status != 1) {// 失败
                        if (jsonObject.has("errorCode")) {
                            int errorCode = jsonObject.getInt("errorCode");
                            notifyHandler.obtainMessage(0, errorCode).sendToTarget();
                            return null;
                        }
                    } else {
                        // Only status exactly 1 counts as success, and the success message carries
                        // no payload.
                        notifyHandler.obtainMessage(1, null).sendToTarget();
                        return null;
                    }
                }
            }
        } catch (JSONException e) {
            // Also reached when status or errorCode holds a value that getInt cannot convert.
            e.printStackTrace();
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        // Reached when the JSON has no status key, or when it reports failure without an
        // errorCode.
        notifyHandler.obtainMessage(0, null).sendToTarget();
        return null;
    }

    private MultipartEntity makeAttachedEntity(String id, String dinner, String chineseFood,
                                               String breakfast, String beforeMax, String beforeMin,
                                               String afterMax, String afterMin) throws UnsupportedEncodingException {
        // A null boundary lets the library generate one, and the UTF-8 charset applies to the part
        // headers.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        // id is added without an emptiness check, unlike every other field.
        entity.addPart("id", new StringBody(id, Charset.forName("UTF-8")));
        // Null or empty values are sent as empty-string parts, so all eight keys are always
        // present; for example, a null dinner sends dinner="".
        if (!TextUtils.isEmpty(dinner)) {
            entity.addPart("dinner", new StringBody(dinner, Charset.forName("UTF-8")));
        } else {
            entity.addPart("dinner", new StringBody("", Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(chineseFood)) {
            entity.addPart("chineseFood", new StringBody(chineseFood, Charset.forName("UTF-8")));
        } else {
            entity.addPart("chineseFood", new StringBody("", Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(breakfast)) {
            entity.addPart("breakfast", new StringBody(breakfast, Charset.forName("UTF-8")));
        } else {
            entity.addPart("breakfast", new StringBody("", Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(beforeMax)) {
            entity.addPart("beforeMax", new StringBody(beforeMax, Charset.forName("UTF-8")));
        } else {
            entity.addPart("beforeMax", new StringBody("", Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(beforeMin)) {
            entity.addPart("beforeMin", new StringBody(beforeMin, Charset.forName("UTF-8")));
        } else {
            entity.addPart("beforeMin", new StringBody("", Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(afterMax)) {
            entity.addPart("afterMax", new StringBody(afterMax, Charset.forName("UTF-8")));
        } else {
            entity.addPart("afterMax", new StringBody("", Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(afterMin)) {
            entity.addPart("afterMin", new StringBody(afterMin, Charset.forName("UTF-8")));
        } else {
            entity.addPart("afterMin", new StringBody("", Charset.forName("UTF-8")));
        }
        return entity;
    }
}

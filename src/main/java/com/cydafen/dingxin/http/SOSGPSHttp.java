/*
 * Looks up a GPS record by id with a one-field UTF-8 multipart form and turns the JSON reply into
 * a GPSEntity. parserResult reads the inherited rawRes and sends what 1 with the GPSEntity on
 * status 1. Otherwise it sends what 0 with the boxed errorCode or with null, and it returns null
 * on every path.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.GPSEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SOSGPSHttp extends InterfaceBase {

    public SOSGPSHttp (String id, Handler notifyHandler) {
        this.hostUrl = "http://api.backend.example:8080/comlentApi/gps/queryGpsId.do";
        this.HTTP_Method = 1;
        this.notifyHandler = notifyHandler;
        try {
            this.entity = makeAttachedEntity(id);
        } catch (final UnsupportedEncodingException e) {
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
                    if (status == 1) {
                    	GPSEntity gps = new GPSEntity();
                        // Fields come from two levels: createTime and phone from the top-level
                        // object, and imei, location and desc from the nested "result" object. A
                        // missing key leaves that GPSEntity field unset instead of failing, so
                        // {"status":1} alone yields an empty entity.
                        if (json.has("createTime")) {
                            gps.setDataTime(json.getString("createTime"));
                        }
                        if (json.has("result")) {
                            // getJSONObject throws if "result" is not an object; the catch turns
                            // that into what 0 with null and discards any fields already set.
                            JSONObject js = json.getJSONObject("result");
                            if (js.has("imei")) {
                            	gps.setImei(js.getString("imei"));
                            }
                            if (js.has("location")) {
                            	gps.setLocation(js.getString("location"));
                            }
                            if (js.has("desc")) {
                            	gps.setDesc(js.getString("desc"));
                            }
                        }
                        if (json.has("phone")) {
                        	gps.setPhone(json.getString("phone"));
                        }
                        notifyHandler.obtainMessage(1, gps).sendToTarget();
                        return null;
                    } else if (json.has("errorCode")) {
                        int code = json.getInt("errorCode");
                        notifyHandler.obtainMessage(0, code).sendToTarget();
                        return null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyHandler.obtainMessage(0, null).sendToTarget();
                return null;
            }
            // Reached when "status" is absent, or when status is not 1 and there is no
            // "errorCode".
            notifyHandler.obtainMessage(0, null).sendToTarget();
        } else {
            notifyHandler.obtainMessage(0, null).sendToTarget();
        }
        return null;
    }

    private MultipartEntity makeAttachedEntity(String id)
            throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
    	// Unlike SOSFind, this request sends the id under the part name "id".
    	entity.addPart("id", new StringBody(id, Charset.forName("UTF-8")));
   	
        return entity;
    }

}

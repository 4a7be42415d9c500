/*
 * Builds a multipart request carrying a single uId field and turns the JSON reply into a message
 * for the caller's Handler. The constructor sets the address, method flag and body on fields
 * inherited from InterfaceBase, and parserResult later reads the reply text held in rawRes. A
 * status of 1 with a bodys object sends what=1 carrying a RecordStepEntity. Every other outcome
 * sends what=0, with the errorCode integer when one is given and null otherwise.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.RecordStepEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordStepSetHttp extends InterfaceBase {

    public RecordStepSetHttp (String uId, Handler notifyHandler) {
        this.hostUrl = "http://api.backend.example:8080/comlentApi/functionSet/queryPedometer.do";
        this.HTTP_Method = 1;
        this.notifyHandler = notifyHandler;
        try {
            // If UTF-8 encoding fails, the stack trace is printed and this constructor leaves
            // entity unassigned.
            this.entity = makeAttachedEntity(uId);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    @Override
    public Object parserResult() {
        // A null or empty reply skips parsing and sends the what=0, null message from the else
        // branch.
        if (rawRes != null && !rawRes.equals("")) {
            try {
                JSONObject json = new JSONObject(rawRes);
                if (json != null && json.has("status")) {
                    int status = json.getInt("status");
                    if (status == 1) {
                        if (json.has("bodys")) {
                            JSONObject js = json.getJSONObject("bodys");
                            RecordStepEntity se = new RecordStepEntity();
                            // Each field is copied only when its key is present, so absent keys
                            // leave the entity's defaults. A present key with a value of the wrong
                            // type throws and lands in the catch.
                            if (js.has("id")) {
                                se.setId(js.getInt("id"));
                            }
                            if (js.has("uId")) {
                                se.setuId(js.getInt("uId"));
                            }
                            if (js.has("step")) {
                                se.setStep(js.getInt("step"));
                            }
                            if (js.has("targetStep")) {
                                se.setTargetStep(js.getInt("targetStep"));
                            }
                            if (js.has("distance")) {
                                se.setDistance(js.getInt("distance"));
                            }
                            if (js.has("updateTime")) {
                                se.setUpdateTime(js.getString("updateTime"));
                            }
                            // Returning here skips the failure message below. The result reaches
                            // the caller only through the Handler, never through the return value.
                            notifyHandler.obtainMessage(1, se).sendToTarget();
                            return null;
                        }    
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
            // Reached when status is 1 but bodys is missing, or when status is not 1 and no
            // errorCode is given.
            notifyHandler.obtainMessage(0, null).sendToTarget();
        } else {
            notifyHandler.obtainMessage(0, null).sendToTarget();
        }
        return null;
    }

    private MultipartEntity makeAttachedEntity(String uId)
            throws UnsupportedEncodingException {
        // A null boundary lets the library generate one, and the UTF-8 charset applies to the part
        // headers.
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entity.addPart("uId", new StringBody(uId,Charset.forName("UTF-8")));
        return entity;
    }

}

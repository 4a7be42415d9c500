/*
 * Posts a user id to a GPS resume endpoint and reports whether the server accepted it. The reply
 * uses "ret" and "msg" instead of the "status"/"errorCode" shape of the sibling requests. A ret of
 * "0" sends what 1 and any other value sends what 0, both with an empty-string payload.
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

public class SOSFind extends InterfaceBase {
	
	public static final String PHONE_TYPE = "phone";
	public static final String WEIGHT_TYPE = "weight";
	public static final String SUGAR_TYPE = "sugar";
	public static final String PRESSURE_TYPE = "pressure";

    public SOSFind (String uid, Handler notifyHandler) {
        this.hostUrl = "http://api.backend.example:8081/v2/gps/resume";
        this.HTTP_Method = 1;
        this.notifyHandler = notifyHandler;
        try {
            this.entity = makeAttachedEntity(uid);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        if (rawRes != null && !rawRes.equals("")) {
            try {
        		JSONObject retJson = new JSONObject(rawRes);
        		// A missing "ret", a missing "msg" and unparseable JSON all end as what 0 with ""
        		// as the object; only the empty-reply branch below sends null instead.
        		if (retJson!=null && retJson.has("ret")) {
        			String ret = retJson.getString("ret");
        			// throws when the response has no "msg"
        			retJson.getString("msg");
        			if ("0".equals(ret)) {
                        notifyHandler.obtainMessage(1, "").sendToTarget();
        			}else{
                        notifyHandler.obtainMessage(0, "").sendToTarget();
        			}
        		}else{
                    notifyHandler.obtainMessage(0, "").sendToTarget();
        		}
			} catch (JSONException e) {
				e.printStackTrace();
                 notifyHandler.obtainMessage(0, "").sendToTarget();
			}
            // Unlike the empty-reply path, a non-empty reply returns whatever the superclass
            // parserResult returns, after the handler has already been notified.
            return super.parserResult();
        } else {
            notifyHandler.obtainMessage(0, null).sendToTarget();
        }
        return null;
    }

    private MultipartEntity makeAttachedEntity(String uid)
            throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
    	// The id travels as the single form part "u_id".
    	entity.addPart("u_id", new StringBody(uid, Charset.forName("UTF-8")));
   	
        return entity;
    }

}

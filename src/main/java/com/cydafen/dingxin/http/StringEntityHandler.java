package com.cydafen.dingxin.http;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class StringEntityHandler {

	// the reply body as text in the given charset
	public static String handleEntity(HttpEntity entity, String charset) throws IOException {
		// charset is used only when the reply names none. The whole body is read and consumed, so
		// it cannot be read again.
		return EntityUtils.toString(entity, charset);
	}
}

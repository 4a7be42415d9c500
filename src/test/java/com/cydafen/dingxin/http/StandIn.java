package com.cydafen.dingxin.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydafen.dingxin.DingXinApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.server.Server;

/**
 * Test helper: the screen's Handler on the main looper. It runs an http class on the application's
 * pool as the screens do, against the stand-in server, and keeps the message it posts. It also
 * feeds the watch's reports to the server.
 */
final class StandIn extends Handler {
	/**
	 * Counts up across calls so two numbers made in the same millisecond still differ.
	 */
	private static int serial;
	int what = -1;
	Object obj;

	StandIn() {
		// Messages land on the main looper, which only moves when run() idles it.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		what = msg.what;
		obj = msg.obj;
	}

	/** Runs the call on DingXinApplication.poolProxy and idles the main looper until its message arrives. */
	StandIn run(InterfaceBase call) throws Exception {
		Server.start();
		DingXinApplication.poolProxy.execute(call);
		// Waits up to 1500 × 10 ms = 15 s; on time-out what stays -1 and obj null.
		for (int i = 0; i < 1500 && what < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}

	/** A phone number no other test uses. */
	static String phone() {
		// 139, the last four digits of the clock in ms and a four-digit serial: 4321 and 7 give
		// "13943210007"; past serial 9999 it grows to 12 digits.
		return String.format("139%04d%04d", System.currentTimeMillis() % 10000, ++serial);
	}

	/** What the watch reports through the server's upload path. */
	static void watch(String imei, String kind, String values, String time) throws Exception {
		Server.start();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/watch/upload").openConnection();
		c.setDoOutput(true);
		// Only time is URL-encoded, so imei, kind and values must not hold & or =.
		String body = "imei=" + imei + "&kind=" + kind + "&values=" + values + "&time=" + URLEncoder.encode(time, "UTF-8");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the reply waits for the server to finish before the caller goes on.
		read(c.getInputStream());
	}

	static byte[] read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	/** Registers the account as the wearer of watch imei, whose red code is given, and returns its user id. */
	static int wearer(String account, String imei, String redCode) throws Exception {
		// For the 1-led numbers phone() makes, "1" + account.substring(1) is the account itself;
		// the device report comes before the registration that names the imei.
		watch(imei, "device", "1" + account.substring(1) + "," + redCode, "");
		StandIn h = new StandIn();
		h.run(new RegisterHttp(account, "secret1", "yes", imei, h));
		return (Integer) h.obj;
	}
}

package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.AddDeciceDialog;
import com.cydafen.dingxin.dialog.AddFieldDialog;
import com.cydafen.dingxin.dialog.NotifyBundlingDialog;
import com.cydafen.dingxin.fragment.CareFragment;
import com.cydafen.dingxin.utils.MD5Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.server.Server;

/**
 * Test helper for driving the screens as a user does: waits for the http threads while the main
 * looper runs, opens the screen a screen starts, and sets up accounts and watches on the stand-in
 * server.
 */
final class Steps {
	/**
	 * Together with the clock, this keeps phone numbers apart within one run.
	 */
	private static int serial;

	/** Runs the main looper (its clock too, for delayed posts) until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds, each sleeping 10 ms of real time, allow at least about 10 s for the http
		// threads. Each round also moves the looper clock 50 ms. The looper runs before the first
		// check, so a condition that already holds still lets queued work run once.
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("the screen did not get there");
	}

	/** The user waits a moment before the next tap: the screen's replies come in meanwhile. */
	static void moment() throws InterruptedException {
		// 40 × 25 ms: about one second, both on the looper clock and in real time.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
	}

	/** The activity the screen started last, created as the phone would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails here if the screen started another activity than expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs the account in on the login screen and opens the main screen it starts. */
	static MainActivity main(String name, String pwd) throws Exception {
		// a new process of the app: the statics an earlier test left behind start over
		MainActivity.index = 0;
		MainActivity.meUpdate = false;
		CareFragment.isSet = false;
		NotifyBundlingDialog.d = null;
		AddFieldDialog.pa = null;
		AddDeciceDialog.pa = null;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.num)).setText(name);
		((EditText) login.findViewById(R.id.pwd)).setText(pwd);
		login.findViewById(R.id.login).performClick();
		until(() -> login.isFinishing());
		return next(login, MainActivity.class);
	}

	/** A phone number no other test uses. */
	static String phone() {
		// For example, a clock ending in 1234 and serial 5 give "13712340005", 11 digits. Past
		// serial 9999 the number gets longer.
		return String.format("137%04d%04d", System.currentTimeMillis() % 10000, ++serial);
	}

	/** Posts a form to the stand-in server and returns its answer. */
	static String post(String path, String... keysAndValues) throws Exception {
		// Started here too, since tests post before any screen has started the server.
		Server.start();
		StringBuilder body = new StringBuilder();
		// Keys and values alternate, so an odd count throws. Only values are URL-encoded.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers an account on the server as the app does (the password goes as its MD5); returns its id. */
	static int account(String name, String pwd) throws Exception {
		String answer = post("/comlentApi/users/register.do", "userName", name, "loginPwd", MD5Util.getMD5String(pwd), "isBinding", "no");
		return new JSONObject(answer).getJSONObject("bodys").getInt("userId");
	}

	/** Registers an account that wears the watch imei (bound as it registers); returns its id. */
	static int wearer(String name, String pwd, String imei) throws Exception {
		// Sends the watch's imei with isBinding "yes", so the account is bound to the watch as it
		// registers.
		String answer = post("/comlentApi/users/register.do", "userName", name, "loginPwd", MD5Util.getMD5String(pwd), "isBinding", "yes", "imei", imei);
		return new JSONObject(answer).getJSONObject("bodys").getInt("userId");
	}

	/** A watch the server knows, with its SIM number and red code, as the watch reports itself. */
	static void watch(String imei, String sim, String redCode) throws Exception {
		// The device values are "SIM,red code", comma-separated.
		post("/watch/upload", "imei", imei, "kind", "device", "values", sim + "," + redCode);
	}
}

/*
 * Tests the wearer's map screen against the test server: the no-fix dialog and its dial button,
 * and the shown position and time. It also covers the search button's repeated requests, behaviour
 * with no network or a stopped server, and a screen closed early showing no late dialog. Positions
 * are sent as "longitude,latitude" and shown latitude first with five decimals. wait moves real
 * time and the main looper's clock on together, so the screen's requests and timers both advance.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.SoSDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class GeoLocationMapActivityTest {

	@Test
	public void showsWhereTheWearerIsAndSearchesForANewPosition() throws Exception {
		String sim = Steps.phone(), imei = "86" + sim, phone = Steps.phone();
		Steps.watch(imei, sim, "8888");
		int uid = Steps.wearer(phone, "secret1", imei);
		Steps.post("/comlentApi/users/addFunction.do", "userId", uid + "", "fId", "6");
		GeoLocationMapActivity noFix = DeviceSetActivityTest.fromTile(phone, "定位", GeoLocationMapActivity.class);
		Intent tile = noFix.getIntent();
		Steps.until(() -> ShadowDialog.getLatestDialog() instanceof SoSDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tel_btn).performClick(); // 拨打电话: the watch without a fix
		Intent dial = shadowOf(noFix).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://" + sim, dial.getDataString());

		Steps.post("/watch/upload", "imei", imei, "kind", "gps", "values", "116.39751,39.90865", "time", "2026-12-01 08:00:00");
		// A second screen from the tile's intent loads the fix just uploaded; 116.39751,39.90865
		// is shown as 北纬39.90865° 东经116.39751°.
		ActivityController<GeoLocationMapActivity> screen = Robolectric.buildActivity(GeoLocationMapActivity.class, tile).setup();
		GeoLocationMapActivity map = screen.get();
		TextView addr = (TextView) map.findViewById(R.id.addr);
		Steps.until(() -> "北纬39.90865° 东经116.39751°".equals(addr.getText().toString()));
		assertEquals("时间：2026-12-01 08:00:00", ((TextView) map.findViewById(R.id.sos_datatime_tv)).getText().toString());

		map.findViewById(R.id.position).performClick();
		assertEquals("开始定位，请稍候", ShadowToast.getTextOfLatestToast());
		// The button stays disabled while a search runs and comes back once a newer position is
		// found.
		assertFalse(map.findViewById(R.id.position).isEnabled());
		Steps.post("/watch/upload", "imei", imei, "kind", "gps", "values", "121.47,31.23", "time", "2026-12-01 08:30:00");
		// the screen asks for the position again every 20 seconds
		for (int s = 0; s < 30 && !"已找到新位置".equals(ShadowToast.getTextOfLatestToast()); s++) {
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("已找到新位置", ShadowToast.getTextOfLatestToast());
		// 121.47,31.23 is padded to five decimals: 北纬31.23000° 东经121.47000°.
		Steps.until(() -> "北纬31.23000° 东经121.47000°".equals(addr.getText().toString()));
		assertTrue(map.findViewById(R.id.position).isEnabled());

		map.findViewById(R.id.position).performClick(); // a second search, and the watch sends nothing newer
		// 22 seconds cover one 20-second repeat; with nothing newer, no found toast comes and the
		// button stays disabled.
		wait(22);
		assertEquals("开始定位，请稍候", ShadowToast.getTextOfLatestToast());
		assertFalse(map.findViewById(R.id.position).isEnabled());
		screen.pause().stop().destroy();
	}

	@Test
	public void searchesOnceTheNetworkIsBackAndGivesTheButtonBackWhenTheServerIsGone() throws Exception {
		ActivityController<GeoLocationMapActivity> screen = wearersMap();
		Steps.post("/watch/upload", "imei", screen.getIntent().getStringExtra("imei"), "kind", "gps", "values", "116.39751,39.90865", "time", "2026-12-01 08:00:00");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager net = shadowOf(cm);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		GeoLocationMapActivity map = screen.setup().get();
		// With no active network at creation the screen only shows the not_net toast; the saved
		// network info is put back before the search.
		assertEquals(map.getString(R.string.not_net), ShadowToast.getTextOfLatestToast());
		net.setActiveNetworkInfo(wifi);

		View position = map.findViewById(R.id.position);
		Server.stop();
		try {
			// A request to a stopped server still gives the button back, which the wait checks
			// before the server restarts.
			position.performClick();
			Steps.until(position::isEnabled);
		} finally {
			Server.start();
		}
		position.performClick();
		TextView addr = (TextView) map.findViewById(R.id.addr);
		// The address is still empty because the screen loaded offline; up to 30 one-second waits
		// let this search find the position uploaded at the start.
		for (int s = 0; s < 30 && addr.getText().length() == 0; s++) {
			wait(1);
		}
		assertEquals("北纬39.90865° 东经116.39751°", addr.getText().toString());
		screen.pause().stop().destroy();
	}

	@Test
	public void aScreenLeftBeforeTheAnswerShowsNoDialog() throws Exception {
		ActivityController<GeoLocationMapActivity> screen = wearersMap().setup();
		// The screen is torn down right after setup, so the later answer finds a destroyed
		// activity and must not open the SoS dialog.
		ShadowDialog.getLatestDialog().cancel();
		screen.get().finish();
		screen.pause().stop().destroy();
		wait(3); // the watch without a fix is answered meanwhile
		assertFalse(ShadowDialog.getLatestDialog() instanceof SoSDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	/** The map screen of a new wearer's watch, as the 定位 tile opens it; not created yet. */
	private static ActivityController<GeoLocationMapActivity> wearersMap() throws Exception {
		String sim = Steps.phone(), imei = "86" + sim;
		Steps.watch(imei, sim, "8888");
		int uid = Steps.wearer(Steps.phone(), "secret1", imei);
		// The controller is returned without setup, so a test can change the network state before
		// the screen is created.
		return Robolectric.buildActivity(GeoLocationMapActivity.class, new Intent().putExtra("uid", uid + "").putExtra("imei", imei));
	}

	/** The user waits that many seconds: the screen's requests and its timer go on meanwhile. */
	private static void wait(int seconds) throws InterruptedException {
		for (int s = 0; s < seconds; s++) {
			// The real sleep lets background requests run, and advancing the looper by one second
			// each step lets the screen's posted delays come due.
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
	}
}

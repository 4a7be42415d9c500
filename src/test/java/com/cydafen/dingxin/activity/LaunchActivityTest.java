/*
 * Runs the launch screen against the server's release info and the login saved in the dx
 * preferences. With a newer release it offers an update, downloads the package and hands it to the
 * installer. Otherwise, or when the offer is backed out of, it goes to login, unless a saved name
 * and password log in by themselves. That automatic login opens the main screen and starts
 * CacheService with the user id. Every test starts the server and marks the first-run guide as
 * seen before building the activity.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.service.CacheService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same dx preferences file the app reads, so values written here steer what the
	 * launch screen does.
	 */
	private final SharedPreferences sp = app.getSharedPreferences("dx", Context.MODE_PRIVATE);

	private LaunchActivity open() throws Exception {
		Server.start();
		sp.edit().putBoolean("isfirst", false).commit(); // the guide was seen on the first run
		return Robolectric.buildActivity(LaunchActivity.class).setup().get();
	}

	@Test
	public void newerVersionOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
		// the phone has an older build (versionCode 0) than the server's release (vc 1)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		LaunchActivity launch = open();
		// The update offer is a dialog, and btn_ok accepts the download.
		Steps.until(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent[] install = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the intent is kept in a
		// one-element array from inside the wait.
		Steps.until(() -> (install[0] = shadowOf(launch).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file the install intent points at must hold exactly the bytes the server serves for
		// its release.
		assertArrayEquals("stand-in APK of version 1.0".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionGoesOnToLoginWhenNothingIsSaved() throws Exception {
		// A uid of -101 with no saved name and password is the case where nothing is saved.
		sp.edit().putInt("uid", -101).commit();
		LaunchActivity launch = open();
		Steps.until(() -> launch.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAtTheUpdateOfferGoesOnAsCancelDoes() throws Exception {
		Steps.post("/release", "ver", "1.1", "vc", "2"); // newer than the phone's 1.0
		try {
			sp.edit().putInt("uid", -101).commit();
			LaunchActivity launch = open();
			Steps.until(() -> ShadowDialog.getLatestDialog() != null); // 是否下载更新
			// Back reaches the offer dialog as a key-down followed by a key-up, the way a real key
			// press arrives.
			ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			Steps.until(() -> launch.isFinishing());
			assertEquals(LoginActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		} finally {
			Steps.post("/release", "ver", "1.0", "vc", "1"); // the phone's own version is the newest again
		}
	}

	@Test
	public void savedLoginLogsInByItselfAndOpensTheMainScreen() throws Exception {
		String phone = Steps.phone();
		Steps.account(phone, "secret1");
		// Saves a name, a password and uid 1, which the launch screen is expected to log in with
		// by itself.
		sp.edit().putString("name", phone).putString("pwd", "secret1").putInt("uid", 1).commit();
		LaunchActivity launch = open();
		Steps.until(() -> launch.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		// The service may start after the activity has finished. peek leaves the intent in place,
		// so getNextStartedService still returns it below.
		Steps.until(() -> shadowOf(launch).peekNextStartedService() != null);
		Intent service = shadowOf(launch).getNextStartedService();
		assertEquals(CacheService.class.getName(), service.getComponent().getClassName());
		// The uid extra is a string. It must equal whatever uid the preferences hold after the
		// automatic login, not necessarily the 1 stored above.
		assertEquals(sp.getInt("uid", -101) + "", service.getStringExtra("uid"));
	}
}

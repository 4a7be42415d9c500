package com.cydafen.dingxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/**
 * The app's start (not a test; the default test run leaves it out): starts the stand-in server and
 * launches the app through the manifest's launcher activity in Robolectric, which plays the phone.
 * It does the phone's part only: it opens the activities and services the app starts and runs the
 * main looper; a picture of each screen it reaches goes to target/screens/. The user's part, if any,
 * is given as -Dtaps="id;id=text;id>page;id@row;back": a view to click, a text to type, a page to
 * swipe a pager to, a row of a list or grid to tap, or the back key.
 *
 *     mvn test -Dtest=AppStart -Dtaps="vp>3;start;num=13800000000;pwd=123456;login"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File screens = new File("target/screens");
	private Activity screen;
	private int shot;
	private int toasts;

	@Test
	public void start() throws Exception {
		Server.start();
		screens.mkdirs();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (tap.isEmpty()) {
				continue;
			}
			System.out.println("user: " + tap);
			if (tap.equals("back")) {
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (tap.contains("@")) {
				String[] idRow = tap.split("@");
				AdapterView<?> list = (AdapterView<?>) find(idRow[0]);
				int row = Integer.parseInt(idRow[1]);
				list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
			} else if (tap.contains(">")) {
				String[] idPage = tap.split(">");
				((ViewPager) find(idPage[0])).setCurrentItem(Integer.parseInt(idPage[1]));
			} else {
				String[] idText = tap.split("=", 2);
				View v = find(idText[0]);
				if (idText.length == 2) {
					((TextView) v).setText(idText[1]);
				} else {
					v.performClick();
				}
			}
			settle();
		}
	}

	/** The view of that id that the user sees: on the dialog in front, or else on the screen. */
	private View find(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), id) : null;
		return v != null ? v : shown(screen.getWindow().getDecorView(), id);
	}

	private static View shown(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the phone until nothing new happens for two seconds, then saves what it shows. */
	private void settle() throws Exception {
		for (int quiet = 0; quiet < 100; quiet++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				System.out.println("phone starts service " + service.getComponent().getClassName());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
				quiet = 0;
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
				quiet = 0;
			}
			Thread.sleep(20);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		save(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			save(dialog.getWindow().getDecorView(), screen.getClass().getSimpleName() + "-dialog");
		}
	}

	private void open(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			System.out.println("phone hands on " + intent);
			return;
		}
		if (screen != null) {
			save(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
		}
		System.out.println("phone opens " + intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private void save(View view, String name) throws Exception {
		if (view.getWidth() == 0) {
			return;
		}
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + file);
	}
}

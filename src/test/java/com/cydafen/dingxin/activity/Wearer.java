package com.cydafen.dingxin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dao.FunctionDataDao;
import com.cydafen.dingxin.service.CacheService;
import com.cydafen.dingxin.utils.MD5Util;
import com.cydafen.dingxin.utils.StringUtils;
import com.cydafen.dingxin.wheel.widget.WheelView;

import java.util.Arrays;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper for the measurement screens: a watch wearer on the stand-in server, the readings the
 * watch sends, the app's cache of them (the CacheService the app starts, run as the phone would),
 * and what the user types into the setting dialog and sees.
 */
final class Wearer {
	static final String PWD = "secret1";
	/**
	 * Its index gives a kind's id: heart 1, sugar 2, steps 5, weight 8, pressure 10. An unknown
	 * kind gives -1.
	 */
	private static final String KINDS = ",heart,sugar,,,steps,,,weight,,pressure";
	final String phone = Steps.phone(), imei = "86" + phone;
	/**
	 * Kept as a string because the screens take "uid" as a string extra.
	 */
	final String uid;
	private String fId;

	/** Registers an account that wears a new watch (red code 1234). */
	Wearer() throws Exception {
		// The watch's SIM number is the wearer's own phone number.
		Steps.watch(imei, phone, "1234");
		uid = new JSONObject(Steps.post("/comlentApi/users/register.do", "userName", phone, "loginPwd",
				MD5Util.getMD5String(PWD), "imei", imei, "isBinding", "yes")).getJSONObject("bodys").getInt("userId") + "";
	}

	/** What the watch measures (heart, sugar, steps, weight or pressure) on today plus day, at time. */
	Wearer sends(String kind, String values, int day, String time) throws Exception {
		Steps.post("/watch/upload", "imei", imei, "kind", kind, "values", values, "time", day(day) + " " + time);
		// Only the last kind sent is kept, and cache waits for that kind alone.
		fId = Arrays.asList(KINDS.split(",")).indexOf(kind) + "";
		return this;
	}

	/** yyyy-MM-dd of today plus the given days. */
	static String day(int plus) {
		// The long literal keeps the product in long; for example, -1 moves the time back 86 400
		// 000 ms.
		return StringUtils.getTimeYMD(System.currentTimeMillis() + plus * 86400000L);
	}

	/** Logs the wearer in; the login starts CacheService, which brings the readings into the phone. */
	void login() throws Exception {
		Steps.main(phone, PWD);
		cache();
	}

	/** A new account that cares for this wearer logs in and picks the wearer in the side menu. */
	void carer() throws Exception {
		String carer = Steps.phone();
		int id = Steps.account(carer, PWD);
		// The relationship is made with the watch's red code, 1234, as "loginpwd".
		Steps.post("/comlentApi/relationship/addRelationship.do", "userName", phone, "loginpwd", "1234", "userId", id + "");
		Steps.main(carer, PWD);
		ListView relatives = (ListView) BaseMainActivity.menuf.getView().findViewById(R.id.listview);
		Steps.until(() -> relatives.getCount() > 0);
		// Picks the first relative, which is this wearer because the new account has only this
		// one.
		relatives.performItemClick(relatives.getChildAt(0), 0, 0);
		cache();
	}

	/** Runs the services the app started, as the phone does, until this wearer's readings are stored. */
	private void cache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Every started service intent is run as CacheService, until none are left.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(CacheService.class, i).create().startCommand(0, 1);
		}
		// Waits until the reading kind last sent has an update time stored for this wearer.
		Steps.until(() -> FunctionDataDao.getInstance().getUpdateTime(fId, uid) != null);
	}

	/** The text a screen shows in the view of that id. */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types the value into the setting dialog in front and taps its save. */
	static void set(String value) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed1)).setText(value);
		dialog.findViewById(R.id.save).performClick();
		// Runs the looper once, so the dialog's work on the main thread is done when this returns.
		ShadowLooper.idleMainLooper();
	}

	/** In the range dialog in front, picks from a year ago to today and saves. */
	static void aYearToToday() {
		// The range dialog is kept in a variable, because each tap opens a new latest dialog on
		// top of it.
		Dialog area = ShadowDialog.getLatestDialog();
		area.findViewById(R.id.start).performClick();
		WheelView year = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year);
		// One year back from the year preselected in the wheel.
		year.setCurrentItem(year.getCurrentItem() - 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		area.findViewById(R.id.end).performClick();
		// The end date is saved as preselected.
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		area.findViewById(R.id.save).performClick();
	}

	/** The reading a list shows in its row at that position. */
	static String row(ListView list, int position) {
		// getChildAt counts only the rows on screen, so a position is valid only within what is
		// laid out.
		return ((TextView) list.getChildAt(position).findViewById(R.id.value)).getText().toString();
	}

	/** How many pixels of the colour the view shows (the charts draw readings outside the limits red). */
	static int pixels(View view, int color) {
		// The view must be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				// Colours must match exactly, so blended edge pixels of a line are not counted.
				n += b.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}
}

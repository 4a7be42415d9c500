/*
 * Drives the watch settings screen, opened from the 设备 tile, against the test server: the one-key
 * button, family and emergency numbers with a contact picture, step counting and the red code.
 * Each test starts from a new watch with red code 8888, bound to a new wearer. loaded waits until
 * the screen shows the watch's numbers and has stored the one-key type. again rebuilds the screen
 * from the same intent, so a value is trusted only once it is read again.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetActivityTest {
	private final String sim = Steps.phone(), imei = "86" + sim, phone = Steps.phone();
	private int uid;

	static {
		// a spinner picks as on the phone (Robolectric's own pick tells the listener once more each time)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@Before
	public void wearer() throws Exception {
		// The watch is registered with red code 8888, which the red-code test expects on first
		// load.
		Steps.watch(imei, sim, "8888");
		uid = Steps.wearer(phone, "secret1", imei);
	}

	/** Logs the wearer in and taps the tile of that name on the home page; returns the screen it opens. */
	static <T extends Activity> T fromTile(String phone, String name, Class<T> cls) throws Exception {
		MainActivity main = Steps.main(phone, "secret1");
		// The tile is found by its label rather than a fixed position, and its own child view is
		// passed to performItemClick as the grid would pass it.
		GridView grid = (GridView) HomeTilesTest.mePage(main).getView().findViewById(R.id.grid);
		int at = HomeTilesTest.tile(grid, name);
		grid.performItemClick(grid.getChildAt(at), at, 0);
		return Steps.next(main, cls);
	}

	/** Waits for the watch's numbers and for the one-key setting the screen asks for. */
	static DeviceSetActivity loaded(DeviceSetActivity screen) throws Exception {
		TextView redcode = (TextView) screen.findViewById(R.id.redcode);
		// The key is the wearer's uid followed by "onekey_type", e.g. uid 42 gives
		// "42onekey_type"; its presence shows the screen has fetched the one-key setting.
		String oneKey = screen.getIntent().getStringExtra("uid") + "onekey_type";
		Steps.until(() -> redcode.getText().length() > 0 && DingXinApplication.sp.contains(oneKey));
		return screen;
	}

	private DeviceSetActivity open() throws Exception {
		return loaded(fromTile(phone, "设备", DeviceSetActivity.class));
	}

	/** The same screen opened again. */
	private static DeviceSetActivity again(Activity screen) throws Exception {
		// A new activity with the old intent loads everything again, so asserts on it check what
		// was saved, not what the old screen still shows.
		return loaded(Robolectric.buildActivity(DeviceSetActivity.class, screen.getIntent()).setup().get());
	}

	@Test
	public void setsTheOneKeyButtonToMeasurePressureOrToDialAContact() throws Exception {
		DeviceSetActivity screen = open();
		// The one-key dialog opens by itself on load and is closed before the spinner is changed.
		Dialog oneKey = ShadowDialog.getLatestDialog();
		assertEquals("一键拨号设定", ((TextView) oneKey.findViewById(R.id.tv_phone_title)).getText().toString());
		oneKey.findViewById(R.id.cancel_tv).performClick();
		Spinner spinner = (Spinner) screen.findViewById(R.id.spinner_onekeys);
		// Position 1 needs no contact and saves at once; position 0 opens the dialog again and
		// needs both a name and a number.
		spinner.setSelection(1);
		Steps.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		spinner.setSelection(0);
		Steps.until(oneKey::isShowing);
		((EditText) oneKey.findViewById(R.id.contacts_name_ed)).setText("儿子");
		oneKey.findViewById(R.id.save_tv).performClick();
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) oneKey.findViewById(R.id.phone_num_ed)).setText("13900001111");
		// The earlier 设置成功 toast is cleared so the wait below passes only on the new save.
		ShadowToast.reset();
		oneKey.findViewById(R.id.save_tv).performClick();
		Steps.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		DeviceSetActivity again = again(screen);
		assertEquals(0, ((Spinner) again.findViewById(R.id.spinner_onekeys)).getSelectedItemPosition());
		assertEquals("一键拨号: 儿子 13900001111", text(again, R.id.tv_onekey_phone));

		Spinner picked = (Spinner) again.findViewById(R.id.spinner_onekeys);
		// With the server stopped, the pick of 2 fails. Reopening then reads the setting back as
		// "phone" at position 0, so the failed pick did not stick.
		Server.stop(); // a pick the server does not take
		try {
			picked.setSelection(2);
			Steps.until(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Server.start();
		}
		DeviceSetActivity next = again(again); // it asks the watch's setting again
		Steps.until(() -> "phone".equals(DingXinApplication.sp.getString(next.getIntent().getStringExtra("uid") + "onekey_type", "")));
		assertEquals(0, ((Spinner) next.findViewById(R.id.spinner_onekeys)).getSelectedItemPosition());
	}

	@Test
	public void addsEditsAndDeletesAFamilyNumberByHand() throws Exception {
		DeviceSetActivity screen = open();
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		screen.findViewById(R.id.hand_add_imgbtn).performClick();
		// The same dialog is reused on each add, so the loop refills its fields each time; a
		// number without a name is refused first.
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.phone_num_ed)).setText("13900002222");
		add.findViewById(R.id.save_tv).performClick();
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		for (String name : new String[] {"女儿", "儿子"}) {
			screen.findViewById(R.id.hand_add_imgbtn).performClick();
			((EditText) add.findViewById(R.id.contacts_name_ed)).setText(name);
			((EditText) add.findViewById(R.id.phone_num_ed)).setText("1390000222" + name.length());
			add.findViewById(R.id.save_tv).performClick();
			Steps.until(() -> lv.getAdapter().getCount() == (name.equals("女儿") ? 2 : 3)); // after the binder's own number
		}
		// There are now three numbers of the 20 allowed; one emergency number is already counted,
		// though neither added contact was marked.
		assertEquals("亲情电话 3/20", text(screen, R.id.familytel));
		assertEquals("已设置紧急号码1个(最多四个)", text(screen, R.id.notify));

		lv.getAdapter().getView(1, null, lv).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.name)).setText("");
		edit.findViewById(R.id.save).performClick();
		assertEquals("请输入修改姓名", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.name)).setText("大女儿");
		edit.findViewById(R.id.save).performClick();
		Steps.until(() -> "大女儿".equals(text(lv.getAdapter().getView(1, null, lv), R.id.name)));

		// A long press asks for confirmation. After row 1 (大女儿) is deleted, the binder's number
		// stays first and 儿子 moves up to row 1.
		lv.getAdapter().getView(1, null, lv).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, text(lv.getAdapter().getView(0, null, lv), R.id.tel));
		assertEquals("儿子", text(lv.getAdapter().getView(1, null, lv), R.id.name));
	}

	@Test
	public void marksAnEmergencyNumberAndGivesAContactAPicture() throws Exception {
		for (String name : new String[] {"女儿", "儿子"}) {
			// The contacts are created through the server API before the screen opens, so they
			// arrive with the first load; both numbers come out as 13900003332.
			Steps.post("/comlentApi/sosPhone/add.do", "imei", imei, "contactsName", name, "phone", "1390000333" + name.length(), "type", "1");
		}
		DeviceSetActivity screen = open();
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		// Marking the contact in row 2 raises the count to 2 and moves that contact ahead to row
		// 1, checked.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.emergent).performClick();
		Steps.until(() -> text(screen, R.id.notify).equals("已设置紧急号码2个(最多四个)"));
		View first = lv.getAdapter().getView(1, null, lv); // after the binder's own number
		assertEquals("儿子", text(first, R.id.name));
		assertTrue(((CheckBox) first.findViewById(R.id.emergent)).isChecked());

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.head).performClick();
		// The second choice of the picture menu starts an activity for a result. The test answers
		// it with a 40×40 PNG written to the cache directory, as a picker would.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File png = new File(screen.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowToast.reset();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's contact list now holds a /files/ path, so the picture was uploaded and not
		// only shown.
		assertTrue(Steps.post("/comlentApi/sosPhone/sosPhoneList.do", "imei", imei, "uId", uid + "").contains("/files/"));
	}

	@Test
	public void switchesStepCountingAndChangesTheRedCode() throws Exception {
		DeviceSetActivity screen = open();
		assertEquals("8888", text(screen, R.id.redcode));
		screen.findViewById(R.id.jibu).performClick();
		Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.jibu).performClick(); // and off again, before the screen knows the switch's row
		Steps.moment();

		screen.findViewById(R.id.redcode).performClick();
		Dialog red = ShadowDialog.getLatestDialog();
		((EditText) red.findViewById(R.id.red)).setText("");
		red.findViewById(R.id.save).performClick();
		assertEquals("请输入红码", ShadowToast.getTextOfLatestToast());
		((EditText) red.findViewById(R.id.red)).setText("6543");
		red.findViewById(R.id.save).performClick();
		Steps.until(() -> "6543".equals(text(screen, R.id.redcode)));

		DeviceSetActivity again = again(screen);
		// Two taps leave step counting off, and the reloaded screen shows it off along with the
		// new red code.
		assertFalse(((CheckBox) again.findViewById(R.id.jibu)).isChecked());
		assertEquals("6543", text(again, R.id.redcode));
	}

	/**
	 * The id is looked up in an activity, or otherwise in a view; the cast fails for any other
	 * type.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}

/*
 * Follows the profile screen shown right after registration, as RegistActivity starts it for a
 * phone account. Text fields are edited through a dialog plus a confirmation, the birthday through
 * wheels, and the photo through an answered camera request. Saving opens MainActivity. The profile
 * is then read back from users/detail.do to confirm the name, address, phone, sex and photo URL
 * were stored.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonerEditActivityTest {

	/**
	 * Opens the row's dialog, types into ed1, saves and accepts 确定修改？. The row's own text shows
	 * the value once the change has gone through.
	 */
	private static void edit(PersonerEditActivity screen, int row, String value) throws Exception {
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed1)).setText(value);
		dialog.findViewById(R.id.save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定修改？
		Steps.until(() -> value.equals(((TextView) screen.findViewById(row)).getText().toString()));
	}

	@Test
	public void profileIsCompletedAfterRegisteringAndTheAppOpens() throws Exception {
		String phone = Steps.phone();
		int uid = Steps.account(phone, "secret1");
		// as RegistActivity hands on a phone account
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonerEditActivity.class)
				.putExtra("userName", phone).putExtra("pwd", "secret1").putExtra("uid", uid + "")
				.putExtra("where", 1).putExtra("telStr", phone).putExtra("isTel", true);
		PersonerEditActivity screen = Robolectric.buildActivity(PersonerEditActivity.class, intent).setup().get();

		// Saving with no name is refused before any field is edited.
		screen.findViewById(R.id.save).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		edit(screen, R.id.name, "张三");
		edit(screen, R.id.address, "北京路1号");

		screen.findViewById(R.id.birthday).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(80); // 1980
		wheels.findViewById(R.id.save).performClick();
		Steps.until(() -> ((TextView) screen.findViewById(R.id.birthday)).getText().toString().startsWith("1980-"));

		// A single tap on sex changes it; the server later reports "2".
		screen.findViewById(R.id.sex).performClick();
		screen.findViewById(R.id.head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		// The camera request is taken from Robolectric's record of startActivityForResult. It is
		// answered with RESULT_OK and a 16x16 bitmap in the data extra, after which the screen
		// uploads it.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		Steps.until(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.save).performClick();
		Steps.until(() -> screen.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The stored profile sits in the response's bodys object; a headerUrl under /files/ shows
		// the photo upload was saved.
		JSONObject saved = new JSONObject(Steps.post("/comlentApi/users/detail.do", "userId", uid + "")).getJSONObject("bodys");
		assertEquals("张三", saved.getString("nickName"));
		assertEquals("北京路1号", saved.getString("address"));
		assertEquals(phone, saved.getString("phone"));
		assertEquals("2", saved.getString("sex"));
		assertTrue(saved.getString("headerUrl").contains("/files/"));
	}
}

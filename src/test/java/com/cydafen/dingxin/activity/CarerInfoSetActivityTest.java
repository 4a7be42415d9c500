/*
 * Drives the relative-profile edit screen against the server. A watch and a relative's account are
 * set up, and the relative is linked to the logged-in user. The screen is then opened with the
 * extras the relatives list passes. Each field is edited through its own dialog and the avatar
 * through a camera result. The saved values are then read back from the relationship list.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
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
public class CarerInfoSetActivityTest {

	/**
	 * Clicks the row to open its dialog, fills ed1 and presses save. getLatestDialog is read
	 * straight after the click, so the click must show the dialog before it returns.
	 */
	private static void type(CarerInfoSetActivity screen, int row, String value) {
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed1)).setText(value);
		dialog.findViewById(R.id.save).performClick();
	}

	@Test
	public void editsARelativesProfileWhatTheyAreCalledAndTheirAvatar() throws Exception {
		String sim = Steps.phone(), relativePhone = Steps.phone();
		// The watch gets imei "86" + sim and red code 1357. userAdd then uses that code to bind
		// the relative to the watch, and addRelationship passes it as loginpwd to link me to the
		// relative.
		Steps.watch("86" + sim, sim, "1357");
		int relative = Steps.account(relativePhone, "secret1");
		Steps.post("/comlentApi/device/userAdd.do", "uId", relative + "", "imei", "86" + sim, "phone", sim, "redCode", "1357");
		int me = Steps.account(Steps.phone(), "secret1");
		DingXinApplication.userId = me; // logged in
		Steps.post("/comlentApi/relationship/addRelationship.do", "userId", me + "", "userName", relativePhone, "loginpwd", "1357");
		String list = Steps.post("/comlentApi/relationship/relationshipList.do", "userId", me + "");
		// me was just created and has linked only this relative, so entry 0 of the list is that
		// link; its id goes into the intent.
		int id = new JSONObject(list).getJSONObject("bodys").getJSONArray("relationshipArray").getJSONObject(0).getInt("id");
		// as the relatives list (CareListViewAdapter) opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarerInfoSetActivity.class)
				.putExtra("uid", relative + "").putExtra("relation", "").putExtra("id", id + "");
		CarerInfoSetActivity screen = Robolectric.buildActivity(CarerInfoSetActivity.class, intent).setup().get();
		TextView acount = (TextView) screen.findViewById(R.id.acount);
		// Waiting for the relative's phone in the account field means the screen has loaded the
		// profile before any field is edited.
		Steps.until(() -> relativePhone.equals(acount.getText().toString()));

		// An empty form of address is refused with the 请填写称谓 toast, which is read at once without
		// waiting.
		type(screen, R.id.relation, "");
		assertEquals("请填写称谓", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.relation, "爸爸");
		type(screen, R.id.name, "李四");
		Steps.until(() -> "李四".equals(((TextView) screen.findViewById(R.id.name)).getText().toString()));
		// The relation is read only after the later name edit has shown, so by then the earlier
		// relation edit has had time to land too.
		assertEquals("爸爸", ((TextView) screen.findViewById(R.id.relation)).getText().toString());

		// Item 50 of the year wheel is expected to be 1950, so the wheel starts at 1900. Only the
		// year prefix is checked, since month and day keep whatever the wheel showed.
		screen.findViewById(R.id.birthday).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(50); // 1950
		wheels.findViewById(R.id.save).performClick();
		Steps.until(() -> ((TextView) screen.findViewById(R.id.birthday)).getText().toString().startsWith("1950-"));

		screen.findViewById(R.id.head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Clears the 修改成功 toasts left by the field edits, so that the wait below only passes on
		// the toast from the avatar change.
		ShadowToast.reset();
		// A 16x16 bitmap under the data extra is handed back as the camera's RESULT_OK result for
		// the intent the photo item started.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		list = Steps.post("/comlentApi/relationship/relationshipList.do", "userId", me + "");
		JSONObject saved = new JSONObject(list).getJSONObject("bodys").getJSONArray("relationshipArray").getJSONObject(0);
		assertEquals("爸爸", saved.getString("relationship"));
		assertEquals("李四", saved.getString("nickName"));
		// The test doesn't fix the stored file name, so only the /files/ part of the avatar URL is
		// checked.
		assertTrue(saved.getString("headerUrl").contains("/files/"));
	}
}

/*
 * Robolectric tests of the settings screen and the screens it opens, run against a live backend
 * through the Steps helpers. Each test creates its own account, and open() makes it the logged-in
 * user by setting DingXinApplication.userId before the activity is built, then waits until the
 * account row shows its phone. type() fills and saves a single-field edit dialog without
 * confirming it, so it suits input that should be rejected; edit() also confirms and waits for the
 * row to show the new value. Server state changed by a test is checked with further Steps.post
 * calls.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.fragment.MeFragment;
import com.cydafen.dingxin.utils.MD5Util;
import com.cydafen.dingxin.wheel.widget.WheelView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as MeFragment opens it for the logged-in user, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	/**
	 * JUnit builds a new instance for every test, so each test gets a fresh phone number and
	 * account.
	 */
	private final String phone = Steps.phone();

	private SetActivity open(int uid) throws Exception {
		// Set before the activity is built so that it starts as this user; the intent also carries
		// uid as a string and an empty Bundle under "b".
		DingXinApplication.userId = uid; // logged in
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetActivity.class)
				.putExtra("uid", uid + "").putExtra("b", new Bundle());
		SetActivity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
		// Waiting for the account row means the activity's own asynchronous load has finished
		// before the test acts.
		Steps.until(() -> ((TextView) set.findViewById(R.id.zhanghu)).getText().toString().equals("当前帐号 " + phone));
		return set;
	}

	/**
	 * Returns the dialog with nothing confirmed, so a rejected value can be checked through its
	 * toast.
	 */
	private static Dialog type(Activity screen, int row, String value) {
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed1)).setText(value);
		dialog.findViewById(R.id.save).performClick();
		return dialog;
	}

	static void edit(Activity me, int row, String value) throws Exception {
		type(me, row, value);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定修改？
		// Blocks until the row shows the saved value, i.e. the server accepted the change.
		Steps.until(() -> value.equals(((TextView) me.findViewById(row)).getText().toString()));
	}

	@Test
	public void changesThePasswordOnceTheOldOneIsRight() throws Exception {
		SetActivity set = open(Steps.account(phone, "secret1"));
		// Storing pwd "secret1" gives the old-password check something to compare against, and the
		// other saved fields let the launch screen log in again at the end.
		set.getSharedPreferences("dx", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).putString("name", phone)
				.putString("pwd", "secret1").putInt("uid", DingXinApplication.userId).commit(); // the login LoginActivity saved
		set.findViewById(R.id.changepwd).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.regist).performClick();
		// Asserted at once: an empty form is rejected before any request is made.
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());

		((EditText) d.findViewById(R.id.old)).setText("secret9");
		((EditText) d.findViewById(R.id.newed)).setText("secret2");
		d.findViewById(R.id.regist).performClick();
		// A wrong old password is answered asynchronously, so the test waits for the toast.
		Steps.until(() -> "旧密码输入不正确".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) d.findViewById(R.id.old)).setText("secret1");
		d.findViewById(R.id.regist).performClick();
		Steps.until(() -> !d.isShowing());
		// After the change dialog closes, the latest dialog shows the new password.
		assertEquals("secret2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pwd)).getText().toString());
		// The server must now accept the MD5 of "secret2"; a status of 1 means the login
		// succeeded.
		String login = Steps.post("/comlentApi/users/login.do", "userName", phone, "loginPwd", MD5Util.getMD5String("secret2"));
		assertEquals(1, new JSONObject(login).getInt("status"));
		Robolectric.setupActivity(LaunchActivity.class); // the next launch logs in by itself
		Steps.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendsFeedback() throws Exception {
		SetActivity set = open(Steps.account(phone, "secret1"));
		set.findViewById(R.id.advice).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.save).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

		((EditText) d.findViewById(R.id.info)).setText("希望增加睡眠监测");
		d.findViewById(R.id.save).performClick();
		Steps.until(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offersAPublishedReleaseHereAndInAboutAndDownloadsIt() throws Exception {
		// The release must be newer by version code: 2 against the installed 1.
		Steps.post("/release", "ver", "1.1", "vc", "2"); // newer than the phone's 1.0
		try {
			SetActivity set = open(Steps.account(phone, "secret1"));
			TextView state = (TextView) set.findViewById(R.id.tv_newversions);
			// Waits for AppUpdate's background check to label the row.
			Steps.until(() -> "有最新版本".equals(state.getText().toString()));

			set.findViewById(R.id.rel_appupdate).performClick();
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("是否下载更新", ((TextView) ask.findViewById(R.id.text_dlg_msg)).getText().toString());
			ask.findViewById(R.id.btn_ok).performClick();
			// Download and install happen in order: the success toast appears first, then the
			// installer intent is the next started activity.
			Steps.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功"));
			Intent install = shadowOf(set).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer's data URI points at the downloaded file, whose bytes must match what
			// the server serves for 1.1.
			byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
			assertEquals("stand-in APK of version 1.1", new String(apk, StandardCharsets.UTF_8));

			set.findViewById(R.id.about).performClick();
			AboutUsActivity about = Steps.next(set, AboutUsActivity.class);
			Steps.until(() -> ((TextView) about.findViewById(R.id.content)).length() > 0);
			about.findViewById(R.id.verupdate).performClick();
			Steps.until(() -> shadowOf(about).peekNextStartedActivity() != null);
			// From the About screen the update button opens the APK URL itself instead of
			// downloading in-app.
			assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("/dingxin06102.apk"));
		} finally {
			Steps.post("/release", "ver", "1.0", "vc", "1"); // the phone's own version is the newest again
		}
	}

	@Test
	public void showsAboutTheAppAndThatItIsUpToDate() throws Exception {
		SetActivity set = open(Steps.account(phone, "secret1"));
		set.findViewById(R.id.about).performClick();
		AboutUsActivity about = Steps.next(set, AboutUsActivity.class);
		TextView content = (TextView) about.findViewById(R.id.content);
		Steps.until(() -> content.getText().toString().startsWith("健康手表的手机客户端"));
		// The installed version name, shown with its prefix.
		assertEquals("Ver:1.0", ((TextView) about.findViewById(R.id.ver)).getText().toString());

		about.findViewById(R.id.verupdate).performClick();
		// With no newer release published, the button only shows a toast.
		Steps.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logsOutToTheLoginScreen() throws Exception {
		SetActivity set = open(Steps.account(phone, "secret1"));
		// A stored uid lets the test see that logging out overwrites it.
		set.getSharedPreferences("dx", Context.MODE_PRIVATE).edit().putInt("uid", DingXinApplication.userId).commit();
		set.findViewById(R.id.exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定退出？
		Steps.until(() -> set.isFinishing());
		// After logout the stored uid is -101.
		assertEquals(-101, set.getSharedPreferences("dx", Context.MODE_PRIVATE).getInt("uid", 0));
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editsOwnProfile() throws Exception {
		int uid = Steps.account(phone, "secret1");
		// as PersonerEditActivity left it after registering: no address
		Steps.post("/comlentApi/users/edit.do", "userId", uid + "", "nickName", "张三", "birthday", "1970-05-06");
		SetActivity set = open(uid);
		set.findViewById(R.id.userinfo).performClick();
		UserInfoSetActivity me = Steps.next(set, UserInfoSetActivity.class);
		assertEquals("张三", ((TextView) me.findViewById(R.id.name)).getText().toString());

		type(me, R.id.name, "");
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		edit(me, R.id.name, "赵六");
		edit(me, R.id.address, "长江路8号");
		edit(me, R.id.tel, "13912345678");
		// A five-digit number is rejected locally without a confirmation step.
		type(me, R.id.tel, "12345");
		assertEquals("请输入正确的电话号码格式", ShadowToast.getTextOfLatestToast());

		me.findViewById(R.id.birthday).performClick();
		// Cleared so the wait below matches a new toast, not one left from an earlier edit.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick(); // the wheels left as they open
		Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving the wheels unchanged must keep the stored birthday exactly.
		assertEquals("1970-05-06", new JSONObject(Steps.post("/comlentApi/users/detail.do", "userId", uid + "")).getJSONObject("bodys").getString("birthday"));

		me.findViewById(R.id.birthday).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(85); // 1985
		wheels.findViewById(R.id.save).performClick();
		Steps.until(() -> ((TextView) me.findViewById(R.id.birthday)).getText().toString().startsWith("1985-"));

		CheckBox sex = (CheckBox) me.findViewById(R.id.sex);
		// With no sex stored the box starts ticked; unticking saves "1", checked at the end.
		assertTrue(sex.isChecked()); // no sex stored yet
		sex.performClick();
		ShadowToast.reset();
		Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		me.findViewById(R.id.head).performClick();
		// Item 0 of the photo chooser takes a picture; a 16×16 bitmap is fed back as the camera's
		// "data" extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		Steps.until(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject saved = new JSONObject(Steps.post("/comlentApi/users/detail.do", "userId", uid + "")).getJSONObject("bodys");
		assertEquals("赵六", saved.getString("nickName"));
		assertEquals("长江路8号", saved.getString("address"));
		assertEquals("13912345678", saved.getString("phone"));
		assertTrue(saved.getString("birthday").startsWith("1985-"));
		assertEquals("1", saved.getString("sex"));
		assertFalse(sex.isChecked());
		// The uploaded avatar is stored under a /files/ URL.
		assertTrue(saved.getString("headerUrl").contains("/files/"));
	}

	@Test
	public void theSexBoxTickedAsItsLabelSaysShowsThatIconOnMe() throws Exception {
		// The stored sex "1" sets the box's starting state before the screens open.
		Steps.post("/comlentApi/users/edit.do", "userId", Steps.account(phone, "secret1") + "", "sex", "1");
		MeFragment me = HomeTilesTest.mePage(Steps.main(phone, "secret1"));
		me.getView().findViewById(R.id.set).performClick();
		SetActivity set = Steps.next(me.getActivity(), SetActivity.class);
		set.findViewById(R.id.userinfo).performClick();
		UserInfoSetActivity info = Steps.next(set, UserInfoSetActivity.class);
		Steps.until(() -> ((TextView) info.findViewById(R.id.acount)).getText().toString().equals(phone)); // loaded
		CheckBox sex = (CheckBox) info.findViewById(R.id.sex);
		ViewGroup row = (ViewGroup) sex.getParent();
		// The label is the view right after the box in the same row.
		assertEquals("勾选为女", ((TextView) row.getChildAt(row.indexOfChild(sex) + 1)).getText().toString()); // its label
		sex.performClick(); // ticked
		Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Resuming the 我 page makes it reload the profile and redraw the sex icon.
		me.onResume(); // back on 我
		ImageView icon = (ImageView) me.getView().findViewById(R.id.sex);
		Steps.until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.girl);
	}

	@Test
	public void showsWhoCaresForMeAndTheirProfile() throws Exception {
		// The watch IMEI is "86" followed by its SIM number.
		String sim = Steps.phone(), imei = "86" + sim;
		Steps.watch(imei, sim, "2468");
		int uid = Steps.account(phone, "secret1");
		// The user binds the watch with the code 2468 it was registered with.
		Steps.post("/comlentApi/device/userAdd.do", "uId", uid + "", "imei", imei, "phone", sim, "redCode", "2468");
		String carerPhone = Steps.phone();
		int carer = Steps.account(carerPhone, "secret1");
		Steps.post("/comlentApi/users/edit.do", "userId", carer + "", "nickName", "王五");
		// The carer links to the user by phone and the same code, so exactly one person cares for
		// the user.
		Steps.post("/comlentApi/relationship/addRelationship.do", "userId", carer + "", "userName", phone, "loginpwd", "2468");

		SetActivity set = open(uid);
		set.findViewById(R.id.careme).performClick();
		CareMeActivity careMe = Steps.next(set, CareMeActivity.class);
		ListView lv = (ListView) careMe.findViewById(R.id.lv);
		Steps.until(() -> lv.getAdapter().getCount() == 1);
		// Builds the first row straight from the adapter to read its name.
		TextView name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.name);
		assertEquals("王五", name.getText().toString());

		shadowOf(lv).performItemClick(0);
		CareMeInfoActivity info = Steps.next(careMe, CareMeInfoActivity.class);
		assertEquals("王五", ((TextView) info.findViewById(R.id.name)).getText().toString());
		// The carer's account arrives asynchronously, while the name is shown at once from the
		// list item.
		Steps.until(() -> carerPhone.equals(((TextView) info.findViewById(R.id.acount)).getText().toString()));
		assertEquals(carerPhone, ((TextView) info.findViewById(R.id.tel)).getText().toString());
	}
}

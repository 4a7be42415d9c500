/*
 * Drives MainActivity under Robolectric to check that the side menu, the tab pager and the
 * settings fragment lead to the expected pages, dialogs and activities. The side menu is reached
 * through BaseMainActivity.menuf, the pager through main.main and settings through main.set. Each
 * test registers a fresh phone number with Steps.account and logs in with Steps.main. It then
 * clicks views by id and waits with Steps.until for asynchronous work before asserting.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void sideMenuAndTabsLeadToEachPage() throws Exception {
		String phone = Steps.phone();
		Steps.account(phone, "secret1");
		MainActivity main = Steps.main(phone, "secret1");
		View menu = BaseMainActivity.menuf.getView();
		final View tabs = main.main.getView();
		final ViewPager pager = (ViewPager) tabs.findViewById(R.id.vp);
		assertTrue(main.getSlidingMenu().isMenuShowing()); // the app opens on the side menu

		menu.findViewById(R.id.find).performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// The page switch is polled rather than asserted at once, so a switch that lands after the
		// click returns still passes.
		Steps.until(() -> pager.getCurrentItem() == 1);

		main.showMenu();
		menu.findViewById(R.id.msg).performClick();
		// The message centre is recognised by its lv1 list; checking both conditions avoids
		// reading a view from an older dialog.
		Steps.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv1) != null);
		ShadowDialog.getLatestDialog().dismiss(); // the message centre
		// Calling onResume by hand mimics returning from another screen. The moment after lets
		// posted work run before the dialog is checked to stay dismissed.
		main.main.onResume(); // back from another screen: it does not open again
		Steps.moment();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Opening the centre from the tab must leave the pager at position 1, so the dialog
		// overlays the find page instead of switching pages.
		tabs.findViewById(R.id.msg).performClick(); // the messages tab opens it too, over the page shown
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, pager.getCurrentItem());

		main.showMenu();
		menu.findViewById(R.id.head).performClick(); // the avatar: the me page
		Steps.until(() -> pager.getCurrentItem() == 2);
		tabs.findViewById(R.id.care).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The showmenu button lives in the tabs fragment's own view, the same view held in tabs.
		main.main.getView().findViewById(R.id.showmenu).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// Both the down and up halves of the back key are dispatched, so the press is complete
		// whichever half the activity acts on.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.getSlidingMenu().isMenuShowing()); // back closes the menu

		main.showMenu();
		menu.findViewById(R.id.set).performClick();
		// Settings replaces the tabs fragment instead of starting a screen, so the wait needs set
		// visible and main hidden; its back button returns to an open menu.
		Steps.until(() -> main.set.isVisible() && !main.main.isVisible());
		main.set.getView().findViewById(R.id.back).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void settingsFromTheMenuOpenTheirScreensAndExitForgetsTheLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the phone holds an older build than the server's release
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		String phone = Steps.phone();
		int uid = Steps.account(phone, "secret1");
		MainActivity main = Steps.main(phone, "secret1");
		BaseMainActivity.menuf.getView().findViewById(R.id.set).performClick();
		Steps.until(() -> main.set.isVisible());
		View set = main.set.getView();

		set.findViewById(R.id.userinfo).performClick();
		// Steps.next returns the activity of the given class started from main. The uid extra is
		// compared as a string, the form the screens receive it in.
		assertEquals(uid + "", Steps.next(main, UserInfoSetActivity.class).getIntent().getStringExtra("uid"));
		set.findViewById(R.id.iwatchset).performClick();
		assertEquals(uid + "", Steps.next(main, IWatchSetActivity.class).getIntent().getStringExtra("uid"));
		set.findViewById(R.id.about).performClick();
		Steps.next(main, AboutUsActivity.class);
		set.findViewById(R.id.changepwd).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.old)); // the change-password dialog
		set.findViewById(R.id.msg).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.lv1)); // the message centre
		set.findViewById(R.id.goinfo).performClick(); // the shortcut icons and the rows SetActivity has
		Steps.next(main, UserInfoSetActivity.class);
		set.findViewById(R.id.gomsg).performClick();
		Steps.next(main, IWatchSetActivity.class);
		set.findViewById(R.id.gocare).performClick();
		Steps.next(main, CareMeActivity.class);
		set.findViewById(R.id.careme).performClick();
		assertEquals(uid + "", Steps.next(main, CareMeActivity.class).getIntent().getStringExtra("uid"));
		set.findViewById(R.id.advice).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.info)); // the feedback dialog
		TextView state = (TextView) set.findViewById(R.id.tv_newversions);
		// The update label changes only after the version check answers, so it is polled before
		// the row is tapped.
		Steps.until(() -> "有最新版本".equals(state.getText().toString()));
		set.findViewById(R.id.rel_appupdate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 是否下载更新
		// String.valueOf turns a missing toast into the text "null", so the poll never calls
		// startsWith on null.
		Steps.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功"));
		assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());

		set.findViewById(R.id.exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定退出？
		Steps.until(() -> main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The stored uid is overwritten with -101 rather than removed; 0 is only the default for
		// an absent key, so the assertion tells the two apart.
		assertEquals(-101, main.getSharedPreferences("dx", Context.MODE_PRIVATE).getInt("uid", 0));
	}

	@Test
	public void theSideMenuShowsTheOwnNewNameAtOnce() throws Exception {
		String phone = Steps.phone();
		Steps.account(phone, "secret1");
		MainActivity main = Steps.main(phone, "secret1");
		View menu = BaseMainActivity.menuf.getView();
		menu.findViewById(R.id.set).performClick();
		Steps.until(() -> main.set.isVisible());
		main.set.getView().findViewById(R.id.userinfo).performClick();
		UserInfoSetActivity me = Steps.next(main, UserInfoSetActivity.class);
		Steps.until(() -> ((TextView) me.findViewById(R.id.acount)).getText().toString().equals(phone)); // loaded
		SetActivityTest.edit(me, R.id.name, "赵六");
		Steps.until(() -> ((TextView) menu.findViewById(R.id.name)).getText().toString().equals("赵六"));
	}

	@Test
	public void theMenusSettingsPageShowsTheAccount() throws Exception {
		String phone = Steps.phone();
		Steps.account(phone, "secret1");
		MainActivity main = Steps.main(phone, "secret1");
		BaseMainActivity.menuf.getView().findViewById(R.id.set).performClick();
		Steps.until(() -> main.set.isVisible());
		TextView account = (TextView) main.set.getView().findViewById(R.id.zhanghu);
		Steps.until(() -> account.getText().toString().equals("当前帐号 " + phone));
	}
}

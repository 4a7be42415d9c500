/*
 * Covers relatives on the care page and the side menu: adding an existing account by its red code,
 * or registering one after checking the relative's watch. It also covers picking a relative from
 * the list, the menu or search to show their tiles, and removing one. relative() prepares a wearer
 * with red code 2468 and a nickname. carePage() finds the CareFragment inside the tab pager. Lists
 * fill asynchronously, so steps wait on child counts or toasts.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.NotifyBundlingDialog;
import com.cydafen.dingxin.fragment.CareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The relatives one cares for, on the care page (CareFragment) and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class RelativesTest {

	/**
	 * The tag follows the android:switcher:<pager id>:<position> form that FragmentPagerAdapter
	 * gives its pages, here position 0 of vp. The wait covers a fragment that has no view yet.
	 */
	static CareFragment carePage(MainActivity main) throws Exception {
		final CareFragment care = (CareFragment) main.main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":0");
		Steps.until(() -> care.getView() != null);
		return care;
	}

	/** A relative wearing a watch with red code 2468, under the nickname; returns the account. */
	static String relative(String nickname) throws Exception {
		// The relative gets their own watch and account. The nickname is set after the account
		// exists, and the phone is returned as the account name that add dialogs take.
		String phone = Steps.phone(), sim = Steps.phone(), imei = "86" + sim;
		Steps.watch(imei, sim, "2468");
		int uid = Steps.wearer(phone, "secret1", imei);
		Steps.post("/comlentApi/users/edit.do", "userId", uid + "", "nickName", nickname);
		return phone;
	}

	@Test
	public void accountIsAddedWithItsRedCodeAndPickedShowsTheirTiles() throws Exception {
		// The user binds a watch of their own through the me page first, then adds the relative
		// with a wrong and then the right red code.
		String grandma = relative("王奶奶");
		String phone = Steps.phone(), sim = Steps.phone();
		Steps.watch("86" + sim, sim, "2468");
		Steps.account(phone, "secret1");
		MainActivity main = Steps.main(phone, "secret1");
		HomeTilesTest.mePage(main);
		HomeTilesTest.bind(HomeTilesTest.bindingDialog(), sim); // first one's own watch
		main.main.getView().findViewById(R.id.care).performClick();
		View page = carePage(main).getView();
		final ListView lv = (ListView) page.findViewById(R.id.lv);

		page.findViewById(R.id.add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.save).performClick();
		assertEquals("请输入对方帐号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.zhanghao)).setText(grandma);
		((EditText) add.findViewById(R.id.hongma)).setText("1357");
		add.findViewById(R.id.save).performClick();
		Steps.until(() -> "帐号或红码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) add.findViewById(R.id.hongma)).setText("2468");
		add.findViewById(R.id.save).performClick();
		// Counting child views means the row must be laid out, not only present in the adapter.
		Steps.until(() -> lv.getChildCount() == 1);
		assertEquals("王奶奶", ((TextView) lv.getChildAt(0).findViewById(R.id.name)).getText().toString());

		// Picking a row shows the other panel with the relative's name and tile grid. Because her
		// watch is bound, the 设备 tile raises no binding prompt.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final View other = page.findViewById(R.id.other);
		assertEquals(View.VISIBLE, other.getVisibility());
		assertEquals("王奶奶", ((TextView) other.findViewById(R.id.name)).getText().toString());
		GridView grid = (GridView) other.findViewById(R.id.grid);
		HomeTilesTest.tile(grid, "设备");
		assertFalse(NotifyBundlingDialog.d.isShowing()); // her watch is bound: no prompt to bind one

		HomeTilesTest.addTile(other, R.id.add1, "心率"); // a tile for her
		int heart = HomeTilesTest.tile(grid, "心率");
		grid.performItemClick(grid.getChildAt(heart), heart, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(HeartRateActivity.class.getName(), opened.getComponent().getClassName());
		// The heart tile opens HeartRateActivity for the relative's uid, whose stored tiles are
		// now 设备 followed by 心率.
		assertEquals("设备,心率", HomeTilesTest.tiles(Integer.parseInt(opened.getStringExtra("uid"))));
	}

	/** Opens the field's edit dialog on the relative's profile and saves the value. */
	private static void edit(final RegistCareInfoActivity info, final int row, final String value) throws Exception {
		info.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed1)).setText(value);
		dialog.findViewById(R.id.save).performClick();
		// Unlike the profile screen's edit, no confirmation dialog follows the save here.
		Steps.until(() -> value.equals(((TextView) info.findViewById(row)).getText().toString()));
	}

	@Test
	public void accountIsRegisteredForARelativeWhoseWatchIsCheckedFirst() throws Exception {
		String sim = Steps.phone(), imei = "86" + sim, mother = Steps.phone();
		Steps.watch(imei, sim, "2468");
		String phone = Steps.phone();
		Steps.account(phone, "secret1");
		MainActivity main = Steps.main(phone, "secret1");
		View page = carePage(main).getView();
		page.findViewById(R.id.add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.regist).performClick(); // 对方还未注册帐号
		Dialog check = ShadowDialog.getLatestDialog();
		((EditText) check.findViewById(R.id.sim)).setText(sim);
		((EditText) check.findViewById(R.id.hongma)).setText("2468");
		check.findViewById(R.id.save).performClick();
		Steps.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		RegistActivity regist = Steps.next(main, RegistActivity.class);

		((EditText) regist.findViewById(R.id.num)).setText(mother);
		((EditText) regist.findViewById(R.id.pwd)).setText("secret1");
		regist.findViewById(R.id.select).performClick();
		regist.findViewById(R.id.next).performClick();
		Steps.until(() -> regist.isFinishing());
		final RegistCareInfoActivity info = Steps.next(regist, RegistCareInfoActivity.class);
		Steps.moment(); // the relative's profile loads

		info.findViewById(R.id.save).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		edit(info, R.id.name, "李梅");
		edit(info, R.id.relation, "妈妈");
		info.findViewById(R.id.birthday).performClick();
		// Saving the birthday wheels unchanged still sets a date and replaces the 点击设置出生日期 hint.
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		Steps.until(() -> !"点击设置出生日期".equals(((TextView) info.findViewById(R.id.birthday)).getText().toString()));
		info.findViewById(R.id.save).performClick();
		assertTrue(info.isFinishing());

		final ListView lv = (ListView) page.findViewById(R.id.lv);
		Steps.until(() -> lv.getChildCount() == 1
				&& "妈妈".equals(((TextView) lv.getChildAt(0).findViewById(R.id.name)).getText().toString()));
		assertEquals(mother, ((TextView) lv.getChildAt(0).findViewById(R.id.tel)).getText().toString());
	}

	@Test
	public void relativeIsPickedFromTheSideMenuFoundBySearchAndRemoved() throws Exception {
		String grandma = relative("王奶奶"), grandpa = relative("张爷爷");
		String phone = Steps.phone();
		int uid = Steps.account(phone, "secret1");
		Steps.post("/comlentApi/relationship/addRelationship.do", "userName", grandma, "loginpwd", "2468", "userId", uid + "");
		Steps.post("/comlentApi/relationship/addRelationship.do", "userName", grandpa, "loginpwd", "2468", "userId", uid + "");
		MainActivity main = Steps.main(phone, "secret1");
		View page = carePage(main).getView();
		final View other = page.findViewById(R.id.other);

		final ListView menu = (ListView) BaseMainActivity.menuf.getView().findViewById(R.id.listview);
		Steps.until(() -> menu.getChildCount() == 2);
		int at = "张爷爷".equals(((TextView) menu.getChildAt(0).findViewById(R.id.name)).getText().toString()) ? 0 : 1;
		menu.performItemClick(menu.getChildAt(at), at, 0);
		Steps.until(() -> other.getVisibility() == View.VISIBLE
				&& "张爷爷".equals(((TextView) other.findViewById(R.id.name)).getText().toString()));

		main.main.getView().findViewById(R.id.care).performClick(); // back to the list
		page.findViewById(R.id.search_btn).performClick();
		final SearchRelationActivity search = Steps.next(main, SearchRelationActivity.class);
		EditText key = (EditText) search.findViewById(R.id.search_input_edit);
		Steps.moment(); // the list loads
		// A key matching no name shows the empty view. 王 matches only 王奶奶, and picking that result
		// closes the search and shows her panel.
		key.setText("李");
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty_view_lay).getVisibility());
		key.setText("王");
		final ListView found = (ListView) search.findViewById(R.id.search_lv);
		Steps.until(() -> found.getChildCount() == 1);
		found.performItemClick(found.getChildAt(0), 0, 0);
		Steps.until(() -> search.isFinishing() && other.getVisibility() == View.VISIBLE
				&& "王奶奶".equals(((TextView) other.findViewById(R.id.name)).getText().toString()));

		main.main.getView().findViewById(R.id.care).performClick();
		// The set button shows delete buttons in the rows. After confirming, both the list and the
		// server's relationship list lose 张爷爷 while 王奶奶 stays.
		page.findViewById(R.id.set).performClick(); // rows can be removed
		final ListView lv = (ListView) page.findViewById(R.id.lv);
		Steps.until(() -> lv.getChildAt(0).findViewById(R.id.del).getVisibility() == View.VISIBLE);
		at = "张爷爷".equals(((TextView) lv.getChildAt(0).findViewById(R.id.name)).getText().toString()) ? 0 : 1;
		lv.getChildAt(at).findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定删除该用户？
		Steps.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getChildCount() == 1);
		assertEquals("王奶奶", ((TextView) lv.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertTrue(!Steps.post("/comlentApi/relationship/relationshipList.do", "userId", uid + "").contains(grandpa));
	}
}

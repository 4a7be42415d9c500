/*
 * Exercises the function tiles on the home pages, both the user's own page and the page shown for
 * a linked relative. Helpers open the page, wait for a named tile, add a tile through the picker
 * dialog, and drag one tile onto another with synthetic touch events. The tile order the server
 * stores is read back from userFunction.do to check each save and delete. The third test starts
 * without a watch, binds one through the main screen's prompt, then adds a tile and opens its
 * screen.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.NotifyBundlingDialog;
import com.cydafen.dingxin.fragment.MeFragment;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home tiles, one's own (MeFragment) and a relative's (CareFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

	static MeFragment mePage(MainActivity main) throws Exception {
		main.main.getView().findViewById(R.id.me).performClick();
		// Pager fragments are tagged android:switcher:<pager id>:<position>, so position 2 is the
		// me page once its tab is clicked. Its view is waited for because the fragment may not
		// have built it yet.
		final MeFragment me = (MeFragment) main.main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":2");
		Steps.until(() -> me.getView() != null);
		return me;
	}

	/** The tile showing the name, once the grid shows it. */
	static int tile(final GridView grid, final String name) throws Exception {
		// A one-element array lets the lambda hand the found index out. The index is a position
		// among the grid's current children, which is how getChildAt and performItemClick use it.
		final int[] at = {-1};
		Steps.until(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText().toString())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		return at[0];
	}

	/** Taps the page's add button (again, while the page is still loading) and picks the tile. */
	static void addTile(final View page, final int addButton, String name) throws Exception {
		// While the page is still loading, the add button can show a dialog without a grid. That
		// dialog is dismissed and the button is tapped again until the picker with its grid
		// appears.
		Steps.until(() -> {
			page.findViewById(addButton).performClick();
			Dialog shown = ShadowDialog.getLatestDialog();
			if (shown.findViewById(R.id.grid) != null) {
				return true;
			}
			shown.dismiss();
			return false;
		});
		GridView choices = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		int at = tile(choices, name);
		choices.performItemClick(choices.getChildAt(at), at, 0);
	}

	private static void touch(View grid, int action, long time, View cell) {
		// The event lands on the centre of the cell. getLeft and getRight are relative to the
		// grid, which matches the grid's own coordinates for dispatchTouchEvent.
		MotionEvent event = MotionEvent.obtain(0, time, action,
				(cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Long-presses the tile (or row) at from and lets it go over the one at to. */
	static void drag(AbsListView grid, int from, int to) {
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		touch(grid, MotionEvent.ACTION_DOWN, t, a);
		// Holding for a second of looper time before moving lets the long-press timeout fire. The
		// move and the release follow the press at +1100 and +1200 ms.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(grid, MotionEvent.ACTION_MOVE, t + 1100, b);
		touch(grid, MotionEvent.ACTION_UP, t + 1200, b);
		// Runs whatever the release posted to the main looper, so the drop has taken effect when
		// drag returns.
		ShadowLooper.idleMainLooper();
	}

	/** The names of the user's tiles in the order the server keeps. */
	static String tiles(int uid) throws Exception {
		JSONArray yes = new JSONObject(Steps.post("/comlentApi/users/userFunction.do", "userId", uid + ""))
				.getJSONObject("bodys").getJSONArray("listYes");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < yes.length(); i++) {
			// Joins the names with commas and no leading separator, e.g. 心率,血压,设备.
			names.append(i == 0 ? "" : ",").append(yes.getJSONObject(i).getString("name"));
		}
		return names.toString();
	}

	/** The main screen's prompt to bind a watch (the user has none yet), accepted. */
	static Dialog bindingDialog() throws Exception {
		// Waits until NotifyBundlingDialog.d is showing, then presses its save button. The dialog
		// shown after that is the binding form.
		Steps.until(() -> NotifyBundlingDialog.d != null && NotifyBundlingDialog.d.isShowing());
		NotifyBundlingDialog.d.findViewById(R.id.save).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Binds the watch with red code 2468 in the binding dialog. */
	static void bind(final Dialog bind, String sim) throws Exception {
		((EditText) bind.findViewById(R.id.sim)).setText(sim);
		((EditText) bind.findViewById(R.id.hongma)).setText("2468");
		// Binding is taken as done once the form has closed.
		bind.findViewById(R.id.save).performClick();
		Steps.until(() -> !bind.isShowing());
	}

	/** A wearer of a watch with the heart-rate and blood-pressure tiles too; returns the id. */
	static int wearerWithTiles(String phone) throws Exception {
		String sim = Steps.phone(), imei = "86" + sim;
		Steps.watch(imei, sim, "2468");
		int uid = Steps.wearer(phone, "secret1", imei);
		// Two more functions are added besides the watch tile, so the wearer's page starts with
		// three tiles.
		Steps.post("/comlentApi/users/addFunction.do", "userId", uid + "", "fId", "1");
		Steps.post("/comlentApi/users/addFunction.do", "userId", uid + "", "fId", "10");
		return uid;
	}

	/** Drags the watch tile behind the others and saves, then deletes the heart-rate tile. */
	static void reorderAndDelete(final GridView grid, View save, final int uid) throws Exception {
		// Waiting for 血压 first makes sure the grid has loaded before any positions are read.
		tile(grid, "血压");
		// Dropping 设备 onto 血压 moves it to the end, so the saved order must become 心率,血压,设备.
		drag(grid, tile(grid, "设备"), tile(grid, "血压"));
		save.performClick();
		Steps.until(() -> {
			try {
				return "心率,血压,设备".equals(tiles(uid));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		int heart = tile(grid, "心率");
		drag(grid, heart, heart); // long press: the tiles can be deleted
		// After the long press, tapping the tile asks for confirmation to delete it.
		grid.performItemClick(grid.getChildAt(heart), heart, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 确定要删除此功能吗？
		Steps.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("血压,设备", tiles(uid));
	}

	@Test
	public void ownTilesAreReorderedByDraggingAndDeleted() throws Exception {
		String phone = Steps.phone();
		int uid = wearerWithTiles(phone);
		MainActivity main = Steps.main(phone, "secret1");
		View me = mePage(main).getView();
		reorderAndDelete((GridView) me.findViewById(R.id.grid), me.findViewById(R.id.saveimg), uid);
	}

	@Test
	public void relativesTilesAreReorderedByDraggingAndDeleted() throws Exception {
		String grandma = Steps.phone(), phone = Steps.phone();
		int grandmaId = wearerWithTiles(grandma);
		int uid = Steps.account(phone, "secret1");
		// Linking with the wearer's red code 2468 as loginpwd makes grandma this user's only
		// relative, so the list shows one row.
		Steps.post("/comlentApi/relationship/addRelationship.do", "userName", grandma, "loginpwd", "2468", "userId", uid + "");
		MainActivity main = Steps.main(phone, "secret1");
		View page = RelativesTest.carePage(main).getView();
		final ListView lv = (ListView) page.findViewById(R.id.lv);
		Steps.until(() -> lv.getChildCount() == 1);
		// Tapping the row fills the page's other view with grandma's tiles; that view has its own
		// save button, saveimg1.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		View other = page.findViewById(R.id.other);
		reorderAndDelete((GridView) other.findViewById(R.id.grid), other.findViewById(R.id.saveimg1), grandmaId);
	}

	@Test
	public void watchIsBoundFromThePromptThenATileIsAddedAndOpensItsScreen() throws Exception {
		String phone = Steps.phone(), sim = Steps.phone(), imei = "86" + sim;
		Steps.account(phone, "secret1");
		Steps.watch(imei, sim, "2468");
		MainActivity main = Steps.main(phone, "secret1");
		MeFragment me = mePage(main);
		GridView grid = (GridView) me.getView().findViewById(R.id.grid);

		Dialog bind = bindingDialog();
		bind.findViewById(R.id.save).performClick();
		// Saving with empty fields is refused with a toast read at once. The wrong red code 1357
		// is only rejected after a wait, and bind then uses the right one.
		assertEquals("请输入SIM卡号码", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.sim)).setText(sim);
		((EditText) bind.findViewById(R.id.hongma)).setText("1357");
		bind.findViewById(R.id.save).performClick();
		Steps.until(() -> "电话或红码错误".equals(ShadowToast.getTextOfLatestToast()));
		bind(bind, sim);
		// After binding, the watch tile 设备 shows on the page.
		tile(grid, "设备");

		addTile(me.getView(), R.id.add, "心率");
		int heart = tile(grid, "心率");
		grid.performItemClick(grid.getChildAt(heart), heart, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(HeartRateActivity.class.getName(), opened.getComponent().getClassName());
		// The tile opens the heart-rate screen for the user saved under uid in the dx preferences,
		// passed as a string extra.
		assertEquals(main.getSharedPreferences("dx", 0).getInt("uid", -1) + "", opened.getStringExtra("uid"));
	}
}

/*
 * Exercises NotifySetActivity for a wearer with a bound watch, covering sedentary hours, the care
 * switch, the birthday greeting, medicine reminders and festival reminders. The @Before method
 * registers the watch and wearer and adds function 4 for the user, so the screen's home tile
 * exists. open() reaches the screen through that tile the first time, then rebuilds it from the
 * saved intent. Values are picked by turning WheelView items, and each save is checked by its
 * toast.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.view.MyListview;
import com.cydafen.dingxin.wheel.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotifySetActivityTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own SIM, IMEI and phone
	 * numbers.
	 */
	private final String sim = Steps.phone(), imei = "86" + sim, phone = Steps.phone();
	/**
	 * Holds the intent of the first screen opened in this test; while it is null, open() goes
	 * through the home tile.
	 */
	private Intent tile;

	@Before
	public void wearer() throws Exception {
		Steps.watch(imei, sim, "8888");
		int uid = Steps.wearer(phone, "secret1", imei);
		Steps.post("/comlentApi/users/addFunction.do", "userId", uid + "", "fId", "4");
	}

	/** The reminders screen, from its tile on the home page the first time. */
	private NotifySetActivity open() throws Exception {
		// The first call goes through the home tile, and later calls build a new activity from
		// that intent. A festival counter ending in /2) shows the reminder data has arrived, since
		// the counter is filled from it.
		NotifySetActivity screen = tile == null ? DeviceSetActivityTest.fromTile(phone, "提醒", NotifySetActivity.class)
				: Robolectric.buildActivity(NotifySetActivity.class, tile).setup().get();
		tile = screen.getIntent();
		Steps.until(() -> text(screen, R.id.festivalnum).endsWith("/2)"));
		return screen;
	}

	/**
	 * Accepts a Dialog, a View such as an adapter row, or the NotifySetActivity itself; any other
	 * object fails the cast.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : in instanceof View ? ((View) in).findViewById(id)
				: ((NotifySetActivity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void turn(Dialog d, int wheel, int item) {
		((WheelView) d.findViewById(wheel)).setCurrentItem(item);
	}

	/**
	 * The toast is reset first so a matching toast left by an earlier save cannot end the wait
	 * early.
	 */
	private static void save(Dialog d, String toast) throws Exception {
		ShadowToast.reset();
		d.findViewById(R.id.save).performClick();
		Steps.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void setsTheSedentaryHoursAndTurnsItAndTheCareSwitchOn() throws Exception {
		NotifySetActivity screen = open();
		screen.findViewById(R.id.sitnotify).performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		// The end wheel opens on the current hour, one item lower (item 0 at both midnight and one
		// o'clock), so end item n is hour n+1. End item 13 is therefore 14:00.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		assertEquals(Math.max(hour - 1, 0), ((WheelView) hours.findViewById(R.id.end)).getCurrentItem()); // this hour
		turn(hours, R.id.end, 13);
		turn(hours, R.id.start, 15);
		// Start item 15 means 15:00, later than the 14:00 end, and is refused. Start item 9 then
		// gives 09:00~14:00, and interval item 1 shows as 30分钟.
		save(hours, "开始时间不能比结束时间晚");
		turn(hours, R.id.start, 9);
		turn(hours, R.id.interval, 1);
		save(hours, "添加成功");
		Steps.until(() -> text(screen, R.id.range).equals("09:00~14:00"));
		assertEquals("30分钟", text(screen, R.id.jiange));
		// Reopening edits the stored range: only the start moves, and the interval saved earlier
		// is kept.
		screen.findViewById(R.id.sitnotify).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		turn(edit, R.id.start, 8);
		save(edit, "添加成功");
		Steps.until(() -> text(screen, R.id.range).equals("08:00~14:00"));
		assertEquals("30分钟", text(screen, R.id.jiange)); // kept

		screen.findViewById(R.id.sitbox).performClick();
		Steps.moment(); // the sedentary switch is stored, then the care switch beside it
		screen.findViewById(R.id.carebox).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.care).getVisibility());
		Thread.sleep(1000); // the two switches reach the server
		// The new instance is built from the saved intent, so the checked boxes and the visible
		// care area must come from stored state.
		NotifySetActivity again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.sitbox)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.carebox)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.care).getVisibility());
	}

	@Test
	public void setsAndEditsTheBirthdayGreeting() throws Exception {
		NotifySetActivity screen = open();
		screen.findViewById(R.id.birthnotify).performClick();
		Dialog birthday = ShadowDialog.getLatestDialog();
		// The date starts as today in MM-dd. The proposed time is kept to check the screen's
		// blesstime later.
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), text(birthday, R.id.date));
		String time = text(birthday, R.id.time);
		for (int day : new int[] {28, 13}) {
			birthday.findViewById(R.id.date).performClick();
			Dialog wheels = ShadowDialog.getLatestDialog();
			turn(wheels, R.id.mouth, 1);
			turn(wheels, R.id.day, day);
			wheels.findViewById(R.id.save).performClick();
		}
		assertEquals("02-14", text(birthday, R.id.date));
		assertEquals("无2月29日，此为3月1日", ShadowToast.getTextOfLatestToast());
		((EditText) birthday.findViewById(R.id.blessing)).setText("生日快乐");
		save(birthday, "添加成功");
		Steps.until(() -> text(screen, R.id.bless).equals("生日快乐"));
		assertEquals("02-14 " + time, text(screen, R.id.blesstime));
		// Adding a greeting turns its switch on.
		assertTrue(((CheckBox) screen.findViewById(R.id.birthopen)).isChecked());

		screen.findViewById(R.id.birthnotify).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("02-14", text(edit, R.id.date));
		((EditText) edit.findViewById(R.id.blessing)).setText("妈妈生日快乐");
		// A second save of the existing greeting is an edit, reported as 修改成功 instead of 添加成功.
		save(edit, "修改成功");
		Steps.until(() -> text(screen, R.id.bless).equals("妈妈生日快乐"));
	}

	@Test
	public void aBirthdayGreetingSwitchedOffStaysOffWhenEdited() throws Exception {
		NotifySetActivity screen = open();
		screen.findViewById(R.id.birthnotify).performClick();
		Dialog birthday = ShadowDialog.getLatestDialog();
		((EditText) birthday.findViewById(R.id.blessing)).setText("生日快乐");
		save(birthday, "添加成功");
		Steps.until(() -> text(screen, R.id.bless).equals("生日快乐"));
		screen.findViewById(R.id.birthopen).performClick(); // off
		// Lets the switch change be sent before the edit dialog opens.
		Steps.moment();
		screen.findViewById(R.id.birthnotify).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.blessing)).setText("妈妈生日快乐");
		save(edit, "修改成功");
		Steps.until(() -> text(screen, R.id.bless).equals("妈妈生日快乐"));
		assertFalse(((CheckBox) open().findViewById(R.id.birthopen)).isChecked());
	}

	@Test
	public void addsEditsAndDeletesAMedicineReminder() throws Exception {
		NotifySetActivity screen = open();
		screen.findViewById(R.id.carebox).performClick();
		screen.findViewById(R.id.eatadd).performClick();
		Dialog medicine = ShadowDialog.getLatestDialog();
		save(medicine, "请输入标签");
		((EditText) medicine.findViewById(R.id.reminder)).setText("降压药");
		save(medicine, "请设置时间");
		medicine.findViewById(R.id.time).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		turn(wheels, R.id.hour, 8);
		turn(wheels, R.id.minute, 30);
		wheels.findViewById(R.id.save).performClick();
		save(medicine, "请设置重复性");
		medicine.findViewById(R.id.repeated).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		days.findViewById(R.id.monday).performClick();
		days.findViewById(R.id.friday).performClick();
		days.findViewById(R.id.save).performClick();
		assertEquals(" 周1 周5", text(medicine, R.id.repeated));
		save(medicine, "添加成功");
		ListView lv = (ListView) screen.findViewById(R.id.eatlv);
		Steps.until(() -> text(screen, R.id.eatnum).equals("吃药提醒(1/9)"));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("08:30", text(row, R.id.time));
		assertEquals(" 周1 周5", text(row, R.id.repeat));
		assertEquals("降压药", text(row, R.id.medicine));

		row.performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		edit.findViewById(R.id.repeated).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.everyday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		save(edit, "修改成功");
		// Choosing everyday replaces Monday and Friday with all seven days.
		Steps.until(() -> text(lv.getAdapter().getView(0, null, lv), R.id.repeat).equals(" 周1 周2 周3 周4 周5 周6 周7"));

		// The del button asks for confirmation; the positive button removes the row and drops the
		// counter to 0/9.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.until(() -> text(screen, R.id.eatnum).equals("吃药提醒(0/9)"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addsEditsAndDeletesAFestivalReminder() throws Exception {
		NotifySetActivity screen = open();
		screen.findViewById(R.id.carebox).performClick();
		screen.findViewById(R.id.festivaladd).performClick();
		Dialog festival = ShadowDialog.getLatestDialog();
		save(festival, "请设置提醒日期");
		festival.findViewById(R.id.date).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		turn(wheels, R.id.year, 37);
		turn(wheels, R.id.mouth, 1);
		turn(wheels, R.id.day, 16);
		wheels.findViewById(R.id.save).performClick();
		assertEquals("2027-02-17", text(festival, R.id.date));
		save(festival, "请设置提醒时间");
		festival.findViewById(R.id.time).performClick();
		turn(wheels, R.id.hour, 9);
		turn(wheels, R.id.minute, 0);
		wheels.findViewById(R.id.save).performClick();
		((EditText) festival.findViewById(R.id.blessing)).setText("春节快乐");
		save(festival, "添加成功");
		MyListview lv = (MyListview) screen.findViewById(R.id.festivallv);
		Steps.until(() -> text(screen, R.id.festivalnum).equals("节日提醒(1/2)"));
		View row = lv.getAdapter().getView(0, null, lv);
		// A festival row reuses the medicine row's views: time holds the date, repeat holds the
		// time, and medicine holds the greeting.
		assertEquals("2027-02-17 09:00 春节快乐", text(row, R.id.time) + " " + text(row, R.id.repeat) + " " + text(row, R.id.medicine));

		lv.performItemClick(row, 0, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.blessing)).setText("新春快乐");
		save(edit, "修改成功");
		Steps.until(() -> text(lv.getAdapter().getView(0, null, lv), R.id.medicine).equals("新春快乐"));
		// A drag with no offset acts as a long press. The alert being the latest dialog shows no
		// edit dialog opened with it, and the negative button cancels the delete.
		HomeTilesTest.drag(lv, 0, 0); // a long press asks to delete, and opens nothing on top
		assertEquals(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Steps.until(() -> text(screen, R.id.festivalnum).equals("节日提醒(0/2)"));
	}
}

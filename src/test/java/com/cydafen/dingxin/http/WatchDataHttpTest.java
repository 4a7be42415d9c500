package com.cydafen.dingxin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.entity.HealthWarnEntity;
import com.cydafen.dingxin.entity.HeartRateEntity;
import com.cydafen.dingxin.entity.NotifyEntity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchDataHttpTest {

	/** A new wearer of the watch imei; returns the user id. */
	private static int wearer(String imei) throws Exception {
		// Every wearer made here gets red code 1111.
		return StandIn.wearer(StandIn.phone(), imei, "1111");
	}

	@Test
	public void watchReadingsComeBackForTheirWearerFromTheStartOn() throws Exception {
		// Two watches: B's reading on the same day must not show up for A's wearer.
		String imeiA = "86a" + StandIn.phone(), imeiB = "86b" + StandIn.phone();
		int a = wearer(imeiA);
		wearer(imeiB);
		StandIn.watch(imeiA, "heart", "61", "2024-03-01 08:00:00");
		StandIn.watch(imeiA, "heart", "72", "2024-03-05 08:00:00");
		StandIn.watch(imeiB, "heart", "83", "2024-03-05 09:00:00");
		StandIn h = new StandIn();
		// Asking from 2024-03-02 on leaves out A's 03-01 reading, so only 72 remains.
		h.run(new FunctionDataHttp(a + "", "2024-03-02 00:00:00", h));
		List<?> list = (List<?>) h.obj;
		assertEquals(1, list.size());
		FunctionDataEntity e = (FunctionDataEntity) list.get(0);
		assertEquals("72", e.getfValue());
		// A heart reading comes back with function id 1 and the wearer's user id.
		assertEquals(1, e.getfId());
		assertEquals(a, e.getuId());
	}

	@Test
	public void settingAddedThenEditedReadsBackEdited() throws Exception {
		String uid = wearer("86c" + StandIn.phone()) + "";
		StandIn add = new StandIn();
		add.run(new AddHeartRateSetHttp(uid, "100", "50", add));
		StandIn query = new StandIn();
		query.run(new SearchHeartRateSetHttp(uid, query));
		StandIn edit = new StandIn();
		// Only the maximum is changed; passing null for the minimum must leave 50 in place, as
		// checked below.
		edit.run(new UpdateHeartRateSetHttp(((HeartRateEntity) query.obj).getId() + "", "110", null, edit));
		StandIn again = new StandIn();
		again.run(new SearchHeartRateSetHttp(uid, again));
		assertEquals("110", ((HeartRateEntity) again.obj).getMaxValue());
		assertEquals("50", ((HeartRateEntity) again.obj).getMinValue());
	}

	@Test
	public void readingPastTheSetLimitShowsAsHealthWarning() throws Exception {
		String imei = "86d" + StandIn.phone();
		String uid = wearer(imei) + "";
		StandIn add = new StandIn();
		add.run(new AddHeartRateSetHttp(uid, "100", "50", add));
		// With limits of 50 to 100, only the 130 reading lies outside, so it must give exactly one
		// warning that names it.
		StandIn.watch(imei, "heart", "80", "2024-04-01 08:00:00");
		StandIn.watch(imei, "heart", "130", "2024-04-01 09:00:00");
		StandIn h = new StandIn();
		h.run(new SearchHealthWarnHttp(uid, "1", "10", h));
		List<?> warnings = (List<?>) h.obj;
		assertEquals(1, warnings.size());
		assertTrue(((HealthWarnEntity) warnings.get(0)).getMessage().contains("130"));
	}

	@Test
	public void reminderIsAddedListedAndDeleted() throws Exception {
		String uid = wearer("86e" + StandIn.phone()) + "";
		StandIn list = new StandIn();
		list.run(new SearchAllNotifyHttp(uid, list));
		// Adding a reminder needs an attribute id, taken from the first medicine entry listed for
		// a new wearer.
		String attrId = medicines(list).get(0).getAttrId() + "";
		StandIn add = new StandIn();
		add.run(new AddMedicineHttp(uid, "1", attrId, "降压药", "1,3,5", "8:30", add));
		StandIn listed = new StandIn();
		listed.run(new SearchAllNotifyHttp(uid, listed));
		NotifyEntity medicine = medicines(listed).get(0);
		assertEquals("降压药", medicine.getReminder());
		assertEquals("1,3,5", medicine.getRepeaated());
		StandIn del = new StandIn();
		del.run(new DelNotifyHttp(medicine.getId() + "", uid, del));
		StandIn after = new StandIn();
		after.run(new SearchAllNotifyHttp(uid, after));
		// After deletion the list still has a first medicine entry, but its id is 0.
		assertEquals(0, medicines(after).get(0).getId());
	}

	@SuppressWarnings("unchecked")
	private static List<NotifyEntity> medicines(StandIn reply) {
		// The notify reply is a map whose medicineList key holds the medicine reminders.
		return (List<NotifyEntity>) ((Map<String, Object>) reply.obj).get("medicineList");
	}
}

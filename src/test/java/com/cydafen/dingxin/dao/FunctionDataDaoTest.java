/*
 * Checks, under Robolectric, that FunctionDataDao stores blood-pressure readings and reads back
 * one user's readings for one day. Three readings of item 10 for user 7 are inserted across two
 * days. A query bounded by the first day's start and end in milliseconds must return only that
 * day's two readings, newest first, with the time returned as a millisecond string.
 */
package com.cydafen.dingxin.dao;

import static org.junit.Assert.assertEquals;

import com.cydafen.dingxin.entity.FunctionDataEntity;
import com.cydafen.dingxin.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionDataDaoTest {

	/**
	 * Builds a reading of item 10 for user 7 with the given high and low values and a time in
	 * yyyy-MM-dd HH:mm:ss text.
	 */
	private static FunctionDataEntity pressure(String bph, String bpl, String registerTime) {
		FunctionDataEntity fd = new FunctionDataEntity();
		fd.setfId(10);
		fd.setuId(7);
		fd.setBph(bph);
		fd.setBpl(bpl);
		fd.setRegisterTime(registerTime);
		return fd;
	}

	@Test
	public void storedReadingsComeBackForTheirDayNewestFirst() {
		FunctionDataDao dao = FunctionDataDao.getInstance();
		dao.insertData(Arrays.asList(pressure("120", "80", "2024-03-05 08:00:00"),
				pressure("135", "88", "2024-03-05 20:00:00"), pressure("110", "70", "2024-03-06 08:00:00")));

		String start = StringUtils.getTimeChuo("2024-03-05 00:00:00") + "";
		String end = StringUtils.getTimeChuo("2024-03-05 23:59:59") + "";
		// getAll takes the end bound before the start bound, both as millisecond strings, so the
		// 2024-03-06 reading lies past end and is left out.
		List<FunctionDataEntity> day = dao.getAll("10", end, start, "7", "");

		assertEquals(2, day.size());
		assertEquals("135", day.get(0).getBph());
		assertEquals("88", day.get(0).getBpl());
		// The time comes back as milliseconds in text, not in the form it was inserted in.
		assertEquals(StringUtils.getTimeChuo("2024-03-05 20:00:00") + "", day.get(0).getRegisterTime());
		assertEquals("120", day.get(1).getBph());
	}
}

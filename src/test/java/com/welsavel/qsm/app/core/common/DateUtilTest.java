/*
 * Tests DateUtil: parsing server times that have a T separator and optional milliseconds,
 * formatting them, and comparing and counting days.
 */
package com.welsavel.qsm.app.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void readsServerTimesAndShowsThemPlain() {
		assertEquals("2021-06-30 10:20:30", DateUtil.formatDateTime(DateUtil.parseDateStrToDate("2021-06-30T10:20:30.123")));
		assertEquals("06月30日", DateUtil.getDateStrByStr("2021-06-30T10:20:30", "MM月dd日"));
		// A day that does not exist gives null instead of rolling over into the next month.
		assertNull(DateUtil.parseDateStrToDate("2021-02-30"));
	}

	@Test
	public void comparesAndCountsWholeDays() {
		// The comparison goes by day only: a late hour on the day before still gives -1, and a
		// null side gives 0.
		assertEquals(-1, DateUtil.compareDate("2021-06-29 23:00:00", "2021-06-30"));
		assertEquals(0, DateUtil.compareDate(null, "2021-06-30"));
		// Counts calendar days, not 24-hour spans: two minutes across the end of a 28-day February
		// gives 2.
		assertEquals(2, DateUtil.daysBetween(DateUtil.parseDateStrToDate("2021-02-27 23:59:00"),
				DateUtil.parseDateStrToDate("2021-03-01 00:01:00")));
	}
}

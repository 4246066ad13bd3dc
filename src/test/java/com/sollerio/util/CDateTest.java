/*
 * Exercises CDate parsing, formatting, date arithmetic, comparison and difference, and the typed
 * getters of CMap. It also checks that formatting the current time is not disturbed by another
 * thread.
 */
package com.sollerio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class CDateTest {

	@Test
	public void parsesTheAcceptedFormats() {
		// Dashes or slashes, padded or unpadded fields, and the compact fourteen-digit form all
		// normalize to one zero-padded value.
		String[] forms = { "2024-01-05 13:04:05", "2024-1-5 13:04:05", "2024/01/05 13:4:5", "20240105130405" };
		for (int i = 0; i < forms.length; i++)
			assertEquals(forms[i], "2024-01-05 13:04:05", new CDate(forms[i]).toLongDate());
		assertEquals("2024-01-05 03:04:05", new CDate("2024-01-05 3:04:05").toLongDate());
		assertEquals("2024-01-05 13:04:05,123", new CDate("2024-01-05 13:04:05.123").toMilliDate());
		assertEquals("2024-12-09", new CDate("2024-12-9").toShortDate());
		// An out-of-range month must throw; the empty catch accepts any RuntimeException.
		try {
			new CDate("2024-13-01");
			fail("month 13");
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void formatsAddsAndCompares() {
		CDate d = new CDate("2024-01-31 10:05:09");
		assertEquals("20240131100509", d.getLongDate());
		assertEquals("2024-1-31", d.toShortDate1());
		assertEquals("2024年01月31日10时05分09", d.toLongDateChina());
		assertEquals("2024/01/31 10:05", d.dateFormat("yyyy/MM/dd HH:mm"));
		// Jan 31 plus one month clamps to Feb 29, since 2024 is a leap year, and d itself changes.
		// The next assertion therefore starts from Feb 29: one year gives 2025-02-28, one day
		// gives Mar 1, and two hours give 12:05:09.
		assertEquals("2024-02-29 10:05:09", d.addMonth(1).toLongDate());
		assertEquals("2025-03-01 12:05:09", d.addYear(1).addDate(1).addHourOfDay(2).toLongDate());

		CDate early = new CDate("2024-01-01 00:00:00");
		assertTrue(d.after(early));
		assertFalse(d.before(early));
		assertTrue(early.before(new Date(d.getTime())));
		assertFalse(early.after(new Date(d.getTime())));

		// From 2021-01-10 08:00 to 2024-03-15 12:30:45 is 3 years, 2 months, 5 days, 4 hours and
		// 30 minutes; only these five leading entries are compared.
		int[] diff = CDate.diff(new CDate("2024-03-15 12:30:45").getTime(), new CDate("2021-01-10 08:00:00").getTime());
		assertArrayEquals(new int[] { 3, 2, 5, 4, 30 }, Arrays.copyOf(diff, 5));
	}

	@Test
	public void currentTimeIsNotAnotherThreadsTime() throws Exception {
		final long past = new CDate("2001-01-01 00:00:00").getTime();
		// The other thread keeps formatting a 2001 time while the main thread formats now; a 2001
		// prefix here would mean formatter state crossed threads.
		Thread other = new Thread() {
			public void run() {
				for (int i = 0; i < 200000; i++)
					CDate.formatToLongDate(past);
			}
		};
		other.start();
		while (other.isAlive())
			assertFalse(CDate.formatToLongDate().startsWith("2001"));
	}

	@Test
	public void cmapTypedGetters() {
		CMap m = new CMap();
		m.put("i", "42");
		m.put("d", "2.5");
		m.put("s", "");
		m.put("x", "abc");
		assertEquals(42, m.getInt("i"));
		assertEquals(2, m.getInt("d"));
		assertEquals(2.5, m.getDouble("d"), 0);
		assertEquals(42L, m.getLong("i"));
		// 2^53 + 1 has no exact double, so getLong must not pass through a double.
		m.put("id", "9007199254740993");
		assertEquals(9007199254740993L, m.getLong("id"));
		assertEquals(-1, m.getInt("x"));
		assertEquals(7, m.getInt("missing", 7));
		assertEquals("dflt", m.getString("s", "dflt"));
		assertEquals(null, m.getString("missing"));
	}
}

/*
 * Checks the Oracle-style SQL that DataMessage builds when drivertype is 3: a short date becomes
 * to_date with the time dropped, and a quarter difference becomes months_between divided by 3.
 */
package com.sollerio.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataMessageTest {

	@Test
	public void oracleQuarterAndShortDate() {
		DataMessage m = new DataMessage();
		m.drivertype = 3;
		assertEquals("to_date('2024-01-05','YYYY-MM-DD')", m.stringToShortDate("2024-01-05 10:20:30"));
		assertEquals("months_between(to_date('2024-12-31','YYYY-MM-DD'),"
				+ "to_date(to_char(made,'YYYY-MM-DD'),'YYYY-MM-DD'))/3",
				m.datediff("q", "made", "2024-12-31 10:00:00"));
	}
}

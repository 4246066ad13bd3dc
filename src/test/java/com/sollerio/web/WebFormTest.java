/*
 * Fills a WebForm row by row, by column index against its key columns, and checks the DataSet it
 * yields.
 */
package com.sollerio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.sollerio.db.DataSet;

public class WebFormTest {

	@Test
	public void rowsCollectIntoDataSet() {
		WebForm form = new WebForm();
		try {
			form.setData(0, "a");
			fail("no keyColumn");
		} catch (RuntimeException e) {
		}
		form.setKeyColumn(new String[] { "name", "qty" });
		form.setData(0, "pen");
		form.setData(1, "2");
		form.newRow();
		form.setData(0, "ink");
		form.setData(1, "5");
		// A second newRow with nothing set adds no empty row, so the size stays 2.
		form.newRow();
		form.newRow();
		try {
			form.setData(2, "x");
			fail("only two keys");
		} catch (RuntimeException e) {
		}
		DataSet d = form.getData();
		assertEquals(2, d.getSize());
		assertEquals("pen", d.getString(0, "name"));
		assertEquals(5, d.getInt(1, "qty"));
	}
}

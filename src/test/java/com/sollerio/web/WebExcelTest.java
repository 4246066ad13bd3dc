/*
 * Round-trips a small DataSet through .xls files written and read by both the writeExcel/readExcel
 * pair and the POI pair, through copyExcel, and through a header that drops a column. It then
 * reads POI sheets with one column, a blank header cell and a numeric header.
 */
package com.sollerio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.sollerio.db.DataSet;

public class WebExcelTest {

	/**
	 * Three columns with a Chinese value and an empty cell, so both must survive each format.
	 */
	static DataSet goods() {
		DataSet d = new DataSet();
		d.setColumnName(new String[] { "name", "qty", "note" });
		d.add(new String[][] { { "pen", "2", "蓝色" }, { "ink", "5", "" } });
		return d;
	}

	/**
	 * Flattens rows as name|qty|note; so a single string compares a whole sheet.
	 */
	static String rows(DataSet d) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < d.getSize(); i++)
			b.append(d.getString(i, "name")).append('|').append(d.getString(i, "qty")).append('|')
					.append(d.getString(i, "note")).append(';');
		return b.toString();
	}

	@Test
	public void writesAndReadsBackWithJxlAndPoi() throws Exception {
		File dir = Files.createTempDirectory("excel").toFile();
		WebExcel excel = new WebExcel(dir.getPath());
		excel.setFileName("jxl.xls");
		assertTrue(excel.writeExcel(goods()));
		assertEquals("pen|2|蓝色;ink|5|;", rows(excel.readExcel()));
		assertEquals("pen|2|蓝色;ink|5|;", rows(WebExcel.readExcel(new File(dir, "jxl.xls"))));

		excel.setFileName("poi.xls");
		assertTrue(excel.writePoiExcel(goods()));
		assertEquals("pen|2|蓝色;ink|5|;", rows(excel.readPoiExcel()));
		assertEquals("pen|2|蓝色;ink|5|;", rows(WebExcel.readPoiExcel(new File(dir, "poi.xls"))));

		File copy = new File(dir, "copy.xls");
		WebExcel.copyExcel(new File(dir, "jxl.xls").getPath(), copy.getPath());
		assertEquals("pen|2|蓝色;ink|5|;", rows(WebExcel.readExcel(copy)));

		excel.setFileName("titled.xls");
		// A null header entry drops that column from the file, leaving name and note.
		excel.setExcelHeader(new String[] { "name", null, "note" });
		assertTrue(excel.writeExcel(goods()));
		DataSet titled = WebExcel.readExcel(new File(dir, "titled.xls"));
		assertEquals("name,note", String.join(",", titled.getColumnName()));
		assertEquals("pen|蓝色", titled.getString(0, "name") + "|" + titled.getString(0, "note"));
	}

	@Test
	public void poiReadsOneColumnSheet() throws Exception {
		DataSet one = new DataSet();
		one.setColumnName(new String[] { "name" });
		one.add(new String[][] { { "a" }, { "b" } });
		WebExcel excel = new WebExcel(Files.createTempDirectory("excel").toString());
		excel.setFileName("one.xls");
		excel.writePoiExcel(one);
		DataSet back = excel.readPoiExcel();
		// Two data rows come back under a single-column header.
		assertEquals(2, back.getSize());
		assertEquals("b", back.getString(1, "name"));

		HSSFWorkbook book = new HSSFWorkbook();
		HSSFRow head = book.createSheet("s").createRow(0);
		head.createCell(0).setCellValue("name");
		// Header cell 1 is left blank and cell 2 holds a number.
		head.createCell(2).setCellValue(2024);
		HSSFRow row = book.getSheet("s").createRow(1);
		row.createCell(0).setCellValue("pen");
		row.createCell(1).setCellValue("x");
		row.createCell(2).setCellValue(7);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		back = WebExcel.readPoiExcel(new ByteArrayInputStream(out.toByteArray()));
		// The blank header reads back as b and the numeric 2024 without a decimal part; x under b
		// shows data cells follow the same columns.
		assertEquals("name,b,2024", String.join(",", back.getColumnName()));
		assertEquals("x", back.getString(0, "b"));
	}
}

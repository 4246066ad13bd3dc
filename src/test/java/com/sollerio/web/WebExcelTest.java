package com.sollerio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.sollerio.db.DataSet;

public class WebExcelTest {

	static DataSet goods() {
		DataSet d = new DataSet();
		d.setColumnName(new String[] { "name", "qty", "note" });
		d.add(new String[][] { { "pen", "2", "蓝色" }, { "ink", "5", "" } });
		return d;
	}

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
		assertEquals(2, back.getSize());
		assertEquals("b", back.getString(1, "name"));
	}
}

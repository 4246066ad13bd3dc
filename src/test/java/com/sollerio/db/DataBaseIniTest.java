package com.sollerio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** logini.ini is read once per JVM: this is the only test class that reads one. */
public class DataBaseIniTest {

	static void writeIni(File ini, int pooltype) throws Exception {
		FileWriter w = new FileWriter(ini);
		w.write("hostname=" + DataDealWithTest.HOST + "\nuserid=" + DataDealWithTest.USER
				+ "\npassword=" + DataDealWithTest.PWD + "\ndrivetype=5\npooltype=" + pooltype
				+ "\nmaxactive=5\nminactive=1\nmaxwait=60000\n");
		w.close();
	}

	static void assertPooledBy(String ini, String pool) {
		DataDealWith dw = new DataDealWith(ini);
		assertTrue(dw.getMessage(), dw.isSucc());
		String connection = dw.getDataBase().getConnection().getClass().getName();
		assertTrue(connection, connection.contains(pool));
		assertEquals(2, dw.query("select 1 + 1 two").getInt(0, "two"));
		dw.close();
	}

	@Test
	public void connectsThroughDbcpThenProxool() throws Exception {
		File ini = File.createTempFile("logini", ".ini");
		writeIni(ini, 1);
		assertPooledBy(ini.getPath(), "commons.dbcp");
		writeIni(ini, 2);
		DataBaseManage.refresh();
		assertPooledBy(ini.getPath(), "Proxool");
		new DataBaseManage(ini.getPath()).closePool();
	}
}

/*
 * Checks that a DataDealWith built from an ini path picks its connection pool from pooltype: DBCP
 * for 1 and Proxool for 2. It also checks that DataBaseManage.refresh() makes a rewritten file
 * take effect. Finally it fills the Proxool pool up to maxactive and expects the next connection
 * to fail while the held ones keep working.
 */
package com.sollerio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** logini.ini is read once per JVM: this is the only test class that reads one. */
public class DataBaseIniTest {

	/**
	 * The connection settings are borrowed from DataDealWithTest, so both classes reach the same
	 * test database.
	 */
	static void writeIni(File ini, int pooltype, int drivetype) throws Exception {
		FileWriter w = new FileWriter(ini);
		w.write("hostname=" + DataDealWithTest.HOST + "\nuserid=" + DataDealWithTest.USER
				+ "\npassword=" + DataDealWithTest.PWD + "\ndrivetype=" + drivetype + "\npooltype=" + pooltype
				+ "\nmaxactive=5\nminactive=1\nmaxwait=60000\n");
		w.close();
	}

	static void assertPooledBy(String ini, String pool) {
		DataDealWith dw = new DataDealWith(ini);
		assertTrue(dw.getMessage(), dw.isSucc());
		// The pool is recognised by the class name of the connection it hands out.
		String connection = dw.getDataBase().getConnection().getClass().getName();
		assertTrue(connection, connection.contains(pool));
		assertEquals(2, dw.query("select 1 + 1 two").getInt(0, "two"));
		dw.close();
	}

	@Test
	public void connectsThroughDbcpThenProxool() throws Exception {
		File ini = File.createTempFile("logini", ".ini");
		writeIni(ini, 1, 5);
		assertPooledBy(ini.getPath(), "commons.dbcp");
		writeIni(ini, 2, 3); // no Oracle driver here: the Proxool pool is not registered
		// The same file path is rewritten, so refresh() must run before the new settings can be
		// read.
		DataBaseManage.refresh();
		assertFalse(new DataDealWith(ini.getPath()).isSucc());
		writeIni(ini, 2, 5);
		DataBaseManage.refresh();
		assertPooledBy(ini.getPath(), "Proxool");

		// Five held connections match maxactive=5, so a sixth DataDealWith must fail to get one;
		// the held connection must still answer its query.
		DataDealWith[] held = new DataDealWith[5];
		for (int i = 0; i < held.length; i++)
			held[i] = new DataDealWith(ini.getPath());
		assertFalse(new DataDealWith(ini.getPath()).isSucc());
		assertEquals(2, held[0].query("select 1 + 1 two").getInt(0, "two"));
		for (int i = 0; i < held.length; i++)
			held[i].close();
		new DataBaseManage(ini.getPath()).closePool();
	}
}

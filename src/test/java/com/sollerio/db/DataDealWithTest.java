/*
 * Integration tests for DataDealWith against a live MariaDB. Each test starts from a freshly
 * recreated goods table of seven rows, g1 to g7, with price i.5 and made on 2024-01-0i at 10:00.
 * The tests cover paged and parameterised queries, metadata, transactions and error state, and
 * statements built from request maps. They also cover uploads into BLOB columns, a Derby in-memory
 * database and a JNDI data source.
 */
package com.sollerio.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;
import com.sollerio.util.CDate;
import com.sollerio.web.Multipart;
import com.sollerio.web.Request;
import com.sollerio.web.Upload;

/** Runs against MariaDB: -Ddb.host, -Ddb.name, -Ddb.user, -Ddb.password (see README). */
public class DataDealWithTest {
	/**
	 * Each setting can be overridden with a system property; the defaults point at a local server.
	 */
	static final String HOST = System.getProperty("db.host", "127.0.0.1:3306") + "/"
			+ System.getProperty("db.name", "sollerio_test");
	static final String USER = System.getProperty("db.user", "sollerio");
	static final String PWD = System.getProperty("db.password", "sollerio");

	DataDealWith dw;

	@Before
	public void connect() {
		dw = new DataDealWith(5, HOST, USER, PWD);
		assertTrue(dw.getMessage(), dw.isSucc());
		// The table is dropped and recreated before every test, so each test sees the same seven
		// rows whatever earlier tests changed.
		dw.update("drop table if exists goods");
		dw.update("create table goods(id int auto_increment primary key, name varchar(50), price double, made datetime, pwd varchar(64))");
		for (int i = 1; i <= 7; i++)
			dw.update("insert into goods(name, price, made) values('g" + i + "', " + i + ".5, '2024-01-0" + i + " 10:00:00')");
		assertTrue(dw.getMessage(), dw.isSucc());
	}

	@After
	public void close() {
		dw.close();
	}

	String names(DataSet d) {
		return String.join(",", d.getCols(1));
	}

	@Test
	public void queriesPagesAndParameters() {
		DataSet d = dw.query("select * from goods order by id");
		assertEquals(7, d.getRowCount());
		assertEquals("g1,g2,g3,g4,g5,g6,g7", names(d));
		// Page 2 with size 3: getRowCount still reports all 7 rows, getPagecount is 3 (7/3 rounded
		// up), and the page holds g4 to g6. Row index 1 of the page is g5, priced 5.5.
		d = dw.query("select * from goods order by id", 2, 3);
		assertEquals(7, d.getRowCount());
		assertEquals(3, d.getPagecount());
		assertEquals("g4,g5,g6", names(d));
		assertEquals(5.5, d.getDouble(1, "price"), 0);

		// Each #name# placeholder is bound from the map value of the same key, using that value's
		// type. price > 2 keeps g2 to g7. made > Jan 4 00:00 keeps g4 to g7. Excluding ids 6 and 7
		// leaves g4 and g5.
		Map p = new HashMap();
		p.put("price", new Double(2));
		p.put("name", "g%");
		p.put("made", new CDate("2024-01-04 00:00:00"));
		p.put("id", new Integer(6));
		p.put("big", new Long(7));
		d = dw.query("select * from goods where price > #price# and name like #name# and made > #made# and id <> #id# and id <> #big# order by id", p);
		assertTrue(dw.getMessage(), dw.isSucc());
		assertEquals("g4,g5", names(d));

		// A java.util.Date and a string containing an apostrophe must bind intact; the update hits
		// only id 6, so it reports 1 row.
		p.put("when", new java.util.Date(new CDate("2030-06-01 08:00:00").getTime()));
		p.put("label", "it's");
		assertEquals(1, dw.update("update goods set made = #when#, name = #label# where id = #id#", p));
		d = dw.query("select name from goods where made = #when#", p);
		assertEquals("it's", d.getString(0, "name"));

		// Column aliases, an aggregate and a datetime are read back by their labels, and getDate
		// formats the datetime as a long date.
		d = dw.query("select name as label, count(*) as total, made from goods where id = 2 group by name, made");
		assertEquals("g2 1", d.getString(0, "label") + " " + d.getInt(0, "total"));
		assertEquals("2024-01-02 10:00:00", d.getDate(0, "made").toLongDate());

		// Over zero rows, both the empty scalar subquery and sum() are SQL NULL, and getString
		// reads them as "". The decimal has more digits than a double can hold, yet it must come
		// back exactly.
		d = dw.query("select (select id from goods where id = 0) none, sum(price) total, "
				+ "cast(12345678901234567.89 as decimal(20,2)) big from goods where id = 0");
		assertEquals("[][]12345678901234567.89", "[" + d.getString(0, "none") + "][" + d.getString(0, "total") + "]" + d.getString(0, "big"));
	}

	@Test
	public void tablesColumnsTransactionsAndErrors() {
		// Column 0 of getTabs lists table names, and column 0 of getColumns lists the goods
		// columns in declared order.
		assertTrue(Arrays.asList(dw.getTabs().getCols(0)).contains("goods"));
		assertEquals("id,name,price,made,pwd", String.join(",", dw.getColumns("goods").getCols(0)));

		// The rolled-back delete leaves all 7 rows. The committed delete of id 1 leaves 6, which
		// is still visible after stopTransaction.
		assertTrue(dw.startTransaction());
		dw.update("delete from goods");
		assertTrue(dw.rollback());
		assertEquals(7, dw.query("select * from goods").getRowCount());
		dw.update("delete from goods where id = 1");
		assertTrue(dw.commit());
		dw.stopTransaction();
		assertEquals(6, dw.query("select * from goods").getRowCount());

		// A failing statement clears isSucc and keeps the server's error text as the message.
		dw.query("select nothing from nowhere");
		assertFalse(dw.isSucc());
		assertTrue(dw.getMessage(), dw.getMessage().contains("doesn't exist"));

		// A zero date on id 4 breaks reading partway. After id 1 was deleted, ordering by id gives
		// 2, 3, 4..., so only ids 2 and 3 come back and isSucc is false.
		dw.update("update goods set made = '0000-00-00 00:00:00' where id = 4");
		assertEquals(2, dw.query("select * from goods order by id").getSize());
		assertFalse(dw.isSucc());
	}

	@Test
	public void statementsFromRequest() {
		// A Request built from a map; INSERT writes the fields that match goods columns. The pwd
		// column afterwards holds the fixed 32-character hex value asserted below, not the
		// submitted text.
		Map m = new HashMap();
		m.put("name", "req");
		m.put("price", "9.5");
		m.put("made", "2024-02-02 02:02:02");
		m.put("pwd", "secret");
		assertEquals(1, dw.update(new Request(m), "goods", DataDealWith.INSERT));
		DataSet d = dw.query("select * from goods where name = 'req'");
		assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", d.getString(0, "pwd"));
		assertEquals(1, dw.query("select * from goods where made = '2024-02-02 02:02:02'").getRowCount());

		// Keys with a w prefix become UPDATE conditions. The update hits exactly one row, so the
		// wpwd condition matched the stored pwd value even though plain text was submitted.
		m.clear();
		m.put("price", "11");
		m.put("wname", "req");
		m.put("wpwd", "secret");
		assertEquals(1, dw.update(new Request(m), "goods", DataDealWith.UPDATE));
		assertEquals(11, dw.query("select price from goods where name = 'req'").getInt(0, "price"));

		m.clear();
		m.put("name", "req");
		// Without a prefix, the name field serves as the DELETE condition, taking goods back to 7
		// rows.
		assertEquals(1, dw.update(new Request(m), "goods", DataDealWith.DELETE));
		assertEquals(7, dw.query("select * from goods").getRowCount());

		// Backslashes must survive escaping, and an empty price must be stored as NULL.
		m.put("name", "C:\\temp\\");
		m.put("price", "");
		assertEquals(dw.getMessage(), 1, dw.update(new Request(m), "goods", DataDealWith.INSERT));
		assertEquals("C:\\temp\\", dw.query("select name from goods where price is null").getString(0, "name"));
		m.clear();
		m.put("name", "all");
		// An UPDATE with no w-prefixed condition returns -1 and touches no row.
		assertEquals(-1, dw.update(new Request(m), "goods", DataDealWith.UPDATE));
		assertEquals(0, dw.query("select * from goods where name = 'all'").getRowCount());
	}

	@Test
	public void sqlFragmentsRunOnMariaDb() {
		// The limit fragments are checked only through the rows MariaDB returns for them.
		assertEquals("g1,g2,g3", names(dw.query("select * from goods order by id " + dw.limit(2, 3))));
		assertEquals("g5,g6", names(dw.query("select * from goods order by id" + dw.limit(2, 2, 4, "id"))));
		assertEquals("g3,g4,g5,g6,g7", names(dw.query("select * from goods where made > " + dw.date("2024-01-03 00:00:00") + " order by id")));
		assertEquals("g6,g7", names(dw.query("select * from goods where made > " + dw.stringToDate("2024-01-05 12:00:00") + " order by id")));
		assertEquals("g1,g2", names(dw.query("select * from goods where made < " + dw.stringToShortDate("2024-01-03 12:00:00") + " order by id")));
		// Worked values for id 1 (made 2024-01-01 10:00): 9 days to Jan 10, 3 quarters to Dec 31,
		// 10 hours to 20:00 the same day, and 28 days, or 4 weeks, to Jan 29.
		DataSet d = dw.query("select id, " + dw.datediff("d", "made", "2024-01-10 10:00:00") + " d, "
				+ dw.datediff("q", "made", "2024-12-31 00:00:00") + " q, "
				+ dw.datediff("h", "made", "2024-01-01 20:00:00") + " h, "
				+ dw.datediff("w", "made", "2024-01-29 10:00:00") + " w from goods order by id");
		assertTrue(dw.getMessage(), dw.isSucc());
		assertEquals(9, d.getInt(0, "d"));
		assertEquals(3, d.getInt(0, "q"));
		assertEquals(10, d.getInt(0, "h"));
		assertEquals(4, d.getInt(0, "w"));
	}

	@Test
	public void uploadedFilesIntoBlob() throws Exception {
		dw.update("drop table if exists docs");
		// The imgfilesize and imgfilename columns sit beside img, and the upload fills them.
		dw.update("create table docs(id int auto_increment primary key, title varchar(50), code varchar(10), imgfilesize int, imgfilename varchar(100), img longblob)");
		BufferedImage photo = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(photo, "PNG", png);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("title", "photo");
		fields.put("code", "a1");
		Upload up = upload(fields, "a.png", "image/png", png.toByteArray());
		// The "where 1=2" query only supplies column names without returning rows. The 900x600 PNG
		// is stored at 675x450, while imgfilesize keeps the size of the uploaded file.
		assertEquals(1, dw.update(up, "docs", "select * from docs where 1=2", DataDealWith.INSERT, "img"));

		ResultSet rs = dw.getDataBase().getConnection().createStatement()
				.executeQuery("select title, imgfilesize, imgfilename, img from docs");
		rs.next();
		assertEquals("photo", rs.getString(1));
		assertEquals(png.size(), rs.getInt(2));
		assertEquals("a.png", rs.getString(3));
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(rs.getBytes(4)));
		assertEquals(675, stored.getWidth());
		assertEquals(450, stored.getHeight());

		// The update is matched through wcode, and a non-image file is stored byte for byte with
		// its own size and name.
		fields.remove("code");
		fields.put("title", "notes");
		fields.put("wcode", "a1");
		byte[] text = "not an image".getBytes();
		up = upload(fields, "n.txt", "text/plain", text);
		assertEquals(dw.getMessage(), 1, dw.update(up, "docs", "select * from docs where 1=2", DataDealWith.UPDATE, "img"));
		rs = dw.getDataBase().getConnection().createStatement()
				.executeQuery("select title, imgfilesize, imgfilename, img from docs where id = 1");
		rs.next();
		assertEquals("notes", rs.getString(1));
		assertEquals(text.length, rs.getInt(2));
		assertEquals("n.txt", rs.getString(3));
		assertArrayEquals(text, rs.getBytes(4));

		// With no w-prefixed field left, the update returns 0 and sets the fixed message asserted
		// below.
		fields.remove("wcode");
		assertEquals(0, dw.update(upload(fields, "n.txt", "text/plain", text), "docs", "select * from docs where 1=2", DataDealWith.UPDATE, "img"));
		assertEquals("无效的页面属性配置！", dw.getMessage());

		// The BLOB is fed from a GZIPInputStream, whose length isn't known in advance, and it must
		// store exactly the decompressed PNG bytes.
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(gz);
		zip.write(png.toByteArray());
		zip.close();
		PreparedStatement ps = dw.getPreparedStatement("update docs set img = ? where id = 1");
		dw.setBlob(ps, 1, new GZIPInputStream(new ByteArrayInputStream(gz.toByteArray())));
		ps.executeUpdate();
		rs = dw.getDataBase().getConnection().createStatement().executeQuery("select img from docs");
		rs.next();
		assertArrayEquals(png.toByteArray(), rs.getBytes(1));
	}

	@Test
	public void derbyNullLobsTablesAndColumns() throws Exception {
		// Derby's log goes under target. A null CLOB reads back as "". Derby reports table and
		// column names in upper case. drivertype is set directly to 8 before the metadata calls.
		System.setProperty("derby.stream.error.file", "target/derby.log");
		DataDealWith derby = new DataDealWith(DriverManager.getConnection("jdbc:derby:memory:lobs;create=true"));
		derby.update("create table notes(name varchar(20), body clob, pic blob)");
		derby.update("insert into notes values('first', cast(null as clob), cast(null as blob))");
		assertEquals("", derby.query("select name, body from notes").getString(0, "body"));
		assertTrue(derby.getMessage(), derby.isSucc());
		derby.drivertype = 8;
		assertEquals("NOTES", derby.getTabs().getString(0, "table_name"));
		DataSet columns = derby.getColumns("notes");
		assertEquals("NAME,BODY,PIC", columns.getString(0, "column_name") + "," + columns.getString(1, "column_name") + "," + columns.getString(2, "column_name"));
		ResultSet rs = derby.getDataBase().getConnection().createStatement().executeQuery("select pic, pic as pic2 from notes");
		rs.next();
		// getBlob returns null for a NULL BLOB, looked up either by column index or by label.
		assertNull(derby.getBlob(rs, 1));
		assertNull(derby.getBlob(rs, "pic2"));
		derby.close();
	}

	/**
	 * Lets the JNDI lookup in the test use whatever Context the test stores in the static field.
	 */
	public static class JndiFactory implements InitialContextFactory {
		static Context context;

		public Context getInitialContext(Hashtable<?, ?> environment) {
			return context;
		}
	}

	@Test
	public void queriesThroughJndiDataSource() {
		MysqlDataSource ds = new MysqlDataSource();
		ds.setURL("jdbc:mysql://" + HOST);
		ds.setUser(USER);
		ds.setPassword(PWD);
		final Map<String, Object> names = new HashMap<String, Object>();
		names.put("jdbc/TomcatPool", ds);
		// The proxy Context answers only lookup, from the names map, and returns null for every
		// other method. Because "java:comp/env" maps to the proxy itself, a nested lookup of
		// "jdbc/TomcatPool" then finds the MySQL data source.
		JndiFactory.context = (Context) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Context.class }, (proxy, method, args) ->
						method.getName().equals("lookup") ? names.get(args[0]) : null);
		names.put("java:comp/env", JndiFactory.context);
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JndiFactory.class.getName());
		try {
			DataDealWith jndi = new DataDealWith(7, "java:comp/env", USER, PWD);
			assertTrue(jndi.getMessage(), jndi.isSucc());
			assertEquals(7, jndi.query("select * from goods").getRowCount());
			jndi.close();
		} finally {
			// The factory property is cleared in finally, so later tests don't pick up the fake
			// context.
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}

	/**
	 * Uploads one file under the field "upfile" along with the given form fields into a fresh temp
	 * directory, and fails the test if doUpload rejects it.
	 */
	static Upload upload(Map<String, String> fields, String name, String type, byte[] file) throws Exception {
		Upload up = new Upload();
		up.setPath(Files.createTempDirectory("upload").toString());
		assertTrue(up.toString(), up.doUpload(Multipart.request(fields, "upfile", name, type, file)));
		return up;
	}
}

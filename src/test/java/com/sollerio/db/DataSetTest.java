/*
 * Unit tests for DataSet on hand-built rows. They cover tree ordering with indentation and depth,
 * single-subtree extraction, cursor navigation with typed reads and defaults, mapping rows onto
 * bean setters, row removal, XML and option rendering, and key/value lookups.
 */
package com.sollerio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataSetTest {

	/**
	 * Rows are listed out of order on purpose. Roots B (3) and A (1) have fid 0, and A11's parent
	 * A1 appears before A itself.
	 */
	static DataSet tree() {
		DataSet d = new DataSet();
		d.setColumnName(new String[] { "id", "fid", "value" });
		d.add(new String[][] { { "3", "0", "B" }, { "4", "3", "B1" }, { "2", "1", "A1" },
				{ "1", "0", "A" }, { "5", "2", "A11" }, { "6", "1", "A2" } });
		return d;
	}

	static String column(DataSet d, String name) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < d.getSize(); i++)
			b.append(i > 0 ? "," : "").append(d.getString(i, name));
		return b.toString();
	}

	@Test
	public void getTreeOrdersDepthFirstAndIndents() {
		DataSet d = tree();
		d.getTree("-");
		assertEquals("B,-B1,A,-A1,--A11,-A2", column(d, "value"));
		assertEquals("0,1,0,1,2,1", column(d, "treeposition"));
		d.getTree("-");
		assertEquals("B,-B1,A,-A1,--A11,-A2", column(d, "value"));
	}

	@Test
	public void getTreeOfOneNodeWithOwnColumnNames() {
		DataSet d = new DataSet();
		d.setColumnName(new String[] { "code", "parent", "value" });
		d.add(new String[][] { { "1", "0", "A" }, { "2", "1", "A1" }, { "3", "0", "B" }, { "4", "3", "B1" } });
		// Only node 1's subtree is kept, using custom key column names, and toTree joins the
		// values with CRLF.
		d.getTree(1, "code", "parent", "-");
		assertEquals("A,-A1", column(d, "value"));
		assertEquals("A\r\n-A1\r\n", d.toTree());
		d = tree();
		// The tree is built on a copy, so the original keeps its order and unprefixed values;
		// getTree(1) without an indent string prefixes one space per level.
		DataSet copy = new DataSet(d);
		copy.getTree(1);
		assertEquals("A, A1,  A11, A2", column(copy, "value"));
		assertEquals("B,B1,A,A1,A11,A2", column(d, "value"));
		assertEquals("This is not tree!", new DataSet().toTree());
	}

	/**
	 * A bean for getObject. Only name, qty, price and active are checked; setID and setDefaults
	 * store nothing.
	 */
	public static class Item {
		private String name;
		private int qty;
		private double price;
		private boolean active = true;

		public void setName(String name) { this.name = name; }
		public void setQty(int qty) { this.qty = qty; }
		public void setPrice(double price) { this.price = price; }
		public void setActive(boolean active) { this.active = active; }
		public void setID(Integer id) { }
		public void setDefaults() { }
	}

	/**
	 * Row 3 has an empty Qty and a non-numeric Price, so that it exercises the default paths.
	 */
	static DataSet goods() {
		DataSet d = new DataSet();
		d.setColumnName(new String[] { "ID", "Name", "Qty", "Price" });
		d.add(new String[] { "1", "pen", "2", "1.5" });
		d.add(new String[] { "2", "ink<", "5", "3" });
		d.add(new String[] { "3", "pad", "", "x" });
		return d;
	}

	@Test
	public void navigatesAndReadsTypedValues() throws Exception {
		DataSet d = goods();
		assertEquals(3, d.getSize());
		assertTrue(d.next());
		assertEquals("pen", d.getString("name"));
		assertEquals(2, d.getInt("QTY"));
		d.getData().put("id", "9007199254740993");
		assertEquals(9007199254740993L, d.getLong("id"));
		assertTrue(d.last());
		assertEquals(-1, d.getInt("qty"));
		assertEquals(9, d.getInt("price", 9));
		assertEquals("none", d.getString("qty", "none"));
		assertTrue(d.pre());
		// After pre() the cursor is on row 1, whose column 3 is 3. getIntMin returns 7 there,
		// where qty is 5.
		assertEquals(3.0, d.getDouble(3), 0);
		assertEquals(7, d.getIntMin("qty", 7));
		assertFalse(d.next() && d.next());
		assertTrue(d.isLast());

		// Row 1 is mapped onto Item through its setters, and the value "0" sets the boolean to
		// false.
		Item item = (Item) d.getObject(1, Item.class);
		assertEquals("ink<", item.name);
		assertEquals(5, item.qty);
		assertEquals(3.0, item.price, 0);
		DataSet flags = new DataSet();
		flags.setColumnName(new String[] { "name", "active" });
		flags.add(new String[] { "off", "0" });
		assertFalse(((Item) flags.getObject(0, Item.class)).active);

		// Removing by index and then by column value leaves only the ink< row; reading a row past
		// the end gives null.
		d.remove(0);
		d.remove("name", "pad");
		assertEquals(1, d.getSize());
		assertEquals("ink<", d.getString(0, 1));
		assertNull(d.getString(5, "name"));
	}

	@Test
	public void rendersXmlAndOptions() {
		DataSet d = goods();
		d.remove(2);
		// toRowXml escapes < in values, and toBodyXml numbers rows from 1. toOptions leaves values
		// unescaped and adds selected, with no space, to the matching value.
		assertEquals("<ID>2</ID><Name>ink&lt;</Name><Qty>5</Qty><Price>3</Price>", d.toRowXml(1));
		assertEquals("<row><rowid>1</rowid><ID>1</ID><Name>pen</Name><Qty>2</Qty><Price>1.5</Price></row>",
				d.toBodyXml().substring(0, d.toBodyXml().indexOf("</row>") + 6));
		assertTrue(d.toXml().startsWith("<?xml version=\"1.0\" encoding=\"GB2312\"?><datainfo><item><rowid>1</rowid>"));
		assertEquals("<option value=\"1\">pen</option><option value=\"2\"selected>ink<</option>", d.toOptions("2"));
	}

	@Test
	public void keyValueLookupsStartFromTheTop() {
		DataSet kv = new DataSet();
		kv.setColumnName(new String[] { "k", "v" });
		kv.add(new String[][] { { "a", "1" }, { "b", "2" } });
		// getStringValue finds the key in the first column and returns the second. Looking up "a"
		// after "b" still works, so each lookup starts from the top.
		assertEquals("2", kv.getStringValue("b"));
		assertEquals("1", kv.getStringValue("a"));
		assertEquals(2, kv.getIntValue("b"));
		assertEquals(1, kv.getIntValue("a"));
		assertEquals("no", kv.getStringValue("c", "no"));
	}
}

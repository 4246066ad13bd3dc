/*
 * Runs the DOM and JDOM readers over the same documents and expects the same answers, then covers
 * CXmlBuffer building and the escaping helpers.
 */
package com.sollerio.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class XmlTest {
	/**
	 * Four rows, each with an id attribute; the second lacks qty and the third holds an escaped
	 * ampersand.
	 */
	static final String DOC = "<datainfo><row id=\"1\"><name>a</name><qty>1</qty></row>"
			+ "<row id=\"2\"><name>b</name></row><row id=\"3\"><name>c &amp; d</name></row>"
			+ "<row id=\"4\"><name>e</name><qty>4</qty></row></datainfo>";

	public static class Row {
		String name;
		int qty;
		/**
		 * Starts true, so a 0 read into the bean shows as false.
		 */
		boolean on = true;

		public void setName(String name) { this.name = name; }
		public void setQty(int qty) { this.qty = qty; }
		public void setOn(boolean on) { this.on = on; }
		public void setId(Integer id) { }
		public void setDefaults() { }
	}

	@Test
	public void domAndJdomReadersAgree() throws Exception {
		XmlReader[] readers = { new DXmlReader(), new JXmlReader() };
		for (int i = 0; i < readers.length; i++) {
			XmlReader r = readers[i];
			// Attributes such as id are then readable like child elements.
			r.setAttribute(true);
			r.xmlConfig(DOC);
			String v = r.getVersion();
			assertEquals(v, 4, r.getRowCount());
			// Row indexes start at 0; a missing element reads as an empty string.
			assertEquals(v, "4", r.getString("qty", 3));
			assertEquals(v, "", r.getString("qty", 2));
			assertEquals(v, "c & d", r.getString("name", 2));
			assertEquals(v, "3", r.getString("id", 2));
			Row row = (Row) r.getXmlObject(Row.class);
			assertEquals(v, "a", row.name);
			assertEquals(v, 1, row.qty);
			// Each getXmlObject call moves to the next row: first a, then b.
			assertEquals(v, "b", ((Row) r.getXmlObject(Row.class)).name);

			// on sits beside x rather than inside it, yet it still sets the bean's field to false.
			r.xmlConfig("<d><x><n>9</n></x><on>0</on></d>");
			assertEquals(v, 1, r.getRowCount());
			assertEquals(v, "9", r.getString("n"));
			assertFalse(v, ((Row) r.getXmlObject(Row.class)).on);
			// Differently named children count as one row here, not two.
			r.xmlConfig("<d><row><n>1</n></row><xrow><n>2</n></xrow></d>");
			assertEquals(v, 1, r.getRowCount());
		}
	}

	@Test
	public void bufferBuildsFromStringsListsAndMaps() {
		Map row = new LinkedHashMap();
		row.put("k", "v<");
		Map sub = new LinkedHashMap();
		sub.put("z", new Integer(1));
		row.put("sub", sub);
		List rows = new ArrayList();
		rows.add(row);
		CXmlBuffer b = new CXmlBuffer();
		// Strings and StringBuffers go in as raw text; a list of maps becomes row elements with
		// keys as tags, nested maps nest, and values are escaped.
		b.append((Object) new StringBuffer("<r>")).append((Object) rows).append((Object) "</r>");
		assertEquals("<r><row><k>v&lt;</k><sub><z>1</z></sub></row></r>", b.toString());
		b = new CXmlBuffer();
		// Level 2 upper-cases tag names; replace swaps a value and escapes it.
		b.setLowerUpper(2);
		b.append("name", "x").append("qty", 3).replace("name", "y&");
		assertEquals("<NAME>y&amp;</NAME><QTY>3</QTY>", b.toString());
	}

	@Test
	public void filterEscapesOnce() throws Exception {
		// An existing &amp; is left alone rather than escaped twice.
		assertEquals("a&lt;b &amp; &quot;c&quot; &amp;", XmlReader.filter("a<b & \"c\" &amp;"));
		assertEquals("<?xml version=\"1.0\" encoding=\"GBK\" ?><a t=\"x&amp;y\">1 &lt; 2 &amp; 3</a>",
				new DXmlReader().filterXml("<a t=\"x&y\">1 < 2 & 3</a>"));
		assertEquals("<?xml version=\"1.0\"?><r><n>Tom &amp; Jerry</n></r>",
				new JXmlReader().filterXml("<?xml version=\"1.0\"?><r><n>Tom & Jerry</n></r>"));
		XmlReader r = new DXmlReader();
		r.xmlConfig("<d><p>5 (net)</p></d>");
		r.setFilterValue(new String[] { "(", "[" });
		assertEquals("5 [net)", r.getFilterString("p"));
	}
}

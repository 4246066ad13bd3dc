/*
 * Drives Request over mock servlet requests and plain maps. It covers trimmed typed getters with
 * defaults, declaration-driven typing in getRequest, and JSON, XML, bean and query-string output.
 * It also covers SQL quoting, round-tripped encrypted parameters and byte-counted substrings.
 */
package com.sollerio.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestTest {

	/**
	 * Arguments come in name, value pairs; an odd count runs past the array end.
	 */
	static MockHttpServletRequest get(String... nameValues) {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/page.jsp");
		for (int i = 0; i < nameValues.length; i += 2)
			req.addParameter(nameValues[i], nameValues[i + 1]);
		return req;
	}

	/**
	 * Target bean for getObject; the empty setId and setDefaults show that setters with no
	 * matching parameter, or no argument, do not make it fail.
	 */
	public static class Goods {
		private String name;
		private int qty;
		private double price;
		private boolean active;

		public void setName(String name) { this.name = name; }
		public void setQty(int qty) { this.qty = qty; }
		public void setPrice(double price) { this.price = price; }
		public void setActive(boolean active) { this.active = active; }
		public void setId(Integer id) { }
		public void setDefaults() { }
	}

	@Test
	public void typedParametersWithDefaults() {
		// The padded name, the empty value and the non-numeric bad cover trimming,
		// blank-as-missing and the -1 fallback.
		Request r = new Request(get("name", " Tom ", "qty", "30", "price", "3.5", "big", "12345678901",
				"day", "2024-01-05 10:20:30", "empty", "", "bad", "x"));
		assertEquals("Tom", r.getString("name"));
		assertEquals("dflt", r.getString("empty", "dflt"));
		assertNull(r.getString("missing"));
		assertEquals(30, r.getInt("qty"));
		assertEquals(7, r.getInt("missing", 7));
		assertEquals(-1, r.getInt("bad"));
		// The three-argument form is expected to return 40 even though qty is 30.
		assertEquals(40, r.getInt("qty", 40, 0));
		assertEquals(3.5, r.getDouble("price"), 0);
		assertEquals(12345678901L, r.getLong("big"));
		assertEquals("2024-01-05 10:20:30", r.getDate("day").toLongDate());
		assertNull(r.getDate("bad"));
	}

	@Test
	public void getRequestTypesValuesByDeclarationAndName() {
		// INTEGER, DOUBLE, STRING and SPLITINT list which parameters to convert; n-prefixed names
		// are typed from their values, and keys come back lower-cased.
		Map m = new Request(get("INTEGER", "qty", "DOUBLE", "price", "STRING", "tags", "SPLITINT", "ids,odd",
				"qty", "3", "price", "2.5", "tags", "a,b", "ids", "1,2", "odd", "1,x", "nCount", "12",
				"nRate", "1.5", "nIds", "4,5", "nName", "x", "plain", "7", "submit", "go", "btnOk", "1"))
				.getRequest(true);
		assertEquals(new Integer(3), m.get("qty"));
		assertEquals(new Double(2.5), m.get("price"));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) m.get("tags"));
		assertArrayEquals(new int[] { 1, 2 }, (int[]) m.get("ids"));
		// 1,x cannot become an int array, so the raw string is kept.
		assertEquals("1,x", m.get("odd"));
		assertEquals(new Long(12), m.get("ncount"));
		assertEquals(new Double(1.5), m.get("nrate"));
		assertArrayEquals(new long[] { 4, 5 }, (long[]) m.get("nids"));
		assertEquals("x", m.get("nname"));
		assertEquals("7", m.get("plain"));
		// Declaration names, submit and btn-prefixed button names are left out of the map.
		assertTrue(m.keySet().toString(), !m.containsKey("submit") && !m.containsKey("btnok") && !m.containsKey("integer"));
	}

	@Test
	public void jsonXmlBeanAndQueryString() throws Exception {
		Request r = new Request(get("Name", "pen<1>", "Qty", "4", "Price", "2.5", "Active", "true"));
		Map m = new LinkedHashMap();
		m.put("a", "say \"hi\"");
		m.put("n", new Integer(5));
		m.put("arr", new String[] { "p", "q" });
		// toJsonObj keeps keys and escapes quotes; toJson writes only the values, as an array.
		assertEquals("{\"a\":\"say \\\"hi\\\"\",\"n\":5,\"arr\":[\"p\",\"q\"]}", r.toJsonObj(m));
		assertEquals("[\"say \\\"hi\\\"\",5,[\"p\",\"q\"]]", r.toJson(m));
		m.clear();
		m.put("path", "C:\\dir\\");
		m.put("arr", new String[] { "say \"hi\"", "a\\b" });
		// Backslashes are doubled too, inside arrays as well as in plain values.
		assertEquals("{\"path\":\"C:\\\\dir\\\\\",\"arr\":[\"say \\\"hi\\\"\",\"a\\\\b\"]}", r.toJsonObj(m));
		assertTrue(r.toXml(), r.toXml().contains("<Name>pen&lt;1&gt;</Name>"));

		Goods g = (Goods) r.getObject(Goods.class);
		assertEquals("pen<1>", g.name);
		assertEquals(4, g.qty);
		assertEquals(2.5, g.price, 0);
		assertTrue(g.active);
		assertFalse(((Goods) new Request(get("Active", "0")).getObject(Goods.class)).active);

		Map q = new HashMap();
		q.put("w", "a b&c");
		// Form encoding: a space becomes + and & becomes %26.
		assertEquals("w=a+b%26c", new Request(q).toQueryString());
		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/page.jsp");
		post.addParameter("City", "上海 & 浦东");
		assertEquals("City=%E4%B8%8A%E6%B5%B7+%26+%E6%B5%A6%E4%B8%9C", new Request(post).toQueryString("UTF-8"));
		// Without a charset the two characters take four bytes, not the three per character of the
		// UTF-8 form above.
		assertEquals("City=%C9%CF%BA%A3", new Request(get("City", "上海")).toUrlQuery());

		q.put("name", "O'Brien");
		// <name> is replaced by the value with its single quote doubled.
		assertEquals("select * from t where name='O''Brien'", r.filterQuerySql(q, "select * from t where name='<name>'"));

		MockHttpServletRequest home = new MockHttpServletRequest("GET", "/");
		home.setServerName("shop.example");
		assertEquals("http://shop.example/", new Request(home).getRootHome());
	}

	@Test
	public void encryptedParametersRoundTrip() {
		Request sender = new Request(new HashMap());
		// setEncypt collects pairs that doEncrypt turns into one text in which the plain values do
		// not appear.
		sender.setEncypt("user", "tom");
		sender.setEncypt("role", "管理员");
		String text = sender.doEncrypt();
		assertTrue(text, text.indexOf("tom") == -1);
		// Passing that text as InitParameter with doDescypt set gives the pairs back as ordinary
		// parameters.
		Request r = new Request(get("InitParameter", text, "doDescypt", "1"));
		assertEquals("tom", r.getString("user"));
		assertEquals("管理员", r.getString("role"));
	}

	@Test
	public void stringsAndSubstr() {
		Map m = new HashMap();
		m.put("a", "x");
		m.put("b", "y");
		Request r = new Request(m);
		// Names joined by + are looked up and concatenated; a missing name adds nothing, and
		// setPageMap values count as well.
		assertEquals("xy", r.getStrings("a+b"));
		assertEquals("x", r.getStrings("a+none"));
		r.setPageMap("page", 3);
		assertEquals("x3", r.getStrings("a+page"));
		assertEquals("abc", r.substr("abcdef", 0, 3));
		// Each Chinese character counts two, so length 4 covers 中文 and stops before ab.
		assertEquals("中文", r.substr("中文ab", 0, 4));
	}
}

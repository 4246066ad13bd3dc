package com.sollerio.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataSetTest {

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
}

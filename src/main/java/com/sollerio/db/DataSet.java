package com.sollerio.db;

import com.sollerio.util.CDate;
import com.sollerio.util.CMap;
import com.sollerio.util.Tools;
import com.sollerio.xml.CXmlBuffer;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Table of rows held in vector, one CMap per row, with column names in sColumnName. The cursor
 * next starts at -1, before the first row. size must be re-read from vector after every change to
 * vector. rowcount can be larger than size when the rows are one page of a bigger result. Readers
 * return their default instead of throwing when the row index is out of range.
 */
public class DataSet implements Serializable{

	private static final long serialVersionUID = -4046689233769033489L;

	protected String message;

	private int size;

	private Vector vector;

	protected String[] sColumnName;

	protected int[] sColumnType;

	protected int rowcount;

	private int next;

	private boolean isTree;

	private String treeHead;

	/**
	 * Side store for objects, kept apart from the rows.
	 */
	private CMap cvmap;

	/** 分页显示每页多少条记录 */
	public int pagesize;

	/** 分页显示第几页 */
	public int page;

	/** 分页显示多少页 */
	public int pagecount;

	private boolean isLowerCase;

	public DataSet() {
		message = "";
		vector = new Vector();
		// -1 means before the first row, so the first next() lands on row 0.
		next = -1;
		sColumnName = new String[0];
		sColumnType = new int[0];
		isTree = false;
		// Prefix used when rendering the "value" column of a tree.
		treeHead = " ";
		cvmap = new CMap();
		isLowerCase = true;
	}

	/**
	 * Shares vector, the column arrays and cvmap with dst, so a change made through either set
	 * shows in both. Page fields and rowcount are not copied and stay 0. A null dst leaves every
	 * field at its Java default: vector and the column arrays are null, next is 0 and isLowerCase
	 * is false, unlike the no-arg constructor.
	 */
	public DataSet(DataSet dst) {
		if (dst == null)
			return;
		vector = dst.vector;
		size = dst.size;
		next = dst.next;
		sColumnType = dst.sColumnType;
		message = dst.message;
		sColumnName = dst.sColumnName;
		isTree = dst.isTree;
		treeHead = dst.treeHead;
		cvmap = dst.cvmap;
		isLowerCase = dst.isLowerCase;
	}

	/**
	 * @return sColumnName
	 */
	public String[] getColumnName() {
		return sColumnName;
	}

	/**
	 * @return sColumnType
	 */
	public int[] getColumnType() {
		return sColumnType;
	}

	/**
	 * 设置字段名称是否小写,默认为小写(适合 oracle 这样的数据库),默认全部为小写
	 * 
	 * @param temp
	 *            true 则全部为小写，反之大写不转换
	 */
	public void setLowerCase(boolean temp) {
		isLowerCase = temp;
	}

	/**
	 * 
	 * 获得树型结构数据
	 */
	public void getTree() {
		getTree(" ");
	}

	/**
	 * 
	 * 获得树型结构数据
	 * 
	 * @param s
	 */
	public void getTree(String s) {
		getTree("id", "fid", s);
	}

	/**
	 * 获得树型结构数据
	 * 
	 * @param id
	 * @param fid
	 * @param s
	 */
	public void getTree(String id, String fid, String s) {
		// Cleared first, so a set that lacks either column ends up marked as not a tree.
		isTree = false;
		if (size > 0) {
			int _i = 0;
			if (id != null)
				id = id.toLowerCase();
			else
				id = "id";
			if (fid != null)
				fid = fid.toLowerCase();
			else
				fid = "fid";
			// Names are compared case-insensitively. The tree is built only when two matching
			// columns are seen.
			for (int i = 0; i < sColumnName.length; i++) {
				if (sColumnName[i].toLowerCase().equals(id)
						|| sColumnName[i].toLowerCase().equals(fid)) {
					if (++_i == 2)
						break;
				}
			}
			if (_i == 2) {
				Tools.treeViewSort(vector, fid, id);
				Tools.treeView(vector, fid, id);
				// size is re-read because the Tools calls work on vector directly.
				size = vector.size();
				isTree = true;
				// A null s keeps the previous treeHead.
				if (s != null)
					treeHead = s;
			}
		}
	}

	/**
	 * 只保留指定节点及其下级节点
	 * 
	 * @param fsid
	 */
	public void getTree(int fsid) {
		getTree(fsid, " ");
	}

	/**
	 * 只保留指定节点及其下级节点
	 * 
	 * @param fsid
	 * @param s
	 */
	public void getTree(int fsid, String s) {
		getTree(fsid, "id", "fid", s);
	}

	/**
	 * 只保留指定节点及其下级节点
	 * 
	 * @param fsid
	 * @param s
	 */
	public void getTree(int fsid, String id, String fid, String s) {
		if (!isTree)
			getTree(id, fid, s);
		if (fsid > 0) {
			// 99999999 means the node has not been found yet. Rows before the node are skipped.
			int _p = 99999999;
			Vector _vtmp = new Vector();
			// Keeps the node and the rows that follow it with a deeper treeposition, and stops at
			// the first row at the same depth or higher. Example: positions 0,1,2,1 with the node
			// at index 1 keep indexes 1 and 2.
			for (int i = 0; i < size; i++) {
				if (getInt(i, id) == fsid) {
					_p = getInt(i, "treeposition");
					_vtmp.add(vector.get(i));
				} else if (_p < 99999999 && getInt(i, "treeposition") > _p) {
					_vtmp.add(vector.get(i));
				} else if (_p < 99999999 && getInt(i, "treeposition") <= _p) {
					break;
				}
			}
			// If fsid is not found, the set becomes empty. setVector also resets the cursor and
			// never lowers rowcount.
			setVector(_vtmp);
			_vtmp = null;
		}
	}

	public boolean isTree() {
		return isTree;
	}

	/**
	 * @return message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return result
	 */
	public int getSize() {
		return size;
	}

	/**
	 * 根据索引，返回CMap集合数据
	 * 
	 * @return
	 */
	public CMap getData(int index) {
		if ((index < size) && (index >= 0))
			return (CMap) vector.elementAt(index);
		return null;
	}

	/**
	 * 取dataset中的数据。<br>
	 * 当前光标的数据。<br>
	 * 
	 */
	public CMap getData() {
		return getData(next);
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(String fields) {
		return toLong(getString(fields), getDouble(fields));
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(String fields, double defaultDouble) {
		return toLong(getString(fields), getDouble(fields, defaultDouble));
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(int index, String fields) {
		return toLong(getString(index, fields), getDouble(index, fields));
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(int index, String fields, double defaultDouble) {
		return toLong(getString(index, fields), getDouble(index, fields, defaultDouble));
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param fields
	 *            字段索引
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(int fields) {
		return toLong(getString(fields), getDouble(fields));
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param fields
	 *            字段索引
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(int fields, double defaultDouble) {
		return toLong(getString(fields), getDouble(fields, defaultDouble));
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段索引
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(int index, int fields) {
		return toLong(getString(index, fields), getDouble(index, fields));
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段索引
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return long 整型，默认为-1.0
	 */
	public long getLong(int index, int fields, double defaultDouble) {
		return toLong(getString(index, fields), getDouble(index, fields, defaultDouble));
	}

	/**
	 * 整数串直接转换为长整型(大于2^53的值经过double会失去精度)，否则取double值
	 * 
	 * @param value
	 * @param defaultDouble
	 * @return long
	 */
	private long toLong(String value, double defaultDouble) {
		// Integer text is parsed straight to long so that values above 2^53 keep full precision.
		// Text such as "12.7" fails to parse and falls back to the double, truncated to 12. Empty
		// text falls back to the default.
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return (long) defaultDouble;
		}
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(String fields) {
		// The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3. Values outside the
		// int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
		return (int) getDouble(fields);
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(String fields, double defaultDouble) {
		return (int) getDouble(fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(int index, String fields) {
		return (int) getDouble(index, fields);
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(int index, String fields, double defaultDouble) {
		return (int) getDouble(index, fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段索引
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(int fields) {
		return (int) getDouble(fields);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段索引
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(int fields, double defaultDouble) {
		return (int) getDouble(fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段索引
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(int index, int fields) {
		return (int) getDouble(index, fields);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段索引
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return int 整型，默认为-1.0
	 */
	public int getInt(int index, int fields, double defaultDouble) {
		return (int) getDouble(index, fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据，不小于minValue
	 * 
	 * @param number
	 *            字段索引
	 * @return int
	 */
	public int getIntMin(int number, int minValue) {
		// The short cast selects the column-index overload. Three int arguments would match no
		// getIntMin overload.
		return getIntMin(next, (short) number, minValue);
	}

	/**
	 * 取字段值，不小于minValue
	 * 
	 * @param index
	 * @param number
	 * @param minValue
	 * @return int
	 */
	public int getIntMin(int index, short number, int minValue) {
		int _i = getInt(index, number);
		return _i > minValue ? _i : minValue;
	}

	/**
	 * 取dataset中当前的数据，不大于给定值
	 * 
	 * @param number
	 *            字段索引
	 * @return int
	 */
	public int getIntMax(int number, int minValue) {
		// The second argument is passed on as the upper bound.
		return getIntMax(next, (short) number, minValue);
	}

	/**
	 * 取字段值，不大于maxValue
	 * 
	 * @param index
	 * @param number
	 * @param maxValue
	 * @return int
	 */
	public int getIntMax(int index, short number, int maxValue) {
		int _i = getInt(index, number);
		return _i < maxValue ? _i : maxValue;
	}

	/**
	 * 取dataset中当前的数据，不小于minValue
	 * 
	 * @param fieldname
	 *            字段名字（不区分大小写）
	 * @return int
	 */
	public int getIntMin(String fieldname, int minValue) {
		return getIntMin(next, fieldname, minValue);
	}

	/**
	 * 取字段值，不小于minValue
	 * 
	 * @param index
	 * @param fieldname
	 * @param minValue
	 * @return int
	 */
	public int getIntMin(int index, String fieldname, int minValue) {
		// A missing cell reads as -1 and is then raised to minValue when minValue is larger.
		int _i = getInt(index, fieldname);
		return _i > minValue ? _i : minValue;
	}

	/**
	 * 取dataset中当前的数据，不大于maxValue
	 * 
	 * @param fieldname
	 *            字段名字（不区分大小写）
	 * @return int
	 */
	public int getIntMax(String fieldname, int maxValue) {
		return getIntMax(next, fieldname, maxValue);

	}

	/**
	 * 取字段值，不大于maxValue
	 * 
	 * @param index
	 * @param fieldname
	 * @param maxValue
	 * @return int
	 */
	public int getIntMax(int index, String fieldname, int maxValue) {
		int _i = getInt(index, fieldname);
		return _i < maxValue ? _i : maxValue;
	}

	/**
	 * 返回当前的游标位置
	 * 
	 * @return
	 */
	public int getIndex() {
		return next;
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @return double.默认为-1.0
	 */
	public double getDouble(int index, String fields) {
		return getDouble(index, fields, -1.0);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param index
	 *            记录的索引
	 * @param fields
	 *            字段名称（不区分大小写）
	 * @param defautDouble
	 *            对方返回参数值
	 * @return double.
	 */
	public double getDouble(int index, String fields, double defautDouble) {
		if ((index < size) && (index >= 0)) {
			try {
				// Empty cells come back as "" and fail to parse, so they return the default just
				// as out-of-range rows do.
				return new Double(getString(index, fields)).doubleValue();
			} catch (Exception e) {
				return defautDouble;
			}
		}
		return defautDouble;
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param index
	 *            记录的索引
	 * @param fields
	 *            字段序列
	 * @return double 默认为-1.0
	 */
	public double getDouble(int index, int fields) {
		return getDouble(index, fields, -1.0);
	}

	/**
	 * 返回当前记录中这个字段的数值
	 * 
	 * @param index
	 * @param fields
	 * @param defaultDouble
	 * @return
	 */
	public double getDouble(int index, int fields, double defaultDouble) {
		if ((index < size) && (index >= 0)) {
			if ((fields >= 0) && (fields < sColumnName.length)) {
				// Lower-cased to match the keys written by add.
				return getDouble(index,
						isLowerCase ? sColumnName[fields].toLowerCase()
								: sColumnName[fields], defaultDouble);
			}
		}
		return defaultDouble;
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段名称（不区分大小写）
	 * @return double 默认为-1.0
	 */
	public double getDouble(String fields) {
		return getDouble(fields, -1.0);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段名称（不区分大小写）
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return double。
	 */
	public double getDouble(String fields, double defaultDouble) {
		return getDouble(next, fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段索引
	 * @return double 默认为-1.0
	 */
	public double getDouble(int fields) {
		return getDouble(fields, -1.0);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段索引
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return double。
	 */
	public double getDouble(int fields, double defaultDouble) {
		return getDouble(next, fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段名称（不区分大小写）
	 * @return float
	 */
	public float getFloat(String fields) {
		return (float) getDouble(fields);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段名称（不区分大小写）
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return float
	 */
	public float getFloat(String fields, double defaultDouble) {
		return (float) getDouble(fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名称（不区分大小写）
	 * @return float
	 */
	public float getFloat(int index, String fields) {
		return (float) getDouble(index, fields);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名称（不区分大小写）
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return float
	 */
	public float getFloat(int index, String fields, double defaultDouble) {
		return (float) getDouble(index, fields, defaultDouble);
	}

	/**
	 * 取当前记录中的数据
	 * 
	 * @param fields
	 *            字段索引
	 * @return float
	 */
	public float getFloat(int fields) {
		return (float) getDouble(fields);
	}

	/**
	 * 取当前记录中的数据
	 * 
	 * @param fields
	 *            字段索引
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return float
	 */
	public float getFloat(int fields, double defaultDouble) {
		return (float) getDouble(fields, defaultDouble);
	}

	/**
	 * 取当前记录中的数据
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段索引
	 * @return float
	 */
	public float getFloat(int index, int fields) {
		return (float) getDouble(index, fields);
	}

	/**
	 * 取当前记录中的数据
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段索引
	 * @param defaultDouble
	 *            对方返回参数值
	 * @return float
	 */
	public float getFloat(int index, int fields, double defaultDouble) {
		return (float) getDouble(index, fields, defaultDouble);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @return String 默认为null
	 */
	public String getString(String fields) {
		return getString(fields, null);
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @param formatlen
	 *            默认字符串的长度（如果原字符串长度小于这个值，前补flag） ，如为负，则后边补flag。
	 * @param flag
	 *            填补的字符或字符串。
	 * @return String 默认为null
	 */
	public String getString(String fields, int formatlen, String flag) {
		return getString(next, fields, formatlen, flag);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @param defaultValue
	 *            对方返回参数值 有为NULL用这个做为返回值
	 * @return String
	 */
	public String getString(String fields, String defaultValue) {
		return getString(next, fields, defaultValue);
	}

	/**
	 * 获取vector的内容
	 * 
	 * @return
	 */
	public Vector getVector() {
		return vector;
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @return String 默认为null
	 */
	public String getString(int index, String fields) {
		return getString(index, fields, null);
	}

	/**
	 * 取dataset中当前的数据。<br>
	 * 
	 * @param index
	 *            行索引
	 * @param fields
	 *            字段名字（不区分大小写）
	 * @param defaultStr
	 *            默认字符串
	 * @return String 默认为null
	 */
	public String getString(int index, String fields, String defaultStr) {
		if ((index < size) && index >= 0 && fields != null) {
			// Row maps are keyed in lower case when isLowerCase is set, so the name is folded the
			// same way.
			Object _obj = ((Map) vector.elementAt(index)).get(isLowerCase ? fields
					.toLowerCase()
					: fields);
			String _tmpstr = (_obj == null) ? null : String.valueOf(_obj);
			_obj = null;
			// Only the exact name "value" gets the tree prefix. "VALUE" does not, even though the
			// lookup itself is case-folded.
			if (_tmpstr != null && fields.equals("value") && isTree
					&& treeHead.length() > 0) {
				int x = getInt(index, "treeposition");
				if (treeHead.length() > 0)
					_tmpstr = Tools
							.insertStr(_tmpstr, treeHead, x + _tmpstr.length());
			}
			// A null or missing cell in a valid row becomes "", never null.
			if (_tmpstr == null) {
				_tmpstr = "";
			}
			// "" is replaced by defaultStr only when defaultStr is non-null. So with a null
			// default, an empty cell returns "" while an out-of-range row returns null.
			if (_tmpstr == null || _tmpstr.length() <= 0) {
				if (defaultStr != null)
					_tmpstr = defaultStr;
			}
			return _tmpstr;
		}
		return defaultStr;
	}

	/**
	 * 取dataset中当前的数据的xml格式。
	 * 
	 * @param fields
	 *            字段索引
	 * @return String
	 */
	public String getXml(int fields) {
		return getXml(next, fields);
	}

	/**
	 * 取dataset中当前的数据的xml格式。
	 * 
	 * @param index
	 * @param fields
	 * @return String
	 */
	public String getXml(int index, int fields) {
		// Clamps the column index into range. With 4 columns, -3 becomes 0 and 10 becomes 3. At
		// least one column must exist.
		if (fields < 0)
			fields = 0;
		else if (fields >= sColumnName.length)
			fields = sColumnName.length - 1;
		return getXml(index, isLowerCase ? sColumnName[fields].toLowerCase()
				: sColumnName[fields]);
	}

	/**
	 * 取dataset中当前的数据的xml格式。
	 * 
	 * @param fields
	 * @return String
	 */
	public String getXml(String fields) {
		return getXml(next, fields);
	}

	/**
	 * 取dataset中当前的数据的xml格式。
	 * 
	 * @param index
	 * @param fields
	 * @return String
	 */
	public String getXml(int index, String fields) {
		return new CXmlBuffer(300).append(fields,
				getString(index, fields, "")).toString();
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param fields
	 *            字段索引
	 * @return String 默认为null
	 */
	public String getString(int fields) {
		return getString(next, fields);
	}

	/**
	 * 返回当前行的字段的内容，内容格式为一串字符串（长度为特定的）
	 * 
	 * @param index
	 * @param fields
	 * @param formatlen
	 * @param flag
	 * @return String 默认为null
	 */
	public String getString(int index, String fields, int formatlen, String flag) {
		String _s = getString(index, fields);
		if (_s != null) {
			// Positive formatlen pads on the left and negative pads on the right. Padding uses
			// whole copies of flag, so flag must be non-empty whenever padding happens.
			if (_s.length() < Math.abs(formatlen)) {
				StringBuffer _buff = new StringBuffer(Math.abs(formatlen));
				if (formatlen > 0) {
					// Integer division by flag.length(): "7" with -4 and "ab" adds (4-1)/2 = 1
					// copy, giving "7ab". "7" with 3 and "0" gives "007".
					for (int i = 0; i < (formatlen - _s.length())
							/ flag.length(); i++)
						_buff.append(flag);
					_buff.append(_s);
				} else {
					formatlen = Math.abs(formatlen);
					_buff.append(_s);
					for (int i = 0; i < (formatlen - _s.length())
							/ flag.length(); i++)
						_buff.append(flag);
				}
				_s = null;
				return _buff.toString();
			}
			return _s;
		}
		return null;
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param index
	 * @param fields
	 * @return String 默认为null
	 */
	public String getString(int index, int fields) {
		return getString(index, fields, null);
	}

	/**
	 * 取dataset中当前的数据。
	 * 
	 * @param index
	 * @param fields
	 * @param defaultStr
	 * @return String 默认为null
	 */
	public String getString(int index, int fields, String defaultStr) {
		if ((index < size) && (index >= 0)) {
			if ((fields >= 0) && (fields < sColumnName.length)) {
				return getString(index, isLowerCase ? sColumnName[fields]
						.toLowerCase() : sColumnName[fields], defaultStr);
			}
		}
		return defaultStr;
	}

	/**
	 * 返回当前行的字段为CDate类型的数据
	 * 
	 * @param index
	 * @param fields
	 * @return
	 */
	public CDate getDate(int index, String fields) {
		if ((index < size) && (index >= 0)) {
			String fvalue = getString(index, fields);
			// A missing cell in a valid row passes "" to CDate, not null.
			return new CDate(fvalue);
		}
		return null;
	}

	/**
	 * 返回当前行的字段为CDate类型的数据
	 * 
	 * @param fields
	 * @return
	 */
	public CDate getDate(String fields) {
		return getDate(next, fields);
	}

	/**
	 * 返回当前行的字段为CDate类型的数据
	 * 
	 * @param index
	 * @param fields
	 * @return
	 */
	public CDate getDate(int index, int fields) {
		if ((index < size) && (index >= 0)) {
			if ((fields >= 0) && (fields < sColumnName.length)) {
				return getDate(index, isLowerCase ? sColumnName[fields]
						.toLowerCase() : sColumnName[fields]);
			}
		}
		return null;
	}

	/**
	 * 返回当前行的字段为CDate类型的数据
	 * 
	 * @param fields
	 * @return
	 */
	public CDate getDate(int fields) {
		return getDate(next, fields);
	}

	/**
	 * 获取行数
	 * 
	 * @return
	 */
	public int getRowCount() {
		return rowcount;
	}

	/**
	 * 设置vector到dataset中
	 * 
	 * @param v
	 */
	public void setVector(Vector v) {
		// A null vector is ignored and leaves the set unchanged.
		if (v != null) {
			vector = null;
			vector = v;
			next = -1;
			size = vector.size();
			// rowcount only grows here, so the total set before paging survives loading one page.
			if (rowcount < size)
				rowcount = size;
			if (pagesize > 0) {
				// Page count rounds up: rowcount 25 with pagesize 10 gives 3.
				pagecount = rowcount / pagesize
						+ ((rowcount % pagesize) > 0 ? 1 : 0);
			}
		}
	}

	/**
	 * 用另一个dataset的结构和数据替换当前内容
	 * 
	 * @param dst
	 */
	public void setDataSet(DataSet dst) {
		// dst must be non-null. The vector and column arrays are shared, not copied. isTree,
		// treeHead, cvmap and isLowerCase keep this set's values.
		vector = dst.vector;
		size = dst.size;
		next = dst.next;
		page = dst.page;
		pagesize = dst.pagesize;
		pagecount = dst.pagecount;
		sColumnName = dst.sColumnName;
		sColumnType = dst.sColumnType;
		message = dst.message;
		rowcount = dst.rowcount;
		dst = null;
	}

	/**
	 * 连接两个结果集，形成新的结果集
	 * 
	 * @param dst
	 *            要连接的结果集
	 */
	public void append(DataSet dst) {
		if ((dst == null) || (dst.getSize() == 0))
			return;
		// The same row maps now belong to both sets.
		vector.addAll(dst.vector);
		size += dst.size;
		if (pagesize > 0) {
			pagecount = size / pagesize;
			if ((size % pagesize) > 0)
				pagecount++;
		}
		rowcount += dst.rowcount;
		dst = null;
	}

	/**
	 * 匹配插入dataset中数据
	 * 
	 * @param dst
	 */
	public void insertDataSet(DataSet dst) {
		for (int i = 0; i < vector.size() && dst.vector.size() != 0; i++) {
			CMap m1 = (CMap) vector.get(i);
			for (int j = 0; j < dst.vector.size(); j++) {
				CMap m2 = (CMap) dst.vector.get(j);
				// Both sides are keyed by this set's first column name, so the set needs at least
				// one column.
				if (m1.getString(
						isLowerCase ? sColumnName[0].toLowerCase()
								: sColumnName[0]).equals(
						m2.getString(isLowerCase ? sColumnName[0].toLowerCase()
								: sColumnName[0]))) {
					// 首列值相等时插入到该行之后
					vector.insertElementAt(dst.vector.remove(j), i + 1);
					// The dst row was removed, so the next candidate now sits at j.
					j--;
					// Steps past the inserted row so it is never treated as one of this set's
					// rows. Further matches for the same m1 land after it, which keeps dst order.
					i++;
				}
				m2 = null;
			}
			m1 = null;
		}
		// Rows that matched nothing go to the end. dst keeps only these rows in its vector.
		if (dst.vector.size() > 0)
			vector.addAll(dst.vector);
		size += dst.size;
		if (pagesize > 0) {
			pagecount = size / pagesize;
			if ((size % pagesize) > 0)
				pagecount++;
		}
		rowcount += dst.rowcount;
		dst = null;
	}

	/**
	 * 把一个List集合的数据转换成dataset格式，方便使用
	 * 
	 * @param list
	 */
	public void add(List list) {
		add(0, list);
	}

	/**
	 * 把一个List集合的数据转换成dataset格式，方便使用
	 * 
	 * @param rowCount
	 *            如是分页数据，则为分页前数据的条目。
	 * @param list
	 */
	public void add(int rowCount, List list) {
		CMap map = null;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			// Each element must be a Map. It is wrapped in a new CMap before being added.
			map = new CMap((Map) it.next());
			add(map);
		}
		// A positive rowCount replaces the per-row count with the total before paging.
		if (rowCount > 0)
			this.rowcount = rowCount;
		it = null;
		map = null;
		list = null;
	}

	/**
	 * 连接两个结果集，从第二列开始整合
	 * 
	 * @param dst
	 */
	public void add(DataSet dst) {
		add(dst, 1);
		dst = null;
	}

	/**
	 * 添加一个数据行
	 * 
	 * @param map
	 */
	public void add(CMap map) {
		add(-1, map);
		map = null;
	}

	/**
	 * 向指定索引的dataset中添加一个数据元
	 * 
	 * @param index
	 * @param map
	 */
	public void add(int index, CMap map) {
		// Column names come only from the first row added to an empty set. When isLowerCase is on,
		// later rows keep only those columns and any other keys are dropped.
		setColumnName(map);
		CMap tmp = new CMap(map.size());
		// Stored keys are always lower case here, which is why every reader lowers the field name
		// before lookup. The exact name is tried first, then its lower-case form.
		if (isLowerCase) {
			for (int i = 0; i < sColumnName.length; i++) {
				tmp.put(sColumnName[i].toLowerCase(),
						map.containsKey(sColumnName[i]) ? map
								.getString(sColumnName[i]) : map
								.getString(sColumnName[i].toLowerCase()));
			}
		} else {
			// Without lower-casing, all keys are copied as given, including keys that are not
			// columns.
			tmp.putAll(map);
		}
		if (vector == null) {
			vector = new Vector();
		}
		// An index outside 0..size-1, such as the -1 used by add(CMap), appends the row.
		if (index >= 0 && index < vector.size()) {
			vector.add(index, tmp);
		} else {
			vector.add(tmp);
		}
		rowcount++;
		size = vector.size();
		if (pagesize > 0) {
			pagecount = rowcount / pagesize;
			if ((rowcount % pagesize) > 0)
				pagecount++;
		}
		tmp = null;
		map = null;
	}

	/**
	 * 添加一个新的DataSet结构到老的DataSet结构中，fromcol 定义从哪列开始整合(第一列从零开始)
	 * 
	 * @param dst
	 * @param fromcol
	 */
	public void add(DataSet dst, int fromcol) {
		if ((dst == null) || (dst.getSize() == 0))
			return;
		int i = 0;
		CMap m1 = null;
		CMap m2 = null;
		int nfind = 1;
		// A fromcol past the last column falls back to 1, which matches rows on the first column
		// only.
		if (fromcol > sColumnName.length - 1)
			fromcol = 1;
		for (; i < vector.size() && dst.vector.size() != 0; i++) {
			m1 = (CMap) vector.get(i);
			for (int j = 0; j < dst.vector.size(); j++) {
				m2 = (CMap) dst.vector.get(j);
				nfind = 0;
				// A dst row matches only when all of the first fromcol columns are equal.
				for (int _j = 0; _j < fromcol; _j++) {
					if (!m1.getString(
							isLowerCase ? sColumnName[_j].toLowerCase()
									: sColumnName[_j]).equals(
							m2
									.getString(isLowerCase ? sColumnName[_j]
											.toLowerCase() : sColumnName[_j]))) {
						nfind = 1;
						break;
					}
				}
				if (nfind == 0) {
					for (int _i = fromcol; _i < sColumnName.length; _i++) {
						// Matched rows are summed column by column from fromcol on, and the result
						// is stored as text. For example, "3" plus "4" is stored as "7.0".
						m1
								.put(
										isLowerCase ? sColumnName[_i]
												.toLowerCase()
												: sColumnName[_i],
										(m1
												.getDouble(isLowerCase ? sColumnName[_i]
														.toLowerCase()
														: sColumnName[_i]) + m2
												.getDouble(isLowerCase ? sColumnName[_i]
														.toLowerCase()
														: sColumnName[_i]))
												+ "");
					}
					vector.removeElementAt(i);
					vector.insertElementAt(m1, i);
					// Merged rows are removed from dst itself, and j-- re-checks the row that
					// shifted into slot j.
					dst.vector.remove(j);
					j--;
				}
				m2 = null;
			}
			m1 = null;
		}
		dst.size = dst.vector.size();
		// dst rows with no match are placed by insertDataSet, keyed on the first column.
		if (dst.vector.size() > 0) {
			dst.rowcount = dst.size;
			insertDataSet(dst);
		}
		dst = null;
	}

	/**
	 * 添加一个数据元
	 * 
	 * @param sData
	 */
	public void add(String sData) {
		if (sColumnName == null || sColumnName.length <= 0)
			return;
		CMap m = new CMap();
		m.put(isLowerCase ? sColumnName[0].toLowerCase() : sColumnName[0],
				sData);
		add(m);
		m = null;
	}

	/**
	 * 逐条添加一个数据列
	 * 
	 * @param sData
	 */
	public void add(String[] sData) {
		if (sColumnName == null || sColumnName.length <= 0)
			return;
		CMap m = new CMap();
		for (int i = 0; sData != null && i < sData.length
				&& i < sColumnName.length; i++) {
			m.put(isLowerCase ? sColumnName[i].toLowerCase() : sColumnName[i],
					sData[i]);
		}
		add(m);
		m = null;
	}

	/**
	 * 从0行开始逐条添加一个数据列
	 * 
	 * @param columIndex
	 *            //添加字段列索引
	 * @param sData
	 *            //添加的数据
	 */
	public void add(int columIndex, String[] sData) {
		add(0, columIndex, sData);
	}

	/**
	 * 按列添加数据
	 * 
	 * @param rowIndex
	 *            //行开始索引
	 * @param columIndex
	 *            //添加字段列索引
	 * @param sData
	 *            //添加的数据
	 */
	public void add(int rowIndex, int columIndex, String[] sData) {
		if (sColumnName == null || columIndex < 0
				|| sColumnName.length <= columIndex)
			return;
		// Clamped so new rows are appended with no gaps.
		if (rowIndex > size)
			rowIndex = size;
		for (int i = 0; sData != null && i < sData.length; i++) {
			// Existing rows get the value in place, and rows past the end are created. Example:
			// with size 2, rowIndex 1 and three values, row 1 is updated and rows 2 and 3 are
			// added.
			CMap m = getData(rowIndex);
			if (m == null) {
				m = new CMap();
				m.put(isLowerCase ? sColumnName[columIndex].toLowerCase()
						: sColumnName[columIndex], sData[i]);
				add(rowIndex, m);
			} else {
				m.put(isLowerCase ? sColumnName[columIndex].toLowerCase()
						: sColumnName[columIndex], sData[i]);
			}
			rowIndex++;
			m = null;
		}
	}

	/**
	 * 逐条添加数据
	 * 
	 * @param sData
	 */
	public void add(String[][] sData) {
		if (sColumnName == null || sColumnName.length <= 0)
			return;
		for (int i = 0; sData != null && i < sData.length; i++) {
			CMap m = new CMap();
			// Values map to columns by position, and extra values are ignored. A null inner array
			// adds an empty row.
			for (int j = 0; sData[i] != null && j < sColumnName.length
					&& j < sData[i].length; j++) {
				m
						.put(
								isLowerCase ? sColumnName[j].toLowerCase()
										: sColumnName[j], sData[i][j]);
			}
			add(m);
			m = null;
		}
	}

	/**
	 * 设置字段
	 * 
	 * @param colum
	 */
	public void setColumnName(String[] colum) {
		sColumnName = colum;
	}

	/**
	 * 设置字段名
	 * 
	 * @param map
	 */
	public void setColumnName(Map map) {
		// Only the first map defines the columns. Later calls keep the existing names.
		if (sColumnName == null || sColumnName.length == 0) {
			sColumnName = (String[]) map.keySet().toArray(new String[map
					.size()]);
		}
		map = null;
	}

	/**
	 * 设置字段类型
	 * 
	 * @param colum
	 */
	public void setColumnType(int[] colum) {
		sColumnType = colum;
	}

	/**
	 * 返回记录指针的下一个位置
	 * 
	 * @return true 是的 ， false 已经是最后一个了
	 */
	public boolean next() {
		next++;
		// Clamped at size, so calls past the end keep returning false and reads then return
		// defaults.
		if (next >= size)
			next = size;
		if (next < size)
			return true;
		else
			return false;
	}

	/**
	 * 当前光标是否在最后一行
	 * 
	 * @return true 是的,反之不是
	 */
	public boolean isLast() {
		// True only after moving past the last row, not while on it.
		if (next >= size)
			return true;
		return false;
	}

	/**
	 * 当前光标是否在首行
	 * 
	 * @return true 是的,反之不是
	 */
	public boolean isFirst() {
		// Also true before the first next(), when next is -1.
		if ((next <= 0) && (size > 0))
			return true;
		else
			return false;
	}

	/**
	 * 定位到第一条记录
	 * 
	 * @return true 定位成功,反之空
	 */
	public boolean first() {
		next = 0;
		if (size > 0)
			return true;
		else
			return false;
	}

	/**
	 * 记录指针复位
	 */
	public void reset() {
		next = -1;
	}

	/**
	 * 根据索引移除dataset中的某一条记录行
	 * 
	 * @param index
	 */
	public void remove(int index) {
		if (index >= 0 && index < size) {
			vector.remove(index);
			size = vector.size();
			// Keeps the cursor on the same row after a removal below it.
			if (next > index)
				next--;
			if (next >= vector.size())
				next = vector.size() - 1;
			rowcount--;
			if (pagesize > 0) {
				pagecount = rowcount / pagesize;
				if ((rowcount % pagesize) > 0)
					pagecount++;
			}
		}
	}

	/**
	 * 移除首列值等于value的所有记录
	 * 
	 * @param value
	 */
	public void remove(String value) {
		remove(sColumnName[0], value);
	}

	/**
	 * 移除该字段值等于value的所有记录
	 * 
	 * @param filed
	 * @param value
	 */
	public void remove(String filed, String value) {
		for (int index = 0; index < size; index++) {
			// index-- re-checks the row that shifted into this slot.
			if (getString(index, filed).equals(value)) {
				remove(index);
				index--;
			}
		}
	}

	/**
	 * 移除包含该子集元素的数据集合
	 * 
	 * @param dst
	 * @return dataset
	 */
	public DataSet remove(DataSet dst) {
		return remove(dst, false);
	}

	/**
	 * <p>
	 * Description: 移除包含该子集元素的数据集合
	 * </p>
	 * <p>
	 * 
	 * @param dst
	 * @param all
	 * @return DataSet
	 */
	private DataSet remove(DataSet dst, boolean all) {
		if ((dst == null) || (dst.getSize() == 0))
			return this;
		int index = 0, _m = 0, _x = 0;
		boolean _b = false, _c = false;
		// Columns are compared by position. A dst with more columns than this set removes nothing.
		if (dst.getColumnName() == null || sColumnName == null
				|| dst.getColumnName().length > sColumnName.length) {
			return this;
		}
		for (; _m < dst.getSize(); _m++) {
			_c = false;
			for (index = 0; index < size; index++) {
				_b = true;
				// Every compared column must match, ignoring case.
				for (_x = 0; _x < dst.getColumnName().length; _x++) {
					if (!getString(index, _x, "").equalsIgnoreCase(
							dst.getString(_m, _x)))
						_b = false;
				}
				if (_b) {
					remove(index);
					index--;
					// 标识本次有删除数据
					_c = true;
					// Without all, each dst row removes at most one matching row.
					if (!all)
						break;
				}
			}
			//本次有删除数据时就要处理
			if (_c) {
				// Rows that removed something are also removed from dst, so dst is changed by this
				// call.
				dst.remove(_m);
				_m--;
			}
		}
		return this;
	}

	/**
	 * 移除包含该子集元素的数据集合
	 * 
	 * 
	 * @param dst
	 * @return DataSet
	 */
	public DataSet removeAll(DataSet dst) {
		return remove(dst, true);
	}

	/**
	 * 获取分页大小
	 * 
	 * @return
	 */
	public int getPagesize() {
		return pagesize;
	}

	/**
	 * 获取当前分页索引
	 * 
	 * @return
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 获取总页数
	 * 
	 * @return
	 */
	public int getPagecount() {
		return pagecount;
	}

	/**
	 * 根据字段索引，读取dataset中对应的数据集合
	 * 
	 * @param index
	 * @return String[]
	 */
	public String[] getCols(int index) {
		// A negative index passes this check and yields an array of nulls.
		if (size > 0 && index < sColumnName.length) {
			String[] _retCols = new String[this.size];
			for (int i = 0; i < size; i++) {
				_retCols[i] = getString(i, index);
			}
			return _retCols;
		}
		return null;
	}

	/**
	 * 根据行索引，读取dataset中对应的数据集合
	 * 
	 * @param index
	 * @return String[]
	 */
	public String[] getRows(int index) {
		if (size > 0 && index >= 0 && index < size) {
			String[] _retRows = new String[sColumnName.length];
			for (int i = 0; i < sColumnName.length; i++) {
				_retRows[i] = getString(index, i);
			}
			return _retRows;
		}
		return null;
	}

	/**
	 * 定位到第最后一条记录
	 * 
	 * @return true 定位成功,反之空
	 */
	public boolean last() {
		// With an empty set, the cursor goes to -1.
		next = size - 1;
		if (size > 0)
			return true;
		else
			return false;
	}

	/**
	 * 返回记录指针的上一个位置
	 * 
	 * @return true 是的 ， false 已经是第一个行了
	 */
	public boolean pre() {
		next--;
		if (next < 0)
			next = -1;
		if (next >= 0)
			return true;
		else
			return false;
	}

	/**
	 * 返回当前行记录数据为空格式输出
	 * 
	 * @param index
	 * @return
	 */
	public String toString(int index) {
		if ((index >= 0) && (index < size) && (size > 0)) {
			return getData(index).toString().replace('{', ' ').replace('}', ' ')
					.trim();
		} else if (size > 0)
			return "记录条目为：" + size;
		else
			return "记录为空!";
	}

	/**
	 * 返回当前位置，用于循环取值
	 * 
	 * @return
	 */
	public int getNext() {
		return next;
	}

	/**
	 * 键值对取值
	 * 
	 * @param sKey
	 * @return
	 */
	public String getStringValue(String sKey) {
		return getStringValue(sKey, null);
	}

	/**
	 * 键值对取值 如没有则返回缺省值
	 * 
	 * @param sKey
	 * @param defaultValue
	 * @return String
	 */
	public String getStringValue(String sKey, String defaultValue) {
		// Moves the cursor. Only two-column sets are searched, with column 0 as the key and column
		// 1 as the value. Any other shape returns null.
		reset();
		if (sColumnName.length == 2)
			while (next()) {
				if (getString(0).equals(sKey))
					return getString(1);
			}
		else
			return null;
		return defaultValue;
	}

	/**
	 * 键值对取值 如没有则返回-1
	 * 
	 * @param sKey
	 * @return int
	 */
	public int getIntValue(String sKey) {
		return getIntValue(sKey, -1);
	}

	/**
	 * 键值对取值 如没有则返回缺省值
	 * 
	 * @param sKey
	 * @param defaultValue
	 * @return int
	 */
	public int getIntValue(String sKey, int defaultValue) {
		// Moves the cursor. Only two-column sets are searched; any other shape returns -1.
		reset();
		if (sColumnName.length == 2)
			while (next()) {
				if (getString(0).equals(sKey))
					return getInt(1);
			}
		else
			return -1;
		return defaultValue;
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// Each row map is emptied as well, so other sets that share these maps see them cleared.
		// Columns and page fields are kept.
		while (vector.size() > 0) {
			((Map) vector.remove(0)).clear();
		}
		vector.clear();
		size = 0;
		rowcount = 0;
		message = "";
		next = -1;
	}

	/**
	 * 返回dataset结构的表达式,以row为节点名称
	 * 
	 * @return
	 */
	public String toBodyXml() {
		return toBodyXml("row", 1);
	}

	/**
	 * 返回dataset结构的表达式,以row为节点名称,指定字段名称
	 * 
	 * @return
	 */
	public String toBodyXml(String[] xmlKeys) {
		return toBodyXml("row", 1, xmlKeys);
	}

	/**
	 * 返回dataset结构的表达式,以row为节点名称
	 * 
	 * @return
	 */
	public String toBodyXml(int rowId) {
		return toBodyXml("row", rowId);
	}

	/**
	 * 返回dataset结构的表达式,以row为节点名称,指定字段名称
	 * 
	 * @return
	 */
	public String toBodyXml(int rowId, String[] xmlKeys) {
		return toBodyXml("row", rowId, xmlKeys);
	}

	/**
	 * 返回dataset结构的表达式,以row为节点名称
	 * 
	 * @param lowerUpper=1
	 *            都大，2 都小，反之 不处理
	 * @return
	 */
	public String toBodyXml(int rowId, int lowerUpper) {
		return toBodyXml("row", rowId, lowerUpper);
	}

	/**
	 * 返回dataset结构的表达式,以row为节点名称,指定字段名称
	 * 
	 * @param lowerUpper=1
	 *            都大，2 都小，反之 不处理
	 * @return
	 */
	public String toBodyXml(int rowId, int lowerUpper, String[] xmlKeys) {
		return toBodyXml("row", rowId, lowerUpper, xmlKeys);
	}

	/**
	 * 返回dataset结构的表达式
	 * 
	 * @param rowName
	 * @return
	 */
	public String toBodyXml(String rowName) {
		return toBodyXml(rowName, 1);
	}

	/**
	 * 指定字段的xml表达式
	 * 
	 * @param rowName
	 * @param xmlKeys
	 * @return
	 */
	public String toBodyXml(String rowName, String[] xmlKeys) {
		return toBodyXml(rowName, 1, xmlKeys);
	}

	/**
	 * 返回dataset结构的表达式
	 * 
	 * @param rowName
	 * @return
	 */
	public String toBodyXml(String rowName, int rowId) {
		return toBodyXml(rowName, rowId, null, null);
	}

	/**
	 * 指定字段的xml表达式
	 * 
	 * @param rowName
	 * @param xmlKeys
	 *            替换字段名称
	 * @return
	 */
	public String toBodyXml(String rowName, int rowId, String[] xmlKeys) {
		return toBodyXml(rowName, rowId, null, xmlKeys);
	}

	/**
	 * 返回dataset结构的表达式
	 * 
	 * @param rowName
	 * @param lowerUpper
	 *            =1 都大，2 都小，反之 不处理
	 * @return
	 */
	public String toBodyXml(String rowName, int rowId, int lowerUpper) {
		return toBodyXml(rowName, rowId, lowerUpper, null, null);
	}

	/**
	 * 指定字段的xml表达式
	 * 
	 * @param rowName
	 * @param lowerUpper
	 * @param xmlKeys
	 *            替换字段名称
	 * @return
	 */
	public String toBodyXml(String rowName, int rowId, int lowerUpper,
			String[] xmlKeys) {
		return toBodyXml(rowName, rowId, lowerUpper, null, xmlKeys);
	}

	/**
	 * 返回dataset结构的表达式
	 * 
	 * @param rowName
	 * @return
	 */
	public String toBodyXml(String rowName, int rowId, String rowProp) {
		return toBodyXml(rowName, rowId, 0, rowProp, null);
	}

	/**
	 * 指定字段的xml表达式
	 * 
	 * @param rowName
	 * @return
	 */
	public String toBodyXml(String rowName, int rowId, String rowProp,
			String[] xmlKeys) {
		return toBodyXml(rowName, rowId, 0, rowProp, xmlKeys);
	}

	/**
	 * 返回dataset结构的数据部分表达式
	 * 
	 * @param rowName
	 * @param lowerUpper
	 *            =1 都大，2 都小，反之 不处理
	 * @return
	 */
	public String toBodyXml(String rowName, int rowId, int lowerUpper,
			String rowProp, String[] xmlKeys) {
		rowName = rowName.trim();
		CXmlBuffer _b = new CXmlBuffer(1000);
		_b.setLowerUpper(lowerUpper);
		int iColumnCount = sColumnName.length;
		// xmlKeys rename columns by position, and fewer keys also mean fewer columns. With 5
		// columns and 2 keys, 2 elements are written per row.
		if (xmlKeys != null && xmlKeys.length > 0
				&& iColumnCount > xmlKeys.length) {
			iColumnCount = xmlKeys.length;
		}
		for (int index = 0; index < size; index++) {
			_b.append("<").append(rowName);
			// rowProp is written into the start tag as given.
			if (rowProp != null)
				_b.append(" ").append(rowProp);
			_b.append(">");
			// Rows are numbered from rowId: with rowId 1 the rowid values are 1, 2, 3 and so on.
			if (rowId > 0) {
				_b.append("rowid", rowId + index);
			}
			for (int i = 0; i < iColumnCount; i++) {
				_b
						.append(
								(xmlKeys != null && i < xmlKeys.length) ? xmlKeys[i]
										: sColumnName[i],
								getString(index,
										isLowerCase ? sColumnName[i]
												.toLowerCase() : sColumnName[i],
										""));
			}
			_b.appendKeyR(rowName);
		}
		return _b.toString();
	}

	/**
	 * 获得xml数据
	 * 
	 * @return
	 */
	public String toXml() {
		return toXml("item");
	}

	/**
	 * 获得xml数据表现形式
	 * 
	 * @param rowName
	 * @return
	 */
	public String toXml(String rowName) {
		return toXml(rowName, null);
	}

	/**
	 * 获得xml数据表现形式
	 * 
	 * @param rowName
	 * @param rowProp
	 * @return
	 */
	public String toXml(String rowName, String rowProp) {
		StringBuffer _b = new StringBuffer(1000);
		// The declared GB2312 encoding holds only if the caller writes the string out in that
		// charset.
		_b.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>").append(
				"<datainfo>").append(toBodyXml(rowName, 1, rowProp)).append(
				"</datainfo>");
		return _b.toString();
	}

	/**
	 * 当前行的xml 表现形式
	 * 
	 * @return
	 */
	public String toXML() {
		return toRowXml(next);
	}

	/**
	 * 指定行的xml 表现形式
	 * 
	 * @param index
	 * @return
	 */
	public String toXML(int index) {
		return toRowXml(index);
	}

	/**
	 * 当前行的xml 表现形式
	 * 
	 * @return
	 */
	public String toRowXml() {
		return toRowXml(next);
	}

	/**
	 * 当前行的xml 表现形式
	 * 
	 * @return
	 */
	public String toRowXml(String[] xmlKeys) {
		return toRowXml(next, xmlKeys);
	}

	/**
	 * 指定行的xml 表现形式
	 * 
	 * @param index
	 * @return
	 */
	public String toRowXml(int index) {
		return toRowXml(index, 0);
	}

	/**
	 * 指定行的xml 表现形式
	 * 
	 * @param index
	 * @return
	 */
	public String toRowXml(int index, String[] xmlKeys) {
		return toRowXml(index, 0, xmlKeys);
	}

	/**
	 * 指定行的xml 表现形式
	 * 
	 * @param index
	 * @param lowerUpper
	 * @return
	 */
	public String toRowXml(int index, int lowerUpper) {
		return toRowXml(index, lowerUpper, null);
	}

	/**
	 * 指定行的xml 表现形式
	 * 
	 * @param index
	 * @param lowerUpper
	 * @return
	 */
	public String toRowXml(int index, int lowerUpper, String[] xmlKeys) {
		CXmlBuffer _b = new CXmlBuffer(500);
		_b.setLowerUpper(lowerUpper);
		int lRc = sColumnName.length;
		if (xmlKeys != null && xmlKeys.length > 0 && lRc > xmlKeys.length) {
			lRc = xmlKeys.length;
		}
		// An out-of-range index appends no fields.
		if (index >= 0 && index < size) {
			for (int i = 0; i < lRc; i++) {
				_b
						.append(
								(xmlKeys != null && i < xmlKeys.length) ? xmlKeys[i]
										: sColumnName[i],
								getString(index,
										isLowerCase ? sColumnName[i]
												.toLowerCase() : sColumnName[i],
										""));
			}
		}
		return _b.toString();
	}

	/**
	 * option 表现形式
	 * 
	 * @return type
	 */
	public String toOptions(String selectedValue) {
		StringBuffer _b = new StringBuffer(1000);
		for (int index = 0; index < size; index++) {
			// Column 0 gives the option value and column 1 the label. With fewer than two columns
			// the output is empty. selectedValue must be non-null.
			if (sColumnName.length >= 2) {
				_b
						.append("<option value=\"")
						.append(
								getString(index,
										isLowerCase ? sColumnName[0]
												.toLowerCase() : sColumnName[0]))
						.append("\"").append(
								(selectedValue.equals(getString(
										index,
										isLowerCase ? sColumnName[0]
												.toLowerCase()
												: sColumnName[0])) ? "selected"
										: "")).append(">").append(
								getString(index,
										isLowerCase ? sColumnName[1]
												.toLowerCase() : sColumnName[1]))
						.append("</option>");
			}
		}
		return _b.toString();
	}

	/**
	 * option 表现形式
	 * 
	 * @return
	 */
	public String toOptions(int nindex) {
		StringBuffer _b = new StringBuffer(1000);
		for (int index = 0; index < size; index++) {
			if (sColumnName.length >= 2) {
				_b
						.append("<option value=\"")
						.append(
								getString(index,
										isLowerCase ? sColumnName[0]
												.toLowerCase() : sColumnName[0]))
						.append("\"").append(
								index == nindex ? "selected" : "").append(">")
						.append(
								getString(index,
										isLowerCase ? sColumnName[1]
												.toLowerCase() : sColumnName[1]))
						.append("</option>");
			}
		}
		return _b.toString();
	}

	/**
	 * option 表现形式
	 * 
	 * @return
	 */
	public String toOptions() {
		StringBuffer _b = new StringBuffer(1000);
		for (int index = 0; index < size; index++) {
			if (sColumnName.length >= 2) {
				_b
						.append("<option value=\"")
						.append(
								getString(index,
										isLowerCase ? sColumnName[0]
												.toLowerCase() : sColumnName[0]))
						.append("\"").append(">").append(
								getString(index,
										isLowerCase ? sColumnName[1]
												.toLowerCase() : sColumnName[1]))
						.append("</option>");
			}
		}
		return _b.toString();
	}

	/**
	 * 树结构
	 * 
	 * @return
	 */
	public String toTree() {
		StringBuffer _b = new StringBuffer(1000);
		if (isTree) {
			for (int index = 0; index < size; index++) {
				// One line per row, each ending in CRLF.
				_b.append(getString(index, "value")).append("\r\n");
			}
		} else {
			_b.append("This is not tree!");
		}
		return _b.toString();
	}

	/**
	 * 设置存储的提示文字
	 * 
	 * @param sMessage
	 */
	public void setMessage(String sMessage) {
		message = sMessage;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return toString(next);
	}

	/**
	 * 存储对象到dataset内置的cmap对象中
	 * 
	 * @param key
	 * @param value
	 */
	public void setObjectMap(String key, Object value) {
		cvmap.put(key, value);
	}

	/**
	 * 移除cv映射关系
	 * 
	 * @param key
	 */
	public void removeMap(String key) {
		cvmap.remove(key);
	}

	/**
	 * 从dataset内置的cmap对象中取出返回对象
	 * 
	 * @param key
	 * @return
	 */
	public Object getObjectMap(String key) {
		return cvmap.get(key);
	}

	/**
	 * 根据key获得String型数据
	 * 
	 * @param key
	 * @return
	 */
	public String getStringMap(String key) {
		return cvmap.getString(key);
	}

	/**
	 * 比较字段值与输入值相等
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @return
	 */
	public int equals(String fieldname, String fromvalue) {
		return equals(fieldname, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相等
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @return
	 */
	public int equals(short fieldindex, String fromvalue) {
		return equals(fieldindex, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相等
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int equals(short fieldindex, String fromvalue, int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			// The marker default keeps empty or missing cells from matching ordinary input.
			if (getString(i, fieldindex, "\\//*NULL*//\\")
					.compareTo(fromvalue) == 0)
				break;
		}
		// Every search leaves the cursor at 0, whatever the result.
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * <p>
	 * Description: 比较字段值与输入值相等
	 * </p>
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int equals(String fieldname, String fromvalue, int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (getString(i, fieldname, "\\//*NULL*//\\")
					.compareTo(fromvalue) == 0)
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相等
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @return
	 */
	public int equalsIgnoreCase(String fieldname, String fromvalue) {
		return equalsIgnoreCase(fieldname, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相等
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @return
	 */
	public int equalsIgnoreCase(short fieldindex, String fromvalue) {
		return equalsIgnoreCase(fieldindex, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相等
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int equalsIgnoreCase(short fieldindex, String fromvalue,
			int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (getString(i, fieldindex, "\\//*NULL*//\\")
					.compareToIgnoreCase(fromvalue) == 0)
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * <p>
	 * Description: 比较字段值与输入值相等
	 * </p>
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int equalsIgnoreCase(String fieldname, String fromvalue,
			int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (getString(i, fieldname, "\\//*NULL*//\\")
					.compareToIgnoreCase(fromvalue) == 0)
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @return
	 */
	public int startsWith(String fieldname, String fromvalue) {
		return startsWith(fieldname, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @return
	 */
	public int startsWithIgnoreCase(String fieldname, String fromvalue) {
		return startsWithIgnoreCase(fieldname, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int startsWith(String fieldname, String fromvalue, int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			// Matches when the input starts with the cell: a cell "ab" matches the input "abc".
			if (fromvalue.startsWith(getString(i, fieldname, "\\//*NULL*//\\")))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int startsWithIgnoreCase(String fieldname, String fromvalue,
			int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (fromvalue.toLowerCase().startsWith(
					getString(i, fieldname, "\\//*NULL*//\\").toLowerCase()))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @return
	 */
	public int startsWith(short fieldindex, String fromvalue) {
		return startsWith(fieldindex, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @return
	 */
	public int startsWithIgnoreCase(short fieldindex, String fromvalue) {
		return startsWithIgnoreCase(fieldindex, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int startsWith(short fieldindex, String fromvalue, int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (fromvalue.startsWith(getString(i, fieldindex, "\\//*NULL*//\\")))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int startsWithIgnoreCase(short fieldindex, String fromvalue,
			int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (fromvalue.toLowerCase().startsWith(
					getString(i, fieldindex, "\\//*NULL*//\\").toLowerCase()))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @return
	 */
	public int indexOf(String fieldname, String fromvalue) {
		return indexOf(fieldname, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @return
	 */
	public int indexOfIgnoreCase(String fieldname, String fromvalue) {
		return indexOfIgnoreCase(fieldname, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int indexOf(String fieldname, String fromvalue, int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			// Matches when the cell starts with the input, the reverse of startsWith: a cell "abc"
			// matches the input "ab".
			if (getString(i, fieldname, "\\//*NULL*//\\").startsWith(fromvalue))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldname
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int indexOfIgnoreCase(String fieldname, String fromvalue,
			int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (getString(i, fieldname, "\\//*NULL*//\\").toLowerCase()
					.startsWith(fromvalue.toLowerCase()))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @return
	 */
	public int indexOf(short fieldindex, String fromvalue) {
		return indexOf(fieldindex, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @return
	 */
	public int indexOfIgnoreCase(short fieldindex, String fromvalue) {
		return indexOfIgnoreCase(fieldindex, fromvalue, 0);
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int indexOf(short fieldindex, String fromvalue, int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (getString(i, fieldindex, "\\//*NULL*//\\").startsWith(fromvalue))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * 比较字段值与输入值相匹配
	 * 
	 * @param fieldindex
	 * @param fromvalue
	 * @param startIndex
	 * @return
	 */
	public int indexOfIgnoreCase(short fieldindex, String fromvalue,
			int startIndex) {
		int i = startIndex;
		for (i = startIndex; i < size && startIndex >= 0; i++) {
			if (getString(i, fieldindex, "\\//*NULL*//\\").toLowerCase()
					.startsWith(fromvalue.toLowerCase()))
				break;
		}
		next = 0;
		return (i >= size) ? -1 : i;
	}

	/**
	 * @return cvmap
	 */
	public CMap getCvmap() {
		return cvmap;
	}

	public Object getObject(Class clazz) throws Exception {
		return getObject(next, clazz);
	}

	/**
	 * 
	 * <p>
	 * Description: 工具方法，取得实现对象
	 * </p>
	 * 
	 * @param index
	 * @param clazz
	 * @return Object
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Object getObject(int index, Class clazz) throws Exception {
		// Moves the cursor to index as a side effect.
		next = index;
		if (clazz != null) {
			// clazz needs an accessible no-arg constructor. Exceptions from construction and from
			// the setters propagate.
			Object newObj = clazz.newInstance();
			Method[] m = newObj.getClass().getMethods();
			for (int i = 0; i < m.length; i++) {
				if (m[i].getName().startsWith("set")
						&& m[i].getParameterTypes().length == 1) {
					// Every public one-argument setter, inherited ones included, is filled.
					// setUser_name reads the field "User.name", which is folded to lower case when
					// isLowerCase is on.
					String _xmlName = m[i].getName().substring(3)
							.replaceAll("_", ".");
					Object[] obj = null;
					switch (getType(m[i].getParameterTypes()[0].getName())) {
					case 1:// boolean
						String _b = getString(_xmlName);
						// True for "true" in any case or for "1". Anything else is false.
						obj = new Object[] { "true".equalsIgnoreCase(_b) ? true
								: "1".equalsIgnoreCase(_b) };
						break;
					case 2:// double
						obj = new Object[] { getDouble(_xmlName) };
						break;

					case 3:// float
						obj = new Object[] { (float) getDouble(_xmlName) };
						break;
					case 4:// byte
						obj = new Object[] { (byte) getInt(_xmlName) };
						break;
					case 5:// short
						obj = new Object[] { (short) getInt(_xmlName) };
						break;
					case 6:// int
						obj = new Object[] { getInt(_xmlName) };
						break;
					case 7:// long
						obj = new Object[] { getLong(_xmlName) };
						break;
					default:// String
						// Wrapper types such as Integer reach this branch and are skipped.
						// Parameters of type String or Object receive the string value.
						if (!m[i].getParameterTypes()[0].isAssignableFrom(String.class))
							continue;
						obj = new Object[] { getString(_xmlName) };
						break;
					}
					m[i].invoke(newObj, obj);
				}
			}
			return newObj;
		}
		return null;
	}

	/**
	 * <p>
	 * Description: 返回类型编号，基本数据类型为1-7，其它为8
	 * </p>
	 * 
	 * @param type
	 * @return int
	 */
	private int getType(String type) {
		// Only primitive types get codes 1 to 7. Wrappers and all other types are 8.
		if (type.equals(boolean.class.getName()))
			return 1;
		else if (type.equals(double.class.getName()))
			return 2;
		else if (type.equals(float.class.getName()))
			return 3;
		else if (type.equals(byte.class.getName()))
			return 4;
		else if (type.equals(short.class.getName()))
			return 5;
		else if (type.equals(int.class.getName()))
			return 6;
		else if (type.equals(long.class.getName()))
			return 7;
		else
			return 8;

	}
}

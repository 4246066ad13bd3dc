/*
 * Runs SQL over the connection inherited from DataBaseManage and turns the results into DataSet
 * objects. Queries and updates written with #name# placeholders are rewritten to JDBC ? markers,
 * and their values are bound from a Map according to each value's Java type. Query results are
 * read from a scrollable result set, optionally one page at a time, into a Vector of CMap rows
 * keyed by lower-cased column label. The query and update methods catch their exceptions and
 * record them through setMessage. The transaction helpers switch auto-commit on the shared
 * connection, and commit or rollback act only while auto-commit is off.
 */
package com.sollerio.db;

import com.sollerio.util.CDate;
import com.sollerio.util.CMap;
import com.sollerio.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * @功能:规范化类的提供数据库操作功能
 */
public class DataBase extends DataBaseManage {
	protected DataBase() {
	}

	protected DataBase(Connection conn) {
		super(conn);
	}

	protected DataBase(String paths) {
		super(paths);
	}

	protected DataBase(int DriveType, String strHost, String strUser,
			String strPwd) {
		super(DriveType, strHost, strUser, strPwd);
	}

	/**
	 * @param SQL
	 *            执行的SQL查询
	 * @param paramValue
	 *            -------参数值 类型：java.util.Map
	 * @param page
	 *            -------分页页数
	 * @param pagesize
	 *            -------每页记录数(如果<=0表示不分页)
	 * @return 数据集对象
	 * @功能:执行SQL查询语句的方法, 并返回一个结果集
	 * @例：select * from tb where id=#id# 使用#替换，参数值类型为Map
	 * 即：Map paramValue; paramValue.put("id", new Long(1));// paramValue.put(参数名，参数值)
	 */
	public DataSet execQuery(String SQL, Map paramValue, int page, int pagesize) {
		// Paging inputs are stored on the DataSet first because addData reads and normalises them
		// there rather than taking them as arguments.
		DataSet dst = new DataSet();
		dst.page = page;
		dst.pagesize = pagesize;
		ResultSet rst = null;
		// Placeholders are 1 to 40 ASCII letters or digits between hashes; the same pattern drives
		// the replacement below so the ? positions line up with sParam order.
		String[] sParam = Tools.regExPickUp(SQL, "#[A-Za-z0-9]{1,40}#");
		PreparedStatement ps = null;
		try {
			// A scroll-insensitive result set is required because addData jumps to the last row to
			// count rows and then uses absolute positioning for paging.
			ps = getConnection().prepareStatement(
					SQL.replaceAll("#[A-Za-z0-9]{1,40}#", "?"),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// paramValue must be non-null whenever the SQL contains placeholders, since
			// setParameter looks up every name in it.
			setParameter(ps, sParam, paramValue);
			rst = ps.executeQuery();
			setMessage("ok");
			// "ok" is set before copying, so any failure inside setResultSet overwrites it and
			// that later message is what the DataSet receives.
			setResultSet(rst, dst);
		} catch (Exception e) {
			// Drops the whole pool only when the message signals a broken link; other errors just
			// become the message with the SQL appended.
			this.closePool(e);
			setMessage(this, e.getMessage() + "->Sql?" + SQL);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e) {
			}
			ps = null;
			try {
				if (rst != null)
					rst.close();
			} catch (Exception e) {
			}
			rst = null;
		}
		// The DataSet is returned even on failure, empty but carrying the error text, so callers
		// must check its message rather than catch an exception.
		dst.setMessage(super.getMessage());
		return dst;
	}

	private void setParameter(PreparedStatement ps, String[] sParam,
			Map paramValue) throws SQLException {
		Object obj = null;
		// JDBC parameter indexes are 1-based while sParam is 0-based, hence i runs from 1 to
		// length and reads sParam[i - 1]; a null sParam binds nothing.
		for (int i = 1; sParam != null && i < sParam.length + 1; i++) {
			// Strips the surrounding hashes, so token #id# looks up key id; a placeholder used
			// twice is bound twice from the same entry.
			String sparam = sParam[i - 1].substring(1, sParam[i - 1].length() - 1);
			obj = paramValue.get(sparam);
			if (obj != null) {
				if (obj instanceof Integer) {
					ps.setInt(i, ((Integer) obj).intValue());
				} else if (obj instanceof Double) {
					ps.setDouble(i, ((Double) obj).doubleValue());
				} else if (obj instanceof String) {
					ps.setString(i, (String) obj);
				} else if (obj instanceof Date || obj instanceof CDate) {
					// Dates are always bound as timestamps, keeping the time of day rather than
					// truncating to a date.
					ps.setTimestamp(i, new Timestamp(((Date) obj).getTime()));
				} else if (obj instanceof Long) {
					ps.setLong(i, ((Long) obj).longValue());
				} else if (obj instanceof Float) {
					ps.setFloat(i, ((Float) obj).floatValue());
				} else if (obj instanceof Short) {
					ps.setShort(i, ((Short) obj).shortValue());
				} else if (obj instanceof java.math.BigDecimal) {
					ps.setBigDecimal(i, ((BigDecimal) obj));
				} else if (obj instanceof byte[]) {
					// A byte array is wrapped in a stream and sent as a blob with its exact
					// length.
					ps.setBlob(i, new ByteArrayInputStream(((byte[]) obj)),
							((byte[]) obj).length);
				} else if (obj instanceof ByteArrayInputStream) {
					ps.setBlob(i, (ByteArrayInputStream) obj);
				} else if (obj instanceof StringBuffer) {
					// A StringBuffer becomes a clob of its current length, read through a
					// StringReader over its text.
					ps.setClob(i, new StringReader(obj.toString()), ((StringBuffer) obj)
							.length());
				} else if (obj instanceof Reader) {
					ps.setClob(i, (Reader) obj);
				} else if (obj instanceof InputStream) {
					ps.setBinaryStream(i, (InputStream) obj);
				} else {
					// Values of unlisted types are bound as SQL NULL, the same as a missing key.
					ps.setNull(i, java.sql.Types.NULL);
				}
			} else {
				ps.setNull(i, java.sql.Types.NULL);
			}
		}
	}

	/**
	 * @param SQL
	 *            执行的SQL查询语句
	 * @param page
	 *            分页 页码
	 * @param pagesize
	 *            每页大小
	 * @return com.sollerio.db.DataSet
	 * @功能: 执行SQL查询语句的方法, 返回DataSet
	 * @例：select * from tb where id=1
	 */
	public DataSet execQuery(String SQL, int page, int pagesize) {
		DataSet dst = new DataSet();
		dst.page = page;
		dst.pagesize = pagesize;
		Statement stmt = null;
		ResultSet rst = null;
		try {
			stmt = getConnection().createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// A timeout of 0 means the JDBC driver imposes no limit on the statement.
			stmt.setQueryTimeout(0);
			rst = stmt.executeQuery(SQL);
			setMessage("ok");
			setResultSet(rst, dst);
		} catch (Exception e) {
			this.closePool(e);
			setMessage(this, e.getMessage() + "->Sql?" + SQL);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			stmt = null;
			try {
				if (rst != null)
					rst.close();
			} catch (Exception e) {
			}
			rst = null;
		}
		dst.setMessage(super.getMessage());
		return dst;
	}

	/**
	 * @param SQL
	 *            执行的SQL查询语句
	 * @return int
	 * @功能: 执行更新SQL语句, 返回成功更新的条数
	 * @例：Update tb set a = b Where id = 1
	 */
	public int execUpdate(String SQL) {
		Statement stmt = null;
		// Stays 0 when the update fails, so 0 means either no rows matched or an error; getMessage
		// tells them apart.
		int RowCount = 0;
		try {
			stmt = getConnection().createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.setQueryTimeout(0);
			RowCount = stmt.executeUpdate(SQL);
			setMessage("ok");
		} catch (Exception e) {
			this.closePool(e);
			setMessage(this, e.getMessage() + "->Sql?" + SQL);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			stmt = null;
		}
		return RowCount;
	}

	/**
	 * @param SQL
	 *            执行的SQL语句
	 * @param paramValue
	 *            参数值
	 * @return int
	 * @功能: 执行带参数的更新SQL语句, 返回成功更新的条数
	 *
	 * @例：Update tb set a = b Where id=#id# 使用#替换，参数值类型为Map
	 *         即：Map paramValue; paramValue.put("id", new Long(1));//
	 *         paramValue.put(参数名，参数值)
	 */
	public int execUpdate(String SQL, Map paramValue) {
		String[] sParam = Tools.regExPickUp(SQL, "#[A-Za-z0-9]{1,40}#");
		PreparedStatement ps = null;
		int RowCount = 0;
		try {
			ps = getConnection().prepareStatement(
					SQL.replaceAll("#[A-Za-z0-9]{1,40}#", "?"),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameter(ps, sParam, paramValue);
			ps.setQueryTimeout(0);
			// Parameters are bound before the timeout and execution.
			RowCount = ps.executeUpdate();
			setMessage("ok");
		} catch (Exception e) {
			this.closePool(e);
			setMessage(this, e.getMessage() + "->Sql?" + SQL);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e) {
			}
			ps = null;
		}
		return RowCount;
	}

	/**
	 * @param rst
	 *            ResultSet
	 * @param dst
	 *            DataSet
	 * @功能: 对DataSet的类成员设置值
	 */
	public void setResultSet(ResultSet rst, DataSet dst) {
		ResultSetMetaData rstMd = null;
		try {
			// With a null result set the metadata stays null, so the column helpers return empty
			// arrays and addData records its empty-set message.
			if (rst != null)
				rstMd = rst.getMetaData();
		} catch (Exception e) {
			setMessage(e.getMessage());
			return;
		}
		// Set Column Name
		dst.setColumnName(ColumnName(rstMd));
		// Set column or Type(int)
		dst.setColumnType(ColumnType(rstMd));
		// Add Data & Count
		addData(rst, dst, rstMd);
	}

	// 将List ResultSet的值赋给CMap,并add到Vector
	private void addData(ResultSet rst, DataSet dst,
			ResultSetMetaData rstMd) {
		if (rst != null) {
			setMessage("ok");
			int rowcount = 0;
			try {
				// Moving to the last row and reading its number gives the row count; for an empty
				// set getRow returns 0.
				rst.last();
				rowcount = rst.getRow();
				dst.rowcount = rowcount;
				// Reserves room for every row, with at least 16 slots, even when only one page
				// will be kept.
				Vector vector = new Vector(rowcount > 16 ? rowcount : 16);
				CMap m = null;
				// A page size of zero or less means every row is copied and pagecount is left
				// untouched.
				if (dst.pagesize <= 0) {// 不分页情况
					rst.absolute(1);
					while (!rst.isAfterLast() && rowcount > 0) {
						m = getValue(rst, rstMd);
						if (m == null)
							break;
						vector.add(m);
						m = null;
						if (!rst.next())
							break;
					}
				} else { // 分页情况
					// Page numbers below 1 are treated as page 1.
					if (dst.page <= 0) // 判断页
						dst.page = 1;
					// 计算总页数
					dst.pagecount = rowcount / dst.pagesize;
					if (rowcount % dst.pagesize != 0)
						dst.pagecount++;
					// A page past the end is clamped to the last page, so page 5 of 3 returns page
					// 3; with no rows pagecount is 0 and the page is kept.
					if ((dst.page > dst.pagecount) && (dst.pagecount > 0))
						dst.page = dst.pagecount;
					// 分页
					rst.absolute((dst.page - 1) * dst.pagesize + 1);
					for (int i = 0; i < dst.pagesize && !rst.isAfterLast()
							&& rowcount > 0; i++) {
						m = getValue(rst, rstMd);
						if (m == null)
							break;
						vector.add(m);
						m = null;
						if (!rst.next())
							break;
					}
				}
				dst.setVector(vector);
			} catch (Exception e) {
				setMessage(e.getMessage());
			}
		} else {
			setMessage("传入的记录集合对象为空！");
		}
	}

	// 取值,并且生成新的CMap
	private CMap getValue(ResultSet rst, ResultSetMetaData rstMd) {
		if (rstMd == null)
			return null;
		String Data = "";
		boolean _cblob = false;
		byte[] cblob = null;
		try {
			// One extra slot beyond the column count is sized into the map.
			CMap map = new CMap(rstMd.getColumnCount() + 1);
			for (int i = 1; i <= rstMd.getColumnCount(); i++) {
				_cblob = false;
				cblob = null;
				Data = null;
				if (rstMd.getColumnType(i) == java.sql.Types.DATE) {
					Data = rst.getDate(i) == null ? null : CDate.formatToLongDate(
							rst.getDate(i).getTime());
				} else if (rstMd.getColumnType(i) == java.sql.Types.TIME) {
					Data = rst.getTime(i) == null ? null : CDate.formatToLongDate(
							rst.getTime(i).getTime());
				} else if (rstMd.getColumnType(i) == java.sql.Types.TIMESTAMP) {
					Data = rst.getTimestamp(i) == null ? null : CDate.formatToLongDate(
							rst.getTimestamp(i).getTime());
				} else if (rstMd.getColumnType(i) == java.sql.Types.INTEGER) {
					// INTEGER columns are read as long and stored as decimal text.
					Data = String.valueOf(rst.getLong(i));
				} else if (rstMd.getColumnType(i) == java.sql.Types.NUMERIC
						|| rstMd.getColumnType(i) == java.sql.Types.DECIMAL
						|| rstMd.getColumnType(i) == java.sql.Types.DOUBLE) {
					// Trailing zeros are removed and the value is written without exponent, so
					// 12.50 becomes "12.5" and 100 stays "100".
					BigDecimal d = rst.getBigDecimal(i);
					Data = d == null ? null : d.stripTrailingZeros().toPlainString();
				} else if (rstMd.getColumnType(i) == java.sql.Types.SMALLINT) {
					Data = String.valueOf(rst.getInt(i));
				} else if (rstMd.getColumnType(i) == java.sql.Types.BINARY) {
					// Binary and blob columns are stored as byte arrays, and the flag keeps them
					// out of the null-to-empty string handling below.
					_cblob = true;
					java.io.InputStream in = null;
					try {
						in = rst.getBinaryStream(i);
						cblob = Tools.getInputStream(in);
					} catch (Exception e) {
						setMessage("stream-error:" + e.toString());
					} finally {
						if (in != null)
							try {
								in.close();
							} catch (Exception e) {
							}
					}
				} else if (rstMd.getColumnType(i) == java.sql.Types.CLOB) {

					Reader in = null;
					try {
						Clob clob = rst.getClob(i);
						in = clob == null ? null : clob.getCharacterStream();
						Data = Tools.getClob(in);
					} catch (Exception e) {
						setMessage("stream-error:" + e.toString());
					} finally {
						if (in != null)
							try {
								in.close();
							} catch (Exception e) {
							}
					}
				} else if (rstMd.getColumnType(i) == java.sql.Types.BLOB) {
					_cblob = true;
					java.io.InputStream in = null;
					try {
						Blob blob = rst.getBlob(i);
						in = blob == null ? null : blob.getBinaryStream();
						cblob = Tools.getInputStream(in);
					} catch (Exception e) {
						setMessage("stream-error:" + e.toString());
					} finally {
						if (in != null)
							try {
								in.close();
							} catch (Exception e) {
							}
					}
				} else {
					Data = rst.getString(i);
				}
				// wasNull refers to the last getter called for this column, which turns SQL NULL
				// into null before the empty-string substitution.
				if (!_cblob && rst.wasNull())
					Data = null;
				// Keys are lower-cased labels; a label already present gets its column number
				// appended, so a second id at column 3 becomes id3.
				String keyName = rstMd.getColumnLabel(i).toLowerCase();
				if (map.containsKey(keyName))
					keyName = keyName + i;

				if (!_cblob) {
					// SQL NULL text values are stored as empty strings, so callers cannot tell
					// NULL from an empty value in the map.
					if (Data == null)
						Data = "";
					map.put(keyName, Tools.formate_Enter_NewLine(Data));
				} else
					map.put(keyName, cblob);
			}
			return map;
		} catch (Exception e) {
			setMessage(e.toString());
			return null;
		}
	}

	// 获取所有栏位的类型
	private int[] ColumnType(ResultSetMetaData rstMd) {
		if (rstMd != null) {
			try {
				// Holds the java.sql.Types code of each column, with index 0 for the first column.
				int[] Columns = new int[rstMd.getColumnCount()];
				for (int i = 1; i <= rstMd.getColumnCount(); i++) {
					Columns[i - 1] = rstMd.getColumnType(i);
				}
				return Columns;
			} catch (Exception e) {
				;
			}
		}
		return new int[0];
	}

	// 获取所有栏位的名称
	private String[] ColumnName(ResultSetMetaData rstMd) {
		if (rstMd != null) {
			try {
				// Labels keep their case here; a label equal to an earlier one gets its column
				// number appended, so id, name, id becomes id, name, id3.
				String[] Columns = new String[rstMd.getColumnCount()];
				for (int i = 1; i <= rstMd.getColumnCount(); i++) {
					Columns[i - 1] = rstMd.getColumnLabel(i);
					for (int x = 0; x < i - 1; x++) {
						if (Columns[x].equals(Columns[i - 1])) {
							Columns[i - 1] += i;
							break;
						}
					}
				}
				return Columns;
			} catch (Exception e) {
				;
			}
		}
		return new String[0];
	}

	/**
	 * @param rst
	 *            传入的结果集
	 * @return java.lang.String[]
	 * @功能:获取结果集中所有的栏位名
	 */
	public static String[] ColumnName(ResultSet rst) {
		// Returns null for a null result set and an empty array when reading metadata fails,
		// printing the reason to standard output in both cases.
		if (rst == null) {
			System.out.println("传入的记录集合对象为空！");
			return null;
		}
		try {
			String[] Columns = new String[rst.getMetaData()
					.getColumnCount()];
			for (int i = 1; i <= rst.getMetaData().getColumnCount(); i++) {
				Columns[i - 1] = rst.getMetaData().getColumnLabel(i);
			}
			return Columns;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return new String[0];
		}
	}

	/**
	 * @param rst
	 *            传入的结果集
	 * @return 将返回结果集的所有栏位的类型数字标识
	 * @功能:获取结果集中所有栏位的类型
	 */
	public static int[] ColumnType(ResultSet rst) {
		// Same null and failure behaviour as the static ColumnName, returning java.sql.Types codes
		// in column order.
		if (rst == null) {
			System.out.println("传入的记录集合对象为空！");
			return null;
		}
		try {
			int[] Columns = new int[rst.getMetaData().getColumnCount()];
			for (int i = 1; i <= rst.getMetaData().getColumnCount(); i++) {
				Columns[i - 1] = rst.getMetaData().getColumnType(i);
			}
			return Columns;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return new int[0];
		}
	}

	/**
	 * @功能: 开始事务，关闭自动提交
	 * @return 事务是否开始成功
	 */
	public boolean startTransaction() {
		try {
			// Returns false without touching the connection when none is held.
			if (getConnection() == null)
				return false;
			getConnection().setAutoCommit(false);
			return true;
		} catch (Exception e) {
			setMessage(e.toString());
			return false;
		}
	}

	/**
	 * @功能: 停止事务，开启自动提交
	 * @return 事务是否停止成功
	 */
	public boolean stopTransaction() {
		try {
			if (getConnection() == null)
				return false;
			getConnection().setAutoCommit(true);
			return true;
		} catch (Exception e) {
			setMessage(e.toString());
			return false;
		}
	}

	/**
	 * @功能: 事务提交
	 * @return 事务是否提交
	 */
	public boolean commit() {
		try {
			if (getConnection() == null)
				return false;
			// Returns false while auto-commit is on, so commit only works after startTransaction.
			if (!this.isTransaction())
				return false;
			getConnection().commit();
			return true;
		} catch (Exception e) {
			// A failed commit closes the connection, so the instance cannot be reused afterwards
			// without setting a new one.
			this.closeConnection();
			setMessage(e.toString());
			return false;
		}
	}

	/**
	 * @功能:事务回滚
	 * @return 事务是否回滚
	 */
	public boolean rollback() {
		try {
			if (getConnection() == null)
				return false;
			if (!this.isTransaction())
				return false;
			getConnection().rollback();
			return true;
		} catch (Exception e) {
			// As with commit, a failed rollback closes the connection.
			this.closeConnection();
			setMessage(e.toString());
			return false;
		}
	}

	/**
	 * @功能: 判断自动提交是否已关闭
	 * @return 当前连接对象是否处于事务处理环境中
	 */
	protected boolean isTransaction() throws SQLException {
		// Auto-commit off is treated as being inside a transaction; a missing connection counts as
		// none.
		if (getConnection() == null
				|| getConnection().getAutoCommit() == true)
			return false;
		return true;
	}
}

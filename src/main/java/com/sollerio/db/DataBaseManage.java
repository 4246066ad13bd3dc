/*
 * Holds one JDBC connection per instance and records status text through the inherited message
 * methods. The connection is either passed in, opened from explicit settings, or opened from
 * settings in an ini file that static state loads only for the first instance in the class loader.
 * Depending on the drive type and pool settings, it comes from a JNDI data source, directly from
 * DriverManager, or from one of two connection pools. The remaining methods hand out scrollable,
 * read-only statements on that connection and close the connection or the pool.
 */
package com.sollerio.db;

import com.sollerio.util.Tools;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 *	@功能: 数据库连接管理类的提供数据库连接, 断开, 创建statement ,CallableStatement,
 *         PreparedStatement对象的功能
 */
public class DataBaseManage extends DataMessage {

	/**
	 * @constructor 空结构体
	 */
	public DataBaseManage() {
		// Delegates with a null path so the configuration file location is worked out from where
		// the class file is loaded.
		this((String) null);
	}

	/**
	 * @param conn
	 *            传入数据库连接对象
	 * @constructor 初始化数据库连接对象
	 */
	public DataBaseManage(Connection conn) {
		setConnection(conn);
	}

	/**
	 * @param paths
	 *            配置文件的路径&文件名&文件扩展名 格式内容附注: hostname : 数据库主机
	 *            (如 db.example:3306/test) userid : 用户名 password : 密码
	 *            keys : DES密钥(长度大于5时生效) pooltype : 连接池类型
	 *            drivetype : 数据库驱动类型 (默认5, 7为JNDI) maxactive : 连接池最大连接数量
	 *            minactive : 连接池最小连接数量 maxwait : 连接池最大等待数
	 *            注意：当在同一应用中多次new DataBaseManage()时，配置文件只会被读取一次
	 * @constructor 该构造函数实例化一个数据库连接对象.执行前提必须在页面中设置完相关配置文件
	 */
	public DataBaseManage(String paths) {
		synchronized (DataBaseManage.class) {
			// Only the first caller reads the configuration; the flag is set before reading, and
			// the static init resets it to 0 if the file is missing so a later instance retries.
			if (nt_initiazer == 0) {
				nt_initiazer = 1; // 1:代表开始进行初始化
				if (paths == null) {
					// Example: /app/WEB-INF/classes/com/sollerio/db/DataBaseManage.class becomes
					// /app/WEB-INF/logini.ini; outside a WEB-INF tree the path is null and the
					// default file is used.
					paths = getClass().getResource("DataBaseManage.class").getPath();

					int index = paths.indexOf("file:/");
					if (index != -1)
						paths = paths.substring(6);

					index = paths.lastIndexOf("WEB-INF");
					if (index != -1) {
						paths = paths.substring(0, index + 8)
								+ "logini.ini";
						if ((paths.indexOf(":/") != -1) || paths.startsWith("/")) {
							;
						} else {
							paths = "/" + paths;
						}
					} else {
						paths = null;
					}
				}
				init(paths);
			}
		}
		//初始化&连接池管理连接
		if ((nt_initiazer == 1)) {
			init(nt_driveType, st_host, st_user, st_pwd, nt_maxActive,
					nt_minActive, nt_maxWait);
		}
	}

	/**
	 *
	 * @param DriveTypes
	 *            连接的数据库类型名
	 * @param host
	 *            主机(要连接的)名称
	 * @param UserID
	 *            用户名
	 * @param Pwd
	 *            密码
	 * @constructor 该构造函数实例化一个数据库连接对象
	 */
	public DataBaseManage(int DriveTypes, String host, String UserID, String Pwd) {
		// All pool sizes are zero, so this path never uses a pool: it connects through JNDI for
		// type 7 and through DriverManager otherwise.
		init(DriveTypes, host, UserID, Pwd, 0, 0, 0);
	}

	// 连接
	private void init(int DriveTypes, String host, String UserID, String Pwd,
			int nMaxActive, int nMinActive, int nMaxWait) {
		try {
			// Stays true unless every step succeeds, so a failure leaves the instance marked
			// closed.
			isClosed = true;
			if (DriveTypes == 7) { // JNDI
				Context initCtx = new InitialContext();
				// For JNDI the host is the context name, and the data source inside it always has
				// the CONNECTPOOL name.
				Context ctx = (Context) initCtx.lookup(host);
				DataSource ds = (DataSource) ctx.lookup(DataBaseTypes.CONNECTPOOL);
				this.conn = ds.getConnection();
			} else {
				String urls = DataBaseTypes.getConnectHead(DriveTypes);
				if (DriveTypes == 5 || DriveTypes == 6) { // 5和6使用MySql的连接地址
					int eIndex = host.indexOf("?Encoding=");
					if (eIndex != -1)
						urls = "jdbc:mysql://" + host.substring(0, eIndex)
								+ "?useUnicode=true&character"
								+ host.substring(eIndex + 1);
					else {
						// Without an Encoding part, any other query string is dropped and gb2312
						// is forced.
						eIndex = host.indexOf("?");
						if (eIndex != -1)
							host = host.substring(0, eIndex);
						urls = "jdbc:mysql://" + host
								+ "?useUnicode=true&characterEncoding=gb2312";
					}
				} else {
					urls += host;
				}
				// All three sizes at zero select a direct, unpooled connection.
				if (nMaxActive == 0 && nMaxWait == 0 && nMinActive == 0) {
					Class.forName(DataBaseTypes.getDrive(DriveTypes))
							.newInstance();
					this.conn = DriverManager.getConnection(urls, UserID, Pwd);
				} else {
					if (pool_type == 1) {
						Pool.initiazer(DataBaseTypes.getDrive(DriveTypes),
								urls, UserID, Pwd, nMaxActive, nMaxWait);
						this.conn = Pool.getConnection();
					} else {
						ProxoolPool.initiazer(DataBaseTypes
								.getDrive(DriveTypes), urls, UserID, Pwd,
								nMaxActive, nMinActive, nMaxWait);
						this.conn = ProxoolPool.getConnection();
					}
				}
			}
			setMessage("ok");
			isClosed = false;
		} catch (SQLException sqle) {
			setMessage(this, sqle.getMessage());
		} catch (Exception e) {
			setMessage(this, e.getMessage());
		}
		// On failure, host, user and drive type are appended to the message to show which target
		// failed.
		if (isClosed) {
			setMessage(getMessage() + "{" + host + ":" + UserID + ":"
					+ DriveTypes + "}");
		}
	}

	/**
	 * @功能: 关闭连接池
	 */
	public void closePool() {
		if (pool_type == 1)
			Pool.close();
		else
			ProxoolPool.close();
	}
	/**
	 * @param e
	 * 关闭连接池?在exception.messge是指示"communications link failure"或"broken pipe"时
	 */
	protected void closePool(Exception e) {
		// The match ignores case and requires a non-null message.
		if ((e.getMessage() != null)
				&& (e.getMessage().toLowerCase().indexOf("broken pipe") != -1 || e
						.getMessage().toLowerCase().indexOf(
								"communications link failure") != -1)) { // 关闭整个连接池
			closePool();
		}
	}

	/**
	 * @param conn
	 *            传入的数据库连接对象
	 * @功能: 设置当前类连接对象的值
	 */
	public void setConnection(Connection conn) {
		// Any connection already held is closed before it is replaced, even when the new one is
		// null.
		if (this.conn != null) {
			closeConnection();
		}
		if (conn != null) {
			this.conn = conn;
			try {
				isClosed = true;
				setMessage("ok");
				isClosed = false;
			} catch (Exception e) {
				setMessage(this, e.getMessage());
			}
		}
	}

	/**
	 * @功能: 获取当前类的连接对象
	 * @return java.sql.Connection
	 */
	public Connection getConnection() {
		return this.conn;
	}

	/**
	 * @功能: 关闭连接
	 */
	public void closeConnection() {
		try {
			if (conn != null)
				conn.close();
			setMessage("ok");
		} catch (SQLException sqle) {
			setMessage(this, sqle.getMessage());
		}
		isClosed = true;
	}


	/**
	 * @return java.sql.Statement
	 * @功能: 返回一个Statement对象
	 */
	public Statement getStatement() {
		// Returns null on failure, with the reason left in the message.
		Statement stmt = null;
		try {
			stmt = this.conn.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			stmt.setQueryTimeout(0);
		} catch (SQLException e) {
			setMessage(this, e.getMessage());
		}
		return stmt;
	}

	/**
	 * @param sql
	 *            将执行的sql
	 * @return java.sql.CallableStatement
	 *
	 * @功能: 返回一个CallableStatement对象
	 */
	public CallableStatement getCallableStatement(StringBuffer sql) {
		return getCallableStatement(sql.toString());
	}

	public CallableStatement getCallableStatement(String sql) {
		CallableStatement cs = null;
		try {
			cs = this.conn.prepareCall(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException e) {
			setMessage(this, e.getMessage());
		}
		return cs;
	}

	/**
	 * @param sql
	 *            将执行的sql
	 * @return java.sql.PreparedStatement
	 *
	 * @功能: 返回一个PreparedStatement对象
	 */
	public PreparedStatement getPreparedStatement(StringBuffer sql) {
		return getPreparedStatement(sql.toString());
	}

	public PreparedStatement getPreparedStatement(String sql) {
		PreparedStatement ps = null;
		try {
			ps = this.conn.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException e) {
			setMessage(this, e.getMessage());
		}
		return ps;
	}
	/**
	 * 类变量&属性部分
	 */
	private Connection conn = null; // 连接对象
		protected boolean isClosed; // 判断连接是否关闭 true:关闭
	private static int nt_driveType = 5;
	private static int pool_type = 1;
	private static String st_path;
	private static String st_host, st_user, st_pwd;
	private static int nt_maxActive, nt_maxWait, nt_initiazer, nt_minActive;

	static {
		nt_initiazer = 0; // 当前未初始化
		st_path = null; // 配置文件的路径
		st_host = null; // 主机名称
		st_user = null; // 用户名
		st_pwd = null; // 密码
		nt_maxActive = 0;
		nt_maxWait = 0;
		nt_minActive = 0;
	}

	/**
	 * @功能:获取当前系统采取的数据库类型
	 *
	 * @return int
	 */
	public int getDriverType() {
		return nt_driveType;
	}

	/**
	 * @功能：重置连接池,重新初始化.
	 */
	public static void refresh() {
		if (pool_type == 1)
			Pool.close();
		else
			ProxoolPool.close();
		init(st_path);
	}

	/**
	 * Without a path, a fixed default file location is read.
	 */
	private static void init(String paths) {
		if (paths == null)
			st_path = "/usr/local/web/logini.ini";
		else
			st_path = paths;
		Map map = Tools.readProperties(st_path);
		// At least three entries are needed; otherwise the flag goes back to uninitialised and the
		// static settings are left unchanged.
		if (map != null && map.size() > 2) {
			st_host = (String) map.get("hostname");
			st_user = (String) map.get("userid");
			st_pwd = (String) map.get("password");
			String sKey = (String) map.get("keys");
			if (sKey != null && sKey.length() > 5){
				Tools.DES_KEY = sKey;
			}
			try{
				// A missing or non-numeric pooltype falls back to 5, which selects ProxoolPool
				// because only 1 selects Pool.
				pool_type = Integer.parseInt((String) map.get("pooltype"));
			}catch(Exception err){
				pool_type = 5;
			}
			try{
				nt_driveType = Integer.parseInt((String) map.get("drivetype"));
			}catch(Exception err){
				nt_driveType = 5;
			}
			try{
				// If any size is missing or not a number, fallbacks apply: 10 for maxactive, 2 for
				// minactive and 50 for maxwait.
				nt_maxActive = Integer.parseInt((String) map.get("maxactive"));
			}catch(Exception err){
				nt_maxActive = 10;
			}
			try{
			    nt_minActive = Integer.parseInt((String) map.get("minactive"));
			}catch(Exception err){
				nt_minActive = 2;
			}
			try{
				nt_maxWait = Integer.parseInt((String) map.get("maxwait"));
			}catch(Exception err){
				nt_maxWait = 50;
			}
		} else {
			System.out.println("配置文件没有找到<" + st_path + ">");
			nt_initiazer = 0;
		}
		if (map != null)
			map.clear();
		map = null;
	}
}

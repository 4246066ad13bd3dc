/*
 * Registers Proxool JDBC connection pools and hands out connections from them. The protected
 * initiazer builds the pool settings once and registers them under the alias "sollerio". The
 * static info then both marks a successful setup and lets the private no-argument initiazer
 * register the same pool again. getConnection() asks DriverManager for "proxool.sollerio"; if that
 * fails with an "unregistered" message it re-registers and retries once, so initiazer(...) must
 * have succeeded first. The four-argument getConnection does the same for any alias using fixed
 * pool sizes, and isLocked serializes registration and shutdown.
 */
package com.sollerio.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.logicalcobwebs.proxool.ProxoolFacade;

public class ProxoolPool {

	/**
	 * Shared monitor for both initiazer methods and close, so pool registration and shutdown
	 * cannot interleave.
	 */
	private static Object isLocked = new Object(); //互斥锁
	// 连接池配置
	private static java.util.Properties info = null;

	/**
	 * 数据库连接池初始化模块方法
	 * 
	 * @return int 若为0则成功；否则失败。
	 */
	protected static int initiazer(String sDriver, String sUrl, String sUser,
			String sPwd, int nMaxActive, int nMinActive, int nMaxWait) {
		synchronized (isLocked) {

			// A non-null info means a pool is already registered, so later calls return 0 and
			// their arguments are ignored.
			if (info == null) {
				try {
					// Loading the Proxool driver lets DriverManager resolve URLs that start with
					// "proxool.".
					Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
					info = new java.util.Properties();
					info.setProperty("proxool.maximum-connection-count",
							nMaxActive + "");
					info.setProperty("proxool.minimum-connection-count",
							nMinActive + "");
					info.setProperty("proxool.maximum-active-time", nMaxWait
							+ "");
					info.setProperty("proxool.house-keeping-test-sql",
							"select 1");
					info.setProperty("user", sUser);
					info.setProperty("password", sPwd);

					StringBuffer buffer = new StringBuffer();
					// Builds a URL of the form proxool.sollerio:<driver class>:<jdbc url>, from
					// which Proxool takes the alias and the real driver.
					buffer.append("proxool.sollerio:").append(sDriver).append(":")
							.append(sUrl);
					String sTemp = buffer.toString();
					// The URL is kept inside info so the no-argument initiazer can re-register
					// without the original arguments.
					info.setProperty("sollerio-url", sTemp);

					ProxoolFacade.registerConnectionPool(sTemp, info);
				} catch (Exception e) {
					// Clearing info lets a later call try the whole setup again instead of being
					// treated as done.
					info = null;
					return 1;
				}
			}

		}
		return 0;
	}

	/**
	 * 重新初始化
	 */
	private static void initiazer() {
		synchronized (isLocked) {
			// Does nothing if setup never succeeded. Errors are swallowed, so the caller's retry
			// is what surfaces the failure.
			if (info != null) {
				try {
					ProxoolFacade.registerConnectionPool(info
							.getProperty("sollerio-url"), info);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 获得数据库连接。
	 * 
	 * @return Connection
	 */
	public static Connection getConnection() throws SQLException {
		Connection conn = null;
		try {
			conn = DriverManager.getConnection("proxool.sollerio");
		} catch (SQLException sqle) {
			// Only an "unregistered" message triggers re-registration; any other error just gets
			// one more attempt.
			if (sqle.getMessage().indexOf("unregistered") != -1) {
				initiazer();
			}
			// The second attempt's SQLException propagates to the caller.
			conn = DriverManager.getConnection("proxool.sollerio");
		}
		return conn;
	}

	/**
	 * 关闭数据库连接池
	 */
	public static void close() {
		try {
			synchronized (isLocked) {
				// Errors during shutdown are swallowed, so close never throws.
				ProxoolFacade.shutdown();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 获得数据库连接。
	 * 
	 * @param alias
	 *            String 连接池的别名
	 * @param driveUrl
	 *            String 数据库url地址
	 * @param user
	 *            String 数据库用户名
	 * @param pwd
	 *            String 数据库密码
	 * @return Connection
	 */
	public static Connection getConnection(String alias, String driveUrl,
			String user, String pwd) throws SQLException {
		Connection conn = null;
		try {
			// If a pool with this alias already exists, driveUrl, user and pwd are not used at
			// all.
			conn = DriverManager.getConnection("proxool." + alias);
		} catch (SQLException sqle) {
			if (sqle.getMessage().indexOf("unregistered") != -1) {
				try {
					Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
					java.util.Properties info = new java.util.Properties();
					// Fixed settings: at most 10 connections, at least 5, and a maximum active
					// time of 50.
					info.setProperty("proxool.maximum-connection-count", "10");
					info.setProperty("proxool.minimum-connection-count", "5");
					info.setProperty("proxool.maximum-active-time", "50");
					info.setProperty("proxool.house-keeping-test-sql",
							"select 1");
					info.setProperty("user", user);
					info.setProperty("password", pwd);

					StringBuffer buffer = new StringBuffer();
					buffer.append("proxool.").append(alias).append(":").append(
							driveUrl);
					String sTemp = buffer.toString();
					// Registration errors are swallowed; the retry below then throws the
					// SQLException.
					ProxoolFacade.registerConnectionPool(sTemp, info);
					info = null;
				} catch (Exception e) {
				}
			}
			conn = DriverManager.getConnection("proxool." + alias);
		}
		return conn;
	}

}

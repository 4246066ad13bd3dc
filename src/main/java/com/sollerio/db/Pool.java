/*
 * Keeps one process-wide DBCP connection pool, a SharedPoolDataSource over a DriverAdapterCPDS, in
 * static fields guarded by the isLocked monitor. The parameterised initiazer builds the pool only
 * while none exists and remembers the first parameters it got. Each getConnection rebuilds a
 * closed pool from those saved parameters, and after a pool failure it closes the pool and retries
 * once with a larger capacity.
 */
package com.sollerio.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp.SQLNestedException;
import org.apache.commons.dbcp.cpdsadapter.DriverAdapterCPDS;
import org.apache.commons.dbcp.datasources.SharedPoolDataSource;

/**
 * 连接池，使用Apache
 */
public class Pool {

	private static DataSource ds = null;

	private static String savedDriver = null;

	private static String savedUrl;

	private static String savedUser;

	private static String savedPassword;

	private static int savedMaxActive;

	private static int savedMaxWait;

	private static Object isLocked = new Object();

	private Pool() {

	}

	/**
	 * 系统的初始化
	 * 
	 * @param sDriver
	 *            驱动程序
	 * @param sUrl
	 *            链接地址
	 * @param sUser
	 *            链接用户
	 * @param sPwd
	 *            链接用户密码
	 * @param nMaxActive
	 *            内部池子的最大容量
	 * @param nMaxWait
	 *            Maximum number of milliseconds to wait for a Connection to be
	 *            available.
	 * @return 返回值，0:OK,非0不正常
	 */
	protected static int initiazer(String sDriver, String sUrl, String sUser,
			String sPwd, int nMaxActive, int nMaxWait) {

		synchronized (isLocked) {
			if (Pool.ds == null) {

				DriverAdapterCPDS cpds = new DriverAdapterCPDS();
				try {

					cpds.setDriver(sDriver);
					cpds.setUrl(sUrl);
					cpds.setUser(sUser);
					cpds.setPassword(sPwd);

					SharedPoolDataSource tds = new SharedPoolDataSource();
					tds.setConnectionPoolDataSource(cpds);
					tds.setMaxActive(nMaxActive);
					tds.setMaxWait(nMaxWait);
					Pool.ds = tds;

					tds = null;

					// Only the first build records parameters, so later rebuilds always start from
					// that first set, even if another call passed different values.
					if (savedDriver == null) {
						savedDriver = sDriver;
						savedUrl = sUrl;
						savedUser = sUser;
						savedPassword = sPwd;
						savedMaxActive = nMaxActive;
						savedMaxWait = nMaxWait;
					}
				} catch (ClassNotFoundException e) {
					cpds = null;
					return 1;
				}

				cpds = null;
			}
			return 0;
		}

	}

	/**
	 * 用保存的参数重新初始化,flag非0时池子容量扩大到1.5倍
	 */
	private static int initiazer(int flag){
			if (savedDriver == null)
				return 1;
			// Integer arithmetic: a saved 20 becomes 30 and a saved 5 becomes 7. Growth never
			// compounds, because the enlarged value is never saved.
			return initiazer(savedDriver, savedUrl, savedUser, savedPassword, flag==0?savedMaxActive:savedMaxActive*3/2,
					savedMaxWait);
	}
	
	/**
	 * 获取一个链接
	 * 
	 * @return 链接
	 */
	public static Connection getConnection() throws SQLException {
		
		DataSource ds;
		synchronized (isLocked) {
			// If no pool was ever initialised, ds stays null and null is returned.
			initiazer(0);
			ds = Pool.ds;
		}
		if (ds != null) {
			try{
				return ds.getConnection();
			}catch(SQLNestedException sqle){
				// Only one retry is made; a second failure reaches the caller.
				close();
				synchronized (isLocked) {
					initiazer(1);
					ds = Pool.ds;
				}
				return ds.getConnection();
			}
		}
		return  null;
	}

	/**
	 * 关闭池子
	 *
	 */
	public static void close() {

		synchronized (isLocked) {
			if (ds != null) {
				try {
					((SharedPoolDataSource) ds).close();
				} catch (Exception e) {
				}
				ds = null;
			}
		}
	}

}

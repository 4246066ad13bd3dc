/*
 * Maps a numeric driver code from 1 to 10 to a JDBC driver class name and to the URL prefix a
 * connection string starts with. getDrive and getConnectHead use the same numbering, so one code
 * selects a matching pair. Any other code yields an empty string from both methods.
 */
package com.sollerio.db;

public class DataBaseTypes {
	public static final String JDBCODBC_DRIVE = "sun.jdbc.odbc.JdbcOdbcDriver";
	public static final String JSQL_DRIVER = "com.jnetdirect.jsql.JSQLDriver";
	public static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
	public static final String SYBASE_DRIVER = "com.sybase.jdbc.SybDriver";
	public static final String MSSQL_DRIVER = "com.mysql.jdbc.Driver";
	public static final String MSSQL_DRIVER_W = "org.gjt.mm.mysql.Driver";
	public static final String DB2_DRIVER = "COM.ibm.db2.jdbc.app.DB2Driver";
	public static final String ORA_DRIVER = "com.inet.ora.OraDriver";
	public static final String MMSQLSERVER_DRIVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
	public static final String JDTS_DRIVER = "net.sourceforge.jtds.jdbc.Driver";
	
	
	
	public static final String JDBCODBC_DRIVE_CONNECT = "jdbc:odbc:";
	public static final String SQLSERVER_DRIVER_CONNECT = "jdbc:JSQLConnect://";
	public static final String ORACLE_DRIVER_CONNECT = "jdbc:oracle:thin:@";
	public static final String SYBASE_DRIVER_CONNECT = "jdbc:sybase:Tds:";
	/**
	 * Holds a "|" between the URL head and a query suffix that sets Unicode and the gb2312
	 * character encoding. How the two parts are joined around the host is left to the caller.
	 */
	public static final String MSSQL_DRIVER_CONNECT = "jdbc:mysql://|?useUnicode=true&characterEncoding=gb2312";
	public static final String ORA_DRIVER_CONNECT = "jdbc:inetora:";
	public static final String MMSQLSERVER_DRIVER_CONNECT = "jdbc:microsoft:sqlserver://";
	public static final String JDTS_DRIVER_CONNECT = "jdbc:jtds:sqlserver://";
	
	public static final String DB2_DRIVER_CONNECT = "jdbc:db2://";
	public static final String CONNECTPOOL = "jdbc/TomcatPool";	
	public static final String OTHER_DRIVE = "";
	
	
	/**
	 * For example, getDrive(3) returns ORACLE_DRIVER and getDrive(10) returns JDTS_DRIVER. Zero,
	 * negative or larger codes fall to the empty string instead of throwing, so a caller has to
	 * test for it before loading a class.
	 */
	public static String getDrive(int drive){
		switch (drive) {
		case 1:
			return JDBCODBC_DRIVE;			
		case 2:
			return JSQL_DRIVER;
		case 3:
			return ORACLE_DRIVER;			
		case 4:
			return SYBASE_DRIVER;
		case 5:
			return MSSQL_DRIVER;	
		case 6:
			return MSSQL_DRIVER_W;			
		case 7:
			return DB2_DRIVER;
		case 8:
			return ORA_DRIVER;
		case 9:
			return MMSQLSERVER_DRIVER;
		case 10:
			return JDTS_DRIVER;	
		default:
			return "";
		}
	}
	/**
	 * Codes 5 and 6 both return MSSQL_DRIVER_CONNECT, so the two driver classes at those codes
	 * share one URL head. CONNECTPOOL is returned by neither method.
	 */
	public static String getConnectHead(int drive){
		switch (drive) {
		case 1:
			return JDBCODBC_DRIVE_CONNECT;			
		case 2:
			return SQLSERVER_DRIVER_CONNECT;
		case 3:
			return ORACLE_DRIVER_CONNECT;			
		case 4:
			return SYBASE_DRIVER_CONNECT;
		case 5:
			return MSSQL_DRIVER_CONNECT;	
		case 6:
			return MSSQL_DRIVER_CONNECT;			
		case 7:
			return DB2_DRIVER_CONNECT;
		case 8:
			return ORA_DRIVER_CONNECT;
		case 9:
			return MMSQLSERVER_DRIVER_CONNECT;		
		case 10:
			return JDTS_DRIVER_CONNECT;	
		default:
			return "";
		}
	}
	
}

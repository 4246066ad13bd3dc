/*
 * Wraps a DataBase connection with query and update helpers, and builds insert, update and delete
 * statements from request or map values keyed by lower-cased column names. Each call stores its
 * SQL text in sql, copies DataBase's message so isSucc can test it, and records a row count in
 * rowCount. The builders first read a table's columns with a query that returns no rows. They then
 * use each column's java.sql.Types code to choose how a value is written into SQL text or bound to
 * a PreparedStatement. The Upload variant also stores an uploaded file in a column, scaling images
 * first.
 */
package com.sollerio.db;

import com.sollerio.image.CImage;
import com.sollerio.util.Tools;
import com.sollerio.web.Request;
import com.sollerio.web.Upload;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataDealWith extends DataMessage{

	/**
	 * Set to null by close, after which isClosed reports true.
	 */
	private DataBase db=null;
	private String sql;
	/**
	 * Rows read by the last query, or the affected count from the last update.
	 */
	protected int rowCount;
	
	private static String sPath=null;
	
	/**
	 * Action codes accepted by getSql and update(Upload, ...). getSql rejects other codes with a
	 * message, while the Upload variant builds an update for any value other than INSERT.
	 */
	public final static int INSERT=2;
	public final static int UPDATE=3;
	public final static int DELETE=6;
	
	/**
	 * Only the first call with a non-null argument takes effect; later calls leave sPath
	 * unchanged.
	 */
	public static void setPath(String ssPath){
		if(sPath==null){
			sPath=ssPath;
		}
	}
	
	/**
	 * The connection comes from the caller, so no driver type is known and drivertype is set to
	 * -1.
	 */
	public DataDealWith(Connection conn){
		db=new DataBase(conn);
		drivertype=-1;
		setMessage(db.getMessage());
	}
	
	public DataDealWith(){
		this(false);
	}
	
	public DataDealWith(boolean isSingle){
		db = new DataBase();
		drivertype=db.getDriverType();
		setMessage(db.getMessage());
	}

	public DataDealWith(String inipath){
		this(inipath,false);
	}	
	
	public DataDealWith(String inipath,boolean isUsePool){		
		db=new DataBase(inipath);
		drivertype=db.getDriverType();
		setMessage(db.getMessage());
	}	
	public DataDealWith(int DriveType, String strHost, String strUser, String strPwd){
		db=new DataBase(DriveType,strHost,strUser,strPwd);
		drivertype=db.getDriverType();
		setMessage(db.getMessage());
	}
	
	public void setConnection(Connection conn){
		db.setConnection(conn);
	}
	
	public DataSet query(String sql){
		return query(sql,0,0);
	}
	/**
	 * Runs the full query, then passes the result through removeAll with dst.
	 */
	public DataSet query(String sql,DataSet dst){
		return query(sql,0,0).removeAll(dst);
	}
	/**
	 * pages and pagesize go straight to execQuery; the shorter overloads pass 0 and 0. The message
	 * is copied after the query, so isSucc reflects this call.
	 */
	public DataSet query(String sql,int pages,int pagesize){
		this.sql=sql;
		DataSet dataset=db.execQuery(sql,pages,pagesize);
		rowCount=dataset.getRowCount();
		setMessage(db.getMessage());
		return dataset;
	}
	
	public DataSet query(StringBuffer sql,Map paramValue){
		return query(sql,paramValue,0,0);
	}
	public DataSet query(StringBuffer sql,Map paramValue,DataSet dst){
		return query(sql,paramValue,0,0).removeAll(dst);
	}
	public DataSet query(StringBuffer sql,Map paramValue,int page,int pagesize){
		return query(sql.toString(),paramValue,page,pagesize);
	}
	public DataSet query(String sql,Map paramValue){
		return query(sql,paramValue,0,0);
	}
	public DataSet query(String sql,Map paramValue,DataSet dst){
		return query(sql,paramValue,0,0).removeAll(dst);
	}
	public DataSet query(String sql,Map paramValue,int pages,int pagesize){
		this.sql=sql;
		DataSet dataset=db.execQuery(sql,paramValue,pages,pagesize);
		rowCount=dataset.getRowCount();
		setMessage(db.getMessage());
		return dataset;
	}
	
	public DataSet query(String[] sql,int pages,int pagesize){
			// All statements but the last run through execUpdate, and their counts and messages
			// are discarded. Only the last statement runs as a query and supplies sql, rowCount
			// and the message. An empty array throws ArrayIndexOutOfBoundsException.
			this.sql=sql[sql.length-1];
			for(int i=0;i<sql.length-1;i++){
				db.execUpdate(sql[i]);
			}
			DataSet dataset=db.execQuery(sql[sql.length-1],pages,pagesize);
			rowCount=dataset.getRowCount();
			setMessage(db.getMessage());
			return dataset;
	}
	public DataSet query(StringBuffer sql){
		return query(sql.toString());
	}
	public DataSet query(StringBuffer sql,DataSet dst){
		return query(sql.toString(),dst);
	}
	public DataSet query(StringBuffer sql,int page,int pagesize){
		return query(sql.toString(),page,pagesize);		
	}	
	public int update(String sql){
		this.sql=sql;
		// The -1 is overwritten by execUpdate's result, which also becomes rowCount.
		int row=-1;
		row=db.execUpdate(sql);
		setMessage(db.getMessage());
		rowCount=row;
		return row;		
	}
	public int update(String sql,Map paramValue){
		this.sql=sql;
		int row=-1;
		row=db.execUpdate(sql,paramValue);
		setMessage(db.getMessage());
		rowCount=row;
		return row;		
	}
	public int update(String[] sql){
		// Same order as the array query: counts from earlier statements are dropped, and only the
		// last statement's count is returned.
		this.sql=sql[sql.length-1];
		int row=-1;
		for(int i=0;i<sql.length-1;i++){
			db.execUpdate(sql[i]);
		}
		row=db.execUpdate(sql[sql.length-1]);
		setMessage(db.getMessage());
		rowCount=row;
		return row;		
	}
	public int update(StringBuffer sql){
		return update(sql.toString());
	}
	public int update(StringBuffer sql,Map paramValue){
		return update(sql.toString(),paramValue);
	}	
	
	public String getTabSQL(Map map){
		String table=(String)map.get("tablename");
		// 1=2 matches no row, so the result carries only the table's column names and types. The
		// text is also kept in sql.
		sql="select * from "+table+" where 1=2 ";
		return sql;
	}
	
	/**
	 * Returns a fragment such as "(ID,NAME) values(<v>,<v>)" for each column whose lower-cased
	 * name is present in obj. Absent keys are skipped, and an obj that is neither a Request nor a
	 * Map yields no values. A column whose name starts with pwd has its value run through
	 * Tools.encrypt instead of sql.
	 */
	private String getInsertSQL(Object obj,String[] columns,int[] ctypes){		
		String sqlh="";
		String sqlv="";
		String cvalue=null;
		int ctype=0;
		for(int i=0;i<columns.length;i++){	
			cvalue=null;
			if(obj instanceof Request){
				cvalue=((Request)obj).getString(columns[i].toLowerCase());
			}else if(obj instanceof Map){			
				cvalue=(String)((Map)obj).get(columns[i].toLowerCase());
			}
			if(cvalue!=null){
				sqlh=sqlh+","+columns[i];
				ctype=ctypes[i];
				if(columns[i].toLowerCase().startsWith("pwd")){
					sqlv=sqlv+","+getValue(Tools.encrypt(cvalue),ctype);
				}else{
					sqlv=sqlv+","+getValue(sql(cvalue),ctype);
				}
			}
		}		
		// The column list and the value list grow together, so both are empty only when no column
		// matched. In that case the message is set and null is returned.
		if(sqlh.equals("")||sqlv.equals("")){
			setMessage(this,"未能获得任何数据！");
			return null;
		}else{			
			// substring(1) drops the leading comma that each append adds.
			String sql="("+sqlh.substring(1)+") values("+sqlv.substring(1)+")";		
			return sql;
		}
	}
	
	/**
	 * Builds " where A=<v> and B=<v>" from every column present in obj; getSql uses it for DELETE.
	 */
	private String getDltSltSQL(Object obj,String[] columns,int[] ctypes){		
		StringBuffer sql=new StringBuffer(500);
		String value;
		for(int i=0;i<columns.length;i++){			
			value=null;
			if(obj instanceof Request){
				value=((Request)obj).getString(columns[i].toLowerCase());
			}else if(obj instanceof Map){			
				value=(String)((Map)obj).get(columns[i].toLowerCase());
			}
			if(value!=null)				
				sql.append(" and ").append(columns[i]).append("=").append(getValue(sql(value),ctypes[i]));
		}		
		if(sql.length()==0){
			setMessage("没有提供删除数据的条件！");
			return null;
		}else{	
			// Removes the leading " and ", which is five characters, before inserting " where ".
			sql.delete(0,5);
			sql.insert(0," where ");
			return sql.toString();
		}
	}
	
	
	// Plain keys become the set clause, keys prefixed with "w" become the where clause.
	private String getUpdateSQL(Object obj,String[] columns,int[] ctypes){
		// sqlh collects the set pairs and sqlv collects where pairs joined by " and ". A pwd
		// column is encrypted in both, so a where value is compared in the same encrypted form the
		// set clause writes.
		String sql="";
		String sqlh="";	
		String sqlv="";	
		String value;
		for(int i=0;i<columns.length;i++){			
			value=null;
			if(obj instanceof Request){
				value=((Request)obj).getString(columns[i].toLowerCase());
			}else if(obj instanceof Map){			
				value=(String)((Map)obj).get(columns[i].toLowerCase());
			}		
			if(value!=null){
				if(columns[i].toLowerCase().startsWith("pwd")){
					sqlh=sqlh+","+columns[i]+"="+getValue(Tools.encrypt(value),ctypes[i]);
				}else{
					sqlh=sqlh+","+columns[i]+"="+getValue(sql(value),ctypes[i]);
				}
			}
			value=null;
			if(obj instanceof Request){
				value=((Request)obj).getString("w"+columns[i].toLowerCase());
			}else if(obj instanceof Map){			
				value=(String)((Map)obj).get("w"+columns[i].toLowerCase());
			}		
			if(value!=null){
				if(columns[i].toLowerCase().startsWith("pwd")){
					sqlv=sqlv+" and "+columns[i]+"="+getValue(Tools.encrypt(value),ctypes[i]);
				}else{
					sqlv=sqlv+" and "+columns[i]+"="+getValue(sql(value),ctypes[i]);
				}
			}
		}		
		if(!sqlh.equals(""))
			sql=" set "+sqlh.substring(1);
		if(!sqlv.equals(""))
			sql=sql+" where "+sqlv.substring(5);
		// Both parts are required. Values with no w-prefixed key, or only w-prefixed keys, return
		// null with a message, so no update text is built without a where clause.
		if(sqlh.equals("")||sqlv.equals("")){
			setMessage(this,"更新的信息无效！");
			return null;
		}else{			
			return sql;
		}
	}	
	
	/**
	 * Turns one value into SQL text by column type. Numeric types keep the value only if it
	 * matches the number pattern: "-12.5" and "1e3" pass, "12a" becomes null. Binary and LOB types
	 * always become null, and dates go through stringToDate. Anything else is wrapped in single
	 * quotes; quotes inside the value are not handled here.
	 */
	public String getValue(String cvalue, int ctype) {
		String sql="";
		switch(ctype){
			case Types.INTEGER:			
			case Types.BIGINT:			
			case Types.TINYINT:			
			case Types.SMALLINT:			
			case Types.FLOAT:			
			case Types.NUMERIC:			
			case Types.DECIMAL:			
			case Types.REAL:			
			case Types.DOUBLE:
				sql=cvalue.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")?cvalue:"null";
				break;
			case Types.BINARY:			
			case Types.VARBINARY:							
			case Types.LONGVARBINARY:			
			case Types.BLOB:			
			case Types.CLOB:			
			case Types.NCLOB:
				sql="null";
				break;
			case Types.DATE:			
			case Types.TIME:			
			case Types.TIMESTAMP:
				sql=stringToDate(cvalue);			
				break;
			default:
				sql="'"+cvalue+"'";
		}
		return sql;
	}
	
	// Maps a java.sql.Types code to the binding category used by update(Upload,...):
	// 2 double, 3 int, 4 timestamp, 5 binary, 6 text, 7 blob, 1 string.
	public int getValueType(int ctype) {
		int sqlType=0;	
		switch(ctype){
		case Types.NUMERIC:			
		case Types.DECIMAL:			
		case Types.FLOAT:			
		case Types.REAL:			
		case Types.DOUBLE:
			sqlType=2;
			break;
		case Types.TINYINT:			
		case Types.BIGINT:			
		case Types.INTEGER:			
		case Types.SMALLINT:
			sqlType=3;
			break;
		case Types.LONGVARBINARY:			
		case Types.VARBINARY:			
		case Types.BINARY:
			sqlType=5;
			break;
		case Types.DATE:			
		case Types.TIME:			
		case Types.TIMESTAMP:		
			sqlType=4;			
			break;
		case Types.BLOB:
			sqlType=7;
			break;
		case Types.CLOB:			
		case Types.NCLOB:	
			sqlType=6;
			break;
		default:
			sqlType=1;
		}
		return sqlType;
	}
	
	public int update(Upload up,String tabName,String tabsql,int action,String imgfield){
		return update( up, tabName, tabsql, action, imgfield,"");
	}
	
	/**
	 * Builds an INSERT or UPDATE from the Upload form fields and the file "upfile", then binds it
	 * to a PreparedStatement. tabsql must return the table's columns. Fields named after a
	 * lower-cased column become parameters. Otherwise, columns ending in filesize and filename
	 * take the file's length and name. imgfield receives the file content, and for updates the
	 * w-prefixed fields form the where clause. Returns the affected row count, or 0 on any failure
	 * with the reason in the message.
	 */
	public int update(Upload up,String tabName,String tabsql,int action,String imgfield,String yz){		
		if(yz==null)yz="";
		DataSet dst=query(tabsql);		
		if(isSucc()){
			PreparedStatement ps=null;
			InputStream fin=null;
			StringBuffer sSql=new StringBuffer(500);
			StringBuffer _sSql=new StringBuffer(500);
			try{
				int _fsize=0;
				String _fname="";
				String _fCsize=null;
				String _fCname=null;
				// Holds the update's where values in column order; they are bound after the file
				// parameter.
				List _where=new ArrayList();
				if(action==INSERT){
					for(int i=0;i<dst.getColumnName().length;i++){
						if(up.getFieldValue(dst.getColumnName()[i].toLowerCase())!=null){
							if(_sSql.length()>0){
								_sSql.append(",");
								sSql.append(",");
							}
							_sSql.append(dst.getColumnName()[i]);
							sSql.append("?");							
						}else if(dst.getColumnName()[i].toLowerCase().endsWith("filesize")){
							_fsize=Tools.getInt((String)up.getFileDesc("upfile").get("f.length"));
							_fCsize=dst.getColumnName()[i];
						}else if(dst.getColumnName()[i].toLowerCase().endsWith("filename")){
							_fname=(String)up.getFileDesc("upfile").get("f.Name");
							_fCname=dst.getColumnName()[i];
						}
					}
					if(_sSql.length()>0){
						// The size column is added only for a non-empty file, matching the same
						// _fsize > 0 check used when binding.
						if(_fsize>0){
							_sSql.append(",").append(_fCsize);
							sSql.append(",").append("?");
						}							
						if(_fCname!=null){
							_sSql.append(",").append(_fCname);
							sSql.append(",").append("?");
						}
						
						// The file placeholder always follows the value placeholders. Example:
						// table T with columns TITLE and FILESIZE, a field named title, a
						// 2000-byte file and imgfield IMG gives insert into
						// T(TITLE,FILESIZE,IMG)values(?,?,?).
						_sSql.append(",").append(imgfield);
						sSql.append(",").append("?");							
						_sSql.append(")values(").append(sSql).append(")");
						sSql.setLength(0);
						sSql.append("insert into ").append(tabName).append("(").append(_sSql);
					}else{
						sSql.setLength(0);
					}										
				}else{
					for(int i=0;i<dst.getColumnName().length;i++){
						if(up.getFieldValue(dst.getColumnName()[i].toLowerCase())!=null){
							if(_sSql.length()>0)_sSql.append(",");
							_sSql.append(dst.getColumnName()[i]).append("=?");							
						}else if(dst.getColumnName()[i].toLowerCase().endsWith("filesize")){
							_fsize=Tools.getInt((String)up.getFileDesc("upfile").get("f.length"));
							_fCsize=dst.getColumnName()[i];
						}else if(dst.getColumnName()[i].toLowerCase().endsWith("filename")){
							_fname=(String)up.getFileDesc("upfile").get("f.Name");
							_fCname=dst.getColumnName()[i];
						}else if(up.getFieldValue("w"+dst.getColumnName()[i].toLowerCase())!=null){
							if(sSql.length()>0)sSql.append(" and ");
							sSql.append(dst.getColumnName()[i]).append("=?");
							_where.add(up.getFieldValue("w"+dst.getColumnName()[i].toLowerCase()));
						}
					}
					// An update needs at least one set field and one w-prefixed field. Otherwise
					// sSql is cleared and the configuration message is set below.
					if(_sSql.length()>0&&sSql.length()>0){
						if(_fsize>0){
							_sSql.append(",").append(_fCsize);
							_sSql.append("=").append("?");
						}							
						if(_fCname!=null){
							_sSql.append(",").append(_fCname);
							_sSql.append("=").append("?");
						}
						_sSql.append(",").append(imgfield);
						_sSql.append("=").append("?");
						_sSql.append(" where ").append(sSql);
						sSql.setLength(0);
						sSql.append("update ").append(tabName).append(" set ").append(_sSql);
					}else{
						sSql.setLength(0);
					}
				}
				if(sSql.length()>0){
					ps=getDataBase().getConnection().prepareStatement(sSql.toString());
					// Parameters are bound in the order the SQL placed them: field columns, size,
					// name, file, then where values.
					int psIndex=1;
					// A missing upfile description or type throws here and is reported through the
					// catch block.
					String sType=(String)up.getFileDesc("upfile").get("type");
					// Images are scaled down before being stored; other files are stored as uploaded.
					if(sType.equals("image/x-png")||sType.equals("image/png")||sType.equals("image/jpeg")||sType.equals("image/pjpeg")||sType.equals("image/gif")){
						// Whatever image type came in, the stored stream is produced by CImage in
						// its JPG format, with yz passed along.
						fin=CImage.getImage(CImage.zoom(up.getFileName(),450,true),yz,CImage.JPG);							
					}else{
						fin= new FileInputStream(up.getFileName());
					}					
					for(int i=0;i<dst.getColumnName().length;i++){						
						if(up.getString(dst.getColumnName()[i].toLowerCase())!=null){							
							// Only categories 2, 3 and 4 get typed setters. Every other category,
							// including binary and LOB columns, is bound with setString.
							switch(getValueType(dst.getColumnType()[i])){
								case 2:
									ps.setDouble(psIndex,up.getDouble(dst.getColumnName()[i].toLowerCase()));
									psIndex++;
									break;
								case 3:
									ps.setInt(psIndex,up.getInt(dst.getColumnName()[i].toLowerCase()));
									psIndex++;
									break;
								case 4:								
									ps.setTimestamp(psIndex, new java.sql.Timestamp(up.getDate(dst.getColumnName()[i].toLowerCase()).getTime()));
									psIndex++;
									break;
								default:
									ps.setString(psIndex, up.getString((dst.getColumnName()[i].toLowerCase())));
									psIndex++;
							}
						}
					}	
					if(_fsize>0){
						ps.setInt(psIndex,_fsize);
						psIndex++;
					}							
					if(_fCname!=null){
						ps.setString(psIndex, _fname);
						psIndex++;
					}					
					// The file takes index psIndex, so the where values start one past it at
					// psIndex+1+i.
					setBlob(ps,psIndex,fin);
					for(int i=0;i<_where.size();i++){
						ps.setString(psIndex+1+i,(String)_where.get(i));
					}
					return ps.executeUpdate();			
				}else{
					setMessage("无效的页面属性配置！");
				}
			}catch(Exception e){
				setMessage(e.getMessage());
			}finally{
				// Both resources are closed on success and on failure. Close errors are ignored so
				// they don't replace the result or the message.
				if(fin!=null){
					try {
						fin.close();
					} catch (Exception e2) {					
					}
					fin=null;
				}
				if(ps!=null){
					try{
						ps.close();
					} catch(Exception e){						
					}
					ps=null;
				}
			}
		}		
		// Reached when the column query failed, no statement could be built, or an exception was
		// caught.
		return 0;
	}
	
	
	public int getRowCount(){
		return rowCount;
	}
	public DataBase getDataBase(){
		return db;
	}
	
	/**
	 * Closes the connection once; later calls do nothing.
	 */
	public void close(){
		if(db!=null){
			db.closeConnection();
			db=null;			
		}
	}
	
	
	/**
	 * True only if the last copied message is exactly "ok"; each query and update refreshes it.
	 */
	public boolean isSucc(){
		return getMessage().equals("ok");
	}	

	/**
	 * Chooses the builder by action and puts the statement head before its fragment. A builder
	 * that returns null leaves sql null, and an unknown action also returns null with a message.
	 */
	public String getSql(Request req,DataSet dst,String tabName,int action){		
		sql=null;
		switch(action){
		case INSERT:
			sql=getInsertSQL(req,dst.getColumnName(),dst.getColumnType());
			if(sql!=null)
				sql="insert into "+tabName+sql;
			break;
		case UPDATE:
			sql=getUpdateSQL(req,dst.getColumnName(),dst.getColumnType());
			if(sql!=null)
				sql="update "+tabName+" "+sql;							
			break;
		case DELETE:
			sql=getDltSltSQL(req,dst.getColumnName(),dst.getColumnType());
			if(sql!=null)
				sql="delete from "+tabName+" "+sql;						
			break;
		default:
			setMessage("没有匹配的方法！");
		}		
		return sql;
	}
	public String getSql(Request req,String tabName,int action){
		// Reads the column list with a query that returns no rows. On failure the query's message
		// is kept and null is returned.
		sql="select * from "+tabName+" where 1=2 ";
		DataSet dst=query(sql);
		if(isSucc()){
			return getSql(req,dst,tabName,action);
		}
		dst=null;
		return null;
	}
	public int update(Request req,String tabName,int action){
		// -1 means no statement was built; the reason is in the message.
		sql=getSql(req,tabName,action);
		if(sql!=null)
			return update(sql);
		else
			return -1;
	}
	
	public CallableStatement getCallableStatement(StringBuffer sql){
		return getCallableStatement(sql.toString());
	}
	public CallableStatement getCallableStatement(String sql){
		return db.getCallableStatement(sql);		
	}	
	public PreparedStatement getPreparedStatement(StringBuffer sql){
		return getPreparedStatement(sql.toString());
	}
	public PreparedStatement getPreparedStatement(String sql){
		return db.getPreparedStatement(sql);		
	}	
	
	public String getSql() {
		return sql;
	}
	
	public boolean isClosed(){
		// After close, db is null, so this reports true without touching DataBase.
		return db!=null?db.isClosed:true;
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
	 * O'Neil becomes O''Neil. A null value throws NullPointerException.
	 */
	public static String fliterSql(String value){
		return value.replaceAll("'","''");
	}
	
	public DataSet getTabs(){
		return query(tabsSql());
	}
	
	public DataSet getColumns(String tabName){
		return query(columnsSql(tabName));
	}
	
	/**
	 * Groups a Types code into 0 for numeric, 1 for date or time and 2 for anything else. The
	 * numeric cases fall through into the DOUBLE case, which only breaks, so all of them, DOUBLE
	 * included, keep the initial 0.
	 */
	public int getType(int ctype){
		int ntype=0;
		switch(ctype){
		case Types.INTEGER:			
		case Types.BIGINT:			
		case Types.TINYINT:			
		case Types.SMALLINT:			
		case Types.FLOAT:			
		case Types.NUMERIC:			
		case Types.DECIMAL:			
		case Types.REAL:
			ntype=0;
		case Types.DOUBLE:
			break;
			
		case Types.DATE:			
		case Types.TIME:			
		case Types.TIMESTAMP:
			ntype=1;
			break;
			
		default:
			ntype=2;		
		}
		return ntype;
	}
	
	/**
	 * The transaction methods delegate to DataBase and return its boolean result.
	 */
	public boolean startTransaction(){
		return db.startTransaction();	
	}
	
	public boolean stopTransaction(){
		return db.stopTransaction();	
	}
	
	public boolean commit(){
		return db.commit();
	}
	
	public boolean rollback(){
		return db.rollback();
	}
}

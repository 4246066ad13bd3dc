package com.sollerio.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 系统的消息反馈和SQL语言兼容性
 */
public class DataMessage {
	private String message;

	/**
	 * Selects the SQL dialect for every builder below; the shown branches use 2, 3, 5, 6, 8, 9 and
	 * 10. Any other value takes the default branch, which in length, limit, floor, ceiling, round,
	 * mod, tabsSql, columnsSql and datediff returns an empty string.
	 */
	protected int drivertype;
	
	/**
	 * 设置提示信息
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * 设置提示信息,注明类和信息
	 * @param obj  类对象
	 * @param msg 提示信息
	 */
	public void setMessage(Object obj, String msg){
		// The prefix is Class.toString(), so it reads "class " plus the full class name before the
		// colon. A null obj throws NullPointerException.
		message = obj.getClass()+":" + msg;
	}

	/**
	 * 获取提示信息
	 * @return
	 */
	public String getMessage() {
		// Never returns null, although debugMessage prints "null" while nothing has been set.
		return message == null ? "" : message;
	}
	
	/**
	 * 打印提示信息到标准输出流
	 */
	public void debugMessage(){
		System.out.println(message);
	}

	/**
	 * 为BLOB类型赋值
	 * @param ps PreparedStatement对象
	 * @param index 索引
	 * @param input 输入流
	 * @throws SQLException
	 * @throws IOException
	 */
	public void setBlob(PreparedStatement ps, int index, InputStream input)
			throws SQLException, IOException {
		
		// Types 3 and 8 bind through setBlob, all others through setBinaryStream. A null input
		// goes through the length-taking overload as a null stream of length 0, not through
		// setNull.
		switch (drivertype) {
		case 3:	//oracle
		case 8:	//derby
			if(input != null)
				ps.setBlob(index, input);
			else
				ps.setBlob(index, (InputStream)null,0);
			break;
		default:
			if(input != null)
				ps.setBinaryStream(index, input);
			else
				ps.setBinaryStream(index, (InputStream)null,0);
		}
	}

	/**
	 * 为BLOB类型赋值
	 * @param ps PreparedStatement对象
	 * @param index 索引
	 * @param image 输出流
	 * @throws SQLException
	 * @throws IOException
	 */
	public void setBlob(PreparedStatement ps, int index,
			ByteArrayOutputStream image) throws SQLException, IOException {
		
		switch (drivertype) {
		case 3:	//oracle
		case 8:	//derby
			// The buffer is copied into a new input stream and its size is passed as the exact
			// length, so later writes to image do not change what is bound.
			if(image != null)
				ps.setBlob(index, new ByteArrayInputStream(image.toByteArray()), image
						.size());
			else
				ps.setBlob(index, (InputStream)null, 0);
			break;
		default:
			if(image != null)
				ps.setBinaryStream(index, new ByteArrayInputStream(image.toByteArray()),
						image.size());
			else
				ps.setBinaryStream(index, (InputStream)null,0);
		}
	}

	/**
	 * 获取BLOB类型的值
	 * @param rst  记录集
	 * @param index 索引
	 * @return 输入流
	 * @throws SQLException
	 */
	public InputStream getBlob(ResultSet rst, int index) throws SQLException{
		
		switch (drivertype) {
		case 3:	//oracle
		case 8:	//derby
			// Returns null for a SQL NULL value instead of opening a stream on a missing Blob.
			Blob blob = rst.getBlob(index);
			return blob == null ? null : blob.getBinaryStream();
		default:
			return rst.getBinaryStream(index);
		}
				
	}

	/**
	 * 获取BLOB类型的值
	 * @param rst   记录集
	 * @param index 索引
	 * @return 输入流
	 * @throws SQLException
	 */
	public InputStream getBlob(ResultSet rst, String index) throws SQLException{
		switch (drivertype) {
		case 3:	//oracle
		case 8:	//derby
			Blob blob = rst.getBlob(index);
			return blob == null ? null : blob.getBinaryStream();
		default:
			return rst.getBinaryStream(index);
		}
				
	}

	/**
	 * 获取小写的字段
	 * @param field 字段名
	 * @return SQL查询片段
	 */
	public String lower(String field) {
		String ret = "";
		switch (drivertype) {
		case 5:	//mysql  
		case 6:	//MariaDB  
			ret = "lcase(" + field + ")"; break;
		default:
			ret = "lower(" + field + ")";
		}
		return ret;
	}
	
	/**
	 * 获取大写的字段
	 * @param field  字段名
	 * @return  SQL查询片段
	 */
	public String upper(String field) {
		String ret = "";
		switch (drivertype) {
		case 5:	//mysql  
		case 6:	//MariaDB  
			ret = "ucase(" + field + ")"; break;
		default:
			ret = "upper(" + field + ")";
		}
		return ret;
	}
	
	/**
	 * 从左边取子字符串
	 * @param field  字段名
	 * @param len  长度
	 * @return  SQL查询片段
	 */
	public String left(String field, int len) {
		String ret = "";
		switch (drivertype) {
		case 3:	//oracle  
		case 8:	//derby  
			// SQL positions start at 1, so substr from 1 for len characters matches left.
			ret = "substr(" + field + ",1," + len + ")"; break;
		default:
			ret = "left(" + field + "," + len + ")";
		}
		return ret;
	}
	
	/**
	 * 从右边取子字符串
	 * @param field  字段名
	 * @param len 长度
	 * @return SQL查询片段
	 */
	public String right(String field, int len) {
		String ret = "";
		switch (drivertype) {
		case 3:	//oracle  
		case 8:	//derby 
			// Start is LENGTH-len+1. For a 10-character value and len 3 it begins at 8 and takes
			// positions 8 to 10. The third argument only has to reach past the end.
			ret = "substr(" + field + ",LENGTH("
					+ field + ")-" + len + "+1,LENGTH(" + field + "))";
			break;
		default:
			ret = "right(" + field + "," + len + ")";
		}
		return ret;
	}
	
	/**
	 * 从指定位置开始取子字符串
	 * @param field   字段名
	 * @param start 起始跳过的个数
	 * @return SQL查询片段
	 */
	public String mid(String field, int start) {
		// The count is the dialect's length expression, which covers the rest of the value.
		return mid(field, start, length(field));
	}
	
	/**
	 * 从指定位置开始，先开始跳过多少个，再获取多少个字符
	 * @param field 字段名
	 * @param start 起始跳过的个数
	 * @param end  取多少个字符
	 * @return SQL查询片段
	 */
	public String mid(String field, int start, int end) {
		return mid(field, start,String.valueOf(end));
	}

	/**
	 * 从指定位置开始，先开始跳过多少个，再获取多少个字符
	 * @param field 字段名
	 * @param start 起始跳过的个数
	 * @param end   取多少个字符
	 * @return SQL查询片段
	 */
	public String mid(String field, int start, String end) {
		String ret = "";
		// start is written unchanged as the SQL start position, and substr and substring count
		// from 1.
		switch (drivertype) {
		case 2:	//SQL server   
		case 9:	//jsql   
		case 10:	//jsql   
			ret = "substring(" + field + "," + start + "," + end + ")";
			break;
		case 3:	//oracle  
		case 5:	//mysql  
		case 6:	//MariaDB  
		case 8:	//derby  
			ret = "substr(" + field + "," + start + "," + end + ")";
			break;
		default:
			ret = "substr(" + field + "," + start + "," + end + ")";
		}
		return ret;
	}

	/**
	 * 是否为空字符串
	 * @param field  字段名
	 * @return SQL查询片段
	 */
	public String isNull(String field) {
		String ret = "";
		// For types 3, 5, 6 and 8 only SQL NULL matches. The default form also matches an empty
		// string, treating '' like NULL.
		switch (drivertype) {
		case 3:	//oracle  
		case 5:	//mysql  
		case 6:	//MariaDB  
		case 8:	//derby    
			ret = field + " is null";
			break;
		default:
			ret = "isnull(" + field + ",'')=''";
		}
		return ret;
	}

	/**
	 * 是否不是空字符串
	 * @param field  字段名
	 * @return  SQL查询片段
	 */
	public String isNotNull(String field) {
		String ret = "";
		// Every listed type tests SQL NULL only; only unlisted types also reject the empty string.
		switch (drivertype) {
		case 2:	//MSSQL  
		case 3:	//oracle    
		case 5:	//mysql  
		case 6:	//MariaDB  
		case 8:	//derby    
		case 9:	//jsql  
		case 10:	//jsql  
			ret = field + " is not null";
			break;
		default:
			ret = "isnull(" + field + ",'')<>''";
		}
		return ret;
	}
	
	/**
	 * 字符串转换为yyyy-MM-dd HH:mm:ss格式, 并生成SQL查询片段
	 * @param fieldValue
	 * @return
	 */
	public String date(String fieldValue) {
		String ret = "";
		switch (drivertype) {
		case 3:	//oracle
		case 8:	//derby  
			// fieldValue is placed between quotes as is, so it must already be yyyy-MM-dd HH:mm:ss
			// text with quotes doubled, for example by sql().
			ret = "to_date('"+fieldValue+"','YYYY-MM-DD HH24:MI:SS')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "'"+fieldValue+"'";
			break;
		default:
			ret = "cast('"+fieldValue+"' as datetime)";
		}
		return ret;
	}

	/**
	 * 转换成yyyy-MM-dd HH:mm:ss格式
	 * @param field  字段名
	 * @return  SQL查询片段
	 */
	public String dateToString(String field) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL  
		case 9:	//jsql 
		case 10:	//jsql 
			// Style 120 gives yyyy-mm-dd hh:mi:ss, which is 19 characters. The char(10) and
			// char(7) forms below cut the same text to the date and to the year-month.
			ret = "convert(char(19)," + field + ",120)";
			break;
		case 3:	//oracle
		case 8:	//derby 
			ret = "to_char(" + field + ",'YYYY-MM-DD HH24:MI:SS')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "date_format(" + field + ",'%Y-%m-%d %H:%i:%s')";
			break;
		default:
			ret = field ;
		}
		return ret;
	}

	/**
	 * 转换成yyyy-MM-dd格式
	 * @param field  字段名
	 * @return  SQL查询片段
	 */
	public String dateToShortString(String field) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL   
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "convert(char(10)," + field + ",120)";
			break;
		case 3:	//oracle
		case 8:	//derby  
			ret = "to_char(" + field + ",'YYYY-MM-DD')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "date_format(" + field + ",'%Y-%m-%d')";
			break;
		default:
			ret = field ;
		}
		return ret;
	}

	/**
	 * 转换成yyyy-MM格式
	 * @param field  字段名
	 * @return  SQL查询片段
	 */
	public String dateToMonthString(String field){
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL  
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "convert(char(7)," + field + ",120)";
			break;
		case 3:	//oracle
		case 8:	//derby  
			ret = "to_char(" + field + ",'YYYY-MM')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "date_format(" + field + ",'%Y-%m')";
			break;
		default:
			ret = field ;
		}
		return ret;
	}
	
	/**
	 * 字符串转换为时间格式, 并生成SQL查询片段
	 * @param date  字符串日期
	 * @return   SQL查询片段
	 */
	public String stringToDate(String date){
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "cast('"+date+"' as datetime)";
			break;
		case 3:	//oracle
		case 8:	//derby  
			ret = "to_date('"+date+"','YYYY-MM-DD HH24:MI:SS')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "'"+date+"'";
			break;
		default:
			ret = date ;
		}
		return ret;		
	}
	
	/**
	 * 字符串转换为时间格式, 并生成SQL查询片段
	 * @param date  字符串日期
	 * @return  SQL查询片段
	 */
	public String stringToShortDate(String date) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			// Keeps the first 10 characters, the yyyy-MM-dd part. A shorter string throws
			// StringIndexOutOfBoundsException and null throws NullPointerException. The default
			// branch returns the text unchanged and unquoted.
			ret = "cast('" + date.substring(0,10) + "' as datetime)";
			break;
		case 3:	//oracle
		case 8:	//derby  
			ret = "to_date('" + date.substring(0,10) + "','YYYY-MM-DD')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "'" + date.substring(0,10) + "'";
			break;
		default:
			ret = date ;
		}
		return ret;	
	}

	/**
	 * 将字段转换为日期,并生成SQL查询片段
	 * @param field 字段名
	 * @return 字段名
	 */
	public String fieldToDate(String field) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "cast("+field+" as datetime)";
			break;
		case 3:	//oracle
		case 8:	//derby  
			ret = "to_date(" + field +",'YYYY-MM-DD HH24:MI:SS')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = field;
			break;
		default:
			ret = field ;
		}
		return ret;
	}

	/**
	 * 将字段转换为日期,并生成SQL查询片段
	 * @param field 字段名
	 * @return SQL查询片段
	 */
	public String fieldToShortDate(String field) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "cast(" + field + " as datetime)";
			break;
		case 3:	//oracle
		case 8:	//derby  
			ret = "to_date(" + field + ",'YYYY-MM-DD')";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = field;
			break;
		default:
			ret = field ;
		}
		return ret;
	}

	/**
	 * 获取当前的时间, 转换成SQL查询片段
	 * @return  SQL查询片段
	 */
	public String getDate() {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "getdate()";
			break;
		case 3:	//oracle 
		case 8:	//derby  
			ret = "sysdate";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "now()";
			break;
		default:
			ret = "getdate()" ;
			;
		}
		return ret;
	}

	/**
	 * 计算两个时间戳的差值<br>
	 * (到现在时刻为止)
	 * @param sType  时间差的类型 :秒 s m w d q y dd mi 等
	 * @param field 之前的时间
	 * @return SQL查询片段
	 */
	public String datediff(String sType, String field) {

		return pDatediff(sType, field, getDate(), 0);

	}

	/**
	 * 计算两个时间戳的差值
	 * @param sType  计算类型	
	 * @param field  之前的时间
	 * @param date 之后的时间
	 * @return SQL查询片段
	 */	
	public String datediff(String sType, String field, String date) {

		return pDatediff(sType, field, date, 1);

	}	

	/**
	 * 计算两个时间戳的差值<br>
	 * 关于返回值的类型，日是原来的类型，如是oracle其小数字位即是小时。
	 * @param sType  时间差的类型 :秒 s m w d q y dd mi 等
	 * @param field 之前的时间
	 * @param date 之后的时间
	 * @param type 0:date之后时间等于系统当前时间,1:自定义。
	 * @return  SQL查询片段
	 */
	private String pDatediff(String sType, String field, String date, int type) {
		// With type 1, date is a string literal that is wrapped by stringToDate. With type 0, date
		// is already an SQL expression from getDate() and is left unconverted in the MSSQL and
		// MySQL branches.
		String ret = "";
		switch (drivertype) {
		case 2:	//mssql sqlserver 
		case 9:	//jsql 
		case 10:	//jsql 
			if(type==1) date = stringToDate(date);
			ret = "datediff(" + sType +"," +field + "," + date + ")";
			break;
		case 3:	//oracle  
		case 8:	//derby 
			// For types 3 and 8, subtracting two dates gives days as a number. Single-letter s, n
			// and h keep the time of day and read date as a string literal. Double letters ss, nn
			// and hh also keep the time but read date as a column expression. Every other unit
			// first cuts both sides to the day.
			if(sType.equalsIgnoreCase("s")||sType.equalsIgnoreCase("n")||sType.equalsIgnoreCase("h")){
				field = fieldToDate(dateToString(field));
				if(type==1)
					date = stringToDate(date); 
			}
			else if(sType.equalsIgnoreCase("ss")||sType.equalsIgnoreCase("nn")||sType.equalsIgnoreCase("hh")){
				field = fieldToDate(dateToString(field));
				if(type==1)
					date = fieldToDate(dateToString(date));
			}
			else{
				field = fieldToShortDate(dateToShortString(field));
				if(type==1)
					date = stringToShortDate(date);
				else
					date = fieldToShortDate(dateToShortString(date));
			}

			// The day difference is scaled, so 0.5 days gives 0.5*24*60*60 = 43200 seconds. Any
			// unit not listed, including "mi", falls through to years as months_between/12.
			if(sType.equalsIgnoreCase("s")||sType.equalsIgnoreCase("ss"))      //秒
				ret = "(" + date + "- " + field + ")*24*60*60";
			else if(sType.equalsIgnoreCase("n")||sType.equalsIgnoreCase("nn")) //分
				ret = "(" + date + "- " + field + ")*24*60";
			else if(sType.equalsIgnoreCase("h")||sType.equalsIgnoreCase("hh")) //小时
				ret = "(" + date + "- " + field + ")*24";
			else if(sType.equalsIgnoreCase("d")||sType.equalsIgnoreCase("dd")) //天
				ret = date + "- " + field;
			else if(sType.equalsIgnoreCase("w")||sType.equalsIgnoreCase("ww")) //周(星期)
				ret = "(" + date + "- " + field + ")/7";
			else if(sType.equalsIgnoreCase("m")||sType.equalsIgnoreCase("mm")) //月
				ret = "months_between(" + date + "," + field + ")";
			else if(sType.equalsIgnoreCase("q")||sType.equalsIgnoreCase("qq")) //季
				ret = "months_between(" + date + "," + field + ")/3";
			else                                             //y 是默认计算方式，年
				ret = "months_between(" + date + "," + field + ")/12";

			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			if(type==1) date = stringToDate(date);
			// Here "mi" means minutes, while "nn" is not listed and falls through to YEAR. For
			// types 2, 9 and 10, sType is passed to datediff unchanged.
			if(sType.equalsIgnoreCase("s")||sType.equalsIgnoreCase("ss"))      //秒
				ret = "TIMESTAMPDIFF(SECOND," + field + ", " + date + ")";
			else if(sType.equalsIgnoreCase("n")||sType.equalsIgnoreCase("mi")) //分
				ret = "TIMESTAMPDIFF(MINUTE," + field + ", " + date + ")";
			else if(sType.equalsIgnoreCase("h")||sType.equalsIgnoreCase("hh")) //小时
				ret = "TIMESTAMPDIFF(HOUR," + field + ", " + date + ")";
			else if(sType.equalsIgnoreCase("d")||sType.equalsIgnoreCase("dd")) //天
				ret = "TIMESTAMPDIFF(DAY," + field + ", " + date + ")";
			else if(sType.equalsIgnoreCase("w")||sType.equalsIgnoreCase("wk")||sType.equalsIgnoreCase("ww")) //周(星期)
				ret = "TIMESTAMPDIFF(WEEK," + field + ", " + date + ")";
			else if(sType.equalsIgnoreCase("m")||sType.equalsIgnoreCase("mm")) //月
				ret = "TIMESTAMPDIFF(MONTH," + field + ", " + date + ")";
			else if(sType.equalsIgnoreCase("q")||sType.equalsIgnoreCase("qq")) //季
				ret = "TIMESTAMPDIFF(QUARTER," + field + ", " + date + ")";
			else                                             //y 是默认计算方式，年
				ret = "TIMESTAMPDIFF(year," + field + ", " + date + ")";

			break;				
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 抽取指定的条目，一般用于子集查询。MySQL的limit写在语句尾部。
	 * @param station     --   语句的位置,0:开始位置，2:结束位置
	 * @param nCount      --   条目数
	 * @return SQL查询片段
	 */
	public String limit(int station,int nCount) {
		String ret = "";
		// Station 0 is the fragment right after "select" and station 2 is the fragment at the end
		// of the statement; any other station returns "". For types 3 and 8 the two halves wrap
		// the query in a rownum-numbered subquery, so the result gains an rn column.
		switch (drivertype) {
		case 2:	//sqlserer 
		case 9:	//jsql 
		case 10:	//jsql 
			if(station == 0) {                                                   
				ret = "top " + nCount;// 在开始增加
			}
			break;
		case 3:	//oracle  
		case 8:	//derby 
			if(station == 0) {                                                   
				ret = "* from(select rownum rn,bb.* from(select ";// 在开始增加
			} 
			if(station == 2) {                                                 
				ret = ") bb where rownum<=" + nCount + ")where rn >0";// 在结尾增加
			} 
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			if(station == 2) {
				ret = "limit " + nCount;
			}
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 分页抽取指定的条目，一般用于子集查询。MySQL的limit写在语句尾部。
	 * @param station  --   语句的位置,0:开始位置，2:结束位置
	 * @param nCount   --   每页条目数
	 * @param start    --   跳过的条目数
	 * @param sId      --   排序字段,多个用逗号分隔
	 * @return SQL查询片段
	 */
	public String limit(int station, int nCount, int start, String sId) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL  
		case 9:	//jsql 
		case 10:	//jsql 
			if(station == 0) {                                                   
				// Three nested TOP queries. The inner one takes the first nCount+start rows
				// ascending, the middle one keeps the last nCount of those by reversing the order,
				// and the outer one restores ascending order. With nCount 10 and start 20 this is
				// TOP 30, then TOP 10 descending, giving rows 21 to 30.
				ret=" * from (select TOP "+nCount+" * FROM(SELECT TOP "+ (nCount+start);// 在开始增加
			}
			if(station == 2) {                                                   
				// Each comma in sId becomes " ASC," or " DESC,", so "a,b" gives "a ASC,b ASC". sId
				// must therefore hold bare column names without a direction, and a null sId throws
				// NullPointerException here.
				ret=" ORDER BY "+sId.replaceAll(",", " ASC,") + " ASC ) as aa ORDER BY "+ sId.replaceAll(",", " DESC,") +" DESC ) as bb ORDER BY "+sId.replaceAll(",", " ASC,")+" ASC";// 在结尾增加
			}
			break;
		case 3:	//oracle  
		case 8:	//derby    
			if(station == 0) {   
				ret = " * from(select rownum rn,bb.* from(select ";
			}
			if(station == 2) {
				// Same window by row number: nCount 10 and start 20 keep rn 21 to 30.
				ret = ") bb where rownum<=" + (nCount + start)
				+ ")where rn >" + start;
			}
			break;
		case 5:	//mysql
		case 6:	//MariaDB   
			if(station == 2) {
				// MySQL takes the offset first and then the count, as in "limit 20,10".
				ret = " limit " + start + "," + nCount;
			}
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 返回指定字段的长度，汉字按2字节，默认的返回空字符串
	 * @param field   字段名称
	 * @return 字段的长度
	 */
	public String length(String field) {
		// Every branch measures bytes (datalength, lengthb, MySQL length), so multi-byte
		// characters count more than once.
		String ret = "";
		switch (drivertype) {
		case 2:	//mssql sqlserver   
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "datalength("+ field +")";
			break;
		case 3:	//oracle
		case 8:	//derby    
			ret = "lengthb("+ field +")";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "length(" + field + ")";
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 返回去掉空白字符串的内容
	 * @param fieldName 字段名称
	 * @return  SQL查询片段
	 */
	public String trim(String fieldName) {
		String ret ="";
		// The same LTrim/RTrim form is produced for every driver type.
		ret = "LTrim(RTrim(" + fieldName + "))";
		return ret;
	}

	/**
	 * 屏蔽SQL查询的非法字符
	 * @param fieldValue 字段值
	 * @return 影响查询的非法字符，并生成SQL查询片段
	 */
	public String sql(String fieldValue) {
		// Backslashes are doubled only for types 5 and 6, where they act as escapes; quotes are
		// doubled for all types. For these types a\b'c becomes a\\b''c. The result has no
		// surrounding quotes, and null throws NullPointerException.
		if (drivertype == 5 || drivertype == 6)	//mysql, MariaDB: 反斜杠是转义符
			fieldValue = fieldValue.replaceAll("\\\\", "\\\\\\\\");
		return fieldValue.replaceAll("\'", "\'\'");
	}
	
	/**
	 * 下限
	 * @param field 字段名
	 * @return  SQL查询片段
	 */
	public String floor(String field) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "floor("+field+")";
			break;
		case 3:	//oracle
		case 8:	//derby 
			ret = "floor("+field+")";
			break;
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "floor("+field+")";
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 上限
	 * @param field 字段名
	 * @return  SQL查询片段
	 */
	public String ceiling(String field) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "ceiling(" + field + ")";
			break;
		case 3:	//oracle       
		case 8:	//derby  
			ret = "ceil(" + field + ")";
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 取系统中表格的语句
	 * @return SQL系统脚本
	 */
	public String tabsSql() {
		String ret = "";
		// Tables whose name starts with sys_admin, in any case, are left out. The column holding
		// the name differs by type: name, table_name, or Name from SHOW TABLE STATUS.
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "select name from dbo.sysobjects where OBJECTPROPERTY(id, N'IsUserTable') = 1 and lower(left([name],9))<>'sys_admin' and [name] <>'dtproperties' order by [name]";
			break;
		case 3: //oracle
			ret = "select table_name from tabs where lower(substr(table_name,1,9))<>'sys_admin'";
			break;
		case 8:	//derby    
			ret = "select tablename table_name from sys.systables t,sys.sysschemas s where t.schemaid=s.schemaid and s.schemaname=current schema and t.tabletype='T' and lower(substr(tablename,1,9))<>'sys_admin'";
			break;
		case 5:	//mysql
		case 6:	//MariaDB 
			ret = "SHOW TABLE STATUS where lcase(left(name,9))<>'sys_admin'";
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 取表的字段语句
	 * @param table 表名
	 * @return SQL系统脚本
	 */
	public String columnsSql(String table) {
		String ret = "";
		// table is placed into the statement as is; types 3 and 8 compare it upper-cased against
		// the catalog. The returned columns differ per type.
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "select * from dbo.syscolumns where id = object_id(N'"+table+"') order by name ";
			break;
		case 3: //oracle
			ret = "select column_name,data_type,data_length,nullable from user_tab_columns where table_name=upper('"+table+"') order by column_id";
			break;
		case 8:	//derby    
			ret = "select c.columnname column_name,c.columndatatype data_type from sys.syscolumns c,sys.systables t,sys.sysschemas s where c.referenceid=t.tableid and t.schemaid=s.schemaid and s.schemaname=current schema and t.tablename=upper('"+table+"') order by c.columnnumber";
			break;
		case 5:	//mysql
		case 6:	//MariaDB 
			ret = "desc " + table;
			break;
		default:
			ret = "";
		}
		return ret;
	}

	/**
	 * 四舍五入函数
	 * @param field 字段名
	 * @return SQL查询片段
	 */
	public String round(String field){
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			// The MSSQL round needs a length argument, so 0 rounds to whole numbers.
			ret = "round(" + field + ",0)";
			break;
		case 3:	//oracle
		case 8:	//derby 
			ret = "round(" + field + ")";
			break;
		case 5:	//mysql
		case 6:	//MariaDB 
			ret = "round(" + field + ")";
			break;
		default:
			ret = "";
		}
		return ret;
	};

	/**
	 * 四舍五入
	 * @param field 字段名
	 * @param len 保留的小数位
	 * @return  SQL查询片段
	 */
	public String round(String field, int len) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL 
		case 9:	//jsql 
		case 10:	//jsql 
			ret = "round(" + field + "," + len + ")";
			break;
		case 3:	//oracle
		case 8:	//derby 
			ret = "round(" + field + "," + len + ")";
			break;
		case 5:	//mysql
		case 6:	//MariaDB              
			ret = "round(" + field + "," + len + ")";
			break;
		default:
			ret = "";
		}
		return ret;
	}

	
	/**
	 * 求模
	 * @param field 被除数
	 * @param fvalue 除数
	 * @return  余数的SQL查询片段
	 */
	public String mod(String field, String fvalue) {
		String ret = "";
		switch (drivertype) {
		case 2:	//MSSQL  
		case 9:	//jsql 
		case 10:	//jsql 
		case 5:	//mysql
		case 6:	//MariaDB  
			ret = "(" + field + " % " + fvalue + " )";
			break;
		case 3:	//oracle      
		case 8:	//derby 
			ret = "mod(" + field + "," + fvalue + ")";
			break;
		default:
			ret = "";
		}
		return ret;
	}
	
	/**
	 * 与运算
	 * <pre>
	 * 1与1 = 1
	 * 1与0 = 0
	 * 0与1 = 0
	 * 0与0 = 0
	 * </pre>
	 * @param field 1 字段
	 * @param fvalue 1 值
	 * @return
	 */
	public String bitand(String field, String fvalue){
		String ret = "";
		switch (drivertype) {
		case 3:	//oracle
		case 8:	//derby 
			ret = "bitand(" + field + "," + fvalue + ")";
			break;
		default:
			ret = "(" + field + " & " + fvalue + ")";
		}
		return ret;
	}
	
	/**
	 * 或运算函数
	 * <pre>
	 * 1或1 = 1+1-(1&1)=1
	 * 1或0 = 1+0-(1&0)=1
	 * 0或1 = 0+1-(0&1)=1
	 * 0或0 = 0+0-(0&0)=0
	 * </pre>
	 * @param field 1 字段
	 * @param fvalue 1 字段
	 * @return
	 */
	public String bitor(String field, String fvalue){
		String ret = "";
		switch (drivertype) {
		case 3:	//oracle
		case 8:	//derby 
			// Uses a|b = a+b-(a&b), because only bitand exists here. For example, 6 and 3 give
			// 6+3-2 = 7.
			ret = "(" + field + " + " + fvalue + " - bitand("+field + ","+fvalue+"))";
			break;
		default:
			ret = "(" + field + " | " + fvalue + ")";
		}
		return ret;
		
	}
}

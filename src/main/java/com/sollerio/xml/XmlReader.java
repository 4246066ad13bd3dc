/*
 * Abstract reader that turns XML from a URL, a file path, raw text, a File or a stream into named
 * String values, and returns them as text, numbers, dates or a populated bean. Every input form
 * ends in the abstract xmlConfig(Reader). The getters treat mapValue as a map from lowercase names
 * to Lists of Strings, and resolve short names through nameList. A read without an index uses a
 * per-name cursor in mapCurrentIndex, which advances on every such call until reset() clears it.
 */
package com.sollerio.xml;

import com.sollerio.util.CDate;
import com.sollerio.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class XmlReader {
	/**
	 * Starts with empty value and cursor maps, no name list, no filter pairs and a row type of
	 * "row".
	 */
	public XmlReader(){
		mapValue = new HashMap();
		mapCurrentIndex = new HashMap();		
		nameList = null;
		filterValue = null;
		rowType = "row";
	}
	protected String[] nameList;
	/**
	 * mapValue maps each resolved name to a List of String values; mapCurrentIndex maps a name to
	 * its next cursor index, stored as a decimal String.
	 */
	protected Map mapValue,mapCurrentIndex;
	/**
	 * Search and replacement strings in alternating slots: even positions are searched for, odd
	 * positions replace them.
	 */
	private String[] filterValue;
	protected String rowType;
	protected int rowCount;
	protected boolean attribute;
	private boolean lastNull = false;
	public void setAttribute(boolean attribute){
		this.attribute = attribute;
	}
	/**
     * 如果索引号大于记录总数，则默认返回最后一条记录，如果为true，则返回null
     * @param lastNull 如果索引号大于记录总数，是否返回空
     */
    public void setLastNull(boolean lastNull){
        this.lastNull = lastNull;
    }
	public void setRowType(String rowType){
		this.rowType = rowType;
	}
	public String getRowType(){
		return rowType;
	}
	public int getRowCount(){
		return rowCount;
	}
	public void xmlConfig(String strXML) throws FileNotFoundException,IOException{
		xmlConfig(strXML,null);
	}
	public void xmlConfig(String strXML,String enc) throws FileNotFoundException,IOException,UnsupportedEncodingException{
		if(strXML.startsWith("http://")){
			URL _url = new URL(strXML);
			InputStream in = _url.openConnection().getInputStream();
			try{
				xmlConfig(in,enc);
			}
			finally{
				in.close();
			}
			_url = null;
		}
		else{
			if(strXML.toLowerCase().endsWith(".xml")){
				xmlConfig(new File(strXML),enc);
			}
			else{
				if(enc == null)
					xmlConfig(new ByteArrayInputStream(strXML.getBytes()));
				else
					xmlConfig(new ByteArrayInputStream(strXML.getBytes(enc)));
			}
		}
	}
	public void xmlConfig(File f)throws IOException,FileNotFoundException{
		xmlConfig(f,null);
	}
	public void xmlConfig(File f,String enc)throws IOException,FileNotFoundException,UnsupportedEncodingException{		
		InputStream in = new FileInputStream(f);
		try{
			xmlConfig(in,enc);
		}
		finally{
			in.close();
		}
	}
	public void xmlConfig(InputStream in) throws IOException {
		xmlConfig(in,null);
	}
	/**
	 * A null enc decodes with the platform default charset.
	 */
	public void xmlConfig(InputStream in,String enc) throws IOException,UnsupportedEncodingException {
		if(enc != null){			
			xmlConfig(new InputStreamReader(in,enc));
		}
		else{
			xmlConfig(new InputStreamReader(in));
		}
	}
	public abstract void xmlConfig(Reader reader) throws IOException;
	
	public abstract String getVersion();	
	public String getString(String propname){
		return getString(propname,null);
	}
	public String getFilterString(String propname){		
		return filterValue(getString(propname));
	}
	public String getString(String propname,int nIndex){
		return getString(propname,nIndex,null);
	}
	public String getFilterString(String propname,int nIndex){
		return filterValue(getString(propname,nIndex,null));
	}
	/**
	 * An index past the end gives null when lastNull is set, and otherwise the last value. For
	 * example, with three values and index 5, the result is value 2.
	 */
	public String getString(String propname,int nIndex,String defaultvalue){
		List _l;
		String propvalue;
		propname = propname.toLowerCase();
		for(int i=0;nameList != null && i < nameList.length;i++){
			// The first nameList entry that equals the lowercased name, or ends with "." plus it,
			// is used, so "id" resolves to "row.id".
			if(nameList[i].equals(propname) || nameList[i].endsWith("."+propname)){
				propname = nameList[i];
				break;
			}
		}
		if(mapValue.containsKey(propname)){
			_l = (List)mapValue.get(propname);
			// Cursor read: the first call for a name uses index 0 and stores "1", and the next
			// call uses 1. The counter keeps growing past the end of the list.
			if(nIndex < 0){
				if(mapCurrentIndex.containsKey(propname))						
					nIndex = Tools.getInt((String)mapCurrentIndex.get(propname));
				else
					nIndex = 0;
				mapCurrentIndex.put(propname,""+(nIndex + 1));
			}
			if(nIndex >= _l.size()){
			    if(lastNull){
			        nIndex = _l.size();
			        propvalue = null;
			    }
			    else{
    			    nIndex = _l.size() - 1;
    				propvalue = (String)_l.get(nIndex);
			    }
			}
			else{				
				propvalue = (String)_l.get(nIndex);				
			}
			_l = null;
		}
		else{
			propvalue = null;
		}
		// A null or empty value becomes the default only when a default is given; without one, an
		// empty string is returned as is.
		return (propvalue == null || propvalue.length() <= 0) && defaultvalue != null?defaultvalue:propvalue;
	}
	/**
	 * Passes index -1, so each call advances the name's cursor.
	 */
	public String getString(String propname,String defaultvalue){
		return getString(propname,-1,defaultvalue);
	}
	public String getFilterString(String propname,String defaultvalue){
		return filterValue(getString(propname,-1,defaultvalue));
	}
	/**
	 * Resolves the name the same way as getString and gives 0 for an unknown name.
	 */
	public int getLength(String propname){
		propname = propname.toLowerCase();
		for(int i=0;nameList != null && i < nameList.length;i++){
			if(nameList[i].equals(propname) || nameList[i].endsWith("."+propname)){
				propname = nameList[i];
				break;
			}
		}
		if(mapValue.containsKey(propname)){
			return ((List)mapValue.get(propname)).size();
		}
		else{
			return 0;
		}
	}	
	/**
	 * The literal -1 is an int, so this picks the index overload with index -1 and default -1. A
	 * missing or unparsable value gives -1.
	 */
	public double getDouble(String propname){
		return getDouble(propname,-1);
	}
	public double getDouble(String propname,int nIndex){
		return getDouble(propname,nIndex,-1);
	}
	/**
	 * A missing value comes back as "-1", and a parse failure leaves -1. A stored value of exactly
	 * -1 is therefore also replaced by the default.
	 */
	public double getDouble(String propname,double defaultvalue){
		double propvalue = -1;
		try{
			propvalue = new Double(getString(propname,"-1")).doubleValue();
		}
		catch(Exception e){}
		return propvalue == -1?defaultvalue:propvalue;
	}
	public double getDouble(String propname,int nIndex,double defaultvalue){
		double propvalue = -1;
		try{
			propvalue = new Double(getString(propname,nIndex,"-1")).doubleValue();
		}
		catch(Exception e){}
		return propvalue == -1?defaultvalue:propvalue;
	}
	/**
	 * Values below the minimum are raised to it, but -1 still means missing. With a minimum of 0,
	 * "-5" gives 0 while "-1" gives defaultvalue.
	 */
	public double getDouble(String propname,double defaultMinValue,double defaultvalue){
		double propvalue = -1;
		try{
			propvalue = new Double(getString(propname,"-1")).doubleValue();
		}
		catch(Exception e){}
		return propvalue == -1?defaultvalue:(propvalue < defaultMinValue?defaultMinValue:propvalue);
	}
	public double getDouble(String propname,int nIndex,double defaultMinValue,double defaultvalue){
		double propvalue = -1;
		try{
			propvalue = new Double(getString(propname,nIndex,"-1")).doubleValue();
		}
		catch(Exception e){}
		return propvalue == -1?defaultvalue:(propvalue < defaultMinValue?defaultMinValue:propvalue);
	}	
	public long getLong(String propname){
		return getLong(propname,-1);
	}
	/**
	 * The double is truncated by the cast, so "2.9" gives 2, and each call advances the cursor.
	 */
	public long getLong(String propname,long defaultvalue){
		long propvalue = (long)getDouble(propname);
		return propvalue == -1?defaultvalue:propvalue;
	}
	public long getLong(String propname,long defaultMinValue,long defaultvalue){
		long propvalue = (long)getDouble(propname);
		return propvalue == -1?defaultvalue:(propvalue < defaultMinValue?defaultMinValue:propvalue);
	}
	/**
	 * Narrowing from long drops the high bits, so values outside the int range wrap.
	 */
	public int getInt(String propname){
		return (int)getLong(propname);
	}
	public int getInt(String propname,int defaultvalue){
		return (int)getLong(propname,defaultvalue);
	}
	public int getInt(String propname,int defaultMinValue,int defaultvalue){
		return (int)getLong(propname,defaultMinValue,defaultvalue);
	}
	/**
	 * Keeps the low 16 bits: 70000 becomes 4464.
	 */
	public short getShort(String propname){
		return (short)(getInt(propname) & 0xffff);
	}
	/**
	 * Keeps the low 8 bits: 300 becomes 44.
	 */
	public byte getByte(String propname){
		return (byte)(getInt(propname) & 0xff);
	}
	/**
	 * Any exception while parsing gives null instead of propagating.
	 */
	public CDate getDate(String propname){
		try{
			return new CDate(getString(propname));
		}
		catch(Exception e){
			return null;
		}
	}
	public java.sql.Timestamp getTimestamp(String propname){
		try{
			// A missing or unparsable date falls into the catch and gives null.
			return new java.sql.Timestamp(CDate.getInstance().setDate(getString(propname)).getTime());
		}
		catch(Exception e){
			return null;
		}
	}
	public java.sql.Date getSqlDate(String propname){
		try{
			return new java.sql.Date(CDate.getInstance().setDate(getString(propname)).getTime());
		}
		catch(Exception e){
			return null;
		}
	}
	/**
	 * Only the cursors are cleared; the values stay, and the next unindexed read starts at index 0
	 * again.
	 */
	public void reset(){
		mapCurrentIndex.clear();
	}
	
	/**
	 * A pair whose replacement contains its own search text is nulled, because filterValue repeats
	 * replacement while the search text is present and would never stop. An odd trailing element
	 * is ignored, and the caller's array itself is changed and kept.
	 */
	public void setFilterValue(String[] sValue){
		for(int i=0;sValue != null && i < sValue.length - 1;i+=2){
			if(sValue[i+1].indexOf(sValue[i]) != -1){
				sValue[i] = null;
				sValue[i+1] = null;
			}
		}
		this.filterValue = sValue;
	}
	private String filterValue(String fvalue){		
		if(fvalue == null || fvalue.length() == 0)return fvalue;
		for(int i=0;filterValue != null && i < filterValue.length - 1;i+=2){
			// Repeats because one pass can create new matches: searching "aa" with "a" turns
			// "aaaa" into "aa", then "a".
			for(;filterValue[i] != null && fvalue.indexOf(filterValue[i]) != -1;)
				fvalue = fvalue.replace(filterValue[i],filterValue[i+1]);
		}
		return fvalue;
	}
	/**
	 * Needs a public no-argument constructor. Each public one-argument setter reads the name after
	 * "set" with underscores turned to dots, so setRow_Id reads "row.id". Every read goes through
	 * the cursor, so repeated calls walk through the rows.
	 */
	public Object getXmlObject(Class clazz) throws Exception{
		if(clazz == null)return null;
		Object newObj = clazz.newInstance();
		Method[] m = newObj.getClass().getMethods();
		String _xmlName;
		Object[] obj;		
		for(int i=0;i<m.length;i++){
			if(!m[i].getName().startsWith("set") || m[i].getParameterTypes().length != 1)continue;
			_xmlName = m[i].getName().substring(3).replaceAll("_",".");
			obj = null;
			switch(getType(m[i].getParameterTypes()[0].getName())){
			case 1:
				String _b = getString(_xmlName);
				// True only for "true" in any case, or "1"; a missing value gives false.
				obj = new Object[]{"true".equalsIgnoreCase(_b)?true:"1".equalsIgnoreCase(_b)};
				break;
			case 2:
				obj = new Object[]{getDouble(_xmlName)};
				break;
			case 3:
				obj = new Object[]{new Float(getDouble(_xmlName))};
				break;
			case 4:
				obj = new Object[]{new Byte(getByte(_xmlName))};
				break;
			case 5:
				obj = new Object[]{new Short(getShort(_xmlName))};
				break;
			case 6:
				obj = new Object[]{new Integer(getInt(_xmlName))};
				break;
			case 7:
				obj = new Object[]{new Long(getLong(_xmlName))};
				break;				
			default:
				// Parameter types that cannot take a String, such as wrapper classes, are skipped
				// and their setter is not called.
				if(!m[i].getParameterTypes()[0].isAssignableFrom(String.class))continue;
				obj = new Object[]{getString(_xmlName)};
				break;
			}
			m[i].invoke(newObj,obj);			
		}
		return newObj;
		
	}
	/**
	 * Maps primitive type names to the switch codes in getXmlObject; any other type, wrappers
	 * included, gives 8.
	 */
	private int getType(String type){
		if(type.equals(boolean.class.getName())){
			return 1;
		}
		else if(type.equals(double.class.getName())){
			return 2;
		}
		else if(type.equals(float.class.getName())){
			return 3;
		}
		else if(type.equals(byte.class.getName())){
			return 4;
		}
		else if(type.equals(short.class.getName())){
			return 5;
		}
		else if(type.equals(int.class.getName())){
			return 6;
		}
		else if(type.equals(long.class.getName())){
			return 7;
		}
		else{
			return 8;
		}
	}
	/**
	 * Strips the braces from the map's text, so an empty map reports "xml is empty.".
	 */
	public String toString(){
		String m = mapValue.toString();
		m = m.substring(1,m.length() - 1);
		return m.length() == 0?"xml is empty.":"rowCount:"+rowCount+";"+m;
	}
	public String toKeyString(){
	    StringBuffer buff = new StringBuffer(500);
	    buff.append("keySize:");
	    if(nameList != null && nameList.length > 0){
	        buff.append(nameList.length);
	        for(int i=0;i<nameList.length;i++){
	            buff.append(", ").append(nameList[i]);
	        }
	    }
	    else{
	        buff.append("0");
	    }
	    return buff.toString();
	}
	public String toKeySizeString(){
	    StringBuffer buff = new StringBuffer(500);
	    buff.append("keySize:");
	    if(nameList != null && nameList.length > 0){
	        buff.append(nameList.length);
	        for(int i=0;i<nameList.length;i++){
	            // Shows each name with its value count from getLength.
	            buff.append(", ").append(nameList[i]).append(":").append(getLength(nameList[i]));
	        }
	    }
	    else{
	        buff.append("0");
	    }
	    return buff.toString();
	}
	/**
	 * 转义文本内容和属性值中的特殊字符，缺少XML声明时补上
	 */
	public String filterXml(String xml){
		// Input is trimmed and its CR and LF characters are removed before scanning. A GBK
		// declaration is prepended when the text does not begin with "<?xml". bufftmp is consumed
		// from the front while buff collects the output.
		if(xml == null || xml.length() == 0)return xml;
		xml = xml.trim().replaceAll("\r","").replaceAll("\n","");
		StringBuffer bufftmp = new StringBuffer(xml);
		StringBuffer buff = new StringBuffer(800);
		if(!xml.startsWith("<?xml")){buff.append("<?xml version=\"1.0\" encoding=\"GBK\" ?>");}
		int _i,_j,_k,_m,_n=-1;
		String _tmpxmlheader;
		String _s1;
		for(;(_i = bufftmp.indexOf("<")) != -1;){
			_j = bufftmp.indexOf(">");
			// A '>' before the next '<' means the leading text is content, so it is escaped and
			// dropped before the scan resumes.
			if(_j < _i){
				buff.append(filter(bufftmp.substring(0,_i)));
				bufftmp.delete(0,_i);
				continue;
			}
			_k = bufftmp.indexOf("</");
			if(_k != -1){
				// A closing tag comes first: the text before it is escaped and the tag is copied
				// unchanged.
				if(_k <= _i){
					if(_k > 0)
						buff.append(filter(bufftmp.substring(0,_k)));
					if(_k < _j){
						buff.append(bufftmp.substring(_k,_j+1));
					}
					else
						_j = _k - 1;
					bufftmp.delete(0,_j+1);
					continue;
				}
				else if(_k < _j){
					buff.append(filter(bufftmp.substring(0,_k)));
					bufftmp.delete(0,_k);
					continue;
				}
			}
			_k = bufftmp.indexOf("/>");
			// A "/>" before the first '>' marks a self-closing tag, which goes through the
			// attribute pass.
			if(_k != -1 && _k <= _j){
				xml = bufftmp.substring(_i,_k + 2);
				_j = _k + 1;
			}
			else{
				_k = bufftmp.substring(_i + 1,_j).lastIndexOf("<");
				if(_k != -1){
					xml = bufftmp.substring(0,_k);
					buff.append(filter(xml));
				}
				else
					_k = _i;
				xml = bufftmp.substring(_k,_j+1).trim();
				// Builds the matching closing tag from the text up to the first space: "<item
				// id='1'>" gives "</item", and "<item>" gives "</item>". If that closing tag is
				// not in the remaining buffer, the whole span is escaped as text.
				_tmpxmlheader = xml.substring(0,xml.indexOf(" ")+1).trim();
				if(_tmpxmlheader.length() <= 1)
					_tmpxmlheader = xml.substring(0,1)+"/"+xml.substring(1);
				else if(_tmpxmlheader.startsWith("<?xml")){
					buff.append(xml);
					xml="";
				}
				else
					_tmpxmlheader = _tmpxmlheader.substring(0,1)+"/"+_tmpxmlheader.substring(1);
				
				if(bufftmp.indexOf(_tmpxmlheader) == -1){
					buff.append(filter(bufftmp.substring(0,_j+1)));
					_i = 0;
					xml = "";
				}
			}
			
			// Each value runs from the first quote to the last matching quote before the next '='.
			// For a="x<y" b="z", the first value is written as "x&lt;y". Double quotes are tried
			// before single ones.
			for(_m = xml.indexOf("=");_m != -1;_m = xml.indexOf("=")){
				_s1 = "\"";
				_m = xml.indexOf(_s1);
				if(_m == -1){
					_s1 = "'";
					_m = xml.indexOf(_s1);
				}
				_n = xml.indexOf("=",_m + 1);
				if(_n == -1)
					_n = xml.lastIndexOf(_s1);
				else
					_n = xml.substring(0,_n).lastIndexOf(_s1);
				
				// No closing quote after the opening one: the rest of the tag is copied unchanged.
				if(_n <= _m){buff.append(xml);xml = "";break;}						
				buff.append(xml.substring(0,_m+1)).append(filter(xml.substring(_m+1,_n))).append(xml.substring(_n,_n+1));
				xml = xml.substring(_n + 1);
			}
			buff.append(xml);
			bufftmp.delete(_i,_j+1);
		}
		return buff.toString();
	}
	
	/**
	 * 先还原已转义的实体再统一转义，避免重复转义
	 */
	public static String filter(String info){
		// Escaping after unescaping avoids double escaping: "a &lt; b > c" becomes "a < b > c",
		// then "a &lt; b &gt; c". replaceAll treats the table entries as regular expressions.
		if(info == null || info.length() == 0)return info;
		for(int i=0;i<FILTERS.length;i+=2)
			info = info.replaceAll(FILTERS[i+1],FILTERS[i]);
		for(int i=0;i<FILTERS.length;i+=2)
			info = info.replaceAll(FILTERS[i],FILTERS[1+i]);
		return info;
	}
	/**
	 * Character and entity pairs. "&" is first, so the escaping pass runs before other entities
	 * add new ampersands, and the unescaping pass turns "&amp;lt;" into "<".
	 */
	private static final String[] FILTERS = {//filter(String info)方法
		"&","&amp;",
		"\"","&quot;",
		">","&gt;",
		"<","&lt;",
		"'","&apos;"
	};
}

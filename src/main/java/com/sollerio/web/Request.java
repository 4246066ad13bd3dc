/*
 * Wraps one servlet request, and optionally its response, and resolves each named parameter
 * through a fixed chain: the HTTP parameter first, then a local map filled from a query-style
 * string, then a page map, and for getString last of all a static application map. The typed
 * getters for int, long, float, double and date all go through getString, so charset re-decoding,
 * trimming and defaults happen in one place. getRequest builds a typed map of all parameters,
 * steered by the hint parameters STRING, INTEGER, DOUBLE and SPLITINT and by a naming pattern for
 * numeric fields. The class also renders parameters as query strings, debug text, XML and
 * JSON-like text, and offers static helpers for sequence numbers, GUIDs, charset conversion and
 * the WEB-INF path. The single static monitor isLocked guards the shared application map, the
 * sequence counter and the cached WEB-INF path.
 */
package com.sollerio.web;

import com.sollerio.db.DataDealWith;
import com.sollerio.util.CDate;
import com.sollerio.util.CMap;
import com.sollerio.util.Tools;
import com.sollerio.xml.CXmlBuffer;
import com.sollerio.xml.XmlReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Request {
	/**
	 * Shared by every instance and thread; each read or write below happens inside
	 * synchronized(isLocked), and getString reads it only when no other source has the key.
	 */
	private static CMap objMap = new CMap();//全局存储，需要谨慎
	private HttpServletRequest req = null;
	private HttpServletResponse resp = null;
	/**
	 * When both are set, getString re-reads a value's bytes in the decoding charset as the
	 * encoding charset; when only one is set, the platform default charset fills the other side.
	 */
	private String encoding, decoding; //编码设置
	/**
	 * Second source for getString; InitParameter and doParameter add parsed pairs here, and
	 * Request(Map) keeps the caller's map itself rather than a copy.
	 */
	private Map map;	//本地参数
	/**
	 * Third source for getString; getRequest merges it in last, so its entries replace same-named
	 * request or local values.
	 */
	private Map pageMap;
	
	/**
	 * Counter behind getOnlySeqNo; it is only changed under isLocked.
	 */
	private static int nOnlySeqNo = 0;
	private static Object isLocked = new Object();
	/**
	 * Instance with no request, used only so the static getWEBINF can reach the instance method
	 * getWEB_INF.
	 */
	private static Request rq = new Request();
	
	/**
	 * Bit flags read by getRequest: bit value 1 forces UTF-8 re-decoding of GET values, bit value
	 * 2 does the same for other methods.
	 */
	private int isUTF8 = 0;
	
	public Request() {
		// With a null request the chained constructor creates empty map and pageMap and skips
		// InitParameter.
		this(null, null);
	}
	
	public Request(Map map) {
		// No request here, so getString searches only the given map, pageMap and objMap, and
		// encoding and decoding stay null.
		this.pageMap = new HashMap();
		encMap = null;
		
		this.map = map;
	}
	
	public Request(HttpServletRequest req) {
		this(req, null);
	}
	
	public Request(HttpServletRequest req, HttpServletResponse resp) {
		this.req = req;
		this.resp = resp;
		this.encoding = null;
		this.decoding = null;
		this.map = new HashMap(32);
		this.pageMap = new HashMap();//局部存储、跨模块
		encMap = null;
		
		// Must come after map is created, because InitParameter puts parsed pairs into it.
		if(req != null) InitParameter();
	}
	
	//0--不转换，1--GET转换，2-post转换，3--GET,POST都进行转换
	public void setUTF8(int isUTF8) {
		// Only getRequest reads this flag, so it takes effect on later getRequest calls and not on
		// the parsing done in the constructor.
		this.isUTF8 = isUTF8;
	}
	
	public HttpSession getSession() {
		// HttpServletRequest.getSession() creates a session when none exists yet.
		return req != null ? req.getSession() : null;
	}
	
	public void setHttpRequest(HttpServletRequest req) {
		this.req = req;
	}
	
	public void setHttpResponse(HttpServletResponse resp) {
		this.resp = resp;
	}
	
	public HttpServletRequest getHttpRequest() {
		return req;
	}
	
	public HttpServletResponse getHttpResponse() {
		return resp;
	}
	
	public void setAttribute(String key, Object value) {
		// Without a wrapped request the attribute is dropped silently.
		if(this.req != null) {
			req.setAttribute(key, value);
		}		
	}
	
	public Map getPageMap() {
		return pageMap;
	}
	
	public void setPageMap(Map pageMap) {
		// A null argument is ignored; with no current pageMap the caller's map is adopted by
		// reference, otherwise its entries are copied in and overwrite equal keys.
		if(pageMap != null) {
			if(this.pageMap == null ) {
				this.pageMap = pageMap;
			}
			else {
				this.pageMap.putAll(pageMap);
			}
		}
	}
	
	public void setPageMap(String pageKey, String pageValue) {
		pageMap.put(pageKey, pageValue);
	}
	
	public void setPageMap(String pageKey, int pageValue) {
		// Primitive values are boxed; getString later turns them back into text with
		// String.valueOf.
		pageMap.put(pageKey, pageValue);
	}
	
	public void setPageMap(String pageKey, double pageValue) {
		pageMap.put(pageKey, pageValue);
	}
	
	public void setPageMap(String pageKey, long pageValue) {
		pageMap.put(pageKey, pageValue);
	}
	
	public void setPageMap(String pageKey, Object pageValue) {
		pageMap.put(pageKey, pageValue);
	}
	
	public void removePageMap() {
		pageMap.clear();
	}
	
	public void removePageMap(String pageKey) {
		pageMap.remove(pageKey);
	}
	
	public static void removeAppMap(String key) {
		// Removal takes the same lock as every other objMap access.
		synchronized(isLocked) {
			objMap.remove(key);
		}
	}
	
	public static void removeAppMap() {
		synchronized(isLocked) {
			objMap.clear();
		}
	}
	
	public static boolean checkAppMap(String key) {
		boolean rf = false;
		synchronized(isLocked) {
			// The answer can be outdated as soon as the lock is released if another thread changes
			// the map.
			rf = objMap.containsKey(key);
		}
		
		return rf;
	}

	private void InitParameter() {				
		// If a doDescypt parameter is present with any value, the InitParameter value is decrypted
		// by descypt first; otherwise it is used as sent. The result is parsed with the request's
		// charset.
		if(req != null) {
			String _pmTmp = req.getParameter("doDescypt");
			if(_pmTmp != null) {
				_pmTmp = descypt();
			}
			else {
				_pmTmp = req.getParameter("InitParameter");
			}
		
			InitParameter(_pmTmp, req.getCharacterEncoding());
		}    
	    
	}
	
	private void InitParameter(String _pmTmp, String encode) {
		// Strings of two characters or fewer are ignored, so "a=" is skipped while "a=1" is
		// parsed; parsed keys overwrite existing local entries.
		if(_pmTmp != null && _pmTmp.length() > 2) {
			map.putAll(getQuery(_pmTmp, encode));
		}
	}
	
	public CMap getQuery(String value) {
		// Returns null rather than parsing when there is no request.
		return req != null ? getQuery(value, req.getCharacterEncoding()) : null;
	}
	
	public CMap getQuery(String value, String enc) {
		// Splits on '&' and '=' by consuming a buffer pair by pair and URL-decodes each value with
		// enc, or GBK when enc is null. Example "a=1&b&c=%20" gives a="1", skips "b" because its
		// segment has no '=', and gives c=" ". A pair whose value fails to decode is dropped.
		CMap _m = new CMap();
		if(enc == null) enc = "GBK";
		
		StringBuffer _btmp = new StringBuffer(value);
		if(value.startsWith("&")) _btmp.delete(0, 1);//去掉头
		
		int index2 = -1, index1 = -1;
		boolean next = true;
		do {
			// Both positions are searched again on the shrinking buffer, so they always refer to
			// the current first pair.
			index1 = _btmp.indexOf("&");
			index2 = _btmp.indexOf("=");
			// No '&' left: this pair runs to the end of the buffer and the loop stops after it.
			if(index1 == -1) {
				next = false;
				index1 = _btmp.length();
			}
			
			// An '=' found only after the next '&' belongs to a later pair, so the current key is
			// skipped.
			if(index2 != -1 && index2 < index1) {
				try {
					_m.put(_btmp.substring(0, index2), URLDecoder.decode(_btmp.substring(index2 + 1, index1), enc));
				}
				catch(Exception e) {
				}
			}
			
			// Removes the pair and its '&'; on the last pass index1 + 1 is past the end, which
			// StringBuffer.delete accepts by stopping at the length.
			_btmp.delete(0, index1 + 1);
		} while(next);
		
		return _m;
	}
	
	public void setEncode(String encoding) {
		this.encoding = encoding;
	}
	
	public void setDecode(String decoding) {
		this.decoding = decoding;
	}
	
	public String getReferer() {
		// Only the part before '?' is kept, and a missing header becomes "" instead of null.
		String _s = req != null ? req.getHeader("referer") : null;
		if(_s != null && _s.indexOf("?") != -1) _s = _s.substring(0, _s.indexOf("?"));
		return _s == null ? "" : _s;
	}
	
	public boolean isReferer(String referer) {
		return this.getReferer().endsWith(referer);
	}
	
	public String getStrings(String parameter, String defaultstr) {
		// A name like "a+b" reads parameters a and b and joins their values, so a="x", b="y" gives
		// "xy". Each part is looked up in the request, local map and pageMap only, without objMap
		// and without trimming; missing parts add nothing.
		String[] aParam = {parameter};
		if(parameter.indexOf("+") != -1) {
			aParam = parameter.split("\\+");
		}
		
		StringBuffer _bufftmp = new StringBuffer(200);
		String _str = null;
		for(int _i1=0; _i1<aParam.length; _i1++) {
			_str = null;
			if(req != null) _str = req.getParameter(aParam[_i1]);
			if(_str == null && map != null && map.get(aParam[_i1]) != null) _str = String.valueOf(map.get(aParam[_i1]));
			if(_str == null && pageMap != null && pageMap.get(aParam[_i1]) != null) _str = String.valueOf(pageMap.get(aParam[_i1]));
			if(_str != null) {
				try {
					// Same charset re-decoding rules as getString.
					if(this.encoding != null && this.decoding != null)_str = new String(_str.getBytes(this.decoding), this.encoding);
					else if(this.decoding != null)_str = new String(_str.getBytes(this.decoding));
					else if(this.encoding != null) _str = new String(_str.getBytes(), this.encoding);
				}
				catch( java.io.UnsupportedEncodingException e ) {
				}
			}
			
			if(_str != null) _bufftmp.append(_str);
		}
			
		// The default is used only when every part was missing or empty.
		return _bufftmp.length() == 0 && defaultstr != null ? defaultstr : _bufftmp.toString();
	}
	
	public String getStrings(String parameter) {
		return this.getStrings(parameter, null);
	}
	
	public String getLocalString(String parameter) {
		// Reads only the local map and casts its value to String, with no charset step or
		// trimming.
		return this.map != null ? (String) this.map.get(parameter) : null;
	}
	
	public double getLocalDouble(String parameter) {
		// Returns -1 for a missing or unparsable value, so a stored "-1" looks the same as a
		// missing one.
		try {
			String _s = getLocalString(parameter);
			if(_s == null) return -1;
			
			return new Double(_s).doubleValue();
		}
		catch(Exception e) {
			return -1;
		}
	}
	
	public String getSession(String parameter) {
		// Casts the attribute to String and creates a session if none exists.
		return this.req != null ? (String) req.getSession().getAttribute(parameter) : null;
	}
	
	public String getSession(String parameter, String defaultStr) {
		String s = this.getSession(parameter);
		// An empty attribute value is treated like a missing one.
		return (s == null || s.length() == 0) ? defaultStr : s;
	}
	
	public Map getSessionMap(String parameter) {
		return this.getSessionCMap(parameter);
	}
	
	public Object getSessionObject(String parameter) {
		return this.req != null ? req.getSession().getAttribute(parameter) : null;
	}
	
	public void setSession(String parameter, Object obj) {
		if(this.req != null) {
			req.getSession().setAttribute(parameter, obj);
		}
	}
	
	public CMap getSessionCMap(String parameter) {
		// A CMap attribute is returned as is, any other Map is wrapped with new CMap(Map), and
		// anything else gives null.
		Object obj = this.getSessionObject(parameter);
		if(obj != null) {
			if(obj instanceof CMap) return (CMap) obj;
			if(obj instanceof Map) return new CMap((Map) obj);
		}
		
		return null;
	}
	
	public int getLocalInt(String parameter) {
		// The double is truncated toward zero, e.g. "3.9" gives 3, and a missing value gives -1.
		return (int) this.getLocalDouble(parameter);
	}
	
	public String getString(String parameter, String defaultstr) {
		// Takes the first non-null value from the request parameter, local map, pageMap and
		// application map in that order, so an empty request value hides later sources. The value
		// is re-decoded, trimmed, and replaced by defaultstr when it ends up empty and a default
		// was given, e.g. "  " gives "x" with default "x" and "" with a null default.
		Object _strObj = null;
			
		if(this.req != null) _strObj = req.getParameter(parameter);
		if(_strObj == null && this.map != null) _strObj = this.map.get(parameter);
		if(_strObj == null && this.pageMap != null) _strObj = this.pageMap.get(parameter);
		if(_strObj == null) {
			synchronized(isLocked) {
				// The application map is shared across threads, so it is read under the lock.
				_strObj = objMap.getString(parameter);
			}
		}
		
		String _str = null;		
		// Non-string values from the maps, such as boxed numbers, become text here.
		if(_strObj != null) _str = String.valueOf(_strObj);
			
		if(_str != null) {
			try {
				// Re-reads the value's bytes in the decoding charset as the encoding charset; if
				// either is null the platform default charset stands in for it.
				if(this.decoding != null && this.encoding != null)_str = new String(_str.getBytes(this.decoding), this.encoding);
				else if(this.decoding != null)_str = new String(_str.getBytes(this.decoding));
				else if(this.encoding != null) _str = new String(_str.getBytes(), this.encoding);
			}
			catch( java.io.UnsupportedEncodingException e ) {
			}
		}
		
		// Trimming happens after re-decoding, so whitespace produced by the conversion is removed
		// too.
		if(_str != null) _str = _str.trim();
			
		return _str != null && (_str.length() != 0 || defaultstr == null) ? _str : defaultstr;
	}
	
	public static void setAppMap(String key, String value) {
		// Values are stored as text; the int and long overloads convert with String.valueOf, so
		// getAppMap always hands back strings.
		synchronized(isLocked) {
			objMap.put(key, value);
		}
	}
	
	public static void setAppMap(String key, int value) {
		synchronized(isLocked) {
			objMap.put(key, String.valueOf(value));
		}
	}
	
	public static void setAppMap(String key, long value) {
		synchronized(isLocked) {
			objMap.put(key, String.valueOf(value));
		}
	}
	
	public static String getAppMap() {
		String s = "";
		synchronized(isLocked) {
			// The whole map is turned into text under the lock, so the result is one consistent
			// snapshot.
			s = objMap.toString();
		}
		return s;
	}
	
	public static String getAppMap(String key) {
		String s = "";
		synchronized(isLocked) {
			s = objMap.getString(key);
		}
		return s;
	}
	
	public String getString(String parameter) {
		return this.getString(parameter, null);
	}
	
	public String getString(int parameter) {
		// Numeric names are looked up as text, e.g. getString(3) reads parameter "3".
		return this.getString(String.valueOf(parameter));
	}
	
	public int getInt(String parameter) {
		// Missing or unparsable values give -1 through getDouble's default; casting a double above
		// Integer.MAX_VALUE to int gives Integer.MAX_VALUE.
		return (int) this.getDouble(parameter);
	}
	
	public int getInt(int parameter) {
		return this.getInt(String.valueOf(parameter));
	}
	
	public int getInt(String parameter, int defaultint) {
		return (int) this.getDouble(parameter, defaultint);
	}
	
	public int getInt(String parameter, int minint, int defaultint) {
		// Uses getDouble's three-argument rules: the parsed value or the default, raised to at
		// least minint.
		return (int) this.getDouble(parameter, minint, defaultint);
	}
	
	public float getFloat(String parameter) {
		return (float) this.getDouble(parameter);
	}
	
	public float getFloat(String parameter, float defaultfloat) {
		return (float) this.getDouble(parameter, defaultfloat);
	}
	
	public float getFloat(String parameter, float minfloat, float defaultfloat) {
		return (float) this.getDouble(parameter, minfloat, defaultfloat);
	}
	
	public long getLong(String parameter) {
		// The value passes through a double, so integers above 2^53 can lose their last digits.
		return (long) this.getDouble(parameter);
	}
	
	public long getLong(long parameter) {
		return this.getLong(String.valueOf(parameter));
	}
	
	public long getLong(String parameter, long defaultlong) {
		return (long) this.getDouble(parameter, defaultlong);
	}
	
	public long getLong(String parameter, long minlong, long defaultlong) {
		return (long) this.getDouble(parameter, minlong, defaultlong);
	}
	
	public Map getMap() {
		return this.map;
	}
	
	public Map getQueryMap() {
		// Without a request this is the local map; with a request it is the servlet's map of
		// String[] values and the local map is ignored.
		if(req == null && this.map != null) return this.map;
		
		return req.getParameterMap();
	}
	
	public String toString() {
		// Builds "key:value ; key:{v1 , v2}" text from the query map with the control keys GUID,
		// nCmdId, SPLIT, pages and the four hint parameters removed. For GET requests each value
		// is re-decoded as UTF-8 from its ISO-8859-1 bytes.
		StringBuffer _buff = new StringBuffer(500);
		// Works on a copy so removing control keys leaves the source map unchanged.
		Map m = new HashMap();
		m.putAll(this.getQueryMap());
		m.remove("GUID");
		m.remove("nCmdId");
		m.remove(DOUBLE);
		m.remove(INTEGER);
		m.remove(SPLIT_STRING);
		m.remove(SPLIT_INTEGER);
		m.remove("SPLIT");
		m.remove("pages");
		
		for(Iterator iterator = m.entrySet().iterator(); iterator.hasNext();) { 
              Map.Entry entry = (Map.Entry) iterator.next(); 
              if(entry.getKey() instanceof String) {
            	  if(_buff.length() > 0) _buff.append(" ; ");
            	  _buff.append(entry.getKey()).append(":");
            	  if(entry.getValue() instanceof String) {
            		  if(this.isGet()) {
            			  _buff.append(getUTF8((String) entry.getValue()));
            		  }
            		  else {
            			  _buff.append(entry.getValue());
            		  }
            	  }
            	  else if(entry.getValue() instanceof String[]) {
            		  String[] _s = (String[]) entry.getValue();
            		  // Braces appear only for more than one value, so a single-element array
            		  // prints bare.
            		  if(_s.length > 1) _buff.append("{");
            		  for(int i=0; i<_s.length; i++) {
            			  if(i > 0) _buff.append(" , ");
            			  if(this.isGet()) {
            				  _buff.append(getUTF8(_s[i]));
                		  }
                		  else {
                			  _buff.append(_s[i]);
                		  }
            		  }
            		  if(_s.length > 1) _buff.append("}");
            	  }
              }
        } 
		
		m = null;
		return _buff.toString();
	}
	
	public String toQueryString() {
		return this.toQueryString(null, null);
	}
	
	public String toQueryString(String enc) {
		return this.toQueryString(null, enc);
	}
	
	public String toQueryString(String[] exception) {
		return this.toQueryString(exception, null);
	}
	
	public String toQueryString(String[] exception, String enc) {
		// The charset comes from the argument, else the request, else GBK.
		if(enc == null && this.req != null) enc = req.getCharacterEncoding();
		if(enc == null) enc = "GBK";
		
		StringBuffer _buff = new StringBuffer(500);
		Map m = new HashMap();
		// Works on a copy so excluded keys are removed without touching the request's own map.
		m.putAll(this.getQueryMap());
		if(exception != null && exception.length > 0) {
			for(int i=0; i<exception.length; i++) {
				m.remove(exception[i]);
			}
		}
		
		// Output follows HashMap iteration order, not request order; keys are written as is and
		// only values are URL-encoded.
		for(Iterator iterator = m.entrySet().iterator(); iterator.hasNext();) { 
              Map.Entry entry = (Map.Entry) iterator.next(); 
              if(entry.getKey() instanceof String) {
            	  if(_buff.length() > 0) _buff.append("&");
            	  _buff.append(entry.getKey()).append("=");
            	  if(entry.getValue() instanceof String) {
            		  try {
            			  // If the charset is unsupported the value is left out but "key=" has
            			  // already been written.
            			  _buff.append(URLEncoder.encode((String) entry.getValue(), enc));
            		  }
            		  catch(UnsupportedEncodingException e) {
            		  }
            	  }
            	  else if(entry.getValue() instanceof String[]) {
            		  String[] _s = (String[]) entry.getValue();
            		  for(int i=0; i<_s.length; i++) {
            			  // Several values of one key are joined with an unencoded comma, e.g.
            			  // "k=a,b", rather than repeating the key.
            			  if(i > 0) _buff.append(",");
            			  try {
            				  _buff.append(URLEncoder.encode(_s[i], enc));
            			  }
            			  catch(UnsupportedEncodingException e) {
            			  }
            		  }
            	  }
              }
              entry = null;
        } 
		
		m = null;
		return _buff.toString();
	}
	
	/**
	 * 得到用户IP地址
	 */
	public String getAddr(){
		if(this.req != null) {
			// The forwarded header is returned exactly as received, which can be a comma-separated
			// list when several proxies set it; the socket address is used only when the header is
			// absent.
			String _addr = this.req.getHeader("x-forwarded-for");
			if(_addr == null)_addr = req.getRemoteAddr();
			
			return _addr;
		}
		
		return null;
	}
	
	/**
	 * 得到请求的方式
	 */
	public String getMethod() {
		return this.req != null ? this.req.getMethod() : null;
	}
	
	/**
	 * 得到请求的URI
	 */
	public String getURI() {
		return this.req != null ? this.req.getRequestURI() : null;
	}
	
	public String getType() {
		return this.req != null ? this.req.getContentType() : null;
	}
	
	public int getLength() {
		// -1 without a request, the same value the servlet API uses for an unknown length.
		return this.req != null ? this.req.getContentLength() : -1;
	}
	
	public String getEncode() {
		return this.req != null ? this.req.getCharacterEncoding() : null;
	}
	
	public double getDouble(String parameter) {
		// A missing or unparsable value gives -1.
		return this.getDouble(parameter, -1);
	}
	
	public double getDouble(String parameter, double defaultdouble) {
		// Parses the getString result with new Double(String), so "12.5" gives 12.5 and "abc" or a
		// missing value gives defaultdouble.
		try {
			String strtmp = this.getString(parameter);
			if(strtmp == null) return defaultdouble;
			
			return new Double(strtmp).doubleValue();
		}
		catch(Exception e) {
			return defaultdouble;
		}
	}
	
	public double getDouble(String parameter, double mindouble, double defaultdouble) {
		// -1 marks "no value", so a missing, unparsable or literal "-1" input all use
		// defaultdouble; the result is then raised to mindouble. Example with min 1, default 10:
		// missing gives 10, "0" gives 1, "5" gives 5.
		double _retDouble = -1;
		try {
			String strtmp = this.getString(parameter);
			if(strtmp != null)_retDouble = new Double(strtmp).doubleValue();
		}
		catch(Exception e) {
		}
		
		return _retDouble == -1 ? (defaultdouble < mindouble ? mindouble : defaultdouble) : (_retDouble < mindouble ? mindouble : _retDouble);		
	}

	public CDate getDate(String parameter) {
		// Any exception while filling the CDate from the parameter text gives null.
		try {
			CDate cx = new CDate();
			cx.setDate(this.getString(parameter));
			return cx;
		}
		catch(Exception e) {
			return null;
		}
	}

	public String getDateToString(String parameter) {
		// When getDate returned null, the no-argument CDate.formatLongDate() result is returned
		// instead.
		Date _d = this.getDate(parameter);
		if(_d != null) return CDate.formatLongDate(_d.getTime());
		return CDate.formatLongDate();
	}

	public String getDateToShortString(String parameter) {
		// Keeps the first eight characters of the getDateToString text.
		return this.getDateToString(parameter).substring(0, 8);
	}
	
	/**
	 * 得到全部请求参数Map(toLower为true时键名小写)
	 */
	public Map getRequest(boolean toLower){
		// Builds a new map: the local map first (keys lowercased when toLower), then every request
		// parameter converted by the hint lists or the numeric naming pattern, then pageMap on
		// top. Without a request, or without parameter names, the local map itself is returned.
		if(this.req != null) {
			Enumeration column = this.req.getParameterNames();		          
			if(column != null) {
				// This local map shadows the field; this.map below still means the field.
				Map map = new HashMap(32);
				if(this.map != null) {
					if(toLower) {
						for(Iterator iterator = this.map.entrySet().iterator(); iterator.hasNext();) { 
			                  Map.Entry entry = (Map.Entry) iterator.next(); 
			                  if(entry.getKey() instanceof String) {
			                	  map.put(((String) entry.getKey()).toLowerCase(), entry.getValue());
			                  }
			                  else map.put(entry.getKey(), entry.getValue()); 
			            }
					}
					else {
						map.putAll(this.map);
					}
				}
				String _splitChar = this.req.getParameter("SplitChar");
				// Separator for STRING, SPLITINT and long-array values; "," unless a SplitChar
				// parameter is sent.
				if(_splitChar == null) _splitChar = ",";
				String parametername = "";
				String parametervalue = "";
				String _splitParameter = this.req.getParameter(SPLIT_STRING);
				// The trailing comma lets the test against "," + list find the last name too, e.g.
				// STRING=ids,tags becomes ",ids,tags," which contains ",tags,".
				if(_splitParameter != null) _splitParameter += ",";
				String _intParameter = this.req.getParameter(INTEGER);
				if(_intParameter == null) _intParameter = "";
				// limit, start and startIndex are always converted to Integer, in addition to any
				// names listed in INTEGER.
				_intParameter += ",limit,start,startIndex,";
				String _dblParameter = this.req.getParameter(DOUBLE);
				if(_dblParameter != null) _dblParameter += ",";
				String _intSplitParameter = req.getParameter(SPLIT_INTEGER);
				if(_intSplitParameter != null) _intSplitParameter += ",";
				
				// Read through getString with default 0; a value whose last digit is 1 takes part
				// in choosing UTF-8 re-decoding for non-GET requests below.
				int nCmdId = this.getInt("nCmdId", 0);
				
				Map _map = req.getParameterMap();
				while(column.hasMoreElements()){//得到所有请求参数
					parametername = (String)column.nextElement();
					
					// Parameters sent more than once are stored as their raw String[] with no
					// filtering or conversion.
					if(_map != null && _map.get(parametername) instanceof String[] && ((String[])_map.get(parametername)).length > 1) {
						map.put(toLower ? parametername.toLowerCase() : parametername, _map.get(parametername));
					}
					else if(parametername != null 
							&& !parametername.equalsIgnoreCase("submit") 
							&& !parametername.equalsIgnoreCase("reset")
							&& !parametername.toLowerCase().startsWith("btn")
							&& !parametername.equals(INTEGER)
							&& !parametername.equals(SPLIT_STRING)
							&& !parametername.equals(DOUBLE)
							&& !parametername.equals(SPLIT_INTEGER)
							&& !parametername.equals("SPLIT")){
						// The value comes from getString, so it is trimmed and charset-converted;
						// button-like names and the hint parameters themselves never reach this
						// point.
						parametervalue = this.getString(parametername);
						try {
							// The lists are checked in the order STRING, INTEGER, DOUBLE,
							// SPLITINT, and the first list naming the parameter decides its type.
							if(_splitParameter != null && parametervalue != null && _splitParameter.trim().length()>0 && (","+_splitParameter).indexOf(","+parametername+",")!=-1) {
								map.put(toLower ? parametername.toLowerCase() : parametername, parametervalue.split(Pattern.quote(_splitChar)));
							}
							else if(_intParameter != null && parametervalue != null && _intParameter.trim().length()>0 && (","+_intParameter).indexOf(","+parametername+",")!=-1) {
								// An empty or non-numeric value throws here and is stored as the
								// plain string by the catch below.
								map.put(toLower ? parametername.toLowerCase() : parametername, new Integer(parametervalue));
							}
							else if(_dblParameter != null && parametervalue != null && _dblParameter.trim().length()>0 && (","+_dblParameter).indexOf(","+parametername+",")!=-1) {
								map.put(toLower ? parametername.toLowerCase() : parametername, new Double(parametervalue));
							}
							else if(_intSplitParameter != null && parametervalue != null && _intSplitParameter.trim().length()>0 && (","+_intSplitParameter).indexOf(","+parametername+",")!=-1) {
								// Split pieces are converted by Tools.getInt.
								map.put(toLower ? parametername.toLowerCase() : parametername, Tools.getInt(parametervalue.split(Pattern.quote(_splitChar))));
							}
							else {
								// Only values not converted by a hint list may be re-decoded as
								// UTF-8 from their ISO-8859-1 bytes.
								if(isGet()) {
									// For GET: when the UTF8 parameter is not 1 and
									// Tools.getOsName() returns 1, or when bit value 1 of isUTF8
									// is set.
									if((this.getInt("UTF8") != 1 && Tools.getOsName() == 1) || (this.isUTF8 & 1) == 1)
										parametervalue = getUTF8(parametervalue);
								}
								else {
									// Because && binds tighter than ||, this reads ((nCmdId ends
									// in 1 or UTF8 is 1) and Tools.getOsName() returns 1) or bit
									// value 2 of isUTF8 is set.
									if( (((nCmdId % 10) == 1) || this.getInt("UTF8") == 1) && Tools.getOsName() == 1 || (this.isUTF8 & 2) == 2) parametervalue = getUTF8(parametervalue);
								}
								//wnAaaaCc
								if(Tools.regExMatcher(parametername, "^[w]{0,1}n[A-Z][a-z]")) {
									// Twenty digits can exceed Long.MAX_VALUE; new Long then
									// throws and the catch stores the string.
									if(Tools.regExMatcher(parametervalue, "^[0-9]{1,20}$")) {
										map.put(toLower ? parametername.toLowerCase() : parametername, new Long(parametervalue));
									}
									else if(Tools.regExMatcher(parametervalue, "^[0-9]{1,18}\\.[0-9]{1,8}$")) {
										map.put(toLower ? parametername.toLowerCase() : parametername, new Double(parametervalue));
									}
									else if(parametervalue.indexOf(_splitChar) != -1) { //long[]
										map.put(toLower ? parametername.toLowerCase() : parametername, Tools.getLong(parametervalue.split(Pattern.quote(_splitChar))));
									}
									else map.put(toLower ? parametername.toLowerCase() : parametername, parametervalue);
								}
								else {
									map.put(toLower ? parametername.toLowerCase() : parametername, parametervalue);
								}
							}
						}
						catch(Exception e) {
							// Any conversion failure, e.g. "abc" listed under INTEGER, stores the
							// value as plain text.
							map.put(toLower ? parametername.toLowerCase() : parametername, parametervalue);
						}
					}
				}
				parametername = null;
				parametervalue = null;
				column = null;
				if(pageMap != null && pageMap.size() > 0) {
					// Applied last, so page values replace same-named request and local values.
					map.putAll(pageMap);
				}
				
				return map;
			}
		}
		
		// Returned directly, not copied, so callers that change it change the local map.
		return this.getMap();
	}
	
	/**
	 * 得到全部请求参数Map
	 */
	public Map getRequest() {
		return getRequest(false);
	}
	
	/**
	 * 得到UrlQuery
	 */
	public String toUrlQuery(String decode) {
		StringBuffer buff = new StringBuffer(1000);
		// Uses every request parameter except submit, reset and names starting with btn or button;
		// values come from getString, are optionally re-read from their bytes in decode through
		// the platform default charset, and are URL-encoded with decoding or GBK. Throws
		// RuntimeException when there is no request.
		if(this.req != null) {
			Enumeration column = this.req.getParameterNames();		          
			if(column != null) {
				String parametername = "";
				String parametervalue = "";
				while(column.hasMoreElements()){//得到所有请求参数
					parametername = (String)column.nextElement();
					if(parametername != null 
							&& !parametername.equalsIgnoreCase("submit") 
							&& !parametername.equalsIgnoreCase("reset")
							&& !parametername.toLowerCase().startsWith("btn")
							&& !parametername.toLowerCase().startsWith("button")){
						parametervalue = this.getString(parametername);
						try {
							if(buff.length() > 0)buff.append("&");
							buff.append(parametername).append("=").append(URLEncoder.encode(decode == null ? parametervalue : new String(parametervalue.getBytes(decode)), this.decoding == null ? "GBK" : this.decoding));
						}
						catch(UnsupportedEncodingException e)
						{
						}
					}
				}
				column = null;
			}
			
			return buff.toString();
		}
		
		throw new RuntimeException("Request is NULL.");
	}

	/**
	 * 得到toUrlQuery
	 */
	public String toUrlQuery() {
		// When no decoding charset is set, the request's character encoding is passed as decode.
		return this.toUrlQuery(this.decoding == null && this.req != null ? this.req.getCharacterEncoding() : this.decoding);
	}
	
	/**
	 * set Map
	 */
	public void setMap(Map map) {
		// A null argument is ignored; with no current map the caller's map is adopted by
		// reference, otherwise its entries are copied in.
		if(map != null) {
			if(this.map == null) {
				this.map = map;
			}
			else {
				this.map.putAll(map);
			}
		}
	}
	
	/**
	 * 获取循环递增序号
	 */
	public static int getOnlySeqNo() {
		int _retCount = 0;
		
		synchronized(isLocked) {
			// Increment and wrap happen under the lock, so each caller gets its own number in
			// 1..268435455; after the top value the next one is 1, never 0.
			nOnlySeqNo++;
			if(nOnlySeqNo > 268435455) nOnlySeqNo = 1;
			
			_retCount = nOnlySeqNo;
		}
		
		return _retCount;
	}
	
	/**
	 * 获取GUID
	 */
	public static String getGUID() {
		UUID uid = UUID.randomUUID();
		return uid.toString();
	}
	
	/**
	 * 获取GUID(附加随机数)
	 */
	public static String getGUIDS() {
		UUID uid = UUID.randomUUID();
		// Appends "-" and a random integer from 0 to 999999.
		return uid.toString() + "-" + (int)(Math.random() * 1000000);
	}
	
	/**
	 * 获取消息ID
	 */
	public static long getMsgId() {
		// Example: at 1000 ms with sequence number 12345 the id is 10000000 + 2345 = 10002345. Ids
		// made in the same millisecond differ only while their sequence numbers differ modulo
		// 10000.
		return System.currentTimeMillis() * 10000 + getOnlySeqNo() % 10000;
	}
	
	/**
	 * 随机数字字符串
	 */
	public static String getRandom(int length){
		// Takes the characters after "0." in the text of Math.random() and cuts them to length; no
		// padding is added when the text is shorter.
		String a = String.valueOf(Math.random()).substring(2);
		
		if(a.length() > length) a = a.substring(0, length);
		
		return a;
	}
	
	/**
	 * 获取流水号
	 */
	public static String getRandom(){
		// Joins three characters of a random number, characters 2 to 7 of CDate.formatLongDate(),
		// and the sequence number modulo 10000 without zero padding, so the length varies, e.g.
		// sequence 42 adds "42".
		String _retStr = String.valueOf(Math.random()).substring(3, 6);
		_retStr += CDate.formatLongDate().substring(2, 8);
		_retStr += getOnlySeqNo() % 10000;
		return _retStr;
	}
	
	public boolean isPost() {
		// Case-insensitive compare; false when there is no request because getMethod returns null.
		return "post".equalsIgnoreCase(this.getMethod());
	}
	
	public boolean isGet() {
		return "get".equalsIgnoreCase(this.getMethod());
	}
	
	public static String getUrlEncode(String msg) {
		// Always uses GBK; null or empty input comes back unchanged, as does input whose encoding
		// fails.
		if(msg != null && msg.length() > 0) {
			try {
				return URLEncoder.encode(msg,"GBK");
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public static String getEncoding(String msg, String enc) {
		if(msg != null && msg.length() > 0) {
			try {
				// Treats each char as one ISO-8859-1 byte and decodes those bytes in enc,
				// rebuilding text that was first decoded byte by byte as Latin-1.
				return new String(msg.getBytes("ISO-8859-1"), enc);
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public static String getEncoding(String msg, String decode, String encode) {
		if(msg != null && msg.length() > 0) {
			try {
				return new String(msg.getBytes(decode), encode);
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public static String getUTF8(String msg) {
		if(msg != null && msg.length() > 0) {
			try {
				// A character sent as three UTF-8 bytes and read as three Latin-1 characters comes
				// back as the single original character.
				return new String(msg.getBytes("ISO-8859-1"), "UTF-8");
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public static String getGBK(String msg) {
		if(msg != null && msg.length() > 0) {
			try {
				return new String(msg.getBytes("ISO-8859-1"), "GBK");
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public static String getISO8859(String msg) {
		if(msg != null && msg.length() > 0) {
			try {
				// The reverse direction: platform default bytes are read as ISO-8859-1, one char
				// per byte.
				return new String(msg.getBytes(), "ISO-8859-1");
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public static String getUrlEncode(String msg, String encode) {
		if(msg != null && msg.length() > 0) {
			try {
				return URLEncoder.encode(msg,encode);
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public static String getUrlEncode(String msg, String charcode, String encode) {
		if(msg != null && msg.length() > 0) {
			try {
				// The bytes in charcode are read back with the platform default charset before
				// URL-encoding with encode.
				return URLEncoder.encode(new String(msg.getBytes(charcode)),encode);
			}
			catch( java.io.UnsupportedEncodingException e ) {
				return msg;
			}
		}
		return msg;
	}
	
	public String getStringUrlEncode(String parameter, String encode) {
		// Switches decoding to ISO-8859-1 so getString re-reads the value's bytes, then restores
		// the previous setting. A null value makes URLEncoder throw, which is caught and gives
		// null.
		String _cDecode = this.decoding;
		this.setDecode("ISO-8859-1");
		String _tmpstr = null;
		try {
			_tmpstr = URLEncoder.encode(this.getString(parameter),encode);
		}
		catch(Exception e) {
			
		}
		this.setDecode(_cDecode);
		return _tmpstr;
	}
	
	public String getStringUrlEncode(String parameter) {
		// Uses the request's charset, or returns null when there is no request.
		return this.req != null ? this.getStringUrlEncode(parameter, this.req.getCharacterEncoding()) : null;
	}
	
	public String filterQuerySql(Map cmap, String sql) {
		// Replaces every "<key>" placeholder, with the key lowercased, by the value after
		// DataDealWith.fliterSql. Only string keys and values are used, so {Name:"x"} fills
		// "<name>" but never "<Name>".
		for(Iterator iterator = cmap.entrySet().iterator(); iterator.hasNext();) { 
            Map.Entry entry = (Map.Entry) iterator.next(); 
            if((entry.getKey() instanceof String) && (entry.getValue() instanceof String) && sql.indexOf("<" + entry.getKey().toString().toLowerCase() + ">") != -1) {
                sql = sql.replace("<" + entry.getKey().toString().toLowerCase() + ">", DataDealWith.fliterSql((String) entry.getValue()));
            }
       } 
		
		return sql;
	}
	
	public void doParameter(String sPara)//解析成Map
	{
		// Parses extra pairs into the local map with the request charset; nothing happens without
		// a request.
		if(this.req != null) this.InitParameter(sPara, this.req.getCharacterEncoding());
	}
	
	public void doParameter(String sPara, String encode)//解析成Map
	{
		// Works without a request; the string still needs more than two characters to be parsed.
		this.InitParameter(sPara, encode);
	}
	
	public String doEncrypt()
	{
		StringBuffer sb = new StringBuffer();
		if(encMap != null && encMap.size() > 0) {
			for(Iterator iterator = encMap.entrySet().iterator(); iterator.hasNext();) 
			{ 
	              Map.Entry entry = (Map.Entry) iterator.next(); 
	              if((entry.getKey() instanceof String) && (entry.getValue() instanceof String))  {
	            	  if(sb.length() > 0) sb.append("&");
	            	  // '%' is escaped first; the other order would turn the "%26" made for '&'
	            	  // into "%2526". Keys are not escaped.
	            	  sb.append(entry.getKey()).append("=").append(((String) entry.getValue()).replace("%", "%25").replace("&", "%26").replace("+", "%2B"));
	              }
	        } 
			if(sb.length() > 0) {
				return Tools.encrypt3DES(sb.toString());
			}
		}
		return sb.toString();
	}
	
	public boolean checkParameter() {
		// For a name the header pattern selects, the rest must be one uppercase letter followed by
		// 2 to 40 lowercase letters, so "nCount" passes and "sUserName" fails at its second
		// capital.
		return checkParameter("^[w]{0,1}([ns]|([be]{0,1}dt))", "^[w]{0,1}([ns]|([be]{0,1}dt))[A-Z][a-z]{2,40}$");
	}
	
	public boolean checkParameter(String regHeader, String regMathcher) {
		// Skips checking when there is no request, the header pattern is empty, or the full
		// pattern is two characters or fewer. A name the header selects but the full pattern
		// rejects throws RuntimeException naming it, so a normal return is always true.
		boolean bRet = true;
		if(this.req != null && regHeader.length() > 0 && regMathcher.length() > 2) {
			Enumeration column = this.req.getParameterNames();		          
			if(column != null) {
				String parametername = "";
				
				while(column.hasMoreElements()){//得到所有请求参数
					parametername = (String)column.nextElement();
					if(parametername != null 
							&& !parametername.equalsIgnoreCase("submit") 
							&& !parametername.equalsIgnoreCase("reset")
							&& !parametername.toLowerCase().startsWith("btn")
							&& !parametername.equals(INTEGER)
							&& !parametername.equals(SPLIT_STRING)
							&& !parametername.equals(DOUBLE)
							&& !parametername.equals("SplitChar")
							&& !parametername.equals(SPLIT_INTEGER)
							&& !parametername.equals("SPLIT")
							&& Tools.regExMatcher(parametername, regHeader)){
						if(Tools.regExMatcher(parametername, regMathcher)) {
							continue;
						}
						else {
							bRet = false;
							break;
						}
					}
				}
				column = null;
				
				if(bRet == false) {
					throw new RuntimeException("属性命名<" + parametername + ">不符合<" + regMathcher + ">");
				}
			}
		}
		
		return bRet;
	}
	

	/**
	 * Pairs collected by setEncypt for doEncrypt; null until the first setEncypt call.
	 */
	private CMap encMap = null;
	public void clearEncypt() {
		if(encMap != null) encMap.clear();
	}
	
	private String descypt() {
		// Any decryption exception gives null, so InitParameter then parses nothing.
		String _pmTmp = this.req != null ? this.req.getParameter("InitParameter") : null;
		try {
			if(_pmTmp != null) _pmTmp = Tools.decrypt3DES(_pmTmp);
		}
		catch(Exception e) {
			_pmTmp = null;
		}
		return _pmTmp;
	}
	
	public void println(String s) throws java.io.IOException {
		// Writes the text and then "<br>" to the response writer; nothing happens without a
		// response.
		if(this.resp != null) {
			this.resp.getWriter().print(s);
			this.resp.getWriter().print("<br>");
		}
	}
	
	public void setEncypt(String key, String value) {
		if(encMap == null) encMap = new CMap();
		encMap.put(key, value);
	}
	
	/** 
	 * 得到系统根目录路径
	 */
	public String getRootHome(){		
		if(this.req != null) {
			String absx = this.req.getRequestURL().toString();
			absx = absx.substring(0, absx.lastIndexOf(this.req.getRequestURI()) + 1);
			
			if(absx.length() > 0){
				if(!absx.endsWith("/")) absx += "/";
				// A root context ("" or "/") has length one or less and is not appended.
				if(this.req.getContextPath().length() > 1){	
					if(this.req.getContextPath().startsWith("/")) {
						absx += this.req.getContextPath().substring(1);
					}
					else {
						absx += this.req.getContextPath();
					}
					if(!absx.endsWith("/")) absx += "/";
				}
			}
			return absx;
		}
		
		return null;		
	}

	/**
	 * 获取主机数组
	 */
	public String[] getHosts() {
		if(req != null) {
			String _host = this.req.getHeader("x-forwarded-server");
			if(_host == null) _host = this.req.getHeader("x-forwarded-host");
			if(_host == null) _host = this.req.getHeader("host");
			
			if(_host != null) {
				if(_host.indexOf(":") != -1) _host = _host.substring(0, _host.indexOf(":"));
				return _host.toLowerCase().split("\\.");
			}
		}
		
		return null;
	}
	
	/**
	 * 获取主机名
	 */
	public String getHost() {
		if(req != null) {
			String _host = this.req.getHeader("x-forwarded-server");
			if(_host == null) _host = this.req.getHeader("x-forwarded-host");
			if(_host == null) _host = this.req.getHeader("host");
			
			if(_host != null) {
				int _ix = _host.indexOf("www.");
				if(_ix != -1) {
					_host = _host.substring(_ix + 4);
				}
				_ix = _host.indexOf(".");
				if(_ix != -1) {
					_host = _host.substring(0, _ix);
				}
			}
			
			return _host;
		}
		
		return null;
	}
	
	/**
	 * 获取请求头信息
	 */
	public String getHeader() {
		if(req != null) {
			// Returns every header as "name:value", then the main request properties, in one " ,
			// "-separated line.
			StringBuffer buff = new StringBuffer(500);
			Enumeration headerNames = this.req.getHeaderNames();
			String name = "";
			while(headerNames.hasMoreElements()) {
				name = (String) headerNames.nextElement();
				if(buff.length() > 0) buff.append(" , ");
				buff.append(name).append(":").append(this.req.getHeader(name));
			}
			headerNames = null;
			
			//ServletRequest
			buff
			.append(" , ").append("characterEncoding:").append(this.req.getCharacterEncoding())
			.append(" , ").append("contentLength:").append(this.req.getContentLength())
			.append(" , ").append("contentType:").append(this.req.getContentType())
			.append(" , ").append("contextPath:").append(this.req.getContextPath())
			.append(" , ").append("authType:").append(this.req.getAuthType())
			.append(" , ").append("pathInfo:").append(this.req.getPathInfo())
			.append(" , ").append("pathTranslated:").append(this.req.getPathTranslated())
			.append(" , ").append("queryString:").append(this.req.getQueryString())
			.append(" , ").append("remoteAddr:").append(this.req.getRemoteAddr())
			.append(" , ").append("remoteHost:").append(this.req.getRemoteHost())
			.append(" , ").append("remoteUser:").append(this.req.getRemoteUser())
			.append(" , ").append("requestedSessionId:").append(this.req.getRequestedSessionId())
			.append(" , ").append("requestURI:").append(this.req.getRequestURI())
			.append(" , ").append("requestURL:").append(this.req.getRequestURL())
			.append(" , ").append("scheme:").append(this.req.getScheme())
			.append(" , ").append("serverName:").append(this.req.getServerName())
			.append(" , ").append("serverPort:").append(this.req.getServerPort())
			.append(" , ").append("servletPath:").append(this.req.getServletPath())
			;
			
			return buff.toString();
		}
		
		return null;
	}
	
	/**
	 * 获取指定请求头
	 */
	public String getHeader(String param) {
		return this.req == null ? null : this.req.getHeader(param);
	}
	
	/**
	 * 获取请求URL
	 */
 	public String getUrl() {
		return this.req == null ? null : this.req.getRequestURL().toString();
	}
 	
 	/**
	 * 获取上下文路径
	 */
 	public String getPathRoot() {
 		return this.req == null ? null : this.req.getContextPath();
	}
 	
 	/**
	 * 获取当前活动URL
	 */
	public String getCurrRoot(){		
		if(this.req != null) {
			String absx = this.req.getRequestURL().toString();
			absx = absx.substring(0, absx.lastIndexOf("/") + 1);
			return absx;
		}
		
		return null;		
	}
	
	/**
	 * 得到WEB-INF路径
	 */
	public static String getWEBINF() {
		// Goes through the shared request-less instance; the result is the cached value of
		// getWEB_INF.
		return rq.getWEB_INF();
	}
	
	/**
	 * Cached after the first lookup under isLocked; because the check is for null, a failed lookup
	 * is tried again on the next call.
	 */
	private static String WEB_INF = null;
	/**
	 * 得到WEB-INF路径
	 */
	public String getWEB_INF() {
		synchronized(isLocked) {
			if(WEB_INF == null) {
				// Starts from the class file's location; when "file:/" occurs the first six
				// characters are removed, and a leading '/' is added unless the path has a
				// drive-style ":/". The path is then cut just after the last "WEB-INF" plus one
				// character, so "/srv/app/WEB-INF/classes/..." gives "/srv/app/WEB-INF/".
				String paths = this.getClass().getResource("Request.class").getPath();
				int index = paths.indexOf("file:/");
				if(index != -1) paths = paths.substring(6);
				if(paths.indexOf(":/") == -1 && !paths.startsWith("/")) paths = "/" + paths;
				index = paths.lastIndexOf("WEB-INF");
				if(index != -1) {
					paths = paths.substring(0, index + 8);
				}
				else {
					paths = null;
				}
				
				WEB_INF = paths;
			}
		}
		return WEB_INF;
	}
	
	/**
	 * 读取请求体字节
	 * @throws IOException
	 */
	public byte[] getBytes() throws IOException {
		// Reads the whole body into memory in 1024-byte chunks; without a request it returns null.
		if(this.req != null) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
	        InputStream ins = this.req.getInputStream();
	        int iLen = 0;
	        byte[] _byte = new byte[1024];
	        while((iLen = ins.read(_byte)) != -1) {
	        	bao.write(_byte, 0, iLen);
	        }
	        _byte = null;
	        ins = null;
	        
	        return bao.toByteArray();
		}
		
		return null;
	}
	
	/**
     * 字符串截取函数，end越界时截到末尾
     * 字符串从0下标开始
     */
    public String substring(String str, int start, int end) {
    	// Null or a start at or past the end gives ""; an end past the string is moved to the end.
    	if(str == null) return "";
    	if(start >= str.length()) return "";
		if(end > str.length()) end = str.length();
		return str.substring(start,end);
    }
    
    /**
     * 字符串截取函数(从start开始按字节长度len截取，多字节字符计为两个字节)
     * 字符串从0下标开始
     */
    public String substr(String str, int start, int len) {
    	// Counts characters by platform byte length, one for a single-byte character and two for
    	// any other. Example with start 0, len 3 on "abXY" where X and Y are multibyte: a leaves
    	// 2, b leaves 1, X leaves -1, giving "abX", so a final wide character can go one over len.
    	if(str == null) return "";
    	int end = start + len;
    	if(start >= str.length()) return "";
		// When start + len exceeds the byte length of the whole string, the rest of the string
		// from start is returned.
		if(end > str.getBytes().length) {
			end = str.length();
		}
		else {
			end = start;
			for(int i=start; i<str.length() && len >0; i++) {
				if(str.substring(i, i+1).getBytes().length == 1) {
					len --;
				}
				else {
					len -= 2;
				}
				end ++;
			}
		}
		return str.substring(start,end);
    }
    
    /**
	 * 利用请求参数调用set方法填充新建对象
	 */
 	@SuppressWarnings("unchecked")
	public Object getObject(Class clazz) throws Exception {
 		// Creates the object with its no-argument constructor and, for each public one-argument
 		// setter setX, reads parameter "X" converted to the setter's type, then invokes it.
 		// Missing numbers arrive as -1 through getDouble, getInt and getLong.
 		if(clazz != null) {
 			Object newObj = clazz.newInstance();
 			Method[] m = newObj.getClass().getMethods();
 			
 			String _xmlName = "";
 			Object[] obj = null;
 			for(int i=0; i<m.length; i++) {
 				if(!m[i].getName().startsWith("set") || m[i].getParameterTypes().length != 1) continue; //只处理Bean的setxxx属性
 				// Underscores become dots and case is kept, e.g. setUser_Name reads parameter
 				// "User.Name".
 				_xmlName = m[i].getName().substring(3).replaceAll("_", ".");
 				switch(getType(m[i].getParameterTypes()[0].getName())) {
 					case 1:
 						String _b = getString(_xmlName);
 						
 						obj = new Object[1];
 						// Only "true" in any case or "1" give true; a missing value gives false.
 						obj[0] = "true".equalsIgnoreCase(_b) ? true : "1".equalsIgnoreCase(_b);
 						break;
 					case 2:
 						obj = new Object[1];
 						obj[0] = getDouble(_xmlName);
 						break;
 					case 3:
 						obj = new Object[1];
 						obj[0] = (float) getDouble(_xmlName);
 						break;
 					case 4:
 						obj = new Object[1];
 						obj[0] = (byte) getInt(_xmlName);
 						break;
 					case 5:
 						obj = new Object[1];
 						obj[0] = (short) getInt(_xmlName);
 						break;
 					case 6:
 						obj = new Object[1];
 						obj[0] = getInt(_xmlName);
 						break;
 					case 7:
 						obj = new Object[1];
 						obj[0] = getLong(_xmlName);
 						break;
 					default:
 						// Boxed and other types fall here; a setter that cannot take a String is
 						// skipped, and one that can receives getString's value, which may be null.
 						if(!m[i].getParameterTypes()[0].isAssignableFrom(String.class)) continue;
 						obj = new Object[1];
 						obj[0] = getString(_xmlName);
 						break;
 				}
 				m[i].invoke(newObj, obj);
 			}
 			
 			return newObj;
 		}
 		
 		return null;
	}

 	//1- boolean, 2-double, 3-float, 4-byte, 5-short, 6-int, 7-long, 8-String
 	private int getType(String type) {
 		// Codes match the switch in getObject; every name other than the seven primitives,
 		// including boxed types, gives 8.
 		if(type.equals(boolean.class.getName())) return 1;
 		if(type.equals(double.class.getName())) return 2;
 		if(type.equals(float.class.getName())) return 3;
 		if(type.equals(byte.class.getName())) return 4;
 		if(type.equals(short.class.getName())) return 5;
 		if(type.equals(int.class.getName())) return 6;
 		if(type.equals(long.class.getName())) return 7;
 		
 		return 8;
 	}
 	
	/**
	 * 得到全部请求参数XML
	 */
	public String toXml() {
		// Each getRequest entry becomes one element named by its key, with the value made text by
		// String.valueOf and then passed through XmlReader.filter.
		CXmlBuffer xml = new CXmlBuffer(300);
		Map map = this.getRequest();
		for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) { 
              Map.Entry entry = (Map.Entry) iterator.next(); 
              if(entry.getKey() instanceof String) {
            	  xml.append((String) entry.getKey(), XmlReader.filter(String.valueOf(entry.getValue())));
              }
              else xml.append(String.valueOf(entry.getKey()), XmlReader.filter(String.valueOf(entry.getValue())));
              entry = null;
		}
		return xml.toString();
	}
	
	public int length(String str) {
		// Null counts as length 0.
		if(str == null) return 0;
		return str.length();
	}
	
	/**
	 * 将Map转为值数组(不含键名)
	 */
	public String toJson(Map map) {
		// The map is rendered as an array of its values without keys, e.g. {a:1, b:"x"} gives
		// [1,"x"] in map iteration order.
		StringBuffer buff = new StringBuffer(1000);
		toJson(buff, map, false, 0);
		return buff.toString();
	}
	
	/**
	 * 将Map转为值数组(不含键名)，嵌套键名小写
	 */
	public String toJsonLower(Map map) {
		StringBuffer buff = new StringBuffer(1000);
		toJson(buff, map, true, 0);
		return buff.toString();
	}
	
	/**
	 * 将Map转为JSON对象
	 */
	public String toJsonObj(Map map) {
		// Same rendering but as an object with quoted keys, e.g. {"a":1,"b":"x"}.
		StringBuffer buff = new StringBuffer(1000);
		toJson(buff, map, false, 1);
		return buff.toString();
	}
	
	/**
	 * 将Map转为JSON对象，键名小写
	 */
	public String toJsonObjLower(Map map) {
		StringBuffer buff = new StringBuffer(1000);
		toJson(buff, map, true, 1);
		return buff.toString();
	}
	
	/**
	 * Renders the map as a one-element list, then removes the trailing comma and the list's outer
	 * '[' and ']'. Example: "[[1,\"x\"]]," becomes "[[1,\"x\"]]" and then "[1,\"x\"]"; an empty
	 * map ends as "[]".
	 */
	@SuppressWarnings("unchecked")
	private void toJson(StringBuffer buff, Map map, boolean lower, int nFlag) {
		List l = new ArrayList();
		l.add(map);
		this.toJson(buff, l, nFlag, lower);
		l = null;
		
		if(buff.charAt(buff.length()-1) == ',')buff.deleteCharAt(buff.length() - 1);
		buff.delete(0, 1).delete(buff.length()-1, buff.length());
	}
	
	public String toJson(List list) {
		// Keeps the outer list brackets, so a list of two maps becomes "[[...],[...]]"; only the
		// final comma is removed.
		StringBuffer buff = new StringBuffer(1000);
		toJson(buff, list, 0, false);
		if(buff.charAt(buff.length()-1) == ',')buff.deleteCharAt(buff.length() - 1);
		return buff.toString();
	}
	
	/**
	 * 将List转为JSON对象数组
	 */
	public String toJsonObj(List list) {
		StringBuffer buff = new StringBuffer(1000);
		toJson(buff, list, 1, false);
		if(buff.charAt(buff.length()-1) == ',')buff.deleteCharAt(buff.length() - 1);
		return buff.toString();
	}
	
	public String toJsonObjLower(List list) {
		StringBuffer buff = new StringBuffer(1000);
		toJson(buff, list, 1, true);
		if(buff.charAt(buff.length()-1) == ',')buff.deleteCharAt(buff.length() - 1);
		return buff.toString();
	}
	
	@SuppressWarnings("unchecked")
	private void toJson(StringBuffer buff, List list, int nFlag, boolean lower) {
		// Each written value ends with ',' and the trailing comma is removed before a closing
		// bracket; the whole list ends with "]," and callers remove that last comma. Elements that
		// are neither a Map nor a List are skipped.
		buff.append("[");
		for(int i=0; i<list.size(); i++) {
			Object obj = list.get(i);
			if(obj instanceof Map) {
				buff.append(nFlag == 0 ? "[" : "{");
				for(Iterator iterator = ((Map)obj).entrySet().iterator(); iterator.hasNext();) { 
					Map.Entry entry = (Map.Entry) iterator.next(); 
					if(entry.getKey() instanceof String) {
						// Entries with non-string keys are left out completely.
						if(nFlag != 0) buff.append("\"").append(lower ? ((String)entry.getKey()).toLowerCase() : (String)entry.getKey()).append("\":");
						if(entry.getValue() instanceof Map) {
							// A nested map is wrapped as a one-element list, so it appears as
							// [[...]] or [{...}].
							List _l = new ArrayList();
							_l.add(entry.getValue());
							toJson(buff, _l, nFlag, lower);
							_l = null;
						}
						else if(entry.getValue() instanceof Object[]) {
							Object[] objx = (Object[])entry.getValue();
							buff.append("[");
							for(int j=0; j<objx.length; j++) {
								// Array elements are always quoted text: "\r\n" pairs are removed
								// and backslashes and double quotes are escaped.
								buff.append("\"").append(Tools.getString(objx[j], "").replaceAll("\r\n", "").replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
							}
							if(buff.charAt(buff.length() - 1) == ',')buff.deleteCharAt(buff.length() - 1);
							buff.append("],");
							objx = null;
						}
						else if(entry.getValue() instanceof List) {
							toJson(buff, ((List)entry.getValue()), nFlag, lower);
						}
						else if((entry.getValue() instanceof Boolean) || (entry.getValue() instanceof Integer) || (entry.getValue() instanceof Double) || (entry.getValue() instanceof Long)) {
							// Only these four types are written unquoted; other numbers such as
							// Float go to the quoted branch at the end.
							buff.append(Tools.getString(entry.getValue(), "0")).append(",");
						}
						else if((entry.getValue() instanceof InputStream) || (entry.getValue() instanceof Blob)) {
							InputStream in = null;
							buff.append("\"");
							try {
								// The stream or blob is read fully and decoded with decoding or
								// the platform default charset; the stream is closed in finally,
								// including one passed in by the caller.
								if(entry.getValue() instanceof Clob) in = ((Clob)entry.getValue()).getAsciiStream();
								else if(entry.getValue() instanceof Blob) in = ((Blob)entry.getValue()).getBinaryStream();
								else in = (InputStream)entry.getValue();
								byte[] bytes = Tools.getInputStream(in);
								if(this.decoding != null)buff.append(new String(bytes, this.decoding).replaceAll("\r\n", "").replace("\\", "\\\\").replaceAll("\"", "\\\\\""));
								else buff.append(new String(bytes).replaceAll("\r\n", "").replace("\\", "\\\\").replaceAll("\"", "\\\\\""));
							}
							catch(Exception e) {
								buff.append(Tools.getString(entry.getValue(), ""));
							}
							finally {
								if(in != null) try {in.close();}catch(Exception e) {}
							}
							buff.append("\",");
							in = null;
						}
						else if(entry.getValue() instanceof Clob) {
							Reader in = null;
							buff.append("\"");
							try {
								in = ((Clob)entry.getValue()).getCharacterStream();
								// Clob text is read through its character stream by Tools.getClob
								// and escaped like other strings.
								buff.append(Tools.getClob(in).replaceAll("\r\n", "").replace("\\", "\\\\").replaceAll("\"", "\\\\\""));
							}
							catch(Exception e) {
								buff.append(Tools.getString(entry.getValue(), ""));
							}
							finally {
								if(in != null) try {in.close();}catch(Exception e) {}
							}
							buff.append("\",");
							in = null;
						}
						else {
							buff.append("\"").append(Tools.getString(entry.getValue(), "").replaceAll("\r\n", "").replace("\\", "\\\\").replaceAll("\"", "\\\\\"")).append("\",");
						}
					}
				}
				if(buff.charAt(buff.length() - 1) == ',')buff.deleteCharAt(buff.length() - 1);
				buff.append(nFlag == 0 ? "]" : "}").append(",");
			}
			else if(obj instanceof List) {
				toJson(buff, ((List)obj), nFlag, lower);
			}
			obj = null;
		}
		
		// Removes the comma after the last element; an empty list gives "[]," because the last
		// character is then '['.
		if(buff.charAt(buff.length() - 1) == ',')buff.deleteCharAt(buff.length() - 1);
		buff.append("],");
	}
	
	/**
	 * Hint parameter names: each hint's value is a comma-separated list of other parameter names
	 * that getRequest converts, and toString and checkParameter leave the hints themselves out.
	 */
	public final static String SPLIT_STRING = "STRING";
	public final static String INTEGER = "INTEGER";
	public final static String DOUBLE = "DOUBLE";
	public final static String SPLIT_INTEGER = "SPLITINT";
	public final String describle() {
		return  "GET/POST Method Parameter: " + SPLIT_STRING + " 表示是字符串数组, " + INTEGER + " 表示是整数,DOUBLE 表示浮点数,"
				+ SPLIT_INTEGER + " 表示整数数组\r\n GUID 表示唯一标识3DES加密字符串, nCmdId 表示请求标识整数类型";
	}
	
}

package com.sollerio.xml;

import com.sollerio.util.Tools;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds XML text in a StringBuffer. Tag names follow the case rule from setLowerUpper. Values
 * written through the key/value methods are passed through XmlReader.filter; raw append(String)
 * text is not.
 */
public class CXmlBuffer {
	private StringBuffer buff;
	private int nLowerUpper;  
	private String decode;

	public CXmlBuffer() {
		this(500);
	}
	/**
	 * The length is only the initial capacity; the buffer still grows past it.
	 */
	public CXmlBuffer(int len) {
		buff = new StringBuffer(len);
		nLowerUpper = 0;
		decode=null;
	}
	
	// Tag names: 0 kept as given, 1 converted to lower case, 2 converted to upper case
	public void setLowerUpper(int nLowerUpper) {
		// Out-of-range modes are clamped rather than rejected, so -1 acts as 0 and 5 acts as 2.
		if (nLowerUpper < 0)
			nLowerUpper = 0;
		else if (nLowerUpper > 2)
			nLowerUpper = 2;
		this.nLowerUpper = nLowerUpper;
	}
	
	public void setDecode(String decode){
		this.decode=decode;
	}
	public String  getDecode(){
		return this.decode;
	}
	
	public void setLength(int l) {
		buff.setLength(l);
	}
	public int length() {
		return buff.length();
	}
	/**
	 * Appended verbatim with no filtering and no case rule, so the caller must supply well-formed
	 * markup.
	 */
	public CXmlBuffer append(String str) {
		buff.append(str);
		return this;
	}
	/**
	 * Prepends the element at position 0, so successive inserts come out in reverse order:
	 * inserting a then b gives "<b>..</b><a>..</a>".
	 */
	public CXmlBuffer insert(String xmlKey, String xmlValue) {
		if (nLowerUpper == 1)
			xmlKey = xmlKey.toLowerCase();
		else if (nLowerUpper == 2)
			xmlKey = xmlKey.toUpperCase();
		StringBuffer _buff = new StringBuffer(500);
		_buff.append("<").append(xmlKey).append(">").append(
				XmlReader.filter(xmlValue)).append("</").append(xmlKey).append(
				">");
		buff.insert(0, _buff);
		return this;
	}
	public CXmlBuffer insert(String xmlKey, int xmlValue) {
		return insert(xmlKey, String.valueOf(xmlValue));
	}
	public CXmlBuffer insert(String xmlKey, long xmlValue) {
		return insert(xmlKey, String.valueOf(xmlValue));
	}
	public CXmlBuffer insert(String xmlKey, double xmlValue) {
		return insert(xmlKey, String.valueOf(xmlValue));
	}
	/**
	 * Only the value goes through XmlReader.filter; the key is written as given apart from the
	 * case rule.
	 */
	public CXmlBuffer append(String xmlKey, String xmlValue) {
		if (nLowerUpper == 1)
			xmlKey = xmlKey.toLowerCase();
		else if (nLowerUpper == 2)
			xmlKey = xmlKey.toUpperCase();
		buff.append("<").append(xmlKey).append(">").append(
				XmlReader.filter(xmlValue)).append("</").append(xmlKey).append(
				">");
		return this;
	}
	public CXmlBuffer append(String xmlKey, int xmlValue) {
		return append(xmlKey, String.valueOf(xmlValue));
	}
	public CXmlBuffer append(String xmlKey, long xmlValue) {
		return append(xmlKey, String.valueOf(xmlValue));
	}
	public CXmlBuffer append(String xmlKey, double xmlValue) {
		return append(xmlKey, String.valueOf(xmlValue));
	}
	
	
	/**
	 * Writes an empty element, for example "<k></k>".
	 */
	public CXmlBuffer appendKey(String xmlKey) {
		return append(xmlKey, "");
	}
	
	/**
	 * Opens an element without closing it; pair it with appendKeyR on the same key. Both apply the
	 * same case rule, so the two tags match.
	 */
	public CXmlBuffer appendKeyL(String xmlKey) {
		if (nLowerUpper == 1)
			xmlKey = xmlKey.toLowerCase();
		else if (nLowerUpper == 2)
			xmlKey = xmlKey.toUpperCase();
		return append("<").append(xmlKey).append(">");
	}
	
	public CXmlBuffer appendKeyR(String xmlKey) {
		if (nLowerUpper == 1)
			xmlKey = xmlKey.toLowerCase();
		else if (nLowerUpper == 2)
			xmlKey = xmlKey.toUpperCase();
		return append("</").append(xmlKey).append(">");
	}
	
	/**
	 * Returns the character at the specified index.
	 * 
	 * @param index
	 *            the index of the desired character.
	 * @return the character at the specified index.
	 * @exception StringIndexOutOfBoundsException
	 *                if <code>index</code> is negative or greater than or
	 *                equal to <code>length()</code>.
	 * @see java.lang.StringBuffer#charAt(int)
	 * @see java.lang.StringBuffer#length()
	 */
	public char charAt(int index) {
		return buff.charAt(index);
	}
	/**
	 * Returns a new <code>String</code> that contains a subsequence of
	 * characters currently contained in this <code>XmlBuffer</code> . The
	 * substring begins at the specified index and extends to the end of the
	 * <code>XmlBuffer</code> .
	 * 
	 * @param start
	 *            the beginning index, inclusive.
	 * @return the new string.
	 * @exception StringIndexOutOfBoundsException
	 *                if <code>start</code> is negative or larger than
	 *                the length of this <code>XmlBuffer</code> object.
	 * @see java.lang.StringBuffer#substring(int)
	 */
	public String substring(int start) {
		return buff.substring(start);
	}
	/**
	 * Returns a new <code>String</code> that contains a subsequence of
	 * characters currently contained in this <code>XmlBuffer</code> . The
	 * substring begins at the specified <code>start</code> and extends to the
	 * character at index <code>end - 1</code>.
	 * 
	 * @param start
	 *            the beginning index, inclusive.
	 * @param end
	 *            the ending index, exclusive.
	 * @return the new string.
	 * @exception StringIndexOutOfBoundsException
	 *                if <code>start</code> or <code>end</code> are
	 *                negative or greater than the length of this
	 *                <code>XmlBuffer</code> object, or if <code>start</code>
	 *                is greater than <code>end</code>.
	 * @see java.lang.StringBuffer#substring(int, int)
	 */
	public String substring(int start, int end) {
		return buff.substring(start, end);
	}
	/**
	 * Removes the characters in a substring of this <code>XmlBuffer</code> .
	 * The characters at <code>start</code> through <code>end - 1</code>are
	 * removed, or through the end of this <code>XmlBuffer</code> if
	 * <code>end</code> is greater than its length. If <code>start</code>
	 * equals <code>end</code>, no changes are made.
	 * 
	 * @param start
	 *            The beginning index, inclusive.
	 * @param end
	 *            The ending index, exclusive.
	 * @return This <code>XmlBuffer</code> object.
	 * @exception StringIndexOutOfBoundsException
	 *                if <code>start</code> is negative, greater than
	 *                <code>length()</code>, or greater than <code>end</code>.
	 * @see java.lang.StringBuffer#delete(int, int)
	 */
	public CXmlBuffer delete(int start, int end) {
		buff.delete(start, end);
		return this;
	}

	public CXmlBuffer deleteCharAt(int index) {
		buff.deleteCharAt(index);
		return this;
	}

	public CXmlBuffer replace(String xmlKey, String xmlValue) {
		if (nLowerUpper == 1)
			xmlKey = xmlKey.toLowerCase();
		else if (nLowerUpper == 2)
			xmlKey = xmlKey.toUpperCase();
		// Matches only the first exact "<key>", so a tag carrying attributes or whitespace is not
		// found and nothing changes.
		int i = buff.indexOf("<" + xmlKey + ">");
		if (i != -1) {
			int j = buff.indexOf("</" + xmlKey + ">");
			// Content starts key.length()+2 after i: for "<id>7</id>" at 0 the range 4..5 is
			// replaced.
			if (j != -1)
				buff.replace( i + xmlKey.length() + 2, j, XmlReader.filter(xmlValue));
		}
		return this;
	}
	
	// append xmlValue on end of value
	public CXmlBuffer add(String xmlKey, String xmlValue) {
		if (nLowerUpper == 1)
			xmlKey = xmlKey.toLowerCase();
		else if (nLowerUpper == 2)
			xmlKey = xmlKey.toUpperCase();
		int i = buff.indexOf("<" + xmlKey + ">");
		if (i != -1) {
			int j = buff.indexOf("</" + xmlKey + ">");
			// Inserts just before the first closing tag, so the value is added after the existing
			// content; if either tag is missing, the buffer is left unchanged.
			if (j != -1)
				buff.insert(j,  XmlReader.filter(xmlValue));
		}
		return this;
	}
	
	public CXmlBuffer delete(String xmlKey, int start, int end) {
		// A negative start or an empty or reversed range is ignored.
		if (start < 0 || end <= start)
			return this;
		if (nLowerUpper == 1)
			xmlKey = xmlKey.toLowerCase();
		else if (nLowerUpper == 2)
			xmlKey = xmlKey.toUpperCase();
		int i = buff.indexOf("<" + xmlKey + ">");
		if (i != -1) {
			int j = buff.indexOf("</" + xmlKey + ">");
			// Offsets count from the start of the element's content and are clamped at the closing
			// tag: "<a>hello</a>" with start 1 and end 10 deletes 4..8, leaving "<a>h</a>".
			if (j != -1)
				buff.delete( Math.min(i + 2 + xmlKey.length() + start, j), Math.min(i + 2 + xmlKey.length() + end, j));
		}
		return this;
	}
	

/******************************** Complex Type ***********************************************/
	
	public CXmlBuffer append(Object obj) {
		// Null appends nothing.
		if (obj == null) return this;
		// Strings and StringBuffers are appended raw, as markup and not as a value.
		if (obj instanceof String || obj instanceof StringBuffer) {
			append( obj.toString() );
		} else if (obj instanceof List) {
			this.append( (List)obj );
		} else if (obj instanceof Map) {
			this.append( (Map)obj );
		}else{
		
			String s = String.valueOf(obj);
				// default Object.toString(): write the bean's getters as elements
				if (s.indexOf(obj.getClass().getName() + "@") != -1) {
					Method methods[] = obj.getClass().getMethods();
					for (int i = 0; i < methods.length; i++) {
						// Every public get* method counts, inherited ones included; getClass is
						// excluded because it would emit the runtime type.
						if (!methods[i].getName().equals("getClass")
								&& methods[i].getName().startsWith("get")) {
							try {
								// Getters that need arguments throw here and are skipped by the
								// empty catch. The element name is the method name after "get", so
								// getName becomes "Name" before the case rule applies.
								Object _v = methods[i].invoke(obj, null);
								append( methods[i].getName().substring(3), _v == null ? null : String.valueOf(_v));
							} catch (Exception ex) {}
						}
					}
					methods = null;
					return this;
				}
			// An overridden toString is appended raw, unfiltered.
			append(s);
		}
		return this;
	}
	
	
	
	public CXmlBuffer append(List list) {
		return this.append(list, "row");
	}
	
	public CXmlBuffer append(List list, String items) {
		// A null list writes nothing. Elements that are not Maps are skipped silently.
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i) instanceof Map) {
				this.appendKeyL(items);
				this.append( (Map) list.get(i));
				this.appendKeyR(items);
			}
		}
		return this;
	}
	
	public CXmlBuffer append(Map map) {
		if (map == null || map.size() == 0)
			return this;
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			// Entries with non-String keys are skipped.
			if (me.getKey() instanceof String) {
				// Binary values are read fully into memory and turned into text.
				if (me.getValue() instanceof InputStream || me.getValue() instanceof Blob) {
					InputStream in = null;
					try {
						if (me.getValue() instanceof Clob) {
							in = ((Clob) me.getValue()).getAsciiStream();
						} else if (me.getValue() instanceof Blob) {
							in = ((Blob) me.getValue()).getBinaryStream();
						}else {
							in = (InputStream) me.getValue();
						}
						byte[] bytes = Tools.getInputStream(in);
						// decode must be a charset name; without one, the platform default charset
						// is used.
						if (decode !=null )
							this.append((String) me.getKey(),new String(bytes,decode) );
						else
							this.append((String) me.getKey(),new String(bytes) );
						
					} catch (Exception ex) {
						// If reading fails, the value's plain text form from Tools.getString is
						// written instead.
						this.append((String) me.getKey(), Tools.getString(me.getValue(), ""));
					} finally {
						// The stream is closed even when the map supplied it, so an InputStream
						// value is consumed by this call.
						if (in != null)
							try {
								in.close();
							} catch (Exception ex) {
							}
					}
					in = null;
				} else if (me.getValue() instanceof Clob) {
					Reader in = null;
					try {
						in = ((Clob) me.getValue()).getCharacterStream();
						this.append((String) me.getKey(), Tools
								.getClob(in));
					} catch (Exception ex) {
						this.append((String) me.getKey(), Tools.getString(me.getValue(), ""));
					} finally {
						if (in != null)
							try {
								in.close();
							} catch (Exception ex) {
							}
					}
					in = null;
				} else if (me.getValue() instanceof List) {
					// Each Map in the list is wrapped in an element named by this key; there is no
					// enclosing element around the list.
					this.append( (List) me.getValue(), (String) me.getKey());
				} else if (me.getValue() instanceof Map) {
					// A nested Map becomes a child element named by the key.
					this.appendKeyL( (String) me.getKey());
					this.append( (Map) me.getValue());
					this.appendKeyR( (String) me.getKey());
				} else {
					this.append((String) me.getKey(), Tools
							.getString(me.getValue(), ""));
				}
			}
		}
		map = null;
		return this;
	}	
	
	
	/**
	 * Writes only the declaration text; whoever encodes toString() to bytes must use UTF-8 to
	 * match it.
	 */
	public final CXmlBuffer appendXmlHeader() {
		append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		return this;
	}
	@Override
	public String toString() {
		return buff.toString();
	}
}

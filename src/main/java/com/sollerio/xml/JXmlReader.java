/*
 * Parses an XML document with JDOM into column lists keyed by lower-case dotted element paths,
 * with each attribute and each leaf element adding a value to its key's list in mapValue.
 * xmlConfig clears earlier results, walks the tree recursively through parseXml, then derives
 * nameList and rowCount from what was collected. Any parse failure clears the state again and is
 * rethrown as an IOException. parseXml shares one path buffer and one counter buffer across the
 * recursion; each call appends its own segment and removes it before returning.
 */
package com.sollerio.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Jdom的Xml 解析器
 */

public class JXmlReader extends XmlReader {
	/**
	 * Keys in first-seen order, each followed by a comma, later split into nameList.
	 */
	private StringBuffer xmlNameList;

	public JXmlReader() {
		xmlNameList=new StringBuffer();
	}

	public void xmlConfig(Reader reader) throws IOException {
		this.clear();
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setValidation(false);
			// External entities and external DTDs are switched off, so parsing reads only the
			// given reader.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document xmlDoc = builder.build(reader);
			Element xmlSonElement = xmlDoc.getRootElement();
			StringBuffer _buff = new StringBuffer(500);
			StringBuffer _buffsize = new StringBuffer(500);
			// rowCount is not reset by clear, so it is zeroed here before counting rows.
			this.rowCount = 0;
			this.mapValue.clear();
			this.mapCurrentIndex.clear();
			this.nameList = null;
			this.parseXml(xmlSonElement, _buff, _buffsize);
			// The trailing comma is removed before splitting so no empty name is produced.
			if(xmlNameList.length()>0){
				xmlNameList.deleteCharAt(xmlNameList.length()-1);
				this.nameList=xmlNameList.toString().toLowerCase().split(",");
			}
			// Without any rowType element, the longest leaf-element list decides the row count.
			if (this.rowCount <= 0)
				this.rowCount = _rowcount;
		} catch (IOException ioe) {
			// Clearing on failure leaves no partly parsed keys or values behind.
			this.clear();
			throw ioe;
		} catch (JDOMException jex) {
			this.clear();
			throw new IOException(jex);
		} catch (Exception ex) {
			this.clear();
			throw new IOException(ex);
		}
	}

	private void parseXml(Element xmlSonElement, StringBuffer param,
			StringBuffer paramsize) {
		String xmlSonName = xmlSonElement.getName();
		if (param.length() > 0)
			param.append(".");
		param.append(xmlSonName.toLowerCase());
		
		List xmlAttributeList = xmlSonElement.getAttributes();
		List tmpList = null;
		// When the attribute flag is set, attribute keys get an extra attr segment, e.g.
		// root.item.attr.id instead of root.item.id.
		if (attribute){
			param.append(".attr");
		}
		for (int i = 0; i < xmlAttributeList.size(); i++) {
			Attribute attribute = (Attribute) xmlAttributeList.get(i);
			param.append(".").append(attribute.getName().toLowerCase());
			
			tmpList = (List) mapValue.get(param.toString() );
			if (tmpList == null) {
				tmpList = new ArrayList();
				this.mapValue.put(param.toString(), tmpList);
				// The comma is appended only for the duplicate check and then deleted again.
				if (xmlNameList.indexOf(param.append(",").toString() ) == -1)
					xmlNameList.append(param.toString());
				param.deleteCharAt(param.length()-1);
			}
			// Empty strings fill the gap up to rowCount so list positions stay aligned with row
			// numbers; a key first seen in the third row starts as ["", "", value].
			for (int i1 = tmpList.size(); i1 < this.rowCount; i1++)
				tmpList.add("");
			tmpList.add(attribute.getValue());
			param.delete(param.length()-1-attribute.getName().length(), param.length());
			tmpList = null;
			attribute = null;
		}
		// Removes the five characters of .attr.
		if(attribute)param.delete(param.length()-5, param.length());

		List xmlSonList = xmlSonElement.getChildren();
		if (xmlSonList.size() > 0) {
			Element xmlChildElement = null;
			// per-level child counter
			paramsize.append("-0");
			Iterator childIterator = xmlSonElement.getChildren()
					.iterator();
			while (childIterator.hasNext()) {
				xmlChildElement = (Element) childIterator.next();
				parseXml(xmlChildElement, param, paramsize);
				// Raises the last counter segment by one after each child, e.g. -0-2 becomes -0-3.
				int ii = paramsize.lastIndexOf("-");
				int i = Integer.parseInt(paramsize.substring(ii + 1))+1;
				paramsize.delete(ii,paramsize.length());
				paramsize.append("-").append(i);
			}

			// Only elements that have child elements can count as rows; the match is on the full
			// path or its last segment.
			if (param.toString().equalsIgnoreCase(rowType) || param.toString().toLowerCase().endsWith("." + rowType.toLowerCase())) {
				this.rowCount++;
			}

			// Pops this level's counter segment so the caller's own segment is last again.
			int ii = paramsize.lastIndexOf("-");
			paramsize.delete(ii, paramsize.length());
		} else {
			
			tmpList = (List) mapValue.get( param.toString());
			if (tmpList == null) {
				tmpList = new ArrayList();
				this.mapValue.put( param.toString(), tmpList);
				if (xmlNameList.indexOf( param.append(",").toString() ) == -1)
					xmlNameList.append(param.toString());
				param.deleteCharAt(param.length()-1);
			}
			for (int i = tmpList.size(); i < this.rowCount; i++)
				tmpList.add("");
			tmpList.add(xmlSonElement.getTextTrim());

			if (this._rowcount < tmpList.size())
				_rowcount = tmpList.size();
			tmpList = null;
		}
		// Cuts the dot and this element's name; at the root the buffer is simply emptied.
		if (param.length() > xmlSonName.length() )
			param.delete(param.length()-1-xmlSonName.length(), param.length());
		else
			param.setLength(0);
		xmlSonList=null;
	}
    
	private int _rowcount = 0;
	
	/**
	 * Empties keys, values and names; rowCount is left for xmlConfig to set.
	 */
	public void clear(){
		xmlNameList.setLength(0);
		_rowcount = 0;
		
		this.nameList=null;
		this.mapValue.clear();
		this.mapCurrentIndex.clear();
	}
	public String getVersion() {
		return "JJDom-XmlReader";
	}
}

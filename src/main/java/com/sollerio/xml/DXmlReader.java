/*
 * Parses an XML document with dom4j into column lists. Each attribute and leaf element becomes a
 * key: its lower-case dotted path, mapped in mapValue to its values in document order. xmlConfig
 * resets the inherited state, runs the recursive parseXml from the root element, then builds
 * nameList from the collected keys and settles rowCount. parseXml shares one path buffer across
 * the whole recursion, adding a segment on entry and cutting it off on exit, so each call must
 * leave that buffer as it found it.
 */
package com.sollerio.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Dom4j based Xml reader.
 */
public class DXmlReader extends XmlReader {

	/**
	 * Each new key in first-seen order, each followed by a comma.
	 */
	private StringBuffer xmlNameList;

	public DXmlReader() {
		xmlNameList=new StringBuffer();
	}

	public void xmlConfig(Reader reader) throws IOException {
		SAXReader saxReader = new SAXReader();
		Document document = null;
		try{
			// These features stop the parser from reading external entities or loading an external
			// DTD.
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document=saxReader.read(reader);
		}catch(DocumentException ex){
			throw new IOException(ex);
		}catch(SAXException ex){
			throw new IOException(ex);
		}
		
		Element xmlSonElement = document.getRootElement();
		StringBuffer _buff = new StringBuffer(500);
		StringBuffer _buffsize = new StringBuffer(500);
		// All parse state is reset first, so a second call does not mix in values from an earlier
		// document.
		this.rowCount = 0;
		this._rowcount = 0;
		this.xmlNameList.setLength(0);
		this.mapValue.clear();
		this.mapCurrentIndex.clear();
		this.nameList = null;
		this.parseXml(xmlSonElement, _buff, _buffsize);
		// Drops the trailing comma before splitting, so nameList gets no empty last entry.
		if(xmlNameList.length()>0){
			xmlNameList.deleteCharAt(xmlNameList.length()-1);
			this.nameList=xmlNameList.toString().toLowerCase().split(",");
		}
		// When no element matched rowType, the row count falls back to the length of the longest
		// leaf-element list.
		if (this.rowCount <= 0)
			this.rowCount = _rowcount;
	}

	private void parseXml(Element xmlSonElement, StringBuffer param,
			StringBuffer paramsize) {
		String xmlSonName = xmlSonElement.getName();
		if (param.length() > 0)
			param.append(".");
		param.append(xmlSonName.toLowerCase());
		List xmlAttributeList = xmlSonElement.attributes();
		List tmpList = null;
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
				// The comma is added to the path only for this lookup and is removed again right
				// after, whether or not the key was recorded.
				if (xmlNameList.indexOf(param.append(",").toString() ) == -1)
					xmlNameList.append(param.toString());
				param.deleteCharAt(param.length()-1);
			}
			// Pads with empty strings up to rowCount so index n holds row n; with rowType row,
			// <root><row><id>1</id></row><row><n>x</n></row></root> gives root.row.n the list ["",
			// "x"].
			for (int i1 = tmpList.size(); i1 < this.rowCount; i1++)
				tmpList.add("");
			tmpList.add(attribute.getValue());
			tmpList = null;
			param.delete(param.length() - 1 - attribute.getName().length(), param.length());
			attribute = null;
		}
		if (attribute)
			param.delete(param.length()-5, param.length());

		Iterator it = xmlSonElement.elementIterator();
		if (it.hasNext()) {
			Element xmlChildElement = null;
			// per-level child counter
			paramsize.append("-0");
			
			while (it.hasNext()) {
				xmlChildElement = (Element) it.next();
				parseXml(xmlChildElement, param, paramsize);
				int ii = paramsize.lastIndexOf("-");
				int i = Integer.parseInt(paramsize.substring(ii + 1) )+1;
				paramsize.delete(ii, paramsize.length() );
				paramsize.append("-").append(i);
				
			}

			// A row is counted only after a matching element with child elements has been fully
			// read; a leaf with that name is stored as a value instead.
			if (param.toString().equalsIgnoreCase(rowType) || param.toString().toLowerCase().endsWith("." + rowType.toLowerCase())) {
				this.rowCount++;
			}

			int ii = paramsize.lastIndexOf("-");
			paramsize.delete(ii, paramsize.length());
		} else {
			
			tmpList = (List) mapValue.get(param.toString() );
			if (tmpList == null) {
				tmpList = new ArrayList();
				this.mapValue.put(param.toString() , tmpList);
				if (xmlNameList.indexOf(param.append(",").toString() ) == -1)
					xmlNameList.append(param.toString());
				param.deleteCharAt(param.length()-1);
			}
			for (int i1 = tmpList.size(); i1 < this.rowCount; i1++)
				tmpList.add("");
			tmpList.add(xmlSonElement.getTextTrim());

			if (this._rowcount < tmpList.size())
				_rowcount = tmpList.size();
			tmpList = null;
		}
		// Removes the dot and this element's name; for the root no dot precedes it, so the buffer
		// is emptied.
		if (param.length() > xmlSonName.length() )
			param.delete(param.length()-1-xmlSonName.length(),param.length());
		else
			param.setLength(0);
		it=null;
	}
	
	private int _rowcount = 0;
	
	public String getVersion() {
		return "Dom4j-XmlReader";
	}
}

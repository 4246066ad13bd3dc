/*
 * Handles one multipart/form-data request. doUpload saves the files into savepath, stores each
 * plain field in map as a string and each accepted file as a nested CMap of its details under its
 * field name, and logs everything as HTML in buffer. The getters read map afterwards, so they give
 * only nulls and defaults until doUpload has run. setPath and setEncoding must be called before
 * doUpload to take effect. fileName keeps the accepted file fields in order for the index-based
 * file getters.
 */
package com.sollerio.web;

import com.sollerio.util.CDate;
import com.sollerio.util.CMap;
import com.sollerio.util.Tools;
import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

import java.io.File;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * 上传组件
 */
public class Upload {
	/** 参数MAP * */
	private CMap map = null;
	/** 文件保存目录路径 */
	private String savepath;
	/** 上传记录信息 */
	private StringBuffer buffer;
	/**
	 * 文件名数组
	 **/
	private String[] fileName = null;

	/** 接受编码 string */
	private String encoding = "UTF-8";

	/**
	 * 构造函数
	 */
	public Upload() {
		map = new CMap();
		// Holds the HTML log returned by toString; 500 is only the starting capacity.
		buffer = new StringBuffer(500);
		// 设置默认值
		savepath = "";
	}

	/**
	 * 设置接受编码 * @param encoding 编码
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * 设置文件保存路径 * @param savepath 路径
	 */
	public void setPath(String savepath) {
		this.savepath = savepath;
	}

	/**
	 * 获取页面参数 * @param1 String类型参数 <p>
	 */
	public String getFieldValue(String fieldname) {
		return getString(fieldname);
	}

	/**
	 * 获取页面参数 * @param1 String类型参数 <p>
	 */
	public CDate getDate(String fieldname) {
		// Hands the stored string, or null when the field is absent, to the CDate constructor.
		if (map == null)
			return null;
		else
			return new CDate(map.getString(fieldname));
	}

	/**
	 * 获取参数列表数组 * @return CMap 上传处理后的参数列表 <p>
	 */
	public Map getMap() {
		return this.map;
	}

	/**
	 * 获取页面参数 * @param1 String类型参数 <p>
	 */
	public String getString(String fieldname) {
		if (map == null)
			return null;
		else
			return map.getString(fieldname);
	}

	/**
	 * 获取页面参数，为空时返回默认值 * @param1 String类型参数 <p>
	 */
	public String getString(String fieldname, String defaultStr) {
		String _r = this.getString(fieldname);
		// An empty value also falls back, so "" with default "x" gives "x"; a null default returns
		// the value unchanged.
		return (_r == null || _r.length() == 0) && defaultStr != null ? defaultStr
				: _r;
	}

	/**
	 * 获取int类型的页面参数 * @param1 String类型参数 <p>
	 */
	public int getInt(String fieldname) {
		if (map == null)
			return -1;
		else
			return map.getInt(fieldname);
	}

	/**
	 * 获取int类型的页面参数 * @param1 String类型参数 <p>
	 */
	public int getInt(String fieldname, int defaultInt) {
		int _r = this.getInt(fieldname);
		// -1 is CMap's marker for a missing or unparsable value, so a field holding -1 also yields
		// defaultInt; "3.7" gives 3 through the double cast.
		return _r == -1 ? defaultInt : _r;
	}

	/**
	 * 获取long类型的页面参数 * @param1 String类型参数 <p>
	 */
	public long getLong(String fieldname) {
		if (map == null)
			return -1;
		else
			return map.getLong(fieldname);
	}

	/**
	 * 获取long类型的页面参数 * @param1 String类型参数 <p>
	 */
	public long getLong(String fieldname, long defaultLong) {
		long _r = this.getLong(fieldname);
		// Uses the same -1 rule as getInt, so a stored -1 also returns defaultLong.
		return _r == -1 ? defaultLong : _r;
	}

	/**
	 * 获取double类型的页面参数 * @param1 String类型参数 <p>
	 */
	public double getDouble(String fieldname) {
		if (map == null)
			return -1.0;
		else
			return map.getDouble(fieldname);
	}

	/**
	 * 获取double类型的页面参数 * @param1 String类型参数 <p>
	 */
	public double getDouble(String fieldname, double defaultDouble) {
		double _r = this.getDouble(fieldname);
		// A value parsing to exactly -1.0 also returns defaultDouble.
		return _r == -1 ? defaultDouble : _r;
	}

	/**
	 * 获取页面参数 上传文件信息：包含文件名、文件类型、文件所在地等 * @param1 String类型参数 <p>
	 * 
	 * @return CMap
	 */
	public Map getFileDesc(String fieldname) {
		// Returns a copy of the description map doUpload built, with the keys filename,
		// originalFilename, type and the f.* entries.
		return this.getMap(fieldname);
	}

	/**
	 * 获取页面参数 上传文件名 <p>
	 * 
	 * @return String
	 */
	public String getFileName() {
		return this.getFileName(0);
	}

	/**
	 * 获取页面参数 上传文件名 * @param index 文件序号 <p>
	 * 
	 * @return String
	 */
	public String getFileName(int index) {
		String _fName = "";
		if (this.fileName != null) {
			// Indexes are clamped, not rejected: with three files, -2 reads file 0 and 5 reads
			// file 2.
			if (index < 0) {
				index = 0;
			} else if (index >= this.fileName.length) {
				index = this.fileName.length - 1;
			}
			CMap m = this.getMap(this.fileName[index]);
			if (m != null)
				_fName = m.getString("f.toString");
			m = null;
		}
		return _fName;
	}

	/**
	 * 获取页面参数 上传文件大小 <p>
	 * 
	 * @return int
	 */
	public int getFileLength() {
		return this.getFileLength(0);
	}

	/**
	 * 获取页面参数 上传文件大小 * @param index 文件序号 <p>
	 * 
	 * @return int
	 */
	public int getFileLength(int index) {
		int _fLen = 0;
		if (this.fileName != null) {
			if (index < 0) {
				index = 0;
			} else if (index >= this.fileName.length) {
				index = this.fileName.length - 1;
			}
			CMap m = this.getMap(this.fileName[index]);
			if (m != null)
				_fLen = m.getInt("f.length");
			m = null;
		}
		return _fLen;
	}

	/**
	 * 获取页面参数 上传文件类型 <p>
	 * 
	 * @return String
	 */
	public String getFileType() {
		return this.getFileType(0);
	}

	/**
	 * 获取页面参数 上传文件类型 * @param index 文件序号 <p>
	 * 
	 * @return String
	 */
	public String getFileType(int index) {
		String _fType = "";
		if (this.fileName != null) {
			if (index < 0) {
				index = 0;
			} else if (index >= this.fileName.length) {
				index = this.fileName.length - 1;
			}
			CMap m = this.getMap(this.fileName[index]);
			if (m != null)
				_fType = m.getString("type");
			m = null;
		}
		return _fType;
	}

	/**
	 * 获取页面参数 * @param1 String类型参数 <p>
	 */
	@SuppressWarnings("unchecked")
	public CMap getMap(String fieldname) {
		if (map == null)
			return null;
		// 字段值可能为空
		Map _map = (Map) map.get(fieldname);
		if (_map == null || _map.size() == 0)
			return null;
		// Returns a shallow copy, so callers changing it do not alter the stored description.
		return new CMap(_map);
	}

	/**
	 * 确认POST提交的数据是Multipart/form-data类型
	 * 
	 * @param req
	 *            HttpServletRequest请求对象
	 * @return 布尔类型
	 */
	public static boolean isMultipartFormData(HttpServletRequest req) {
		String type = null;
		String type1 = req.getHeader("Content-Type");
		String type2 = req.getContentType();
		// When both sources are present the longer string wins, for example a value carrying the
		// boundary parameter over a bare type.
		if (type1 == null && type2 != null)
			type = type2;
		else if (type2 == null && type1 != null)
			type = type1;
		else if (type1 != null && type2 != null)
			type = type1.length() > type2.length() ? type1 : type2;
		// The test ignores case and any parameters after the type.
		if (type != null
				&& type.toLowerCase().startsWith("multipart/form-data"))
			return true;
		else
			return false;
	}

	/**
	 * Upload方法
	 * 
	 * @param request
	 *            HttpServletRequest
	 * 
	 * @return boolean 是否成功完成上传
	 */
	public boolean doUpload(HttpServletRequest request) {
		boolean succ = true;
		try {
			// 创建目录
			Tools.createFileDir(savepath);
			// 处理上传
			MultipartRequest multi = new MultipartRequest(request, savepath,
					10 * 1024 * 1024, // 10MB
					encoding, new DefaultFileRenamePolicy());
			// 获取参数名列表
			String name, filename, originalFilename, value, type;
			Enumeration params = multi.getParameterNames();
			while (params.hasMoreElements()) {
				name = (String) params.nextElement();
				value = multi.getParameter(name);
				buffer.append("<br>").append(name).append("=").append(value);
				// Each field keeps the single value getParameter gives, so only one value of a
				// repeated field survives.
				map.put(name, value);
			}

			// 上传文件处理
			Enumeration files = multi.getFileNames();
			File f;
			CMap _m;
			Vector _vf = new Vector();
			String fname;
			while (files.hasMoreElements()) {
				name = (String) files.nextElement();
				filename = multi.getFilesystemName(name);
				originalFilename = multi.getOriginalFileName(name);
				type = multi.getContentType(name);
				f = multi.getFile(name);

				_m = new CMap();
				_m.put("filename", filename);
				_m.put("originalFilename", originalFilename);
				_m.put("type", type);
				// Parts for which getFile returns null add nothing to map or fileName.
				if (f != null) {
					_m.put("f.toString", f.toString());
					_m.put("f.Name", f.getName());
					// The flag is inverted: "0" means the file exists and "1" means it does not.
					_m.put("f.exists", f.exists() ? "0" : "1");
					_m.put("f.length", f.length() + "");
					fname = f.getName().toLowerCase();
					// Saved files whose lower-cased name ends in a server-side script or markup
					// extension, such as "page.JSP" or "a.shtml", are deleted, logged, and left
					// out of map and fileName.
					if (fname.matches(".*\\.(jspx?|jspf|s?html?|xhtml|svg|php|aspx?|cgi)")) {
						f.delete();
						buffer.append("<br>filename=").append(filename).append(
								"<br>&nbsp;&nbsp;\ufffd\u013c\ufffd\ufffd\ufffd\u0427!");
						_m.clear();
					} else {
						buffer.append("<br>filename=").append(filename)
								.append("<br>&nbsp;&nbsp;type=").append(type)
								.append("<br>&nbsp;&nbsp;originalFilename=")
								.append(originalFilename).append(
										"<br>&nbsp;&nbsp;f.toString=").append(
										f.toString()).append(
										"<br>&nbsp;&nbsp;f.Name=").append(
										f.getName()).append(
										"<br>&nbsp;&nbsp;f.exists=").append(
										f.exists() ? "0" : "1").append(
										"<br>&nbsp;&nbsp;f.length=").append(
										f.length());

						// The file field name now maps to its CMap of details, replacing any
						// string value stored under the same name.
						map.put(name, _m);
						_vf.add(name);
					}
				}
				_m = null;
			}
			// filesize counts accepted files only and is stored as a string.
			map.put("filesize", _vf.size() + "");
			// With no accepted files the array holds one null entry, so the index getters look up
			// a null key, find nothing and return "" or 0.
			fileName = (String[]) _vf.toArray(new String[1]);
			_vf.clear();
			_vf = null;
		} catch (Exception e) {
			// On any failure the exception text from Tools.getException is stored under message,
			// with line breaks and tabs turned into HTML. Fields already put into map stay there,
			// and fileName keeps its earlier value.
			map.put("message", Tools.getException(e).replaceAll("\r\n", "<br>")
					.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;"));
			succ = false;
		}
		return succ;
	}

	/**
	 * toString()方法 获取上传记录信息 * @return String 记录信息
	 */
	public String toString() {
		return buffer.toString();
	}
}

/*
 * Static helpers shared across the program. They cover regex search and extraction, lenient and
 * strict number parsing, reading whole streams into bytes or text, small file-system and OS
 * checks, loading key=value files, newline normalising, a 3DES-to-Base64 round trip keyed by the
 * mutable DES_KEY, MD5 hex digests, and tree ordering of parent/child rows. encrypt3DES and
 * decrypt3DES both read DES_KEY at call time, so they only pair up while the key stays the same.
 * treeView depends on treeViewSort having run first, because it looks up each row's depth from a
 * parent it must already have visited.
 */
package com.sollerio.util;

import com.sollerio.encrypt.Base64;
import com.sollerio.encrypt.SunDES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用静态工具方法
 */
public class Tools {

	/**
	 * 3DES密钥(Base64), 配置文件logini.ini的keys会替换它
	 */
	public static String DES_KEY = SunDES.getDesKey();

	/**
	 * 字符串中是否能找到匹配正则表达式的部分
	 * 
	 * @param str
	 * @param regex
	 * @return
	 */
	public static boolean regExMatcher(String str, String regex) {
		// A null string counts as no match. find() accepts a partial match, so "ab12" with "\\d+"
		// gives true. The pattern is compiled again on every call.
		return str != null && Pattern.compile(regex).matcher(str).find();
	}

	/**
	 * 按顺序取出所有匹配正则表达式的部分
	 * 
	 * @param str
	 * @param regex
	 * @return
	 */
	public static String[] regExPickUp(String str, String regex) {
		// Matches are gathered left to right without overlap; when nothing matches the result is
		// an empty array, not null.
		List<String> list = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(str);
		while (m.find())
			list.add(m.group());
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 字符串转换为整数, 不是数字时返回0
	 * 
	 * @param str
	 * @return
	 */
	public static int getInt(String str) {
		// Any failure is turned into 0, including a null str (trim throws), non-digits or a value
		// out of int range, so a real "0" can't be told apart from bad input. Surrounding spaces
		// are allowed: " 42 " gives 42.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 字符串数组转换为整数数组, 有非数字时抛出NumberFormatException
	 * 
	 * @param str
	 * @return
	 */
	public static int[] getInt(String[] str) {
		// Unlike getInt(String), one bad element aborts the whole conversion instead of becoming
		// 0; a null element fails in trim().
		int[] ret = new int[str.length];
		for (int i = 0; i < str.length; i++)
			ret[i] = Integer.parseInt(str[i].trim());
		return ret;
	}

	/**
	 * 字符串数组转换为长整数数组, 有非数字时抛出NumberFormatException
	 * 
	 * @param str
	 * @return
	 */
	public static long[] getLong(String[] str) {
		// Same rules as getInt(String[]), but every value is parsed as a long.
		long[] ret = new long[str.length];
		for (int i = 0; i < str.length; i++)
			ret[i] = Long.parseLong(str[i].trim());
		return ret;
	}

	/**
	 * 对象的字符串形式, 为null或空串时返回默认值
	 * 
	 * @param obj
	 * @param defaultStr
	 * @return
	 */
	public static String getString(Object obj, String defaultStr) {
		// Only null and the empty string fall back to defaultStr; a blank " " is returned as it
		// is.
		String s = obj == null ? null : String.valueOf(obj);
		return s == null || s.length() == 0 ? defaultStr : s;
	}

	/**
	 * 读出输入流的全部字节
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static byte[] getInputStream(InputStream in) throws IOException {
		// A null stream gives an empty array instead of failing. The stream is read to its end in
		// 4 KB chunks and is not closed here, so the caller still owns it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while (in != null && (len = in.read(buf)) != -1)
			out.write(buf, 0, len);
		return out.toByteArray();
	}

	/**
	 * 读出字符流(CLOB)的全部内容
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String getClob(Reader in) throws IOException {
		// A null reader gives "". The 1000 is only an initial capacity. The reader is left open
		// for the caller.
		StringBuffer buff = new StringBuffer(1000);
		char[] buf = new char[4096];
		int len;
		while (in != null && (len = in.read(buf)) != -1)
			buff.append(buf, 0, len);
		return buff.toString();
	}

	/**
	 * 异常的堆栈信息
	 * 
	 * @param e
	 * @return
	 */
	public static String getException(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * 创建目录(包括上级目录)
	 * 
	 * @param path
	 */
	public static void createFileDir(String path) {
		// An existing path is left alone, even when it is a regular file; mkdirs also creates any
		// missing parent directories.
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
	}

	/**
	 * 操作系统类型
	 * 
	 * @return 1:Windows, 2:Linux, 0:其它
	 */
	public static int getOsName() {
		// When os.name is unset it reads as empty and falls through to 0. The check ignores case,
		// so "Windows 10" gives 1.
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows"))
			return 1;
		if (os.startsWith("linux"))
			return 2;
		return 0;
	}

	/**
	 * 读取配置文件中key=value格式的内容
	 * 
	 * @param path
	 * @return 文件不存在时返回null
	 */
	public static Map readProperties(String path) {
		// Only a regular file is read. A missing path, a directory or any read error returns null,
		// so callers must check for null. The result is the Properties object itself, typed as a
		// raw Map.
		File f = new File(path);
		if (!f.isFile())
			return null;
		Properties p = new Properties();
		try {
			// The file is decoded as UTF-8 through a Reader rather than by Properties' stream
			// default, so non-Latin values load intact.
			Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8");
			try {
				p.load(in);
			} finally {
				// Closing in finally releases the file handle even when load throws.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return p;
	}

	/**
	 * 统一换行符为\r\n
	 * 
	 * @param str
	 * @return
	 */
	public static String formate_Enter_NewLine(String str) {
		// The alternation tries \r\n first, so an existing CRLF stays one break instead of
		// doubling: "a\nb\rc\r\nd" becomes "a\r\nb\r\nc\r\nd".
		return str == null ? null : str.replaceAll("\r\n|\r|\n", "\r\n");
	}

	/**
	 * 3DES加密, 返回Base64字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String encrypt3DES(String str) {
		// The ciphertext is returned in the standard Base64 alphabet, which is what decrypt3DES
		// expects.
		return Base64.byteArrayToBase64(SunDES.encrypt3Des(str, DES_KEY));
	}

	/**
	 * 解密encrypt3DES加密的字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String decrypt3DES(String str) {
		// Decodes with the standard alphabet (alternate=false), matching encrypt3DES; it only
		// works under the same DES_KEY that was used to encrypt.
		return SunDES.decrypt3Des(Base64.base64ToByteArray(str, false), DES_KEY);
	}

	/**
	 * 密码加密(MD5, 32位小写十六进制)
	 * 
	 * @param str
	 * @return
	 */
	public static String encrypt(String str) {
		try {
			// The digest is taken over UTF-8 bytes, so the same text gives the same hash whatever
			// the platform charset.
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuffer buff = new StringBuffer(32);
			for (int i = 0; i < b.length; i++)
				buff.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
			return buff.toString();
		} catch (Exception e) {
			// The checked exceptions for an unknown algorithm or charset are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 树形排序: 每个节点后紧跟它的全部下级, 同级保持原顺序;
	 * fid找不到对应id的行为根节点
	 * 
	 * @param rows
	 *            CMap行
	 * @param fid
	 *            上级字段名
	 * @param id
	 *            主键字段名
	 */
	public static void treeViewSort(Vector rows, String fid, String id) {
		// Every row's id is collected first, so that a row whose fid matches none of them can be
		// recognised as a root.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++)
			ids.add(((CMap) rows.get(i)).getString(id));
		Vector sorted = new Vector(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			CMap row = (CMap) rows.get(i);
			if (!ids.contains(row.getString(fid)))
				addTree(rows, sorted, row, fid, id);
		}
		// The same Vector is refilled in place, so callers holding a reference see the new order.
		rows.clear();
		rows.addAll(sorted);
	}

	/**
	 * Works depth first. It appends the row, then scans the whole list in its original order for
	 * rows whose fid equals this id, so siblings keep their input order. A null id has no
	 * children. The child != row check stops a row that names itself as parent from recursing into
	 * itself.
	 */
	private static void addTree(Vector rows, Vector sorted, CMap row,
			String fid, String id) {
		sorted.add(row);
		String _id = row.getString(id);
		for (int i = 0; i < rows.size(); i++) {
			CMap child = (CMap) rows.get(i);
			if (child != row && _id != null && _id.equals(child.getString(fid)))
				addTree(rows, sorted, child, fid, id);
		}
	}

	/**
	 * 为树形排序后的每行设置层次treeposition(根节点为0)
	 * 
	 * @param rows
	 * @param fid
	 * @param id
	 */
	public static void treeView(Vector rows, String fid, String id) {
		// A row's depth is one more than the depth stored under its fid, or 0 when that parent
		// hasn't been seen yet. Rows must therefore already be in tree order, or a child listed
		// before its parent gets 0. Example: A (id 1), B (fid 1) and C (fid = B's id) give 0, 1
		// and 2.
		Map<String, Integer> depth = new HashMap<String, Integer>();
		for (int i = 0; i < rows.size(); i++) {
			CMap row = (CMap) rows.get(i);
			Integer d = depth.get(row.getString(fid));
			int position = d == null ? 0 : d.intValue() + 1;
			depth.put(row.getString(id), position);
			row.put("treeposition", String.valueOf(position));
		}
	}

	/**
	 * 在字符串前填充fill直到长度达到len
	 * 
	 * @param str
	 * @param fill
	 * @param len
	 * @return
	 */
	public static String insertStr(String str, String fill, int len) {
		// The whole fill is prepended on each pass, so a multi-character fill can overshoot len:
		// insertStr("7", "ab", 4) gives "ab7" and then "abab7". An empty fill ends the loop
		// instead of spinning forever.
		StringBuffer buff = new StringBuffer(str);
		while (buff.length() < len && fill.length() > 0)
			buff.insert(0, fill);
		return buff.toString();
	}
}

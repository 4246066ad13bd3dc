package com.sollerio.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A HashMap whose typed getters read any value through String.valueOf and return the given default
 * when the key is missing or the text does not parse.
 */
public class CMap<K, V> extends HashMap<K, V> implements Map<K, V>, Cloneable,
		Serializable {

	private static final long serialVersionUID = 6430935358699313024L;

	/**
	 * Constructs an empty CMap with the default initial capacity (16) and the
	 * default load factor (0.75).
	 */
	public CMap() {
		super();
	}

	/**
	 * Constructs an empty CMap with the specified initial capacity and the
	 * default load factor (0.75).
	 * 
	 * @param initialCapacity
	 *            the initial capacity.
	 * @throws IllegalArgumentException
	 *             if the initial capacity is negative.
	 */
	public CMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Constructs a new CMap with the same mappings as the specified Map. The
	 * CMap is created with default load factor (0.75) and an initial capacity
	 * sufficient to hold the mappings in the specified Map.
	 * 
	 * @param map
	 *            the map whose mappings are to be placed in this map.
	 */
	public CMap(Map<? extends K, ? extends V> map) {
		super(map);
	}

	/**
	 * 创建 CMap 的浅副本实例
	 * 
	 * @param map
	 *            要创建副本的CMap 实例
	 * */
	public CMap(CMap<? extends K, ? extends V> map) {
		super(map);
	}

	/**
	 * 以整型返回：返回与此 CMap 中的指定键关联的值，
	 * 如果该键没有找到则返回 -1；
	 * 
	 * @param param
	 *            要查找的键
	 * @return 返回与此 CMap 中的指定键关联的值，如果此映射不包含该键的映射关系，则返回 -1。
	 * */
	public int getInt(String param) {
		// -1 is both the default and a storable value, so callers cannot tell a stored -1 from a
		// missing key.
		return getInt(param, -1);
	}

	/**
	 * 以整型返回：返回与此 CMap 中的指定键关联的值，
	 * 如果该键没有找到或者无法转换为数值则返回 defaultint；
	 * 
	 * @param param
	 *            要查找的键
	 * @param defaultint
	 *            默认值，当不存在该键值时使用此默认值
	 * @return 返回与此 CMap 中的指定键关联的值，如果此映射不包含该键的映射关系，则返回 defaultint。
	 * */
	public int getInt(String param, int defaultint) {
		// Parsed as a double and then cast, so "7.9" gives 7 and values past the int range clamp
		// to Integer.MAX_VALUE or MIN_VALUE.
		return (int) getDouble(param, defaultint);
	}

	/**
	 * 以 CMap 类型返回：返回与此 CMap 中的指定键关联的值，如果该键没有找到返回 null；
	 * 
	 * @param param
	 *            要查找的键
	 * @return 返回与此 CMap 中的指定键关联的值，如果此映射不包含该键的映射关系，则返回 null；
	 * */
	public CMap<K, V> getCMap(String param) {
		// Unchecked cast: a missing key gives null, but a value that is not a CMap throws
		// ClassCastException.
		return (CMap<K, V>) this.get(param);
	}

	/**
	 * 按长整型返回：返回与此 CMap 中的指定键关联的值。
	 * 
	 * @param param
	 *            要查找的键
	 */
	public long getLong(String param) {
		return getLong(param, -1);
	}

	/**
	 * 按长整型返回：返回与此 CMap 中的指定键关联的值。
	 * 
	 * @param param
	 *            要查找的键
	 */
	public long getLong(String param, long defaultlong) {
		try {
			// Long.parseLong is tried first so integers above 2^53 keep full precision; a missing
			// key gives null here, which throws and falls back.
			return Long.parseLong(getString(param));
		} catch (Exception e) {
			// The fallback accepts decimal text, e.g. "12.7" gives 12, and returns the default
			// when that parse fails too.
			return (long) getDouble(param, defaultlong);
		}
	}

	/**
	 * 以字符串型返回：返回与此 CMap 中的指定键关联的值。
	 * 
	 * @param param
	 *            要查找的键
	 */
	public String getString(String param) {
		return getString(param, null);
	}

	/**
	 * 以字符串型返回：返回与此 CMap 中的指定键关联的值。
	 * 
	 * @param param
	 *            要查找的键
	 * @param defaultStr
	 *            默认值，当此映射不包含此键的映射关系或值为空串，且defaultStr 不为null 时，返回此值；
	 */
	public String getString(String param, String defaultStr) {
		Object obj = this.get(param);
		String stmp = null;
		if (obj != null) {
			stmp = String.valueOf(obj);
		}
		obj = null;
		// An empty string is replaced only when defaultStr is non-null; with a null default, "" is
		// returned as is.
		if ((stmp == null || stmp.length() == 0) && defaultStr != null) {
			stmp = defaultStr;
		}
		return stmp;
	}

	/**
	 * 以数值型返回：返回与此 CMap 中的指定键关联的值，如果该值 为不能转换成为数值型则返回 -1.0；
	 * 
	 * @param param
	 *            要查找的键
	 */
	public double getDouble(String param) {
		return getDouble(param, -1);
	}

	/**
	 * 以数值型返回：返回与此 CMap 中的指定键关联的值，如果该值 为不能转换成为数值型则返回 defaultdouble；
	 * 
	 * @param param
	 *            要查找的键
	 * @param defaultdouble
	 *            默认值，当此映射不包含此键的映射关系或值无法转换时，返回此值；
	 */
	public double getDouble(String param, double defaultdouble) {
		try {
			Object obj = this.get(param);
			String text = null;
			if (obj != null) {
				text = String.valueOf(obj);
			}
			obj = null;
			if (text == null) {
				return defaultdouble;
			}
			// Empty or non-numeric text throws here and the catch returns the default.
			return Double.parseDouble(text);
		} catch (Exception e) {
			return defaultdouble;
		}
	}

	/**
	 * 返回此 CMap 实例的浅表副本：键和值本身并没有被复制。
	 * 
	 */
	public CMap<K, V> clone() {
		// Shallow copy: the clone shares its keys and values with this map.
		return (CMap<K, V>) super.clone();
	}
}

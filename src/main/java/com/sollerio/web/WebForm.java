/*
 * Builds a DataSet row by row: setData stores values in the current row map under keyColumn names
 * picked by index, and newRow appends a non-empty row and starts a fresh one.
 */
package com.sollerio.web;

import com.sollerio.db.DataSet;
import com.sollerio.util.CMap;

public class WebForm
{
	private DataSet _data;
	private CMap _map;
	private String[] keyColumn;

	public WebForm()
	{
		_data = new DataSet();
		_map = new CMap();
		keyColumn = null;
	}

	public void setKeyColumn(String[] keyColumn)
	{
		this.keyColumn = keyColumn;
	}

	public DataSet getData()
	{
		return _data;
	}

	/**
	 * 设置当前行的某个值，请在调用该函数前设置keyColumn属性
	 * 
	 * @param keyIndex
	 *            key的索引值
	 * @param value
	 *            key的值
	 */
	public void setData(int keyIndex, String value)
	{
		if(keyColumn != null && keyIndex < keyColumn.length)
		{
			_map.put(keyColumn[keyIndex], value);
		}
		else
		{
			throw new RuntimeException(keyColumn == null ? "没有设置keyColumn属性" : "属性keyColumn(" + keyColumn.length + ")<" + keyIndex);
		}
	}

	/**
	 * 保存当前行并准备下一行
	 */
	public void newRow()
	{
		if(this.saveRow())
			this._map = new CMap();
	}

	/**
	 * Returns false for an empty row, and newRow starts a new map only after a true result, so an
	 * empty row is reused.
	 */
	public boolean saveRow()
	{
		if(this._map.size() > 0)
		{
			this._data.add(this._map);
			return true;
		}
		return false;
	}
}

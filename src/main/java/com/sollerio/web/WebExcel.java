/*
 * Exports a DataSet to a single-sheet .xls workbook, and reads one sheet of an .xls workbook back
 * into a DataSet, each in two variants: one built on JExcelApi (jxl) and one on Apache POI HSSF.
 * The instance fields are filled by the constructor and the setters: target folder, file name,
 * sheet name, optional title, column captions, column widths, wrap flag and row height. The write
 * methods read these fields, and so do the read methods that take no file name. The public
 * readExcel and readPoiExcel overloads only fill in defaults and open a stream, then pass control
 * to one private core per library, which takes the sheet as either a name or an index. Reading
 * treats row 0 as the header row and the rows after it as records, while copyExcel rewrites an
 * existing workbook through jxl.
 */
package com.sollerio.web;

import com.sollerio.db.DataSet;
import com.sollerio.util.CDate;
import com.sollerio.util.CMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * 操作Excel文件的类
 */
public class WebExcel
{
	/**
	 * Folder prefix that is joined directly to fileName; the constructor makes sure it ends in a
	 * separator.
	 */
	private String path;

	/**
	 * 数据库中的字段名
	 */
	private String[] colums;
	/**
	 * 列宽
	 */
	private int[] columsWidth;
	/**
	 * 设置标题
	 */
	private String sHeader;
	/**
	 * 文件名
	 */
	private String fileName;

	/**
	 * Name of the one sheet the write methods create; only the constructor sets it.
	 */
	private String sheetName;

	/**
	 * 是否换行
	 */
	private boolean wrapText;
	/**
	 * 设置行高
	 */
	private int rowsHeight;

	/**
	 * 新建操作Excel的类
	 */
	public WebExcel()
	{
		// The default output folder is the user's home directory, taken from the user.home system
		// property.
		this(System.getProperty("user.home"));
	}

	public WebExcel(String path)
	{
		// The default file name is the current CDate.formatLongDate() text plus ".xls", and the
		// default row height is 280.
		this.path = path;
		colums = null;
		sHeader = null;
		columsWidth = null;

		fileName = CDate.formatLongDate() + ".xls";
		sheetName = "下载";
		// A null path falls back to "./" before the separator check below runs.
		if(this.path == null)
		{
			this.path = "./";
		}
		// Either separator counts, so "C:\out\" is left as it is, while "/tmp/out" becomes
		// "/tmp/out/".
		if(!(this.path.endsWith("/") || this.path.endsWith("\\")))
		{
			this.path += "/";
		}
		wrapText = false;
		rowsHeight = 280;
	}

	/**
	 * 是否换行
	 * 
	 * @param wrapText
	 */
	public void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}

	/**
	 * 设置行高
	 * 
	 * @param rowsHeight
	 */
	public void setRowsHeight(int rowsHeight)
	{
		this.rowsHeight = rowsHeight;
	}
	/**
	 * 设置表格的标题
	 * 
	 * @param sHeader
	 */
	public void setHeader(String sHeader)
	{
		this.sHeader = sHeader;
	}

	/**
	 * 设置表格的标题头
	 * 
	 * @param colums
	 */
	public void setExcelHeader(String[] colums)
	{
		this.colums = colums;
	}

	/**
	 * 设置表格的列宽
	 * 
	 * @param colums
	 */
	public void setExcelHeader(int[] colums)
	{
		// Although it shares its name with the caption setter, this overload stores column widths;
		// the jxl writer passes them to setColumnView unchanged, and the POI writer multiplies
		// them by 255.
		this.columsWidth = colums;
	}

	/**
	 * 设置读取或者要存放的Excel文件名
	 * 
	 * @param filename
	 */
	public void setFileName(String filename)
	{
		// writeExcel and the instance read methods use this name as given, while
		// writePoiExcel(DataSet) appends ".xls" to this field when it is missing.
		fileName = filename;
	}

	/**
	 * 获取Excel文件名
	 * 
	 * @return
	 */
	public String getFileName()
	{
		return this.fileName;
	}

	/**
	 * 获取Excel文件的字节内容
	 * 
	 * @param dst
	 *            存储JspData内容的DataSet
	 * @return 返回Excel文件的字节内容
	 */
	public byte[] getExcel(DataSet dst)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The success flag is dropped, so on failure the caller gets only whatever bytes reached
		// the buffer, possibly none.
		this.writeExcel(dst, bos);
		return bos.toByteArray();
	}

	/**
	 * 将Excel文件存储到本地磁盘上
	 * 
	 * @param dst
	 *            存储JspData内容的DataSet
	 * @return 存储是否成功
	 */
	public boolean writeExcel(DataSet dst)
	{
		boolean b = false;
		FileOutputStream os = null;
		try
		{
			// The file is path + fileName with no extension added, unlike in writePoiExcel;
			// FileOutputStream replaces an existing file.
			os = new FileOutputStream(path + fileName);
			b = writeExcel(dst, os);
		}
		catch(Exception e)
		{
			// Every failure, including a file that cannot be opened, is reported only as false.
			b = false;
		}
		finally
		{
			// The stream is closed even when writing failed; a close error is ignored and does not
			// change the result.
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return b;
	}

	/**
	 * 将Excel文件写入到指定的流中
	 * 
	 * @param dst
	 *            存储JspData内容的DataSet
	 * @param os
	 *            数据流
	 * @return
	 */
	public boolean writeExcel(DataSet dst, OutputStream os)
	{
		WritableWorkbook wwb = null;
		boolean b = false;
		// headSize counts the rows in use above the data, and labels go at headSize - 1. Without a
		// title, the captions land on row 0 and data starts on row 1; a title raises headSize to
		// 2, which puts the captions on row 1 and data from row 2.
		int headSize = 1;
		try
		{
			//创建Excel工作薄 
			wwb = Workbook.createWorkbook(os);
			//添加第一个工作表并设置第一个Sheet的名字 
			WritableSheet ws = wwb.createSheet(sheetName, 0);
			int columnCount = 0;
			// The output width comes from the captions when they are set, otherwise from the
			// DataSet's own column names; null captions are subtracted further down.
			if(colums != null)
			{
				columnCount = colums.length;
			}
			else
			{
				columnCount = dst.getColumnName().length;
			}
			if(sHeader != null)
			{
				WritableFont font = new WritableFont(WritableFont.TIMES, 12, WritableFont.BOLD);
				WritableCellFormat format = new WritableCellFormat(font);
				format.setAlignment(Alignment.CENTRE);
				format.setVerticalAlignment(VerticalAlignment.CENTRE);
				ws.addCell(new Label(0, headSize - 1, sHeader, format));
				// The title cell is merged along row 0 from column 0 to columnCount - 1. At this
				// point columnCount still includes null caption entries, so with {"Name", null,
				// "Age"} the merge spans columns 0 to 2.
				ws.mergeCells(0, 0, columnCount - 1, 0);
				font = null;
				format = null;
				headSize++;
			}

			// outCol is the next output column; it lets the visible columns close up so that null
			// captions leave no gap.
			int outCol = 0;
			if(colums != null)
			{
				// Captions map to DataSet columns by position, not by name: caption i labels data
				// column i. A null caption hides its column and lowers columnCount, so {"Name",
				// null, "Age"} writes Name in column 0 and Age in column 1 and ends with
				// columnCount 2.
				for(int i = 0; i < colums.length; i++)
				{
					if(colums[i] != null)
					{
						ws.addCell(new Label(outCol, headSize - 1, colums[i]));
						outCol++;
					}
					else
					{
						columnCount--;
					}
				}
			}
			else
			{
				// With no captions set, the DataSet's own column names are written in order.
				for(int i = 0; i < dst.getColumnName().length; i++)
				{
					ws.addCell(new Label(i, headSize - 1, dst.getColumnName()[i]));
				}
			}

			if(columsWidth != null)
			{
				outCol = 0;
				// Width i belongs to caption i, so widths whose caption is null are skipped, and
				// the rest shift left in step with the captions; widths past the end of the
				// caption array go to the next output columns.
				for(int i = 0; i < columsWidth.length; i++)
				{
					//标题为null的列不输出，也不设置列宽
					if(colums != null && i < colums.length)
					{
						if(colums[i] == null)
						{
							continue;
						}
					}
					ws.setColumnView(outCol, columsWidth[i]);
					outCol++;
				}
			}
			// One body format (Arial 10, wrapping per wrapText) is shared by every data cell.
			WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
			WritableCellFormat bodyFormat = new WritableCellFormat(font);
			bodyFormat.setWrap(this.wrapText);
			for(int r = 0; r < dst.getSize(); r++)
			{
				// Data row r goes to sheet row r + headSize and gets the height rowsHeight.
				ws.setRowView(r + headSize, rowsHeight);
				outCol = 0;
				// The loop stops at whichever comes first, columnCount output columns written or
				// the DataSet's columns used up. Captions beyond the data width therefore get no
				// values, and data columns beyond the captions are dropped; with two captions over
				// four data columns, data columns 2 and 3 are not written.
				for(int i = 0; outCol < columnCount && i < dst.getColumnName().length; i++)
				{
					//标题为null的列不输出
					if(colums != null && i < colums.length && colums[i] == null)
						continue;
					ws.addCell(new Label(outCol++, r + headSize, dst.getString(r, i, ""), bodyFormat));
				}
			}
			font = null;
			bodyFormat = null;
			//写入Excel工作表 
			wwb.write();
			// The workbook content reaches the stream only through write(), which has to run
			// before the close() in the finally block.
			b = true;
		}
		catch(IOException e)
		{
			b = false;
		}
		catch(RowsExceededException e)
		{
			b = false;
		}
		catch(WriteException e)
		{
			b = false;
		}
		finally
		{
			// close() runs whether or not the write worked, and a failure here makes the result
			// false even after a successful write.
			try
			{
				if(wwb != null)
					wwb.close();
			}
			catch(WriteException e)
			{
				b = false;
			}
			catch(IOException e)
			{
				b = false;
			}
		}
		return b;
	}

	/**
	 * 获取Excel文件的字节内容
	 * 
	 * @param dst
	 *            存储JspData内容的DataSet
	 * @return 返回Excel文件的字节内容
	 */
	public byte[] getPoiExcel(DataSet dst)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// As in getExcel, the boolean result is ignored here.
		this.writePoiExcel(dst, bos);
		return bos.toByteArray();
	}

	/**
	 * 将Excel文件存储到本地磁盘上
	 * 
	 * @param dst
	 *            存储JspData内容的DataSet
	 * @return 存储是否成功
	 */
	public boolean writePoiExcel(DataSet dst)
	{
		boolean b = false;
		FileOutputStream os = null;
		try
		{
			// The ".xls" is appended to the fileName field itself, so later calls such as
			// readPoiExcel() see the changed name.
			if(!fileName.endsWith(".xls"))
			{
				fileName += ".xls";
			}
			os = new FileOutputStream(path + fileName);
			b = writePoiExcel(dst, os);
		}
		catch(Exception e)
		{
			// An open or write failure is reported only as false, and the finally block below
			// still closes the file.
			b = false;
		}
		finally
		{
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return b;
	}

	/**
	 * 将Excel文件写入到指定的流中
	 * 
	 * @param dst
	 *            存储JspData内容的DataSet
	 * @param os
	 *            数据流
	 * @return
	 */
	public boolean writePoiExcel(DataSet dst, OutputStream os)
	{
		HSSFWorkbook wwb = null;
		boolean b = false;
		// Here headSize is the index of the caption row: 0 without a title and 1 with one. Data
		// row r goes to sheet row r + headSize + 1.
		int headSize = 0;
		try
		{
			//创建Excel工作薄 
			wwb = new HSSFWorkbook();
			//添加第一个工作表并设置第一个Sheet的名字 
			HSSFSheet sheet = wwb.createSheet();

			wwb.setSheetName(0, sheetName);
			// names holds the captions when they are set, otherwise the DataSet's column names;
			// its length sets how wide the title merge is, so 3 names merge columns 0 to 2.
			String[] names = dst.getColumnName();
			if(colums != null)
			{
				names = colums;
			}
			int nColums = names.length;
			if(sHeader != null)
			{
				HSSFRow headRow = sheet.createRow(headSize);
				HSSFCell headCell = headRow.createCell(0);
				HSSFCellStyle headStyle = wwb.createCellStyle();
				headStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				HSSFFont headFont = wwb.createFont();
				headFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				headStyle.setFont(headFont);
				headCell.setCellStyle(headStyle);
				headCell.setCellValue(new HSSFRichTextString(sHeader));
				headFont = null;
				headStyle = null;
				headCell = null;
				headRow = null;
				sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, nColums - 1));
				headSize++;
			}
			HSSFRow rowHead = sheet.createRow(headSize);
			// Captions are written by position and capped at the DataSet's column count, so extra
			// captions are left out; null entries are not filtered here, unlike in the jxl writer.
			for(int i = 0; i < names.length && i < dst.getColumnName().length; i++)
			{
				HSSFCell cell = rowHead.createCell(i);
				cell.setCellValue(new HSSFRichTextString(names[i]));
				cell = null;
			}

			if(columsWidth != null)
			{
				for(int i = 0; i < columsWidth.length; i++)
				{
					// Widths are given in characters and POI counts in 1/256 of a character, so a
					// width of 20 becomes 5100 here; width i always goes to column i.
					sheet.setColumnWidth(i, columsWidth[i] * 255);
				}
			}
			rowHead = null;
			// One style serves all data rows. It is set as the row style, and the cells are
			// created without a style of their own.
			HSSFCellStyle bodyStyle = wwb.createCellStyle();
			bodyStyle.setWrapText(wrapText);
			for(int r = 0; r < dst.getSize(); r++)
			{
				HSSFRow row = sheet.createRow(r + headSize + 1);
				// POI takes the row height in twips (1/20 of a point), so the default 280 gives
				// 14-point rows; the cast to short caps usable values at 32767.
				row.setHeight((short) (rowsHeight));
				row.setRowStyle(bodyStyle);
				// Every DataSet column is written at its own index, whatever the captions are, so
				// data can run past the last caption.
				for(int i = 0; i < dst.getColumnName().length; i++)
				{
					HSSFCell cell = row.createCell(i);
					cell.setCellValue(new HSSFRichTextString(dst.getString(r, i, "")));
					cell = null;
				}
				row = null;
			}
			bodyStyle = null;
			//写入Excel工作表 
			wwb.write(os);
			b = true;
		}
		catch(IOException e)
		{
			b = false;
		}
		finally
		{

			if(wwb != null)
			{
				wwb = null;
			}

		}
		return b;
	}

	/**
	 * 获取当前的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @return
	 * @throws IOException
	 */
	public DataSet readExcel() throws IOException
	{
		// Reads path + fileName at sheet 0, using the colums field as the column names, so
		// captions set for writing also rename the columns when reading.
		return readExcel(path + fileName, colums);
	}

	/**
	 * 获取当前的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param nSheetId
	 *            要读取的Sheet编号,从0开始
	 * @return
	 * @throws IOException
	 */
	public DataSet readExcel(int nSheetId) throws IOException
	{
		return readExcel(path + fileName, colums, nSheetId);
	}

	/**
	 * 获取当前的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param sSheetName
	 *            要读取的Sheet名称
	 * @return
	 * @throws IOException
	 */
	public DataSet readExcelName(String sSheetName) throws IOException
	{
		// The sheet is chosen by name, and an unknown name raises IOException in the core reader.
		return readExcel(path + fileName, colums, sSheetName);
	}

	/**
	 * 获取一个Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            Excel文件的名称
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(String excelFileName) throws IOException
	{
		// Each public overload only converts its arguments and passes them on; all of them end in
		// the private core, which takes the sheet as an Integer or a String.
		return readExcel(new File(excelFileName));
	}

	/**
	 * 获取一个Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            Excel文件的名称
	 * @param nSheetId
	 *            要读取的Sheet编号,从0开始
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(String excelFileName, int nSheetId) throws IOException
	{
		return readExcel(new File(excelFileName), null, nSheetId);
	}

	/**
	 * 获取一个Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            Excel文件的名称
	 * @param sSheetName
	 *            要读取的Sheet的名称
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(String excelFileName, String sSheetName) throws IOException
	{
		return readExcel(new File(excelFileName), null, sSheetName);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列构建一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            Excel文件的名称
	 * @param sColums
	 *            Excel文件与数据类的映射表
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(String excelFileName, String[] sColums) throws IOException
	{
		return readExcel(new File(excelFileName), sColums, 0);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列提供一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取内容的Excel文件名
	 * @param sColums
	 *            列名
	 * @param nSheetId
	 *            要读取的Sheet ID,从0开始
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(String excelFileName, String[] sColums, int nSheetId) throws IOException
	{
		return readExcel(new File(excelFileName), sColums, nSheetId);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列提供一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取内容的Excel文件名
	 * @param sColums
	 *            指定列名,如果列名为空,则使用Excel中的第一行作为列名
	 * @param sSheetName
	 *            要读取的Sheet的名称
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(String excelFileName, String[] sColums, String sSheetName) throws IOException
	{
		return readExcel(new File(excelFileName), sColums, sSheetName);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列构建一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取内容的Excel文件
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(File excelFile) throws IOException
	{
		// The core reader's finally block closes the stream opened here, on success and on
		// failure.
		return readExcel(new FileInputStream(excelFile));
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列构建一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取内容的Excel文件
	 * @param nSheetId
	 *            要读取的Sheet编号,从0开始
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(File excelFile, int nSheetId) throws IOException
	{
		return readExcel(new FileInputStream(excelFile), null, nSheetId);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列构建一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取内容的Excel文件
	 * @param sSheetName
	 *            要读取的Sheet的名称
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(File excelFile, String sSheetName) throws IOException
	{
		return readExcel(new FileInputStream(excelFile), null, sSheetName);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列提供一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取内容的Excel文件
	 * @param sColums
	 *            指定列名,如果列名为空,则使用Excel中的第一行作为列名
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(File excelFile, String[] sColums) throws IOException
	{
		return readExcel(new FileInputStream(excelFile), sColums, 0);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列提供一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取内容的Excel文件
	 * @param sColums
	 *            指定列名,如果列名为空,则使用Excel中的第一行作为列名
	 * @param nSheetId
	 *            要读取的Sheet编号,从0开始
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(File excelFile, String[] sColums, int nSheetId) throws IOException
	{
		return readExcel(new FileInputStream(excelFile), sColums, nSheetId);
	}

	/**
	 * 获取一个Excel文件的内容，并为每一列提供一个列名<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取内容的Excel文件
	 * @param sColums
	 *            指定列名,如果列名为空,则使用Excel中的第一行作为列名
	 * @param sSheetName
	 *            要读取的Sheet的名称
	 * @return 返回这个Excel文件的内容
	 */
	public static DataSet readExcel(File excelFile, String[] sColums, String sSheetName) throws IOException
	{
		return readExcel(new FileInputStream(excelFile), sColums, sSheetName);
	}

	/**
	 * 从数据流中读取Excel文件内容
	 * 
	 * @param in
	 *            数据流
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(InputStream in) throws IOException
	{
		// The defaults are no caption override and sheet 0.
		return readExcel(in, null, 0);
	}

	/**
	 * 从数据流中读取Excel文件内容
	 * 
	 * @param in
	 *            数据流
	 * @param nSheetId
	 *            Sheet编号,以0开始
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(InputStream in, int nSheetId) throws IOException
	{
		return readExcel(in, null, nSheetId);
	}

	/**
	 * 从数据流中读取Excel文件内容
	 * 
	 * @param in
	 *            数据流
	 * @param sSheetName
	 *            Sheet名称
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(InputStream in, String sSheetName) throws IOException
	{
		return readExcel(in, null, sSheetName);
	}

	/**
	 * 从数据流中读取Excel文件内容，并为其指定列名
	 * 
	 * @param in
	 *            数据流
	 * @param sColums
	 *            指定列名
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(InputStream in, String[] sColums) throws IOException
	{
		return readExcel(in, sColums, 0);
	}

	/**
	 * 从数据流中读取Excel文件内容，并为其指定列名
	 * 
	 * @param in
	 *            数据流
	 * @param sColums
	 *            指定列名
	 * @param nSheetId
	 *            Sheet编号,以0开始
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(InputStream in, String[] sColums, int nSheetId) throws IOException
	{
		// Boxing the index into an Integer selects the private Object overload, which branches on
		// the runtime type of the sheet argument.
		return readExcel(in, sColums, Integer.valueOf(nSheetId));
	}

	/**
	 * 从数据流中读取Excel文件内容，并为每一列提供一个列名
	 * 
	 * @param in
	 *            数据流
	 * @param sColums
	 *            列名
	 * @param sSheetName
	 *            Sheet名称
	 * @return
	 * @throws IOException
	 */
	public static DataSet readExcel(InputStream in, String[] sColums, String sSheetName) throws IOException
	{
		// The cast to Object makes this call bind to the private core; without it the method would
		// call itself.
		return readExcel(in, sColums, (Object) sSheetName);
	}

	private static DataSet readExcel(InputStream in, String[] sColums, Object sheetObj) throws IOException
	{
		Workbook workbook = null;
		DataSet dst = new DataSet();
		try
		{
			// A BiffException from parsing is rewrapped below as IOException, so callers deal with
			// a single exception type.
			workbook = Workbook.getWorkbook(in);
			Sheet sheet = null;
			// A sheet name that is not found raises IOException. An index is clamped instead, so
			// -3 reads sheet 0 and 5 in a three-sheet workbook reads sheet 2.
			if(sheetObj instanceof String)
			{
				sheet = workbook.getSheet((String) sheetObj);
				if(sheet == null)
					throw new IOException("Sheet " + sheetObj + " not found");
			}
			else
			{
				int nSheetId = (Integer) sheetObj;
				if(nSheetId < 0)
					nSheetId = 0;
				if(nSheetId >= workbook.getNumberOfSheets())
				{
					nSheetId = workbook.getNumberOfSheets() - 1;
				}
				sheet = workbook.getSheet(nSheetId);
			}
			// Row 0 always supplies the column count, and also the column names when no captions
			// are given; it is never returned as data.
			Cell[] cells = sheet.getRow(0);
			String[] cName = null;
			if(sColums != null && sColums.length > 0)//如果有指定的字段,那么需要将这些字段放到Column中
			{
				// The given captions are cut to the width of row 0, so five captions over a
				// three-cell header row keep only the first three; with fewer captions than header
				// cells, the sheet columns past the captions are not read.
				cName = new String[sColums.length > cells.length ? cells.length : sColums.length];
				for(int i = 0; i < cName.length; i++)
				{
					cName[i] = sColums[i];
				}
			}
			else//如果没有指定字段，则用第一行作为列名，无效时用字母序号代替
			{
				cName = new String[cells.length];
				for(int i = 0; i < cells.length; i++)
				{
					cName[i] = cells[i].getContents().trim();
					// A header text is kept only when it is non-empty and each of its characters
					// encodes to a single byte in the platform default charset; otherwise a letter
					// name built from the column index takes its place.
					if(cName[i].length() == 0 || cName[i].getBytes().length != cName[i].length())//空或含非英文字符
					{
						// Index 0 becomes "a", 25 becomes "z", 26 becomes "aa" ('a' + 26/26 - 1
						// followed by 'a' + 0), 27 becomes "ab" and 52 becomes "ba".
						cName[i] = (i > 25 ? ((char) ('a' + i / 26 - 1)) + "" : "") + ((char) ('a' + i % 26));
					}
				}
			}
			sColums = null;
			dst.setColumnName(cName);
			cells = null;
			int invalidCount = 0;
			// Data rows start at row 1, and the loop also stops early at a null row.
			for(int i = 1; i < sheet.getRows(); i++)
			{
				cells = sheet.getRow(i);
				if(cells == null)
					break;
				CMap map = new CMap();
				// Values are keyed by the chosen column names; cells past the end of a short row
				// are stored as empty strings.
				for(int j = 0; j < cName.length; j++)
				{
					String value = "";
					if(j < cells.length)
					{
						// Numeric cells are read as their double value rather than the shown text,
						// so 12 becomes "12.0"; every other cell type uses its trimmed display
						// contents.
						if(cells[j].getType() == CellType.NUMBER)
						{
							value = ((NumberCell) cells[j]).getValue() + "";
						}
						else
						{
							value = cells[j].getContents().trim();
						}
					}
					map.put(cName[j], value);
				}
				if(invalidCount == 1)
				{
					map = null;
					break;
				}
				else
				{
					dst.add(map);
					map = null;
				}
			}
			cName = null;
			sheet = null;
			// Closing the workbook and nulling it here keeps the finally block from closing it a
			// second time.
			workbook.close();
			workbook = null;
			return dst;
		}
		catch(BiffException e)
		{
			throw new IOException(e);
		}
		finally
		{
			if(workbook != null)
			{
				workbook.close();
				workbook = null;
			}
			// The input stream is closed here on every path, so callers hand it over.
			if(in != null)
			{
				in.close();
				in = null;
			}
		}
	}

	/**
	 * 获取当前的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @return
	 * @throws IOException
	 */
	public DataSet readPoiExcel() throws IOException
	{
		// Uses the same lookup as readExcel() (path + fileName, sheet 0, colums as the names), but
		// parses with POI.
		return readPoiExcel(path + fileName, colums);
	}

	/**
	 * 获取当前的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param nSheetId
	 *            要读取的Sheet编号,从0开始
	 * @return
	 * @throws IOException
	 */
	public DataSet readPoiExcel(int nSheetId) throws IOException
	{
		return readPoiExcel(path + fileName, colums, nSheetId);
	}

	/**
	 * 获取当前的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param sSheetName
	 *            Sheet的名称
	 * @return
	 * @throws IOException
	 */
	public DataSet readPoiExcelName(String sSheetName) throws IOException
	{
		return readPoiExcel(path + fileName, colums, sSheetName);
	}

	/**
	 * 读取指定文件名的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取的Excel文件名
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(String excelFileName) throws IOException
	{
		return readPoiExcel(new File(excelFileName));
	}

	/**
	 * 读取指定文件名的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取的Excel文件名
	 * @param nSheetId
	 *            Sheet的编号，以0开始
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(String excelFileName, int nSheetId) throws IOException
	{
		return readPoiExcel(new File(excelFileName), nSheetId);
	}

	/**
	 * 读取指定文件名的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取的Excel文件名
	 * @param sSheetName
	 *            Sheet的名称
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(String excelFileName, String sSheetName) throws IOException
	{
		return readPoiExcel(new File(excelFileName), sSheetName);
	}

	/**
	 * 读取指定文件名的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取的Excel文件名
	 * @param sColums
	 *            列名数据的映射表
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(String excelFileName, String[] sColums) throws IOException
	{
		return readPoiExcel(new File(excelFileName), sColums);
	}

	/**
	 * 读取指定文件名的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取的Excel文件名
	 * @param sColums
	 *            列名数据的映射表
	 * @param nSheetId
	 *            Sheet的编号,从0开始
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(String excelFileName, String[] sColums, int nSheetId) throws IOException
	{
		return readPoiExcel(new File(excelFileName), sColums, nSheetId);
	}

	/**
	 * 读取指定文件名的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFileName
	 *            要读取的Excel文件名
	 * @param sColums
	 *            列名数据的映射表
	 * @param sSheetName
	 *            Sheet的名称
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(String excelFileName, String[] sColums, String sSheetName) throws IOException
	{
		return readPoiExcel(new File(excelFileName), sColums, sSheetName);
	}

	/**
	 * 读取指定的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取的Excel文件
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(File excelFile) throws IOException
	{
		return readPoiExcel(new FileInputStream(excelFile));
	}

	/**
	 * 读取指定的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取的Excel文件
	 * @param nSheetId
	 *            Sheet的编号，以0开始
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(File excelFile, int nSheetId) throws IOException
	{
		return readPoiExcel(new FileInputStream(excelFile), nSheetId);
	}

	/**
	 * 读取指定的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取的Excel文件
	 * @param sSheetName
	 *            Sheet名称
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(File excelFile, String sSheetName) throws IOException
	{
		return readPoiExcel(new FileInputStream(excelFile), sSheetName);
	}

	/**
	 * 读取指定的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取的Excel文件
	 * @param sColums
	 *            列名数据的映射表
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(File excelFile, String[] sColums) throws IOException
	{
		return readPoiExcel(new FileInputStream(excelFile), sColums, 0);
	}

	/**
	 * 读取指定的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取的Excel文件
	 * @param sColums
	 *            列名数据的映射表
	 * @param nSheetId
	 *            Sheet的编号，以0开始
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(File excelFile, String[] sColums, int nSheetId) throws IOException
	{
		return readPoiExcel(new FileInputStream(excelFile), sColums, nSheetId);
	}

	/**
	 * 读取指定的Excel文件的内容<br>
	 * 如果Excel文件不存在或无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param excelFile
	 *            要读取的Excel文件
	 * @param sColums
	 *            列名数据的映射表
	 * @param sSheetName
	 *            Sheet的名称
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(File excelFile, String[] sColums, String sSheetName) throws IOException
	{
		return readPoiExcel(new FileInputStream(excelFile), sColums, sSheetName);
	}

	/**
	 * 从数据流中读取Excel文件的内容<br>
	 * 如果数据无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param in
	 *            包含Excel文件内容的数据流
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(InputStream in) throws IOException
	{
		return readPoiExcel(in, null, 0);
	}

	/**
	 * 从数据流中读取Excel文件的内容<br>
	 * 如果数据无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param in
	 *            包含Excel文件内容的数据流
	 * @param nSheetId
	 *            Sheet的编号，以0开始
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(InputStream in, int nSheetId) throws IOException
	{
		return readPoiExcel(in, null, nSheetId);
	}

	/**
	 * 从数据流中读取Excel文件的内容<br>
	 * 如果数据无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param in
	 *            包含Excel文件内容的数据流
	 * @param sSheetName
	 *            Sheet的名称
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(InputStream in, String sSheetName) throws IOException
	{
		return readPoiExcel(in, null, sSheetName);
	}

	/**
	 * 从数据流中读取Excel文件的内容<br>
	 * 如果数据无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param in
	 *            包含Excel文件内容的数据流
	 * @param sColums
	 *            列名数据的映射表
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(InputStream in, String[] sColums) throws IOException
	{
		return readPoiExcel(in, sColums, 0);
	}

	/**
	 * 从数据流中读取Excel文件的内容<br>
	 * 如果数据无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param in
	 *            包含Excel文件内容的数据流
	 * @param sColums
	 *            列名数据的映射表
	 * @param sSheetName
	 *            Sheet名称
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(InputStream in, String[] sColums, String sSheetName) throws IOException
	{
		// The Object cast sends this call to the private core; without it the method would call
		// itself.
		return readPoiExcel(in, sColums, (Object) sSheetName);
	}

	/**
	 * 从数据流中读取Excel文件的内容<br>
	 * 如果数据无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param in
	 *            包含Excel文件内容的数据流
	 * @param sColums
	 *            列名数据的映射表
	 * @param nSheetId
	 *            Sheet的编号，以0开始
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	public static DataSet readPoiExcel(InputStream in, String[] sColums, int nSheetId) throws IOException
	{
		// Boxing the index into an Integer picks the private Object overload.
		return readPoiExcel(in, sColums, Integer.valueOf(nSheetId));
	}

	/**
	 * 从数据流中读取Excel文件的内容<br>
	 * 如果数据无法读取,则抛出IOException,在使用各种readPoiExcel函数时，尽量使用try...catch事件进行处理
	 * 
	 * @param in
	 *            包含Excel文件内容的数据流
	 * @param sColums
	 *            列名数据的映射表
	 * @param sheetObj
	 *            Sheet名称(String)或Sheet编号(Integer，以0开始)
	 * @return 返回Excel文件的内容
	 * @throws IOException
	 */
	private static DataSet readPoiExcel(InputStream in, String[] sColums, Object sheetObj) throws IOException
	{
		HSSFWorkbook workbook = null;
		DataSet dst = new DataSet();
		try
		{
			// The catch-all below rewraps every exception as IOException. An unknown sheet name,
			// for which getSheet returns null, therefore also ends up as an IOException once the
			// null sheet is used.
			workbook = new HSSFWorkbook(in);
			HSSFSheet sheet = null;
			if(sheetObj instanceof String)
			{
				sheet = workbook.getSheet((String) sheetObj);
			}
			else
			{
				// The index is clamped as in the jxl reader, so 5 in a three-sheet workbook reads
				// sheet index 2.
				int nSheetId = (Integer) sheetObj;
				if(nSheetId < 0)
					nSheetId = 0;
				if(nSheetId >= workbook.getNumberOfSheets())
				{
					nSheetId = workbook.getNumberOfSheets() - 1;
				}
				sheet = workbook.getSheetAt(nSheetId);
			}
			HSSFRow row = sheet.getRow(0);
			String[] cName = null;
			if(sColums != null && sColums.length > 0)//如果有指定的字段,那么需要将这些字段放到Column中
			{
				// getLastCellNum is one past the last cell index of row 0, so it equals the header
				// width, and the captions are cut to it.
				cName = new String[sColums.length > row.getLastCellNum() ? row.getLastCellNum() : sColums.length];
				for(int i = 0; i < cName.length; i++)
				{
					cName[i] = sColums[i];
				}
			}
			else//如果没有指定字段，则用第一行作为列名，无效时用字母序号代替
			{
				cName = new String[row.getLastCellNum()];
				for(int i = 0; i < cName.length; i++)
				{
					// DataFormatter gives the text as it is shown, so numeric and date headers
					// keep their displayed form; the same byte-length test and letter fallback as
					// in the jxl reader follow.
					cName[i] = new DataFormatter().formatCellValue(row.getCell(i)).trim();
					if(cName[i].length() == 0 || cName[i].getBytes().length != cName[i].length())//空或含非英文字符
					{
						cName[i] = (i > 25 ? ((char) ('a' + i / 26 - 1)) + "" : "") + ((char) ('a' + i % 26));
					}
				}
			}
			sColums = null;
			dst.setColumnName(cName);
			row = null;
			int invalidCount = 0;
			// getLastRowNum is the last row index, so the bound is inclusive; a null row ends the
			// read early.
			for(int i = 1; i <= sheet.getLastRowNum(); i++)
			{
				// invalidCount is reset for each row and counts the present cells whose type is
				// not handled.
				invalidCount = 0;
				row = sheet.getRow(i);
				if(row == null)
					break;
				CMap map = new CMap();
				for(int j = 0; j < cName.length; j++)
				{
					// A missing cell stores an empty string, but a present cell of an unhandled
					// type adds no key to the map at all.
					if(row.getCell(j) != null)
					{
						// String cells are trimmed. Numeric cells with a date format go through
						// CDate.toLongDate, other numbers become their double text such as "3.0",
						// and error cells become their error code number.
						if(row.getCell(j).getCellType() == HSSFCell.CELL_TYPE_STRING)
						{
							map.put(cName[j], row.getCell(j).getRichStringCellValue().getString().trim());
						}
						else if(row.getCell(j).getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
						{
							if(HSSFDateUtil.isCellDateFormatted(row.getCell(j)))
							{
								map.put(cName[j], new CDate(row.getCell(j).getDateCellValue()).toLongDate());
							}
							else
							{
								map.put(cName[j], row.getCell(j).getNumericCellValue() + "");
							}
						}
						else if(row.getCell(j).getCellType() == HSSFCell.CELL_TYPE_ERROR)
						{
							map.put(cName[j], row.getCell(j).getErrorCellValue() + "");
						}
						else
						{
							//公式，空，布尔的不处理
							invalidCount++;
						}
					}
					else
					{
						map.put(cName[j], "");
					}
				}
				// Reading stops only when all cName.length cells are present and unhandled. With
				// three columns holding two blank cells and one absent cell, invalidCount is 2, so
				// the row is still added, with only the third key, set to "".
				if(invalidCount == cName.length)
				{
					//如果不是一行有效的记录，则停止读取
					map = null;
					break;
				}
				else
				{
					dst.add(map);
					map = null;
				}
			}
			cName = null;
			sheet = null;
			workbook = null;
			return dst;
		}
		catch(Exception e)
		{
			throw new IOException(e);
		}
		finally
		{
			if(workbook != null)
			{
				workbook = null;
			}
		}
	}

	/**
	 * 复制指定的Excel文件src，并生成新的的Excel文件dest
	 * 
	 * @param src
	 *            存在的Excel文件名称
	 * @param dest
	 *            新Excel文件名称
	 * @throws IOException
	 */
	public static void copyExcel(String src, String dest) throws IOException
	{
		FileInputStream in = new FileInputStream(src);
		try
		{
			// If the FileOutputStream cannot be created, the stream version is never entered, and
			// this finally block is what closes in; otherwise the stream version closes both
			// streams and in is closed again here.
			copyExcel(in, new FileOutputStream(dest));
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * 复制流中的 Excel文件，并将新的的Excel文件写入到输出流中
	 * 
	 * @param src
	 *            存在的Excel文件内容
	 * @param dest
	 *            新的Excel文件内容
	 * @throws IOException
	 */
	public static void copyExcel(InputStream src, OutputStream dest) throws IOException
	{
		Workbook workbook = null;
		WritableWorkbook wwb = null;
		try
		{
			workbook = Workbook.getWorkbook(src);
			// The source workbook is closed right after the writable copy is created, then nulled
			// so the finally block does not close it again.
			wwb = Workbook.createWorkbook(dest, workbook, new WorkbookSettings());
			workbook.close();
			workbook = null;
			//写入Excel工作表 
			wwb.write();
			wwb.close();
			wwb = null;
		}
		catch(BiffException e)
		{
			// Parse failures and write failures are both rewrapped as IOException.
			throw new IOException(e);
		}
		catch(WriteException e)
		{
			throw new IOException(e);
		}
		finally
		{
			if(workbook != null)
			{
				workbook.close();
				workbook = null;
			}
			if(wwb != null)
			{
				try
				{
					wwb.close();
				}
				catch(WriteException e)
				{
				}
				catch(IOException e)
				{
				}
			}
			// Both streams are closed here on every path, so callers hand over ownership of src
			// and dest.
			if(src != null)
			{
				src.close();
				src = null;
			}
			if(dest != null)
			{
				dest.close();
				dest = null;
			}
		}

	}

}

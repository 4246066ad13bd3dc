package com.sollerio.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class WebZip {
	/**
	 * 
	 * @param oPath
	 *            zip包要解压到的目录: 如果为null，当前路径
	 * @param zipFileName
	 *            zip包的名字
	 * @return 是否解压成功
	 */
	public static boolean unZip(String oPath, String zipFileName) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFileName);
			Enumeration efile = zipFile.getEntries();
			ZipEntry zipEntry = null;
			if (oPath == null || oPath.length() == 0)
				oPath = "." + File.separator;
			else {
				// A trailing separator is needed because entry names are appended directly to
				// oPath.
				if (!oPath.endsWith("\\") && !oPath.endsWith("/"))
					oPath += File.separator;
			}
			File base = new File(oPath);
			while (efile.hasMoreElements()) {
				zipEntry = (ZipEntry) efile.nextElement();
				File f = new File(oPath + zipEntry.getName());
				// Entries whose names resolve outside the target directory, such as ones
				// containing "..", are skipped without failing the whole extraction, and true is
				// still returned.
				if (!isInside(base, f))
					continue;
				// Names ending in a backslash are also treated as directories.
				if (zipEntry.isDirectory()
						|| zipEntry.getName().endsWith("\\")) {
					if (!f.exists())
						f.mkdirs();
				} else {
					InputStream in = zipFile.getInputStream(zipEntry);
					// Parent directories are created here because an archive need not hold
					// separate directory entries.
					File fx = new File(f.getParent());
					if (!fx.exists())
						fx.mkdirs();
					fx = null;
					FileOutputStream out = new FileOutputStream(f);
					try {
						byte[] by = new byte[1024];
						int c;
						while ((c = in.read(by)) != -1) {
							out.write(by, 0, c);
						}
					} finally {
						out.close();
						in.close();
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			ZipFile.closeQuietly(zipFile);
		}
	}

	// 判断文件是否位于指定目录之内
	private static boolean isInside(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = f.getCanonicalPath();
		if (path.equals(basePath))
			return true;
		// Canonical paths have ".." and symbolic links resolved. Adding the separator keeps a
		// sibling such as "/out2" from matching base "/out".
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return path.startsWith(basePath);
	}

	/**
	 * 
	 * @param zipFiles
	 *            需要压缩的文件名
	 * @return 返回byte[]数组
	 */
	public static byte[] zip(String[] zipFiles) {
		// 缓冲区
		byte[] buf = new byte[1024];
		// Returns null on an I/O error. Paths that do not exist are skipped. Entries use only the
		// file's own name, not its parent path.
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(bao);
			// 循环将文件写入压缩流
			for (int i = 0; i < zipFiles.length; i++) {
				File f = new File(zipFiles[i]);
				if (f.exists()) {
					// 判断是否是文件
					if (f.isFile()) {
						// 添加ZipEntry，并ZipEntry中写入文件名
						out.putNextEntry(new ZipEntry(f.getName()));
						FileInputStream in = new FileInputStream(f);
						try {
							int len;
							// 读入需要下载的文件的内容，打包到zip文件
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						} finally {
							in.close();
						}
						out.closeEntry();
					} else {
						// An empty directory gets its own entry ending in "/" so it still appears
						// in the archive.
						if (f.list().length > 0)
							zip(out, f.getName(), f.getPath(), f.list());
						else {
							out.putNextEntry(new ZipEntry(f.getName()
									+ "/"));
							out.closeEntry();
						}
					}
				}
			}
			// Closing finishes the archive and writes its central directory, so it must happen
			// before the bytes are taken.
			out.close();
			out = null;
			return bao.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param zipFile
	 *            生成zip压缩文件的名字
	 * @param zipFiles
	 *            需要压缩的文件名
	 * @return 是否压缩成功
	 */
	public static boolean zip(String zipFile, String[] zipFiles) {
		// 缓冲区
		byte[] buf = new byte[1024];
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(
					zipFile));
			// 循环将文件写入压缩流
			for (int i = 0; i < zipFiles.length; i++) {
				File f = new File(zipFiles[i]);
				if (f.exists()) {
					// 判断是否是文件
					if (f.isFile()) {
						// 添加ZipEntry，并ZipEntry中写入文件名
						out.putNextEntry(new ZipEntry(f.getName()));
						FileInputStream in = new FileInputStream(f);
						try {
							int len;
							// 读入需要下载的文件的内容，打包到zip文件
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						} finally {
							in.close();
						}
						out.closeEntry();
					} else {
						if (f.list().length > 0)
							zip(out, f.getName(), f.getPath(), f.list());
						else {
							out.putNextEntry(new ZipEntry(f.getName()
									+ "/"));
							out.closeEntry();
						}
					}
				}
			}
			out.close();
			// Cleared so the finally block does not close the stream a second time.
			out = null;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
		return false;
	}

	// 递归压缩目录下的文件和子目录
	private static void zip(ZipOutputStream out, String zipPath,
			String filePath, String[] zipFiles) throws IOException {
		// Entry names always use "/" while file paths use the platform separator. For example,
		// zipPath "docs", filePath "/tmp/docs" and child "a.txt" give entry "docs/a.txt", read
		// from "/tmp/docs/a.txt".
		if (!zipPath.endsWith("\\") && !zipPath.endsWith("/"))
			zipPath += "/";
		if (!filePath.endsWith("\\") && !filePath.endsWith("/"))
			filePath += File.separator;
		byte[] buf = new byte[1024];
		for (int i = 0; i < zipFiles.length; i++) {
			File f = new File(filePath + zipFiles[i]);
			if (f.exists()) {
				if (f.isFile()) {
					out.putNextEntry(new ZipEntry(zipPath + f.getName()));
					FileInputStream in = new FileInputStream(f);
					try {
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						in.close();
					}
					out.closeEntry();
				} else {
					if (f.list().length > 0)
						zip(out, zipPath + f.getName(), f.getPath(), f.list());
					else {
						out.putNextEntry(new ZipEntry(zipPath + f.getName()
								+ "/"));
						out.closeEntry();
					}
				}
			}
		}
	}
}

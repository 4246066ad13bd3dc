/*
 * Zips a file plus a nested folder, both to a path and to a byte array, then unzips them and
 * compares contents. It also checks failure returns, and that an entry naming a parent folder
 * stays inside the target.
 */
package com.sollerio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Test;

public class WebZipTest {

	static File write(File f, String text) throws Exception {
		// Parents are created so nested test files can be written directly; text is UTF-8 to match
		// read.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void zipsFilesAndFolderThenUnzips() throws Exception {
		File src = Files.createTempDirectory("zipsrc").toFile();
		File a = write(new File(src, "a.txt"), "alpha");
		write(new File(src, "docs/b.txt"), "beta");
		write(new File(src, "docs/deep/c.txt"), "中文");
		String[] files = { a.getPath(), new File(src, "docs").getPath() };

		File zip = new File(src, "out.zip");
		assertTrue(WebZip.zip(zip.getPath(), files));
		File out = Files.createTempDirectory("unzip").toFile();
		assertTrue(WebZip.unZip(out.getPath(), zip.getPath()));
		// The zip must not still be open after unZip; openFiles reads /proc/self/fd, so this needs
		// a Linux-like system.
		assertFalse(openFiles().contains(zip.getCanonicalPath()));
		assertEquals("alpha", read(new File(out, "a.txt")));
		assertEquals("beta", read(new File(out, "docs/b.txt")));
		assertEquals("中文", read(new File(out, "docs/deep/c.txt")));

		File bytes = new File(src, "bytes.zip");
		Files.write(bytes.toPath(), WebZip.zip(files));
		out = Files.createTempDirectory("unzip").toFile();
		WebZip.unZip(out.getPath(), bytes.getPath());
		assertEquals("中文", read(new File(out, "docs/deep/c.txt")));

		// A destination in a missing folder, or a source that is not a zip, gives false.
		assertFalse(WebZip.zip(new File(src, "none/x.zip").getPath(), files));
		assertFalse(WebZip.unZip(out.getPath(), a.getPath()));
	}

	/**
	 * Each entry under /proc/self/fd is a symbolic link to what that descriptor has open.
	 */
	public static List<String> openFiles() throws Exception {
		List<String> open = new ArrayList<String>();
		for (File fd : new File("/proc/self/fd").listFiles())
			if (Files.isSymbolicLink(fd.toPath()))
				open.add(Files.readSymbolicLink(fd.toPath()).toString());
		return open;
	}

	@Test
	public void entryOutsideTargetIsNotWritten() throws Exception {
		File dir = Files.createTempDirectory("slip").toFile();
		File zip = new File(dir, "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// ../escaped.txt would resolve beside target rather than in it; the normal entry after it
		// must still be extracted.
		out.putNextEntry(new ZipEntry("../escaped.txt"));
		out.write("x".getBytes());
		out.closeEntry();
		out.putNextEntry(new ZipEntry("inside.txt"));
		out.write("y".getBytes());
		out.closeEntry();
		out.close();
		File target = new File(dir, "target");
		WebZip.unZip(target.getPath(), zip.getPath());
		assertFalse(new File(dir, "escaped.txt").exists());
		assertTrue(new File(target, "inside.txt").exists());
	}
}

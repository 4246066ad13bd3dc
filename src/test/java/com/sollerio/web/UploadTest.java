/*
 * Uploads a built multipart request into a temporary folder and checks the saved file, its
 * description map and the form fields. It then checks that .jsp and .jspx files are neither saved
 * nor described.
 */
package com.sollerio.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UploadTest {

	@Test
	public void savesFileAndFields() throws Exception {
		// a/b does not exist yet; the upload is expected to create it.
		File dir = new File(Files.createTempDirectory("up").toFile(), "a/b");
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("title", "报告");
		fields.put("qty", "3");
		byte[] data = "hello upload".getBytes();
		Upload up = new Upload();
		up.setPath(dir.getPath());
		assertTrue(up.toString(), up.doUpload(Multipart.request(fields, "doc", "r.txt", "text/plain", data)));
		assertEquals("报告", up.getString("title"));
		assertEquals(3, up.getInt("qty"));
		Map desc = up.getFileDesc("doc");
		assertEquals("r.txt", desc.get("f.Name"));
		assertEquals("text/plain", desc.get("type"));
		// f.length holds the byte count as a string.
		assertEquals(String.valueOf(data.length), desc.get("f.length"));
		assertEquals(data.length, up.getFileLength());
		assertArrayEquals(data, Files.readAllBytes(new File(up.getFileName()).toPath()));
		// The file keeps the name sent by the client, inside the set path.
		assertEquals(new File(dir, "r.txt").getPath(), up.getFileName());
	}

	@Test
	public void refusesPages() throws Exception {
		File dir = Files.createTempDirectory("up").toFile();
		Upload up = new Upload();
		up.setPath(dir.getPath());
		// The return value is not checked; only the missing description and missing file matter.
		up.doUpload(Multipart.request(new LinkedHashMap<String, String>(), "doc", "x.jsp", "text/plain", "<% %>".getBytes()));
		assertNull(up.getFileDesc("doc"));
		assertFalse(new File(dir, "x.jsp").exists());
		up.doUpload(Multipart.request(new LinkedHashMap<String, String>(), "doc", "x.jspx", "text/plain", "<jsp:root/>".getBytes()));
		assertNull(up.getFileDesc("doc"));
		assertFalse(new File(dir, "x.jspx").exists());
	}
}

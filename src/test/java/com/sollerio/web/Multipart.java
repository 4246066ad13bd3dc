/*
 * Assembles a multipart/form-data body in memory: one part per text field, in the map's iteration
 * order, then a single file part and the closing delimiter. The result is wrapped in a mock POST
 * whose content type names the boundary.
 */
package com.sollerio.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.mock.web.MockHttpServletRequest;

/** Builds a multipart/form-data POST as a browser sends it. */
public class Multipart {
	/**
	 * The boundary must not occur inside a field value or the file bytes, or the parser would
	 * split there.
	 */
	private static final String BOUNDARY = "----sollerioBoundary7MA4YWxk";

	public static MockHttpServletRequest request(Map<String, String> fields, String fileField,
			String fileName, String type, byte[] file) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : fields.entrySet())
			write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n");
		write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
				+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n");
		body.write(file);
		// The trailing two dashes mark the last part; the CRLF ahead of them ends the file bytes.
		write(body, "\r\n--" + BOUNDARY + "--\r\n");
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/upload");
		req.setContentType("multipart/form-data; boundary=" + BOUNDARY);
		req.setContent(body.toByteArray());
		return req;
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}
}

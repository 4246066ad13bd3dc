/*
 * A read-only javax.activation DataSource over an in-memory byte array, so mail bodies and
 * attachments can be built without files. Each getInputStream call returns a new stream from the
 * start of the same array. The name stays null unless setName is called.
 */
package com.sollerio.web;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.activation.DataSource;

/**
 * 内存中的邮件附件或正文 (WebMail使用)
 */
public class ByteArrayDataSource implements DataSource {
	private byte[] data;
	private String type;
	private String name;

	/**
	 * 二进制附件, 类型为application/octet-stream
	 * 
	 * @param data
	 */
	public ByteArrayDataSource(byte[] data) {
		this(data, "application/octet-stream");
	}

	/**
	 * @param data
	 * @param type
	 *            MIME类型
	 */
	public ByteArrayDataSource(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}

	/**
	 * 文本内容, 按UTF-8编码并在类型后注明charset
	 * 
	 * @param data
	 * @param type
	 *            MIME类型, 如text/html
	 */
	public ByteArrayDataSource(String data, String type) {
		// The text is encoded as UTF-8 and the type declares that charset, so the two always
		// agree: "text/html" becomes "text/html; charset=UTF-8".
		this(data.getBytes(StandardCharsets.UTF_8), type + "; charset=UTF-8");
	}

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(data);
	}

	public OutputStream getOutputStream() throws IOException {
		// Writing is refused with an IOException rather than being silently dropped.
		throw new IOException("ByteArrayDataSource只读");
	}

	public String getContentType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

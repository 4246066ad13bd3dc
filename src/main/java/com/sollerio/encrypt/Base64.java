package com.sollerio.encrypt;

/**
 * Base64 编码与解码
 */
public class Base64 {

	/**
	 * 字节数组转换为Base64字符串
	 * 
	 * @param a
	 * @return
	 */
	public static String byteArrayToBase64(byte[] a) {
		return java.util.Base64.getEncoder().encodeToString(a);
	}

	/**
	 * Base64字符串还原为字节数组
	 * 
	 * @param s
	 * @param alternate
	 *            false为标准字母表, true为URL安全字母表(- _)
	 * @return
	 */
	public static byte[] base64ToByteArray(String s, boolean alternate) {
		return alternate ? java.util.Base64.getUrlDecoder().decode(s)
				: java.util.Base64.getDecoder().decode(s);
	}

	/**
	 * 字节数组编码为Base64字节
	 * 
	 * @param a
	 * @return
	 */
	public static byte[] encode(byte[] a) {
		return java.util.Base64.getEncoder().encode(a);
	}
}

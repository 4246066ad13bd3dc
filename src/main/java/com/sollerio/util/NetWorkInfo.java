/*
 * Reports the machine's IP address together with a MAC address read from the operating system's
 * network-configuration command. The constructor classifies the OS once from os.name. getHostInfo
 * then takes the local address and calls the Windows or Linux parser. Each parser runs its command
 * through runConsoleCommand and scans the output line by line, remembering the latest MAC-shaped
 * value until it reaches a line naming the local address. Failures surface as ParseException,
 * which getHostInfo turns into an "Err:" string.
 */
package com.sollerio.util;

import com.sun.org.apache.xerces.internal.impl.xpath.regex.ParseException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 取得本机的IP地址和MAC地址<br>
 * 根据系统属性 os.name 判断操作系统，通过执行操作系统的命令获得，如windows系统命令为：ipconfig
 * /all,Linux系统：/sbin/ifconfig,程序需要解析取得的命令结果并获得需要的数据。<br>
 * 
 * */
public class NetWorkInfo {
	private final String WIPCONFIG_COMMAND = "ipconfig /all";
	private final String LIPCONFIG_COMMAND = "/sbin/ifconfig";
	/**
	 * 1 means Windows, 2 means Linux and 0 means anything else; it is set once in the constructor
	 * and read only by getMacAddress.
	 */
	private int nOSType;

	public NetWorkInfo() {
		String os = System.getProperty("os.name");
		if (os != null) {
			os = os.toLowerCase();
		} else {
			// A missing os.name becomes the empty string, so the prefix tests fall through to type
			// 0 instead of throwing.
			os = "";
		}

		if (os.startsWith("windows")) {
			nOSType = 1;
		} else if (os.startsWith("linux")) {
			nOSType = 2;
		} else {
			nOSType = 0;
		}
	}

	protected String getLocalHost() throws ParseException {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			// Wraps the lookup failure so callers handle a single exception type; the position
			// argument is always 0.
			throw new ParseException(e.getMessage(), 0);
		}
	}

	protected String runConsoleCommand(String command) throws IOException {
		ByteArrayOutputStream buffer = null;
		InputStream in = null;
		Process p = null;
		byte[] chunk = new byte[512];
		try {
			p = Runtime.getRuntime().exec(command);

			in = new BufferedInputStream(p.getInputStream());
			int count = 0;
			buffer = new ByteArrayOutputStream();
			// Reads the command's standard output in 512-byte chunks until end of stream; standard
			// error is not read.
			while ((count = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
			}
			in.close();
			in = null;
			p.destroy();
		} catch (IOException e) {
			throw e;
		} finally {
			p = null;
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// ---- ignore close of input stream
			}
		}
		// Decodes the collected bytes as GBK whatever the platform's default charset is.
		return buffer.toString("GBK");
	}

	public static final String getHostInfo() {
		try {
			NetWorkInfo info = new NetWorkInfo();
			String addr = info.getLocalHost();
			String mac = info.getMacAddress();
			return addr + "(" + mac + ")";
		} catch (ParseException ex) {
			return "Err:" + ex.getMessage();
		}
	}

	/**
	 * @throws ParseException
	 * 
	 */
	private String getMacAddress() {
		String mac = null;
		if (nOSType == 1) {
			mac = parseMacAddress();
		} else if (nOSType == 2) {
			mac = parseMacAddress1();
		}
		return mac;
	}

	/**
	 * @throws ParseException
	 * 
	 */
	public String parseMacAddress() throws ParseException {
		// get the IPConfig result
		String ipConfigResponse = null;
		try {
			ipConfigResponse = runConsoleCommand(WIPCONFIG_COMMAND);
		} catch (IOException e) {
			throw new ParseException(e.getMessage(), 0);
		}
		// get the local host name
		String localHost = this.getLocalHost();
		StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse,
				"\n");

		// 转换mac地址
		String lastMacAddress = null;
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();
			if (Pattern.compile("(?<![0-9.])" + Pattern.quote(localHost) + "(?![0-9])").matcher(line).find() && lastMacAddress != null) {
				return lastMacAddress;
			}
			// For a line such as "Physical Address. . . : AA-BB-CC-DD-EE-FF", the text after the
			// first colon is the candidate; lines with no colon, or starting with one, are
			// skipped.
			int macAddressPosition = line.indexOf(":");
			if (macAddressPosition <= 0) {
				continue;
			}
			String macAddressCandidate = line
					.substring(macAddressPosition + 1).trim();
			if (isMacAddress(macAddressCandidate)) {
				lastMacAddress = macAddressCandidate;
				continue;
			}
		}

		// Reached when no address line follows a MAC; the whole command output goes into the
		// message.
		ParseException ex = new ParseException(
				("Cannot read MAC address from [" + ipConfigResponse + "]"), 0);
		throw ex;
	}

	// Valid MAC address should be in
	// XX-XX-XX-XX-XX-XX
	// where X is hexidecimal (0-9, a-f or A-F)
	private static boolean isMacAddress(String macAddressCandidate) {
		Pattern macPattern = Pattern
				.compile("[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}");
		Matcher m = macPattern.matcher(macAddressCandidate);
		// matches() needs the whole candidate to be six hyphen-separated hex pairs, so
		// colon-separated values fail.
		return m.matches();
	}

	// 转换mac地址
	public String parseMacAddress1() throws ParseException {
		// get the IPConfig result
		String ipConfigResponse = null;
		try {
			ipConfigResponse = runConsoleCommand(LIPCONFIG_COMMAND);
		} catch (IOException e) {
			throw new ParseException(e.getMessage(), 0);
		}
		// get the local host name
		String localHost = null;
		try {

			localHost = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			throw new ParseException(ex.getMessage(), 0);
		}

		StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse,
				"\n");

		// 转换mac地址
		String lastMacAddress = null;
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();
			boolean containsLocalHost = Pattern.compile("(?<![0-9.])" + Pattern.quote(localHost) + "(?![0-9])").matcher(line).find();
			// 查找到下一个LocalHost的时候是结束的地方
			if (containsLocalHost && lastMacAddress != null) {
				return lastMacAddress;
			}
			// Adding 6, the length of "HWaddr", takes the text after the keyword, so "eth0 Link
			// encap:Ethernet HWaddr aa:bb:cc:dd:ee:ff" gives "aa:bb:cc:dd:ee:ff"; a line that
			// begins with HWaddr is skipped by the <= 0 test.
			int macAddressPosition = line.indexOf("HWaddr");
			if (macAddressPosition <= 0) {
				continue;
			}
			String macAddressCandidate = line.substring(
					macAddressPosition + 6).trim();
			if (isMacAddress1(macAddressCandidate)) {
				lastMacAddress = macAddressCandidate;
				continue;
			}
		}

		ParseException ex = new ParseException(("cannot read MAC address for "
				+ localHost + " from [" + ipConfigResponse + "]"), 0);
		throw ex;
	}

	/*
	 * 获得主机所属域名（目前总是返回空串）
	 */
	public String parseDomain1(String hostname) throws ParseException {
		return "";
	}

	private final boolean isMacAddress1(String macAddressCandidate) {

		// 17 is the length of six two-digit groups joined by five separators.
		if (macAddressCandidate.length() != 17)
			return false;
		// TODO:严格检查
		return true;
	}

	public static void main(String args[]) throws IOException {
		System.out.println(getHostInfo());
	}
}

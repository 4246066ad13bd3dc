/*
 * Tests MAC address parsing from old-style ifconfig output by feeding canned text through a
 * subclass in place of a real console command.
 */
package com.sollerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;

import org.junit.Test;

public class NetWorkInfoTest {

	static class Ifconfig extends NetWorkInfo {
		final String output;

		Ifconfig(String output) {
			this.output = output;
		}

		protected String runConsoleCommand(String command) {
			return output;
		}
	}

	@Test
	public void parsesMacFromOldIfconfig() throws Exception {
		String ip = InetAddress.getLocalHost().getHostAddress();
		// The inet addr line carries this machine's address so the parser can pick the HWaddr of
		// the matching interface.
		String text = "eth0      Link encap:Ethernet  HWaddr 00:1A:2B:3C:4D:5E  \n"
				+ "          inet addr:" + ip + "  Bcast:10.0.0.255  Mask:255.255.255.0\n"
				+ "lo        Link encap:Local Loopback  \n";
		assertEquals("00:1A:2B:3C:4D:5E", new Ifconfig(text).parseMacAddress1());
		try {
			// Output without the local address must throw, naming that address in the message.
			new Ifconfig("eth0 HWaddr 00:1A:2B:3C:4D:5E\n inet addr:192.0.2.250\n").parseMacAddress1();
			fail("address not in the output");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("cannot read MAC address for " + ip));
		}
	}
}

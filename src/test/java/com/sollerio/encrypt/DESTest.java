/*
 * Round-trip checks for the 3DES helpers with a freshly generated key. SunDES must change the
 * bytes and restore text that mixes Chinese and ASCII. Output of DES.encrypt3Des must decrypt
 * through both DES and SunDES, and DES's instance methods must round-trip on their own.
 */
package com.sollerio.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class DESTest {

	@Test
	public void sunDesRoundTripWithGeneratedKey() {
		String key = SunDES.getDesKey();
		byte[] secret = SunDES.encrypt3Des("机密 text 123", key);
		assertFalse(Arrays.equals("机密 text 123".getBytes(), secret));
		assertEquals("机密 text 123", SunDES.decrypt3Des(secret, key));
	}

	@Test
	public void desRoundTripWithGivenKey() {
		String key = SunDES.getDesKey();
		byte[] secret = DES.encrypt3Des("hello world", key);
		assertEquals("hello world", new DES().deEncrypt3Des(secret, key));
		assertEquals("hello world", SunDES.decrypt3Des(secret, key));

		DES des = new DES();
		secret = des.encryptDes("机密 text 123");
		assertEquals("机密 text 123", des.encrypt3Des(secret));
	}
}

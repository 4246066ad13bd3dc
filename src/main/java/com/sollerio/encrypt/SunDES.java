/*
 * Encrypts and decrypts text with DES and triple DES (DESede) in ECB mode with PKCS5 padding
 * through the JCE, rethrowing every failure as an unchecked RuntimeException. Keys pass between
 * methods as Base64 strings. getDesKey makes a fresh 168-bit DESede key and encodes it. The
 * encrypt3Des overloads take either that string or raw key bytes and all lead into the
 * byte-array/byte-array form, while decrypt3Des rebuilds the key from the string to reverse the
 * encryption. The two instance methods are self-contained round trips that print their steps and
 * return only the ciphertext, so their random keys are gone once they return.
 */
package com.sollerio.encrypt;

import com.sun.crypto.provider.SunJCE;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class SunDES {

	/**
	 * 自动生成密钥，自己加密，自己解密
	 * 
	 * @param descencrypt
	 * @return
	 */
	public byte[] testEncryptDes(String descencrypt) {
		try {
			KeyGenerator kg = KeyGenerator.getInstance("DES");
			// A 56-bit DES key is encoded as 8 bytes, where the lowest bit of each byte is a
			// parity bit.
			kg.init(56);

			// 生成密钥
			Key key = kg.generateKey();

			// PKCS5Padding always pads up to the 8-byte block size, so a 5-byte input gives 8
			// bytes of ciphertext and an 8-byte input gives 16.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			System.out.println("\n" + cipher.getProvider().getInfo()); // 加密
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// getBytes and new String both use the platform default charset, so non-ASCII text
			// comes back intact only when both sides use the same default.
			byte[] data = descencrypt.getBytes();
			byte[] result = cipher.doFinal(data);
			// Ciphertext is arbitrary bytes, so this String is for display only and cannot be
			// turned back into the original bytes reliably.
			System.out.println(new String(result)); // 解密

			// Calling init again with the same key resets the Cipher, so one object can serve both
			// directions.
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] original = cipher.doFinal(result);
			System.out.println(new String(original));
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 使用提供商 SunJCE 自动生成3DES密钥，自己加密，再用Base64保存的密钥重构后解密
	 * 
	 * @param descrypt
	 * @return
	 */
	public byte[] testEncrypt3Des(String descrypt) {
		try {
			// addProvider leaves the list unchanged if a provider with that name is already
			// installed, so repeated calls add no duplicates; the explicit "SunJCE" lookups below
			// need that provider to be present.
			Security.addProvider(new SunJCE());
			String keyAsString = null;
			byte[] encryptedBytes = null;

			// 產生一個KeyGenerator物件，為了產生用於3DES 的金鑰
			KeyGenerator kg = KeyGenerator.getInstance("DESede", "SunJCE");
			// A 168-bit request gives a 24-byte encoded key, made of three 8-byte DES keys with
			// parity bits, which is the length DESedeKeySpec expects.
			kg.init(168);
			// 產生SecretKey物件
			SecretKey key = kg.generateKey();
			byte[] keyAsBytes = key.getEncoded();
			// 改用Base64編碼的方式來儲存。注意：字元編碼隨平台的不同而不同，但Base
			// 64中的字元限定在0到127之間，這樣的字串在哪個平台上被解碼都應該是一致的
			keyAsString = Base64.byteArrayToBase64(keyAsBytes);

			// 用System.out列印出此keyAsString
			System.out.println("Key to be saved in db (hex) = [" + keyAsString
					+ "]");
			// 開始加密
			// 建立Cipher物件，用於加密或解密 根据提供商com.sun.crypto.provider.SunJCE选择算法
			Cipher cipher = Cipher
					.getInstance("DESede/ECB/PKCS5Padding", "SunJCE");
			// 初始化Cipher物件，用SecretKey物件初始化
			cipher.init(cipher.ENCRYPT_MODE, key);
			// 原始的需要加密的byte[]
			byte[] bytesToEncrypt = descrypt.getBytes();
			// 執行加密操作
			encryptedBytes = cipher.doFinal(bytesToEncrypt);

			// ***************解密************

			// 將上面生成的以Base64方式存儲的keyAsString，轉為byte[]的方式
			byte[] decodedKeyBytes = Base64
					.base64ToByteArray(keyAsString, false);// keyAsString解密用的密钥

			// ***** 重构SecretKey物件 *****
			// 指定DES金鑰轉換為SecretKey物件
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
					"DESede", "SunJCE");
			// The key is rebuilt only from the decoded Base64 bytes, not from the generated
			// object, which shows that the saved string alone is enough to decrypt.
			DESedeKeySpec keySpec = new DESedeKeySpec(decodedKeyBytes);
			SecretKey decryptKey = keyFactory.generateSecret(keySpec);
			// 解密操作
			Cipher decryptCipher = Cipher.getInstance(
					"DESede/ECB/PKCS5Padding", "SunJCE");// 根据提供商com.sun.crypto.provider.SunJCE选择算法
			// cipher.DECRYPT_MODE is the static Cipher constant reached through an instance.
			decryptCipher.init(cipher.DECRYPT_MODE, decryptKey);
			byte[] decryptedBytes = decryptCipher.doFinal(encryptedBytes);
			String decryptedBytesAsString = new String(decryptedBytes);
			System.out.println("Decrypted = [" + decryptedBytesAsString + "]");
			return encryptedBytes;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 使用指定的密钥
	 * 
	 * @param descrypt
	 * @param keyAsString
	 * @return
	 */
	public static byte[] encrypt3Des(String descrypt, String keyAsString) {
		byte[] keyAsBytes = Base64.base64ToByteArray(
				keyAsString, false);
		return encrypt3Des(descrypt.getBytes(), keyAsBytes);
	}
	/**
	 * 使用Base64编码的指定密钥
	 * 
	 * @param descrypt
	 * @param keyAsString
	 * @return
	 */
	public static byte[] encrypt3Des(byte[] descrypt, String keyAsString) {
		byte[] keyAsBytes = Base64.base64ToByteArray(
				keyAsString, false);
		return encrypt3Des(descrypt, keyAsBytes);
	}
	/**
	 * All other encrypt3Des overloads end here. DESedeKeySpec uses the first 24 bytes of
	 * keyAsBytes and rejects a shorter array with InvalidKeyException, which reaches the caller as
	 * a RuntimeException like any other failure.
	 */
	public static byte[] encrypt3Des(byte[] descrypt, byte[] keyAsBytes) {
		try {
			Security.addProvider(new SunJCE());
			byte[] encryptedBytes = null;

			// ***** 重构SecretKey物件 *****
			// 指定DES金鑰轉換為SecretKey物件
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
					"DESede", "SunJCE");
			DESedeKeySpec keySpec = new DESedeKeySpec(keyAsBytes);
			SecretKey key = keyFactory.generateSecret(keySpec);

			// 開始加密
			// 建立Cipher物件，用於加密或解密 根据提供商com.sun.crypto.provider.SunJCE选择算法
			Cipher cipher = Cipher
					.getInstance("DESede/ECB/PKCS5Padding", "SunJCE");
			// 初始化Cipher物件，用SecretKey物件初始化
			cipher.init(cipher.ENCRYPT_MODE, key);
			// 執行加密操作
			encryptedBytes = cipher.doFinal(descrypt);
			return encryptedBytes;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 使用指定的密钥
	 * @param descrypt
	 * @param keyAsBytes
	 * @return
	 */
	public static byte[] encrypt3Des(String descrypt, byte[] keyAsBytes) {
		// A null plaintext returns null before getBytes is called.
		if(descrypt ==null)
			return null;
		else
			return encrypt3Des(descrypt.getBytes(), keyAsBytes);
	}

	/**
	 * 解密数据
	 * 
	 * @param encryptedBytes
	 * @param keyAsString
	 * @return
	 */
	public static String decrypt3Des(byte[] encryptedBytes, String keyAsString) {
		try {
			Security.addProvider(new SunJCE());
			String decryptedBytesAsString = null;
			byte[] keyAsBytes = Base64.base64ToByteArray(
					keyAsString, false);

			// ***** 重构SecretKey物件 *****
			// 指定DES金鑰轉換為SecretKey物件
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
					"DESede", "SunJCE");
			DESedeKeySpec keySpec = new DESedeKeySpec(keyAsBytes);
			SecretKey key = keyFactory.generateSecret(keySpec);

			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding",
					"SunJCE");// 根据提供商com.sun.crypto.provider.SunJCE选择算法
			cipher.init(cipher.DECRYPT_MODE, key);
			// doFinal can throw BadPaddingException when the key or data differ from those used to
			// encrypt, and IllegalBlockSizeException when the length is not a multiple of 8; both
			// are rethrown unchecked.
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
			decryptedBytesAsString = new String(decryptedBytes);
			return decryptedBytesAsString;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 产生密钥
	 * 
	 * @return
	 */
	public static String getDesKey() {
		try {
			Security.addProvider(new SunJCE());
			String keyAsString = null;
			// 產生一個KeyGenerator物件，為了產生用於3DES 的金鑰
			KeyGenerator kg = KeyGenerator.getInstance("DESede", "SunJCE");
			// This is the same generation as in testEncrypt3Des; the returned string is the
			// keyAsString that encrypt3Des and decrypt3Des accept.
			kg.init(168);
			// 產生SecretKey物件
			SecretKey key = kg.generateKey();
			byte[] keyAsBytes = key.getEncoded();
			// 改用Base64編碼的方式來儲存。注意：字元編碼隨平台的不同而不同，但Base
			// 64中的字元限定在0到127之間，這樣的字串在哪個平台上被解碼都應該是一致的
			keyAsString = Base64
					.byteArrayToBase64(keyAsBytes);// 儲存keyAsString用的密钥
			kg = null;
			key = null;
			return keyAsString;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Encrypts and decrypts strings with DES and Triple DES (DESede, ECB mode, PKCS5 padding) through
 * the JCE. The instance field deskey holds the Base64 form of the key most recently generated by
 * encryptDes or encrypt3Des(String). The byte[] overload of encrypt3Des decrypts with that key, so
 * it only works after one of those two methods has run on the same instance. The static
 * encrypt3Des(String,String) and deEncrypt3Des take the Base64 key explicitly and undo each other.
 * Every method catches all exceptions, prints them and returns null.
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

/**
 *
 * <p>说明：3重DES加密
 * </p>
 */
public class DES {
//	 最近一次生成的密钥（Base64形式，DES密钥重复三次成为3DES密钥）
	private String deskey;
    static public String WEB_SGIP_KEY="YOUR_3DES_KEY_BASE64";

    /**
     * Makes a fresh single-DES key on every call and encrypts with it. The key is saved as 24
     * bytes (the 8-byte key three times), which makes DESede equivalent to single DES, so
     * encrypt3Des(byte[]) can decrypt the result.
     */
    public byte[] encryptDes(String descencrypt) {
    	 try {
 			/*通过getInstance()方法指定1个算法名称，拿到1个生成秘密钥匙的生成器
 			 */
 			KeyGenerator kg=KeyGenerator.getInstance("DES");
 			//生成1个56位大小的钥匙
 			kg.init(56);
 			//拿到秘密钥匙
 			Key key=kg.generateKey();
 			//保存为三段相同的3DES密钥(与DES等效)，可用encrypt3Des(byte[])解密
 			byte[] k=key.getEncoded();
 			byte[] k3=new byte[24];
 			// Repeats the 8 key bytes cyclically: k3[0..7], k3[8..15] and k3[16..23] all equal k,
 			// for example k3[10] = k[2].
 			for(int i=0;i<24;i++)k3[i]=k[i%8];
 			deskey=Base64.byteArrayToBase64(k3);
 			//拿到对数据进行加密的Cipher实例，Cipher类为具体的加密算法与加密模式提供加密功能
 			Cipher cipher=Cipher.getInstance("DES/ECB/PKCS5Padding");
 			System.out.println("\n"+cipher.getProvider().getInfo());

 			//初始化，设置加密模式
 			cipher.init(Cipher.ENCRYPT_MODE,key);
 			// getBytes uses the platform default charset, and decryption rebuilds the string with
 			// the same default, so both must run on matching platforms.
 			byte[] input=descencrypt.getBytes();

 			// PKCS5 padding rounds up to a whole 8-byte block: 5 input bytes give 8 output bytes,
 			// and 8 input bytes give 16.
 			byte[] result=cipher.doFinal(input);
 			System.out.println(new String(result));
 			// The round-trip decryption only feeds the printed output; the returned value is the
 			// ciphertext from the step above.
 			cipher.init(Cipher.DECRYPT_MODE,key);
 			byte[] de_result=cipher.doFinal(result);
 			System.out.println(new String(de_result));
 			return result;
 		} catch (Exception e) {
 			e.printStackTrace();
 			return null;
 		}
    }



    // 用Triple DES (168 bits)加密数据，使用新生成的密钥
    public byte[] encrypt3Des(String descrypt) {
        // Makes a new 168-bit key on every call and replaces deskey with it, so the same instance
        // must be kept to decrypt.
        try {
            // 补充SunJCE安全提供者
            Security.addProvider(new SunJCE());
            byte[] encryptedBytes = null;
            // 产生一个Triple DES (168 bits)密钥生成器
            KeyGenerator keyGen = KeyGenerator.getInstance("DESede", "SunJCE");
            // 使用生成器生成一个密钥
            keyGen.init(168);
            SecretKey key = keyGen.generateKey();

            byte[] keyAsBytes = key.getEncoded();
            deskey=Base64.byteArrayToBase64(keyAsBytes);

            // 创建一个Cipher 用于加密，使用 PKCS padding
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding",
                    "SunJCE");
            // 使用 ENCRYPT_MODE 初始化cipher
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 在一个byte数组中获取需要加密的串
            byte[] bytesToEncrypt = descrypt.getBytes();
            // 加密
            encryptedBytes = cipher.doFinal(bytesToEncrypt);
            return encryptedBytes;
        } catch (Exception e) {
            System.err.println("Problem, exception " + e);
            e.printStackTrace(System.err);
            return null;
        }
    }

    // 用Triple DES (168 bits)加密数据，使用给定的Base64密钥
    public static byte[] encrypt3Des(String descrypt,String keyAsString) {
        // The key must decode to at least 24 bytes, or DESedeKeySpec throws and the method returns
        // null. The ciphertext can be reversed with deEncrypt3Des using the same key string.
        try {
            // 补充SunJCE安全提供者
            Security.addProvider(new SunJCE());
            byte[] encryptedBytes = null;
            // 解码Base64形式的密钥
            byte[] keyAsBytes = Base64.base64ToByteArray(keyAsString, false);

            // 创建一个 secret key 和 matching algorithm.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede", "SunJCE");
            // DESedeKeySpec takes the first 24 bytes of the decoded key.
            DESedeKeySpec desKeySpec = new DESedeKeySpec(keyAsBytes);
            SecretKey key = keyFactory.generateSecret(desKeySpec);

            keyAsString = Base64.byteArrayToBase64(keyAsBytes);

            // 创建cipher 用于加密，使用 PKCS padding
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding",
                    "SunJCE");
            // 使用 ENCRYPT_MODE 来 init cipher
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 拿一个加密字符串
            byte[] bytesToEncrypt = descrypt.getBytes();
            // 加密bytes
            encryptedBytes = cipher.doFinal(bytesToEncrypt);
            return encryptedBytes;
        } catch (Exception e) {
            System.err.println("Problem, exception " + e);
            e.printStackTrace(System.err);
            return null;
        }
    }

    // 解密，使用最近一次生成的密钥
    public String encrypt3Des(byte[] encryptedBytes) {
        // Decrypts, despite the name, using deskey, which must be set by an earlier key-generating
        // call on this instance.
        try {
             Security.addProvider(new SunJCE());

            byte[] keyAsBytes = Base64.base64ToByteArray(deskey, false);

            // 通过实际的密钥生成密钥对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede", "SunJCE");
            DESedeKeySpec desKeySpec = new DESedeKeySpec(keyAsBytes);
            SecretKey key = keyFactory.generateSecret(desKeySpec);

            // 创建cipher用于解密，使用 PKCS padding
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding",
                    "SunJCE");
            // 使用DECRYPT_MODE 来 init cipher
            // 要复原数据使用同样的密钥
            cipher.init(Cipher.DECRYPT_MODE, key);
            // 解密
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            // Uses the default charset, matching the getBytes calls in the encrypt methods.
            String decryptedBytesAsString = new String(decryptedBytes);
            return decryptedBytesAsString;
        } catch (Exception e) {
            System.err.println("Problem, exception " + e);
            e.printStackTrace(System.err);
            return null;
        }

    }

    // 解密，使用给定的Base64密钥
    public String deEncrypt3Des(byte[] encryptedBytes,String keyAsString) {
        // Reverses the static encrypt3Des(String,String) when given the same Base64 key. A wrong
        // key usually fails the padding check and the method returns null.
        try {
            Security.addProvider(new SunJCE());

           byte[] keyAsBytes = Base64.base64ToByteArray(keyAsString, false);

            // 通过实际的密钥生成密钥对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede", "SunJCE");
            DESedeKeySpec desKeySpec = new DESedeKeySpec(keyAsBytes);
            SecretKey key = keyFactory.generateSecret(desKeySpec);

            // 创建cipher用于解密，使用 PKCS padding
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding",
                    "SunJCE");
            // 使用DECRYPT_MODE 来 init cipher
            // 要复原数据使用同样的密钥
            cipher.init(Cipher.DECRYPT_MODE, key);
            // 解密
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            String decryptedBytesAsString = new String(decryptedBytes);
            return decryptedBytesAsString;
        } catch (Exception e) {
            System.err.println("Problem, exception " + e);
            e.printStackTrace(System.err);
            // Null is returned for any failure, so a bad key and corrupt data look the same to the
            // caller.
            return null;
        }

    }
}

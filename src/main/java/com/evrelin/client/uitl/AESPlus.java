/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS5 padding, using the 16 bytes of KEY
 * (AES-128), and returns the result hex-encoded through UtilMD5Encryption.toHex. Padding rounds up
 * to whole 16-byte blocks, so a 5-byte input gives 32 hex characters and a 16-byte input gives 64.
 */
package com.evrelin.client.uitl;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES/ECB/PKCS5Padding，结果为小写十六进制
 */
public class AESPlus {

	public static final String KEY = "kumi.evrelin.key";

	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			return UtilMD5Encryption.toHex(cipher.doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any failure, including a null input, is printed and returned as null.
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Hashes UTF-8 text with MD5 and returns 32 lowercase hex digits, or null on failure.
 */
package com.evrelin.client.uitl;

import java.security.MessageDigest;

public class UtilMD5Encryption {

	public static String getMd5Value(String s) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
			// exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

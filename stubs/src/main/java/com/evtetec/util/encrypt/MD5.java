/*
 * Stand-in for the platform's class com.evtetec.util.encrypt.MD5: MD5 digest of a string (UTF-8 bytes) as
 * upper-case hex, 32 characters, like the platform's classic getMD5ofStr.
 */
package com.evtetec.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public MD5() {
	}

	/** hex MD5 of s; null is digested as "" */
	public String getMD5ofStr(String s) {
		String text = (s == null) ? "" : s;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
				out[2 * i + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("MD5 is not available", e);
		}
	}
}

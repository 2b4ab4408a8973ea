/*
 * Stand-in for the platform's class com.evtetec.util.encrypt.PasswordEncryptWrap: one-way digest of a plain
 * password (hex SHA-256 of the UTF-8 bytes, lower case), which the legacy 002 user.UserAction compares with
 * TO_HORIZON_USER.password.
 */
package com.evtetec.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncryptWrap {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public PasswordEncryptWrap() {
	}

	/** the digest of the plain password s; null is digested as "" */
	public String getEncrypt(String s) {
		String text = (s == null) ? "" : s;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
				out[2 * i + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 is not available", e);
		}
	}
}

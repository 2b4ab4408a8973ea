/*
 * Stand-in for the platform's class com.evtetec.util.encrypt.MD5: MD5 digest of a string (UTF-8 bytes) as
 * upper-case hex, 32 characters, like the platform's classic getMD5ofStr.
 */
package com.evtetec.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class MD5 {

	/** hex MD5 of s; null is digested as "" */
	public String getMD5ofStr(String s) {
		return digest("MD5", s).toUpperCase();
	}

	/** lower-case hex digest of the UTF-8 bytes of s by the JDK algorithm; null is digested as "" */
	static String digest(String algorithm, String s) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(algorithm + " is not available", e);
		}
	}
}

/*
 * Stand-in for the platform's class com.evtetec.util.encrypt.PasswordEncryptWrap: one-way digest of a plain
 * password (hex SHA-256 of the UTF-8 bytes, lower case), which the legacy 002 user.UserAction compares with
 * TO_HORIZON_USER.password.
 */
package com.evtetec.util.encrypt;

public class PasswordEncryptWrap {

	/** the digest of the plain password s; null is digested as "" */
	public String getEncrypt(String s) {
		return MD5.digest("SHA-256", s);
	}
}

/*
 * Builds random passwords from a fixed alphabet, using one shared SecureRandom.
 */
package com.evtetec.organization.user;

import java.security.SecureRandom;

/**
 * 随机密码生成工具
 */
public class PasswordTools {

	/**
	 * The 56 symbols exclude I, O, l, o, 0 and 1.
	 */
	private static final String CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 生成指定长度的随机密码
	 * 
	 * @param len 密码长度
	 * @return
	 */
	public static String getPasswordString(int len) {
		// A len of 0 gives an empty string; a negative len makes this constructor throw.
		StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			sb.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
		}
		return sb.toString();
	}
}

/*
 * Stand-in for the platform's class com.evtetec.util.LanguageUtil: i18n message texts by key, read (UTF-8) from the
 * module's i18n/organization.properties on the class path. An unknown key gives null (callers fall back to their own
 * default). Placeholders in a text are written {name}; replace fills them.
 */
package com.evtetec.util;

import com.evtetec.context.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class LanguageUtil {

	private static final Properties TEXTS = new Properties();

	static {
		try (InputStream in = LanguageUtil.class.getResourceAsStream("/i18n/organization.properties")) {
			TEXTS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("i18n/organization.properties can't be read", e);
		}
	}

	/** the text for key; null if the key is unknown */
	public static String getInfo(String key) {
		return key == null ? null : TEXTS.getProperty(key);
	}

	/** the text for key in the context's language (the module ships one) */
	public static String getInfo(String key, Context context) {
		return getInfo(key);
	}

	/** msg with every placeholder {name} replaced by value (null value -> ""); null msg stays null */
	public static String replace(String msg, String name, String value) {
		if (msg == null || name == null) {
			return msg;
		}
		return msg.replace("{" + name + "}", value == null ? "" : value);
	}
}

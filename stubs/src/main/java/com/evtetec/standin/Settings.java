/*
 * Part of the stand-in for the platform (not the platform's own class): the settings of the stand-in, read from
 * platform.properties on the class path; a system property of the same name overrides a value.
 */
package com.evtetec.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class Settings {

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = Settings.class.getResourceAsStream("/platform.properties")) {
			if (in != null) {
				PROPERTIES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("platform.properties can't be read", e);
		}
	}

	private Settings() {
	}

	/** the value of the setting, or null */
	public static String get(String name) {
		return System.getProperty(name, PROPERTIES.getProperty(name));
	}

	/** the settings whose names begin with the prefix, by the rest of their names */
	public static Map<String, String> withPrefix(String prefix) {
		Map<String, String> values = new HashMap<String, String>();
		Set<String> names = new HashSet<String>(PROPERTIES.stringPropertyNames());
		names.addAll(System.getProperties().stringPropertyNames());
		for (String name : names) {
			if (name.startsWith(prefix)) {
				values.put(name.substring(prefix.length()), get(name));
			}
		}
		return values;
	}

	public static String get(String name, String defaultValue) {
		String value = get(name);
		return value == null ? defaultValue : value;
	}
}

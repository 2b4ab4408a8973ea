/*
 * Stand-in for the platform's class com.evtetec.util.LanguageUtil: i18n message texts by key. The texts are read
 * (UTF-8) from the class-path file i18n/organization.properties; a locale may add i18n/organization_<lang>.properties
 * or i18n/organization_<lang>_<COUNTRY>.properties, whose keys win over the base file. An unknown key gives null
 * (callers fall back to their own default). Placeholders in a text are written {name}; replace fills them.
 */
package com.evtetec.util;

import com.evtetec.context.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class LanguageUtil {

	private static final Logger logger = Logger.getLogger(LanguageUtil.class);

	private static final String BASE = "i18n/organization";

	/** loaded files by resource name; a missing file is kept as an empty Properties */
	private static final Map<String, Properties> FILES = new ConcurrentHashMap<String, Properties>();

	/** the text for key in the default language (the base file); null if the key is unknown */
	public static String getInfo(String key) {
		return lookup(key, null);
	}

	/** the text for key in the locale of the context's request; null if the key is unknown */
	public static String getInfo(String key, Context context) {
		return lookup(key, localeOf(context));
	}

	/** msg with every placeholder {name} replaced by value (null value -> ""); null msg stays null */
	public static String replace(String msg, String name, String value) {
		if (msg == null || name == null) {
			return msg;
		}
		return msg.replace("{" + name + "}", value == null ? "" : value);
	}

	private static Locale localeOf(Context context) {
		if (context == null) {
			return null;
		}
		HttpServletRequest request = context.getRequest();
		if (request == null) {
			return null;
		}
		try {
			return request.getLocale();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String lookup(String key, Locale locale) {
		if (key == null) {
			return null;
		}
		for (String name : resourceNames(locale)) {
			String text = load(name).getProperty(key);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** the files to search, most specific first */
	private static List<String> resourceNames(Locale locale) {
		List<String> names = new ArrayList<String>(3);
		if (locale != null && locale.getLanguage().length() > 0) {
			if (locale.getCountry().length() > 0) {
				names.add(BASE + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".properties");
			}
			names.add(BASE + "_" + locale.getLanguage() + ".properties");
		}
		names.add(BASE + ".properties");
		return names;
	}

	private static Properties load(String name) {
		Properties props = FILES.get(name);
		if (props != null) {
			return props;
		}
		props = new Properties();
		InputStream in = open(name);
		if (in != null) {
			try {
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
				try {
					props.load(reader);
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				logger.error("cannot read message file " + name, e);
			}
		} else if (name.equals(BASE + ".properties")) {
			logger.error("message file " + name + " not found on the class path");
		}
		FILES.put(name, props);
		return props;
	}

	private static InputStream open(String name) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = (loader == null) ? null : loader.getResourceAsStream(name);
		if (in == null) {
			in = LanguageUtil.class.getClassLoader().getResourceAsStream(name);
		}
		return in;
	}
}

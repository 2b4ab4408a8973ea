/*
 * Stand-in for the platform's class com.evtetec.config.InterfaceImplFactory: a new instance of the class that the
 * settings name for an interface key (e.g. ORG_SELECT_INTERFACE).
 */
package com.evtetec.config;

import com.evtetec.standin.Settings;

public class InterfaceImplFactory {

	private static final InterfaceImplFactory INSTANCE = new InterfaceImplFactory();

	public static InterfaceImplFactory getInstance() {
		return INSTANCE;
	}

	public Object getInterfaceImplObject(String key) {
		String className = Settings.get(key);
		if (className == null) {
			throw new IllegalStateException("no implementation is configured for " + key);
		}
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("can't create " + className + " for " + key, e);
		}
	}
}

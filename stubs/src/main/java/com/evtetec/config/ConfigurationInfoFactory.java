/*
 * Stand-in for the platform's class com.evtetec.config.ConfigurationInfoFactory: the platform configuration, here
 * taken from the stand-in's settings.
 */
package com.evtetec.config;

import com.evtetec.config.info.ConfigurationInfo;

public class ConfigurationInfoFactory {

	private static final ConfigurationInfo CONFIGURATION_INFO = new ConfigurationInfo();

	public static ConfigurationInfo getConfigurationInfo() {
		return CONFIGURATION_INFO;
	}
}

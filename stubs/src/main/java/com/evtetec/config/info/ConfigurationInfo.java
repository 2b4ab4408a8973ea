/*
 * Stand-in for the platform's class com.evtetec.config.info.ConfigurationInfo: the project-config-items by name
 * (settings config.<name>.<key>) and the default database connection.
 */
package com.evtetec.config.info;

import com.evtetec.standin.Settings;

import java.util.Map;

public class ConfigurationInfo {

	private final DatabaseConnectionInfo defaultDatabaseConnectionInfo = new DatabaseConnectionInfo();

	/** the items of the project-config-item of that name; empty when there is none */
	public Map getProjectConfigItems(String name) {
		return Settings.withPrefix("config." + name + ".");
	}

	public DatabaseConnectionInfo getDefaultDatabaseConnectionInfo() {
		return defaultDatabaseConnectionInfo;
	}
}

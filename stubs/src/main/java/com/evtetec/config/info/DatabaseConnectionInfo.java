/*
 * Stand-in for the platform's connection descriptor that ConfigurationInfo.getDefaultDatabaseConnectionInfo() answers
 * (the module never names its class): the product of the default database (setting db.type).
 */
package com.evtetec.config.info;

import com.evtetec.standin.Settings;

public class DatabaseConnectionInfo {

	public String getDatabaseType() {
		return Settings.get("db.type");
	}
}

/*
 * Stand-in for the platform's class com.evtetec.db.DBConfigInfoHelper: the database product of a datasource
 * ("AllowNoName" = the default one).
 */
package com.evtetec.db;

import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.standin.Database;
import com.evtetec.standin.Settings;

public class DBConfigInfoHelper {

	public static String getDatabaseType(String dbIdentifier) throws InvalidIdentifierException {
		if (Database.getUrl(dbIdentifier) == null) {
			throw new InvalidIdentifierException("unknown dbIdentifier " + dbIdentifier);
		}
		return Settings.get("db.type");
	}
}

/*
 * Stand-in for the platform's class com.evtetec.db.xconnection.InvalidIdentifierException: an unknown datasource.
 */
package com.evtetec.db.xconnection;

public class InvalidIdentifierException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidIdentifierException(String message) {
		super(message);
	}
}

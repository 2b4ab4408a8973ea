/*
 * Stand-in for the platform's class com.evtetec.exception.HorizonException: the platform's general exception.
 */
package com.evtetec.exception;

public class HorizonException extends Exception {

	private static final long serialVersionUID = 1L;
}

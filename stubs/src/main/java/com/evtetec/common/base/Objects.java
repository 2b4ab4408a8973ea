/*
 * Stand-in for the platform's class com.evtetec.common.base.Objects: the platform's repackaged copy of Guava's
 * Objects; this one hands the work on to com.google.common.base.Objects.
 */
package com.evtetec.common.base;

public class Objects {

	/** null-safe equality: both null, or a.equals(b) */
	public static boolean equal(Object a, Object b) {
		return com.google.common.base.Objects.equal(a, b);
	}
}

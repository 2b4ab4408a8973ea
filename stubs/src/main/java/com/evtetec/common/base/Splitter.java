/*
 * Stand-in for the platform's class com.evtetec.common.base.Splitter: the platform's repackaged copy of Guava's
 * Splitter; this one hands the work on to com.google.common.base.Splitter.
 */
package com.evtetec.common.base;

import java.util.List;

public class Splitter {

	private final com.google.common.base.Splitter splitter;

	private Splitter(com.google.common.base.Splitter splitter) {
		this.splitter = splitter;
	}

	/** a splitter on the literal separator sep (not a regular expression) */
	public static Splitter on(String sep) {
		return new Splitter(com.google.common.base.Splitter.on(sep));
	}

	/** a splitter like this one that drops empty parts */
	public Splitter omitEmptyStrings() {
		return new Splitter(splitter.omitEmptyStrings());
	}

	/** the parts of s, as an unmodifiable list */
	public List<String> splitToList(CharSequence s) {
		return splitter.splitToList(s);
	}
}

/*
 * Stand-in for the platform's class com.evtetec.common.collect.Maps: the platform's repackaged copy of Guava's
 * Maps; this one hands the work on to com.google.common.collect.Maps.
 */
package com.evtetec.common.collect;

import java.util.HashMap;

public class Maps {

	/** a new, empty, mutable HashMap */
	public static <K, V> HashMap<K, V> newHashMap() {
		return com.google.common.collect.Maps.newHashMap();
	}
}

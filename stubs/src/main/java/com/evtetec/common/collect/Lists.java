/*
 * Stand-in for the platform's class com.evtetec.common.collect.Lists: the platform's repackaged copy of Guava's
 * Lists; this one hands the work on to com.google.common.collect.Lists.
 */
package com.evtetec.common.collect;

import java.util.ArrayList;

public class Lists {

	/** a new, empty, mutable ArrayList */
	public static <E> ArrayList<E> newArrayList() {
		return com.google.common.collect.Lists.newArrayList();
	}
}

/*
 * Stand-in for the platform's class com.evtetec.common.base.Joiner: the platform's repackaged copy of Guava's
 * Joiner; this one hands the work on to com.google.common.base.Joiner (Guava semantics: a null element fails
 * unless skipNulls() was called).
 */
package com.evtetec.common.base;

public class Joiner {

	private final com.google.common.base.Joiner joiner;

	private Joiner(com.google.common.base.Joiner joiner) {
		this.joiner = joiner;
	}

	/** a joiner putting sep between the parts */
	public static Joiner on(String sep) {
		return new Joiner(com.google.common.base.Joiner.on(sep));
	}

	/** a joiner like this one that leaves out null parts */
	public Joiner skipNulls() {
		return new Joiner(joiner.skipNulls());
	}

	public String join(Iterable<?> parts) {
		return joiner.join(parts);
	}

	public String join(Object[] parts) {
		return joiner.join(parts);
	}
}

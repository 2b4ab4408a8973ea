/*
 * Stand-in for the workflow engine's licence checker com.evtetec.workflow.l.d (an obfuscated name). The stand-in has
 * no licence and always refuses: validate(Class) logs the refusal (its callers do not read an answer).
 */
package com.evtetec.workflow.l;

import org.apache.log4j.Logger;

public class d {

	private static final Logger logger = Logger.getLogger(d.class);

	private static final d INSTANCE = new d();

	private d() {
	}

	public static d getInstance() {
		return INSTANCE;
	}

	/** the licence check of a class: refused (logged only; callers go on) */
	public void validate(Class c) {
		logger.debug("licence check of " + (c == null ? null : c.getName()) + ": no licence in the stand-in, refused");
	}
}

/*
 * Stand-in for the workflow engine's licence checker com.evtetec.workflow.l.d (an obfuscated name). The stand-in has
 * no licence and always refuses: the unit and user checks answer false and validate(Class) logs the refusal.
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

	/** would be true if the root dept count is within the licence: there is no licence, so false */
	public boolean validatUnits() {
		logger.warn("licence check of the root departments: no licence in the stand-in, refused");
		return false;
	}

	/** would be true if the user count is within the licence: there is no licence, so false */
	public boolean validatUsers() {
		logger.warn("licence check of the users: no licence in the stand-in, refused");
		return false;
	}

	/** the licence check of a class: refused (logged only; callers go on) */
	public void validate(Class c) {
		logger.debug("licence check of " + (c == null ? null : c.getName()) + ": no licence in the stand-in, refused");
	}
}

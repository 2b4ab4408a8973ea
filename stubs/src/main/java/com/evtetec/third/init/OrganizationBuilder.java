/*
 * Stand-in for the workflow engine's organization cache builder that the platform's
 * com.evtetec.third.init.WorkflowAdapterInit.getOrganizationBuilder() returns (its real name is unknown). The workflow
 * engine is not part of the stand-in, so it has no caches to rebuild: each init method only logs the request.
 */
package com.evtetec.third.init;

import org.apache.log4j.Logger;

public class OrganizationBuilder {

	private static final Logger logger = Logger.getLogger(OrganizationBuilder.class);

	OrganizationBuilder() {
	}

	/** rebuild all the workflow engine's organization caches */
	public void init() {
		logger.debug("workflow organization caches: rebuild all (no workflow engine in the stand-in)");
	}

	/** reload the departments */
	public void initDeptTree() {
		logger.debug("workflow organization caches: reload the departments (no workflow engine in the stand-in)");
	}

	/** reload the work groups */
	public void initGroupTree() {
		logger.debug("workflow organization caches: reload the work groups (no workflow engine in the stand-in)");
	}

	/** reload the positions */
	public void initPositionTree() {
		logger.debug("workflow organization caches: reload the positions (no workflow engine in the stand-in)");
	}

	/** reload the users */
	public void initUsers() {
		logger.debug("workflow organization caches: reload the users (no workflow engine in the stand-in)");
	}
}

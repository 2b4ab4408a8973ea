/*
 * Stand-in for the platform's class com.evtetec.third.init.WorkflowAdapterInit: access to the workflow engine's
 * organization cache builder, which callers refresh after changes to the organization.
 */
package com.evtetec.third.init;

public class WorkflowAdapterInit {

	private static final OrganizationBuilder BUILDER = new OrganizationBuilder();

	private WorkflowAdapterInit() {
	}

	public static OrganizationBuilder getOrganizationBuilder() {
		return BUILDER;
	}
}

/*
 * Returns a new OrganizationOperImpl as OrganizationOperInterface on every call; nothing is
 * cached.
 */
package com.evtetec.organization;

public class OrgOperFactory {

	public static OrganizationOperInterface getInstence() {
		return new OrganizationOperImpl();

	}
}

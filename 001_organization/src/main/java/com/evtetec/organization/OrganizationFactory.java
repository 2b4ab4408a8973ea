/*
 * Hands out OrganizationQueryImpl and OrganizationUpdateImpl behind their interfaces, creating a
 * new object on every call.
 */
package com.evtetec.organization;

import com.evtetec.organization.impl.OrganizationQueryImpl;
import com.evtetec.organization.impl.OrganizationUpdateImpl;

public class OrganizationFactory {

    public static IOrganizationQuery getOrgQueryInstance() {

        return new OrganizationQueryImpl();
    }

    public static IOrganizationUpdate getOrgUpdateInstance() {
        return new OrganizationUpdateImpl();
    }
}

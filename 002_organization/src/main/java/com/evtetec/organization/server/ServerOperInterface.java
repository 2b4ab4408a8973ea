/*
 * Declares server lookup by DN, DN abbreviation, and checks of a user's server membership and
 * locality.
 */
package com.evtetec.organization.server;

import com.evtetec.module.Server;
import com.evtetec.module.User;

public interface ServerOperInterface {

	public Server getServerByUserDN(String userDN);

	public String getAbbreviatedDN(String longDN);

	public boolean isServerUser(User user, String rootDN);

	public boolean isLocalUser(String userId);

}

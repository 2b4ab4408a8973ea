/*
 * Stand-in for the platform's interface com.evtetec.resource.menu.custom.CustomMenuTreeInterface: a plug-in that
 * produces the XML of a custom menu tree (CustomTree.genTreeXml) for the platform's menu.
 */
package com.evtetec.resource.menu.custom;

import javax.servlet.http.HttpServletRequest;

public interface CustomMenuTreeInterface {

	/** the menu tree XML for the request */
	String genCustomMenuTreeXml(HttpServletRequest request);
}

/*
 * Stand-in for the platform's class com.evtetec.taglib.AfterLoginGotoDefaultPath: the style (skin) path of the
 * signed-in user, "/" + style, which callers put after request.getContextPath() + "/resource/skins". The style is the
 * session attribute HZ_SESSION_USER_STYLE that the sign-in keeps, else "default".
 */
package com.evtetec.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AfterLoginGotoDefaultPath {

	/** "/" + the style of the signed-in user, e.g. "/default" */
	public String getDefaultPath(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		Object style = session == null ? null : session.getAttribute("HZ_SESSION_USER_STYLE");
		return "/" + (style == null ? "default" : style);
	}
}

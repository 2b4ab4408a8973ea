/*
 * Stand-in for the platform's class com.evtetec.taglib.AfterLoginGotoDefaultPath: the style (skin) path of the
 * logged-in user, "/" + style, which callers put after request.getContextPath() + "/resource/skins" and before
 * "/css/img/userselect". The style is the session attribute HZ_SESSION_USER_STYLE, else the user's
 * TO_HORIZON_USER.user_style, else "default".
 */
package com.evtetec.taglib;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

public class AfterLoginGotoDefaultPath {

	private static final Logger logger = Logger.getLogger(AfterLoginGotoDefaultPath.class);

	private static final String DEFAULT_STYLE = "default";

	private static final String SESSION_STYLE = "HZ_SESSION_USER_STYLE";

	/** a style is one path segment */
	private static final Pattern STYLE = Pattern.compile("[A-Za-z0-9_.\\-]+");

	public AfterLoginGotoDefaultPath() {
	}

	/** "/" + the style of the logged-in user, e.g. "/default" */
	public String getDefaultPath(HttpServletRequest request) {
		String style = null;
		if (request != null) {
			HttpSession session = request.getSession(false);
			if (session != null) {
				Object value = session.getAttribute(SESSION_STYLE);
				style = value == null ? null : value.toString();
			}
		}
		if (!isStyle(style)) {
			style = getUserStyle();
		}
		if (!isStyle(style)) {
			style = DEFAULT_STYLE;
		}
		return "/" + style.trim();
	}

	/** the user_style of the logged-in user, or null */
	private static String getUserStyle() {
		try {
			Context context = ContextFactory.getContext();
			String userId = context.getUserId();
			if (userId == null) {
				return null;
			}
			List row = Access.getSingleList("select user_style from TO_HORIZON_USER where id=?",
					Collections.singletonList(userId), context.getTenantCode());
			if (row == null || row.isEmpty() || row.get(0) == null) {
				return null;
			}
			return row.get(0).toString();
		} catch (RuntimeException e) {
			logger.warn("the user's style can't be read", e);
			return null;
		}
	}

	private static boolean isStyle(String style) {
		return style != null && STYLE.matcher(style.trim()).matches() && !style.trim().matches("\\.+");
	}
}

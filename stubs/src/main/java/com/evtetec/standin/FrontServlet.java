/*
 * Part of the stand-in for the platform (not the platform's own class): the platform's web front, in its plainest
 * form. A GET or POST to /<class under com.evtetec.organization>/<method> (e.g. /action.DeptAction/add) binds the
 * request to the Context of the thread, creates the action, calls that public no-argument method and answers JSON:
 * the result, the message, the failure reason (BaseAction), the response content and the request attributes. The
 * platform's JSP pages are not rebuilt. Sign-in is the platform's: a new session gets what the sign-in puts there.
 */
package com.evtetec.standin;

import com.evtetec.action.BaseAction;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.util.tree.memory.MemoryTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

import org.apache.log4j.Logger;

public class FrontServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(FrontServlet.class);

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		String[] path = request.getPathInfo() == null ? new String[0] : request.getPathInfo().substring(1).split("/");
		if (path.length != 2) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "use /<class under com.evtetec.organization>/<method>");
			return;
		}
		Context context = new Context(request);
		ContextFactory.setContext(context);
		try {
			signIn(request.getSession(true));
			request.getServletContext().setAttribute("HZ_APP_TREE_DEPT",
					MemoryTree.getInstance().getDeptTree(context.getTenantCode()));
			Object action = Class.forName("com.evtetec.organization." + path[0]).getDeclaredConstructor().newInstance();
			Method method = action.getClass().getMethod(path[1]);
			Object result = method.invoke(action);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("result", result);
			answer.put("message", context.getMessage());
			if (action instanceof BaseAction) {
				answer.put("failReason", ((BaseAction) action).getFailReason());
			}
			answer.put("responseContent", context.getResponseContent());
			Map<String, Object> attributes = new LinkedHashMap<String, Object>();
			for (Enumeration<String> names = request.getAttributeNames(); names.hasMoreElements();) {
				String name = names.nextElement();
				if (!name.startsWith("org.eclipse.jetty") && !name.startsWith("javax.servlet")) {
					attributes.put(name, request.getAttribute(name));
				}
			}
			answer.put("attributes", attributes);
			write(response, HttpServletResponse.SC_OK, answer);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "no action " + path[0] + "." + path[1] + "()");
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			logger.error(path[0] + "." + path[1] + "() failed", cause);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("error", String.valueOf(cause));
			answer.put("message", context.getMessage());
			write(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, answer);
		} finally {
			ContextFactory.setContext(null);
		}
	}

	/** what the platform's sign-in keeps in the session of the signed-in user */
	private static void signIn(HttpSession session) {
		if (!session.isNew()) {
			return;
		}
		List style = Access.getSingleList("select user_style from TO_HORIZON_USER where id=?",
				Collections.singletonList(Settings.get("user.id")));
		session.setAttribute("HZ_SESSION_USER_STYLE", style.isEmpty() ? null : style.get(0));
		session.setAttribute("oldPwdKey", "oldPassword");
		session.setAttribute("newPwdKey", "newPassword");
	}

	private static void write(HttpServletResponse response, int status, Map<String, Object> answer) throws IOException {
		JsonConfig config = new JsonConfig();
		config.setExcludes(new String[] { "parent", "children", "parents" });
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		response.setStatus(status);
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JSONObject.fromObject(answer, config).toString());
	}
}

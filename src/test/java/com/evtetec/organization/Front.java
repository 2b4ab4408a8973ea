package com.evtetec.organization;

import com.evtetec.db.Access;
import com.evtetec.module.User;
import com.evtetec.standin.Start;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The front started once in this JVM on a free port, and requests to it with the session of one signed-in user.
 */
public final class Front {

	/**
	 * 0 until the first request starts the front; set only inside the synchronized port().
	 */
	private static int port;

	private Front() {
	}

	/**
	 * Synchronized, so tests running at once start one front and share its port and session.
	 */
	private static synchronized int port() throws Exception {
		if (port == 0) {
			// The JVM-wide cookie store goes in before the first connection, so every later
			// HttpURLConnection (also the plain GETs of other tests) sends back the same session
			// cookie.
			CookieHandler.setDefault(new CookieManager());
			port = Start.port(Start.start(0));
		}
		return port;
	}

	/** starts a server of the handler (the pages of a test) on localhost at a free port; Start.port(server) tells it */
	public static Server serve(ServletContextHandler handler) throws Exception {
		// The connector keeps its default port 0, so the system picks a free port; Start.port
		// reads it after start().
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		server.setHandler(handler);
		// Started before returning, so the port is bound when the caller asks for it.
		server.start();
		return server;
	}

	/** POSTs the name/value pairs to /<action>/<method> and answers the JSON answer */
	public static JSONObject call(String action, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return send(action, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** POSTs a multipart form: the name/value pairs and one file in the field "file1" */
	public static JSONObject upload(String action, String fileName, byte[] content, String... params) throws Exception {
		// The nanoTime suffix makes each boundary distinct; names and values go into the parts as
		// they are, in UTF-8.
		String boundary = "----organization" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < params.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n"
					+ params[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The file part is always last, after every name/value part.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		// The CRLF ends the file bytes; the boundary with a trailing "--" closes the form.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(action, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	private static JSONObject send(String action, String contentType, byte[] body) throws Exception {
		// port() starts the front on the first call of any test.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port() + "/" + action).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// Closing the stream sends the whole body before the status is read.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body);
		}
		int status = conn.getResponseCode();
		// Above 399 getInputStream throws, so the body is read from the error stream.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		String text = read(in);
		// Any status but 200 fails with the answer text in the message, so a failing action shows
		// its own error.
		if (status != 200) {
			throw new IOException(action + " answered " + status + ": " + text);
		}
		// The answer must be the text of a JSON object.
		return JSONObject.fromObject(text);
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** a user of the department as the add-user form fills it, not added yet */
	public static User newUser(String firstname, String givenname, String login, String deptId) {
		User user = new User();
		user.setFirstname(firstname);
		user.setGivenname(givenname);
		user.setLoginName(login);
		user.setEmail(login + "@org.example");
		user.setActive(1);
		user.setDeptId(deptId);
		return user;
	}

	/**
	 * a user of the department, added through the module's add-user path (the one the add action calls after its
	 * licence check); answers its id
	 */
	public static String user(String firstname, String login, String deptId) {
		// The login doubles as the given name.
		User user = newUser(firstname, login, login, deptId);
		user.setPassword("FjZp32TSSjE=");
		// Fails here rather than letting a test run with a user that is not in the database.
		if (!new OrganizationOperImpl().addUser(user)) {
			throw new IllegalStateException("user " + login + " not added");
		}
		// The id is the one the user object holds after addUser.
		return user.getId();
	}

	/** the first column of the first row of a query on the module's database, or null */
	public static String value(String sql, Object... params) {
		List row = Access.getSingleList(sql, Arrays.asList(params));
		// The cell is cast to String; counts come back as text too, so tests compare them with
		// "2".
		return row.isEmpty() ? null : (String) row.get(0);
	}

	/** runs a statement on the module's database */
	public static void execute(String sql, Object... params) {
		// A statement that executeUpdate answers false for stops the test.
		if (!Access.executeUpdate(sql, Arrays.asList(params))) {
			throw new IllegalStateException("failed: " + sql);
		}
	}
}

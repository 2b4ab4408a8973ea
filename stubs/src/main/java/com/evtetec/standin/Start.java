/*
 * Part of the stand-in for the platform (not the platform's own class): the start. It creates the database on first
 * start and serves the front (FrontServlet) with embedded Jetty on localhost, at the port of the setting "port".
 */
package com.evtetec.standin;

import java.io.File;
import java.sql.Connection;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class Start {

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.parseInt(Settings.get("port", "8080")));
		System.out.println("organization serves http://localhost:" + port(server) + "/<class>/<method>");
		server.join();
	}

	/** starts the front at the port (0: a free one) */
	public static Server start(int port) throws Exception {
		try (Connection conn = Database.getConnection(null)) {
			// the database is created on first use
		}
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath("/");
		ServletHolder front = new ServletHolder(new FrontServlet());
		front.getRegistration().setMultipartConfig(new MultipartConfigElement(
				new File(Settings.get("upload.dir", "data/upload")).getAbsolutePath()));
		handler.addServlet(front, "/*");
		server.setHandler(handler);
		server.start();
		return server;
	}

	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}
}

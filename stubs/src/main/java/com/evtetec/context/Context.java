/*
 * Stand-in for the platform's class com.evtetec.context.Context: the current request as the actions see it
 * (parameters, form beans, request and session attributes, uploaded files), the message and the response content
 * that the action leaves for the page, and the signed-in user and tenant (from the settings: sign-in is the
 * platform's). Without a request (a call from another module), parameters are absent and attributes are kept here.
 */
package com.evtetec.context;

import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.StorageAttachment;
import com.evtetec.standin.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.log4j.Logger;

public class Context {

	private static final Logger logger = Logger.getLogger(Context.class);

	private final HttpServletRequest request;

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();

	/** uploaded files and their attachment records, by field */
	private final Map<String, File[]> files = new HashMap<String, File[]>();

	private final Map<String, StorageAttachment[]> attachments = new HashMap<String, StorageAttachment[]>();

	private String message;

	private String responseContent;

	public Context(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getParameter(String name) {
		return request == null ? null : request.getParameter(name);
	}

	public String[] getParameterValues(String name) {
		return request == null ? null : request.getParameterValues(name);
	}

	/** a new bean of the class filled from the request parameters of the same names as its properties */
	public Object getDataObject(Class clazz) {
		try {
			Object bean = clazz.getDeclaredConstructor().newInstance();
			for (Method m : clazz.getMethods()) {
				if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1 || m.getName().length() < 4) {
					continue;
				}
				String property = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
				Class type = m.getParameterTypes()[0];
				String[] values = getParameterValues(property);
				if (values == null) {
					continue;
				}
				if (type == String[].class) {
					m.invoke(bean, (Object) values);
				} else if (type == String.class) {
					m.invoke(bean, values[0]);
				} else if (values[0].trim().length() > 0 && (type == int.class || type == Integer.class)) {
					m.invoke(bean, Integer.valueOf(values[0].trim()));
				} else if (values[0].trim().length() > 0 && (type == long.class || type == Long.class)) {
					m.invoke(bean, Long.valueOf(values[0].trim()));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException("can't fill " + clazz.getName() + " from the request", e);
		}
	}

	public Pages getPages() {
		return new Pages(number("page", 1), number("pageSize", 10));
	}

	private int number(String name, int defaultValue) {
		String value = getParameter(name);
		try {
			return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public Object getRequestAttribute(String name) {
		return request == null ? attributes.get(name) : request.getAttribute(name);
	}

	public void setRequestAttribute(String name, Object value) {
		if (request == null) {
			attributes.put(name, value);
		} else {
			request.setAttribute(name, value);
		}
	}

	public void setSessionAttribute(String name, Object value) {
		if (request == null) {
			sessionAttributes.put(name, value);
		} else {
			request.getSession(true).setAttribute(name, value);
		}
	}

	public String getTenantCode() {
		return Settings.get("tenant.code");
	}

	public String getUserId() {
		return Settings.get("user.id");
	}

	public String getUserName() {
		List row = Access.getSingleList("select name from TO_HORIZON_USER where id=?", Collections.singletonList(getUserId()));
		return row.isEmpty() ? null : (String) row.get(0);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	/** the files uploaded in a multipart field, kept in the upload folder */
	public File[] getFiles(String field) {
		store(field);
		return files.get(field);
	}

	/** the attachment records (TA_HORIZON_INFO) of the files uploaded in a multipart field */
	public StorageAttachment[] getAttachments(String field) {
		store(field);
		return attachments.get(field);
	}

	private void store(String field) {
		if (files.containsKey(field) || request == null || request.getContentType() == null
				|| !request.getContentType().startsWith("multipart/")) {
			return;
		}
		List<File> stored = new ArrayList<File>();
		List<StorageAttachment> records = new ArrayList<StorageAttachment>();
		LinkedHashMap inserts = new LinkedHashMap();
		List rows = new ArrayList();
		inserts.put("insert into TA_HORIZON_INFO (id,file_name,file_content_id) values (?,?,?)", rows);
		try {
			File dir = new File(Settings.get("upload.dir", "data/upload"));
			dir.mkdirs();
			for (Part part : request.getParts()) {
				if (!field.equals(part.getName()) || part.getSubmittedFileName() == null) {
					continue;
				}
				StorageAttachment sa = new StorageAttachment();
				sa.setId(Access.getUUID());
				sa.setFileContentId(Access.getUUID());
				sa.setFileName(part.getSubmittedFileName());
				File file = new File(dir, sa.getFileContentId());
				try (InputStream in = part.getInputStream()) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				stored.add(file);
				records.add(sa);
				List row = new ArrayList();
				row.add(sa.getId());
				row.add(sa.getFileName());
				row.add(sa.getFileContentId());
				rows.add(row);
			}
		} catch (IOException | ServletException e) {
			logger.error("uploaded files of " + field + " can't be read", e);
		}
		if (!rows.isEmpty() && Access.executeMultiUpdate(inserts)) {
			files.put(field, stored.toArray(new File[0]));
			attachments.put(field, records.toArray(new StorageAttachment[0]));
		} else {
			files.put(field, null);
			attachments.put(field, null);
		}
	}
}

/*
 * Stand-in for the platform's class com.evtetec.db.module.Pages: the page of a list that the request asks for
 * (request parameters "page", 1-based, and "pageSize") and the total number of rows that the caller sets.
 */
package com.evtetec.db.module;

public class Pages {

	private final int page;

	private final int pageSize;

	private int totalRecordNumber;

	public Pages(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setTotalRecordNumber(int totalRecordNumber) {
		this.totalRecordNumber = totalRecordNumber;
	}
}

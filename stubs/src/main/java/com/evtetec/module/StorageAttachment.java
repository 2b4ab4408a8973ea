/*
 * Stand-in for the platform's class com.evtetec.module.StorageAttachment: a stored attachment record (TA_HORIZON_INFO).
 */
package com.evtetec.module;

public class StorageAttachment {

	private String fileContentId;
	private String fileName;
	private String id;

	public String getFileContentId() {
		return fileContentId;
	}

	public void setFileContentId(String fileContentId) {
		this.fileContentId = fileContentId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

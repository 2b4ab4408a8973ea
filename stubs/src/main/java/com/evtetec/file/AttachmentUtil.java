/*
 * Stand-in for the platform's class com.evtetec.file.AttachmentUtil: attachment records (TA_HORIZON_INFO) of
 * uploaded files, linked to the object (the user) that they belong to through USER_ID.
 */
package com.evtetec.file;

import com.evtetec.db.Access;
import com.evtetec.module.StorageAttachment;
import com.evtetec.standin.Database;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class AttachmentUtil {

	private static final String FIND_ATTACHMENT = "select id,file_name,file_content_id from TA_HORIZON_INFO where user_id=? order by id";

	private static final String LINK_ATTACHMENT = "update TA_HORIZON_INFO set user_id=? where id=?";

	public static StorageAttachment getSingleStorageAttachment(String objectId) {
		return getSingleStorageAttachment(objectId, null);
	}

	/** the attachment stored for the object, or null */
	public static StorageAttachment getSingleStorageAttachment(String objectId, String dbIdentifier) {
		return (StorageAttachment) Access.getSingleObject(FIND_ATTACHMENT, Collections.singletonList(objectId),
				StorageAttachment.class, dbIdentifier);
	}

	/** adds to the statement map the updates that link the attachments to the object */
	public static void putUpdateObjectIdCondition(LinkedHashMap map, StorageAttachment[] sas, String objectId) {
		if (sas == null || objectId == null) {
			return;
		}
		List rows = Database.rowsOf(map, LINK_ATTACHMENT);
		for (int i = 0; i < sas.length; i++) {
			if (sas[i] != null) {
				rows.add(Arrays.asList(objectId, sas[i].getId()));
			}
		}
	}
}

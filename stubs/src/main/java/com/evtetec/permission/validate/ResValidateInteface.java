/*
 * Stand-in for the platform's interface com.evtetec.permission.validate.ResValidateInteface (sic): may a user perform a
 * business operation (e.g. "MANAGE") on one department or work group (implemented by ResValidateImpl).
 */
package com.evtetec.permission.validate;

import com.evtetec.context.Context;

public interface ResValidateInteface {

	/** true if the current user of the context may perform the operation on the object */
	boolean validateBizAuth(Context context, String objectId, String operType, String dbIdentifier);

	/** true if the user may perform the operation on the object */
	boolean validateBizAuth(String userId, String objectId, String operType, String dbIdentifier);
}

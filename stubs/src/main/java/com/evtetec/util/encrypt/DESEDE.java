/*
 * Stand-in for the platform's class com.evtetec.util.encrypt.DESEDE: reversible 3DES ("DESede") encryption of the
 * user passwords stored in TO_HORIZON_USER.password. A fixed key of this class, ECB mode with PKCS5 padding, so the
 * same text always gives the same cipher text (the module compares encrypted passwords); UTF-8 text in, Base64 out.
 */
package com.evtetec.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.log4j.Logger;

public class DESEDE {

	private static final Logger logger = Logger.getLogger(DESEDE.class);

	private static final String ALGORITHM = "DESede";

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/** the fixed 24-byte key */
	private static final byte[] KEY = "HorizonOrg#3DES!Key@2024".getBytes(StandardCharsets.US_ASCII);

	/** s encrypted, as Base64 text; null stays null */
	public static String encryptIt(String s) {
		if (s == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key());
			byte[] out = cipher.doFinal(s.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException("DESede encryption failed", e);
		}
	}

	/** the plain text of a value made by encryptIt; null for null or for text that is not such a value */
	public static String decryptIt(String s) {
		if (s == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(s.trim());
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key());
			return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			logger.error("cannot decrypt '" + s + "': " + e);
			return null;
		}
	}

	private static SecretKey key() throws Exception {
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(KEY));
	}
}
